/*
 * Shows a splash image that fades in and out over four seconds while the asset manager loads in
 * the background. After that time it keeps polling the manager and shows a loading message until
 * every asset is ready. It then loads settings and the high score, counts the launch in
 * preferences, and opens the intro screen on every fifth launch when an interstitial is ready,
 * otherwise the menu. show() starts the loading that render() then drives frame by frame.
 */
package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class SplashScreen extends BaseScreen {
    public static final String TAG = SplashScreen.class.getSimpleName();
    private BitmapFont font;
    final float splashDuration         = 4.0f;  //  greater than 2 sec
    final float fadeInEnd              = 1.4f;
    final float fadeOutStart           = 3.0f;
    float  elapsed;

    public SplashScreen(MainGame game) {
        super(game);
        elapsed = 0;
    }


    /**
     * Alpha rises linearly from 0 to 1 up to 1.4 s, holds at 1 until 3.0 s, then falls to 0 at 4.0
     * s. Example: t = 0.7 gives 0.5, and t = 3.5 gives (4 - 3.5) / 1 = 0.5.
     */
    private float fadeAlpha( float t ) {
        return (t < fadeInEnd)   ? t/fadeInEnd :
               (t > fadeOutStart) ? ((splashDuration - t)/(splashDuration - fadeOutStart)) :
                                    1;
    }


    private Texture splashTexture;

    private void showNextScreen() {
        Preferences prefs = Gdx.app.getPreferences("SM");
        // The count is incremented and flushed before the choice is made, so this launch counts
        // even if the next screen fails.
        long  launchCount = prefs.getLong("launch_count",0) + 1;
        prefs.putLong("launch_count", launchCount);
        prefs.flush();
        // Launches 5, 10, 15 and so on show the intro, but only when the host reports an
        // interstitial ready.
        if (launchCount%5==0 &&  game.callbacks.isInterstitialReady()) {
            game.setScreen(new IntroScreen(game));
        } else {
            game.showMenuScreen();
        }
    }

    @Override
    public void render(float delta) {
        elapsed += delta;

        Gdx.gl.glClearColor(0,0,0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.batch.setProjectionMatrix(game.getCamera().combined);

        if (elapsed < splashDuration) {
            // Integer division centres the texture in whole units; an odd leftover drops half a
            // unit.
            final float x = (MainGame.SCREEN_WIDTH -splashTexture.getWidth())/2;
            final float y = (MainGame.screenHeight-splashTexture.getHeight())/2;
            final float a = fadeAlpha(elapsed);

            game.batch.begin();
            game.batch.setColor(1,1,1, a);
            game.batch.draw(splashTexture, x, y);
            // Each call loads another step of queued assets, so loading progresses while the
            // splash is visible.
            Assets.manager.update();
            game.batch.end();

        } else {
            final boolean done = Assets.manager.update();
            if (done) {
                // Settings and the high score are read only once every asset has finished loading.
                Settings.loadSettings();
                ScoreStore.loadHighScore();
                Assets.musicOn = true;
                // The splash texture is released once loading completes, just before switching to
                // the next screen.
                splashTexture.dispose();
                showNextScreen();

            } else {
                game.batch.begin();
                // Shown only when loading outlasts the splash, at a fixed world position.
                font.draw(game.batch, "Loading....", 200, 650);
                game.batch.end();
            }
        }
    }

    @Override
    public void show() {
        // Assets are initialized with the interstitial flag before the info font is fetched, and
        // loadAssets() queues the work that render() then advances.
        Assets.initialize(game.callbacks.isInterstitialReady());
        font = Assets.getInfoFont();
        font.setColor(Color.YELLOW);

        splashTexture = new Texture(Gdx.files.internal("data/graphics/splash.png"));
        Assets.loadAssets();
    }
}
