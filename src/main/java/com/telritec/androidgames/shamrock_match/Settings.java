/*
 * Holds the sound-effect and music flags as static fields that screens read directly.
 * loadSettings() and saveSettings() move them to and from the "SM" preferences; both flags default
 * to on when nothing has been saved.
 */
package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/** Application preferences  */
public class Settings {
	public static boolean  soundFxOn     = true;
	public static boolean  musicOn       = true;

	public static void loadSettings() {
		Preferences prefs = Gdx.app.getPreferences("SM");
		soundFxOn  = prefs.getBoolean("SOUNDFX_ON", true );
		musicOn    = prefs.getBoolean("MUSIC_ON",   true );
	}

	public static void saveSettings() {
		Preferences prefs = Gdx.app.getPreferences("SM");
		prefs.putBoolean("SOUNDFX_ON", soundFxOn );
		prefs.putBoolean("MUSIC_ON",   musicOn   );
		// flush() writes the values to storage; without it, the puts may only sit in memory.
		prefs.flush();
	}
}
