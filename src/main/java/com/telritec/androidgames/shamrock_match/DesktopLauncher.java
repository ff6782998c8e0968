/*
 * Opens a titled 480 by 723 window and runs MainGame with the desktop callbacks inside it. The
 * application subclass supplies its own input object, so a single key code is rewritten before the
 * game sees it. Every other key keeps the backend's normal mapping.
 */
package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import org.lwjgl.glfw.GLFW;

/** Starts the game in a desktop window; Escape stands in for the phone's BACK key. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Shamrock Match");
        // 480 wide gives the world its default height: 800 / 480 * 723 = 1205.
        config.setWindowedMode(480, 723);
        new Lwjgl3Application(new MainGame(new DesktopCallbacks()), config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public int getGdxKeyCode(int lwjglKeyCode) {
                        return lwjglKeyCode == GLFW.GLFW_KEY_ESCAPE ? Input.Keys.BACK : super.getGdxKeyCode(lwjglKeyCode);
                    }
                };
            }
        };
    }
}
