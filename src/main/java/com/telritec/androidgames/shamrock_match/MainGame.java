/*
 * Serves as the root game object, owning the SpriteBatch and orthographic camera that every screen
 * draws with. create() starts on a splash screen; the menu and game screens are built on first
 * request and then reused. The camera's world width stays at 800 while its height follows the
 * window's aspect ratio, recomputed on each resize into the static screenHeight that screens read
 * for layout.
 */
package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class MainGame extends Game {
    public static final String TAG = MainGame.class.getSimpleName();
    final static int SCREEN_WIDTH = 800;
    /**
     * World height read by screens for layout; it holds this starting value only until the first
     * resize.
     */
    static int screenHeight = 1205;
    GameCallbacks callbacks;
	SpriteBatch batch;
    private MenuScreen menuScreen;
    private GameScreen gameScreen;

	public MainGame( GameCallbacks callbacks ) {
        this.callbacks = callbacks;
	}

    /**
     * Synchronized so that concurrent callers cannot build two instances; each later call reuses
     * the first one.
     */
    synchronized void showGameScreen() {
        if (gameScreen == null) {
            gameScreen = new GameScreen(this);
        }
        this.setScreen(gameScreen);
    }

    GameScreen getGameScreen() {
        return gameScreen;
    }

    synchronized void showMenuScreen() {
        if( menuScreen == null ) {
            menuScreen = new MenuScreen(this);
        }
        this.setScreen(menuScreen);
    }

	@Override
	public void create() {
		camera = new OrthographicCamera();
        camera.setToOrtho(false, SCREEN_WIDTH, screenHeight);

		batch = new SpriteBatch();
		// The splash screen is not kept in a field, so once replaced it is not reachable from
		// here.
		this.setScreen(new SplashScreen(this));
	}

    private OrthographicCamera camera;

    OrthographicCamera getCamera() {
		return camera;
	}

	@Override
	public void dispose() {
		// Game.dispose() hides the current screen first, so screen cleanup runs before the shared
		// batch and assets are released.
		super.dispose();
		batch.dispose();
		Assets.disposeAssets();
	}

	@Override
	public void pause() {
        super.pause();
	}

	@Override
	public void render() {
        super.render();
	}

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // Scales the window height into world units at a fixed width of 800. Example: 1080x1920
        // gives 800/1080*1920 = 1422.2, truncated to 1422.
        screenHeight = (int)( ((float)MainGame.SCREEN_WIDTH)/width*height );

        camera.setToOrtho(false, MainGame.SCREEN_WIDTH, screenHeight );
    }

    @Override
	public void resume() {
		super.resume();
	}
}
