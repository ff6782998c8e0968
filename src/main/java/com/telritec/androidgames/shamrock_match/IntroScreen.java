/*
 * Shows a full-screen ad image with a themed title sprite on top, then moves to the menu after ten
 * seconds. show() places both sprites and installs a touch handler. A touch in the top-right
 * square of the image skips to the menu, and any other touch opens the host's shared text as a
 * URL. render() counts elapsed time and draws the opaque background first, then the blended title.
 */
package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;

public class IntroScreen extends  BaseScreen {
    /**
     * Seconds summed from render deltas since the screen was created.
     */
    private float elapsed = 0;
    private Sprite backgroundSprite;
    private Sprite titleSprite;

    public IntroScreen(MainGame game) {
        super(game);
    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0,0,0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        elapsed += delta;
        if( elapsed>10.0f ) {
            game.showMenuScreen();
        }

        game.getCamera().update();
        game.batch.setProjectionMatrix(game.getCamera().combined);

        game.batch.begin();
         // The background is drawn with blending off and the title in a second batch pass with
         // blending on, so only the title's transparent pixels mix with what lies beneath.
         game.batch.disableBlending();
          backgroundSprite.draw(game.batch);
        game.batch.end();

        game.batch.begin();
         game.batch.enableBlending();
         titleSprite.draw(game.batch);
        game.batch.end();

    }


    /**
     * Size, in world units, of the skip area, measured in from the right screen edge and down from
     * the background's top edge.
     */
    private final int buttonWidth  = 115;
    private final int buttonHeight = 115;
    private Vector3 touchPoint = new Vector3();

    @Override
    public void show() {
        Gdx.input.setInputProcessor( new InputAdapter() {
            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {
                touchPoint.set(x, y, 0);
                // Converts the touch from screen pixels, where y grows downward, into camera world
                // coordinates so it can be compared with sprite positions.
                game.getCamera().unproject(touchPoint);

                final float y2 = backgroundSprite.getY() + backgroundSprite.getHeight();
                // With a width of 800 the skip area is x above 685 and y within 115 units below
                // the background's top; every other touch, including one outside the image, opens
                // the URL.
                if( touchPoint.x>MainGame.SCREEN_WIDTH-buttonWidth
                      && touchPoint.y>y2-buttonHeight && touchPoint.y<y2){
                    if (Settings.soundFxOn)  Assets.getClickSound().play(1);
                    game.showMenuScreen();

                } else {
                    if (Settings.soundFxOn)  Assets.getClickSound().play(1);
                    game.callbacks.openUrl(game.callbacks.getSharedText());
                }
                // Returning false leaves the touch marked as unhandled.
                return false;
            }
        });

        Gdx.input.setCatchBackKey(false);
        backgroundSprite = Assets.getFullscreenAd();
        // An image taller than the screen gets a negative y so that its top meets the screen top;
        // a shorter one is centred. Example: height 1205 and an image of 1400 give y = -195, so
        // the top sits at 1205.
        final float y = (MainGame.screenHeight - backgroundSprite.getHeight() <    0 ) ?  MainGame.screenHeight - backgroundSprite.getHeight()
                                                                                       :  MainGame.screenHeight/2 - backgroundSprite.getHeight()/2;
        backgroundSprite.setPosition(  0, y);

        titleSprite = Assets.loadTextureSprite(game.callbacks.getThemeName());
        final float x =  MainGame.SCREEN_WIDTH/2 - titleSprite.getWidth()/2;
        // The title is centred horizontally and placed 120 units above the background's bottom
        // edge.
        titleSprite.setPosition(x, y+120);

    }
}
