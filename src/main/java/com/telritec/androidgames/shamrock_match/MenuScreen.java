/*
 * Runs the menu as three scene2d stages that share one viewport: the main menu, settings and an
 * about page. setStage picks the stage that render draws and that receives input, so switching
 * panels only swaps that reference. show() rebuilds all three stages on each entry and hide()
 * disposes them. The back key exits the app from the main stage and returns to the main stage from
 * the other two.
 */
package com.telritec.androidgames.shamrock_match;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;

public class MenuScreen extends BaseScreen  {
    public static final String TAG = MenuScreen.class.getSimpleName();
	Stage  mainStage;
	Stage  settingsStage;
	Stage  aboutStage;
	/**
	 * Stage drawn by render and set as the input processor; it stays null until show() runs.
	 */
	Stage currentStage;
	private boolean initialized = false;

	/**
	 * Builds the logo, the large shamrock and a row of help, play and options buttons, which open
	 * the about stage, the game screen and the settings stage.
	 */
	private Stage createMainStage(final Viewport viewport) {
        Stage s = new Stage(viewport) {
        	public boolean keyDown (int keycode) {
	            if(keycode == Input.Keys.BACK) {
	                Gdx.app.exit();
	            }
	            // The key is still passed to the base Stage so that focused actors receive it.
	            return super.keyDown(keycode);
	        }
        };

        Table table = new Table();
        // colspan(3) lets each image span the full three-button row beneath it.
        table.add(new Image(Assets.getRegion("logo"))).colspan(3).padBottom(30).row();
        table.add(new Image(Assets.getRegion("shamrock_big"))).colspan(3).padBottom(50).row();

        ImageButton button = Assets.createPressableButton("help_button");
        button.addListener(new ClickListener() {
			@Override
	        public void clicked(InputEvent event, float x, float y) {
				if( Settings.soundFxOn ) Assets.getClickSound().play(1.0f);
				// The about stage is looked up when the click happens, so it only needs to exist
				// by then; show() builds all three stages before any input is routed.
				setStage(aboutStage);
	        }
		});
        table.add(button ).padRight(60);

        button = Assets.createPressableButton("play_button");
        button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (Settings.soundFxOn) Assets.getClickSound().play(1.0f);
				game.showGameScreen();
			}
		});
		// Rotating around the centre needs the origin set there and transform enabled; without
		// setTransform the group is drawn unrotated. Each cycle tilts to +4°, swings to -4° and
		// returns to 0 over 0.28 s.
		button.setOrigin(button.getWidth()/2, button.getHeight() / 2);
        button.addAction(forever(sequence( rotateTo(4, 0.07f, Interpolation.sine),
				                                                    rotateTo(-4, 0.14f, Interpolation.sine),
				                                                    rotateTo(0, 0.07f, Interpolation.sine))));
        button.setTransform(true);
        table.add(button).padRight(60);

        button = Assets.createPressableButton("options_button");
        button.addListener(new ClickListener() {
        	public void clicked(InputEvent event, float x, float y) {
        		if( Settings.soundFxOn ) Assets.getClickSound().play(1.0f);
                // The toggles appear checked when their setting is off, and they are refreshed
                // from Settings each time the panel opens.
                musicButton.setChecked(!Settings.musicOn);
                soundFxButton.setChecked(!Settings.soundFxOn);
                setStage(settingsStage);
        	}
        });
        table.add(button);
        table.row();

        table.setFillParent(true);
        s.addActor( table );
        return s;
	}

	private Stage createSettingsStage(final Viewport viewport) {
        Stage s = new Stage(viewport) {
            @Override
        	public boolean keyDown (int keycode) {
	            if(keycode == Input.Keys.BACK) {
	            	if( Settings.soundFxOn ) Assets.getClickSound().play(1.0f);
	            	setStage(mainStage);
	            }
	            return super.keyDown(keycode);
	        }
        };

        // The options table receives a callback that returns to the main stage.
        Table options = buildOptionsTable(new Runnable() {
			@Override
			public void run() {
				setStage(mainStage);
			}
		});

		s.addActor( options );
		return s;
	}

	/**
	 * Overlays a faded shamrock behind a column holding a header, a verse, a back button and a
	 * privacy-policy link, using a Stack so the two layers share the same area.
	 */
	private Stage createAboutStage( final Viewport viewport ) {
        final Stage s = new Stage(viewport) {
            @Override
        	public boolean keyDown (int keycode) {
	            if(keycode == Input.Keys.BACK) {
	            	if( Settings.soundFxOn ) Assets.getClickSound().play(1.0f);
					setStage(mainStage);
	            }
	            return super.keyDown(keycode);
	        }
        };

        Image backgroundImage = new Image( Assets.getRegion("shamrock_big") );
        // An alpha of 0.2 turns the shamrock into a faint watermark behind the text.
        backgroundImage.setColor(1,1,1,0.2f);

        Table background = new Table(  );
        background.add( backgroundImage ).row();

        Stack stack = new Stack();
        stack.add(background);

        Table table = new Table();
        table.add(new Image(Assets.getRegion("header"))).padBottom(20).row();

        LabelStyle labelStyleScript = new Label.LabelStyle(Assets.getScriptFont(), Assets.colorDarkGreen);
        table.add( new Label("It takes a keen eye\n" +
				             "and the will of St Pat\n" +
				             "to get twin shamrocks\n" +
				             "in the leprechaun's hat.\n\n" +

				             "Tap the pairs\n" +
				             "to make them fall\n" +
				             "and soon you'll be\n"+
				             "the best of all!\n", labelStyleScript) )
				.row();

        ImageButton button = Assets.createPressableButton("back_button");
        button.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if( Settings.soundFxOn ) Assets.getClickSound().play(1.0f);
				setStage(mainStage);
			}
		});
        table.add(button).row();

        LabelStyle labelStyle = new Label.LabelStyle(Assets.getArialFont(), Color.BLUE);
        Label label = new Label("privacy policy", labelStyle);
        label.addListener(new ClickListener() {
        	public void clicked(InputEvent event, float x, float y) {
        		// Hands a fixed privacy-policy address to the host's URL opener.
        		game.callbacks.openUrl("http://www.studio.example/privacy-policy");
        	}
        });

        table.add(label).padTop(30).row();
        stack.add(table);
        stack.setFillParent(true);
        s.addActor(stack);
        return s;
	}

	/**
	 * Switching the drawn stage and the input processor together keeps touches and the back key
	 * going to the visible panel.
	 */
	void setStage(Stage stage) {
		currentStage = stage;
		Gdx.input.setInputProcessor(stage);
	}


	public MenuScreen(MainGame game) {
		super(game);
	}

	@Override
	public void render(float delta) {
        // The gradient is painted before the stage, so stage actors draw over it.
        super.drawGradient( Assets.colorTealDeep, Assets.colorTealLight, Assets.colorTeal, Assets.colorLightCyan );
        game.getCamera().update();
		game.batch.setProjectionMatrix(game.getCamera().combined);
        // act() advances actions such as the play button's wobble; without it they would freeze.
        currentStage.act(delta);
        currentStage.draw();
	}

	@Override
	public void show() {
		super.show();
		// One viewport is shared by all three stages, so they lay out at the same size.
		Viewport viewport = createViewport();
		mainStage = createMainStage(viewport);
		settingsStage = createSettingsStage(viewport);
		aboutStage = createAboutStage(viewport);

		// Catching the back key routes it to the stages' keyDown handlers instead of the system.
		Gdx.input.setCatchBackKey(true);
		setStage(mainStage);
		game.callbacks.playMenuMusic();
	}

	/** show() builds the three stages anew, so the shown ones are released here with their batches. */
	@Override
	public void hide() {
		mainStage.dispose();
		settingsStage.dispose();
		aboutStage.dispose();
	}

	@Override
	public void resume() {}
}
