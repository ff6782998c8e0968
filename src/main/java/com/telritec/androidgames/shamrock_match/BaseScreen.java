package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Common base of the screens: the game, a shape renderer, the backdrop gradient, the viewport the
 * stages share with the game's camera, and the options table of the menu and the pause.
 */
public abstract class BaseScreen implements Screen {
    protected final MainGame game;
    protected ShapeRenderer shapeRenderer;
    protected ImageButton musicButton;
    protected ImageButton soundFxButton;
    private Viewport viewport;

    public BaseScreen(MainGame game) {
        this.game = game;
    }

    @Override
    public void show() {
        if (shapeRenderer == null) {
            shapeRenderer = new ShapeRenderer();
        }
    }

    @Override
    public void hide() {}

    /** Keeps the world 800 wide; its height follows the window, as MainGame.resize does. */
    protected Viewport createViewport() {
        viewport = new ExtendViewport(MainGame.SCREEN_WIDTH, 0, game.getCamera());
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        return viewport;
    }

    @Override
    public void resize(int width, int height) {
        if (viewport != null) {
            viewport.update(width, height, true);
        }
    }

    /** Clears the screen and fills the world with the corners' colours, counter-clockwise from bottom left. */
    protected void drawGradient(Color bottomLeft, Color bottomRight, Color topRight, Color topLeft) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        shapeRenderer.setProjectionMatrix(game.getCamera().combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.rect(0, 0, MainGame.SCREEN_WIDTH, MainGame.screenHeight, bottomLeft, bottomRight, topRight, topLeft);
        shapeRenderer.end();
    }

    /** Music and sound toggles, checked meaning off, and a back button that runs back. */
    protected Table buildOptionsTable(final Runnable back) {
        musicButton = createToggle("music", () -> {
            Settings.musicOn = !musicButton.isChecked();
            Music music = Assets.getMusic();
            if (!Settings.musicOn && music.isPlaying()) {
                music.pause();
            } else if (Settings.musicOn) {
                game.callbacks.playMenuMusic();
            }
        });
        soundFxButton = createToggle("sound", () -> Settings.soundFxOn = !soundFxButton.isChecked());
        ImageButton backButton = Assets.createPressableButton("back_button");
        onClick(backButton, back);

        Table table = new Table();
        table.add(musicButton).pad(30);
        table.add(soundFxButton).pad(30).row();
        table.add(backButton).colspan(2).padTop(60);
        table.setFillParent(true);
        return table;
    }

    /** A button that shows name_on, or name_off while checked; a click flips and saves its setting. */
    private ImageButton createToggle(String name, final Runnable flip) {
        ImageButton button = new ImageButton(new TextureRegionDrawable(Assets.getRegion(name + "_on")), null,
                new TextureRegionDrawable(Assets.getRegion(name + "_off")));
        onClick(button, () -> {
            flip.run();
            Settings.saveSettings();
        });
        return button;
    }

    private static void onClick(ImageButton button, final Runnable action) {
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (Settings.soundFxOn) Assets.getClickSound().play(1.0f);
                action.run();
            }
        });
    }

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void dispose() {
        if (shapeRenderer != null) {
            shapeRenderer.dispose();
        }
    }
}
