/*
 * Runs one play session of a card-matching game on a libGDX screen. Each frame, render advances
 * its time counters, re-centers the camera and draws the backdrop, then calls one render method
 * per GameState. While Running, touches go through GameInputProcessor; pausing, quitting and game
 * over hand input to a scene2d Stage that shows a pause, quit or game-over table. Every match
 * raises the score, and every eighth match shows a level-complete message; when the TimerBar
 * empties, the score is saved and the game-over table appears. In show, layoutBasket must run
 * before resetGame, since the basket position and top margin size both the board and the timer
 * bar.
 */
package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Random;

public class GameScreen extends BaseScreen {
  public static final String TAG = GameScreen.class.getSimpleName();

  /**
   * AnimatingNewLevel lasts until the board reports it is complete; Paused, Quitting and GameOver
   * draw through the stage, which then owns input.
   */
  enum GameState {
    AnimatingNewLevel, Running, Paused, Quitting, GameOver
  }

  private Stage stage;
  private Table pauseTable, quitTable;
  private ScoreStore gameScore;
  private int bestScore;
  private BitmapFont arialFont;


  private float topMargin;

  private float menuMusicTimer;
  private int level;
  private String levelMessage;
  private float messageTime;
  private boolean showLevelComplete;
  private boolean musicStarted;
  private boolean adShown;
  private float lastPickTime;
  private float transitionStart;
  private int tickCount;

  Label newHighScoreLabel, scoreLabel;
  Label.LabelStyle scoreStyle, scoreStyleAlt;
  private ImageButton backButton;

  private LevelBoard board;
  private TimerBar timerBar;
  private BitmapFont messageFont;
  private BitmapFont labelFont;
  private BitmapFont scoreFont;
  private ParticleEffect confetti;
  private float confettiTime;
  private boolean confettiActive;
  private Sprite basket;
  private float basketY;
  private Sprite[] stars;
  /**
   * Cycled every 0.2 s in renderGameOver to recolor the score labels.
   */
  private Color[] palette = new Color[]{Color.YELLOW, Color.GREEN, Color.BLACK, Color.ORANGE};

  GlyphLayout messageLayout = new GlyphLayout();
  GlyphLayout scoreLayout = new GlyphLayout();

  /**
   * Reused for every touch, first holding screen coordinates and then their unprojected world
   * position.
   */
  private Vector3 touchPoint = new Vector3();
  private int boardIndex;

  GameState state = GameState.AnimatingNewLevel;
  /**
   * Thirty star sprites use the images star1 to star5 in turn (i % 5 + 1).
   */
  private final int starCount = 30;
  private final int starTypes = 5;
  private final float fadeDuration = 0.5f;
  private GameInputProcessor inputProcessor = new GameInputProcessor();

  private class GameInputProcessor extends InputAdapter {
    @Override
    public boolean keyDown(int keycode) {
      // Back while Running opens the quit dialog and hands input to the stage, whose own keyDown
      // then handles Back; in any other state this does nothing.
      if (keycode == Input.Keys.BACK) {
        if (state == GameState.Running) {
          state = GameState.Quitting;
          stage.clear();
          stage.addActor(quitTable);
          Gdx.input.setInputProcessor(stage);
        }
      }
      return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
      if (state == GameState.Running) {
        // Screen pixels are unprojected through the camera so the board receives world
        // coordinates.
        touchPoint.set(screenX, screenY, 0);
        game.getCamera().unproject(touchPoint);
        if (board.handleTouch(touchPoint)) {
          lastPickTime = time;
          // The text is rebuilt only when the score changes, reusing scoreBuilder; drawScore reads
          // scoreText every frame, and lastPickTime starts its pop animation.
          score++;
          scoreBuilder.setLength(0);
          scoreText = scoreBuilder.append(score).toString();

          // True on every eighth match: score 8 gives 16 % 16 == 0, while score 4 gives 8. While
          // showLevelComplete is set, renderRunning stops draining the timer and draws the
          // message.
          if (score * 2 % 16 == 0) {
            showLevelComplete = true;
            messageTime = 0.0f;
            if (Settings.soundFxOn) {
              Assets.getLevelClearedSound().play(1.0f);
            }
            scoreBuilder.setLength(0);
            levelMessage = scoreBuilder.append("Level ").append(level).append("\nComplete").toString();
          }
        }
      }
      return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
      touchPoint.set(screenX, screenY, 0);
      game.getCamera().unproject(touchPoint);

      switch (state) {
        case Running:
          // touching the area above and to the right of the timer bar pauses the game
          if (touchPoint.x > timerBar.getX() && touchPoint.y > timerBar.getY()) {
            if (Settings.soundFxOn) {
              Assets.getClickSound().play(1.0f);
            }
            pauseGame();
          }
          break;
        default:
      }

      return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
      return false;
    }
  }

  private StringBuilder scoreBuilder = new StringBuilder();
  private int score;
  private String scoreText;
  private Color messageColor = new Color(Assets.colorDarkGreen);
  private final float baseScale = 1.0f;
  private Random random = new Random();
  private float time;

  /**
   * Builds all per-session objects. Order matters: layoutBasket sets basketY and topMargin, which
   * the basket, the board and, in resetGame, the timer bar all use.
   */
  @Override
  public void show() {
    super.show();
    Gdx.input.setInputProcessor(inputProcessor);
    Gdx.input.setCatchBackKey(true);

    messageFont = Assets.getInfoFont();
    labelFont = Assets.getInfoFont();
    scoreFont = Assets.getBsbFont();
    scoreFont.setColor(Color.YELLOW);
    arialFont = Assets.getArialFont();
    arialFont.setColor(1f, 1f, 0.58f, 1);

    Card.loadFrames();

    layoutBasket();
    basket = Assets.loadSprite("basket");
    float basketX = (MainGame.SCREEN_WIDTH - basket.getWidth()) / 2.0f;
    basket.setPosition(basketX, basketY);

    float boardBottom = basketY + basket.getHeight();
    // Both board limits are measured from basketY; the upper limit is the screen height minus
    // topMargin minus 30.
    float boardStart = basketY + 80f;
    boardIndex = 0;
    board = new LevelBoard(game, boardStart, boardBottom, MainGame.screenHeight - topMargin - 30, 0.7f, boardIndex);

    stars = new Sprite[starCount];
    for (int i = 0; i < starCount; i++) {
      int imageIndex = (i % starTypes) + 1;
      stars[i] = Assets.loadSprite("star" + imageIndex);
    }

    confettiTime = 0.0f;
    confettiActive = false;
    confetti = new ParticleEffect();
    confetti.load(Gdx.files.internal("data/confetti.p"), Assets.getAtlas());

    Viewport viewport = createViewport();
    // Back while Paused or Quitting resumes play and returns false without passing the key to the
    // stage; in GameOver it goes to the menu and still passes the key on.
    stage = new Stage(viewport) {
      @Override
      public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
          if (state == GameState.Paused || state == GameState.Quitting) {
            state = GameState.Running;
            Gdx.input.setInputProcessor(inputProcessor);
            if (Settings.musicOn) {
              Assets.getMusic().play();
            }
            return false;
          } else if (state == GameState.GameOver) {
            returnToMenu();
          }
        }
        return super.keyDown(keycode);
      }
    };

    // Resumes play: restores Running and game input, then plays or pauses the music so it follows
    // the current Settings.musicOn.
    pauseTable = buildOptionsTable(() -> {
      state = GameState.Running;
      Gdx.input.setInputProcessor(inputProcessor);
      Music music = Assets.getMusic();
      if (Settings.musicOn) {
        music.play();
      } else if (music.isPlaying()) {
        music.pause();
      }
    });

    quitTable = buildQuitTable();
    // These styles are shared with the game-over labels, so renderGameOver recolors those labels
    // by changing fontColor here.
    scoreStyle = new Label.LabelStyle(scoreFont, palette[0]);
    scoreStyleAlt = new Label.LabelStyle(labelFont, palette[1]);

    musicStarted = false;
    adShown = false;
    // resetGame reads basketY and topMargin, so it must follow layoutBasket.
    resetGame();
    game.callbacks.showRateDialog();
    menuMusicTimer = 0f;
  }

  // shifts the camera by a random offset that decays over time
  private void shake(float amount, float falloff) {
    // Example: with amount 60 and falloff 0.4, 0.4 s after transitionStart gives 60 times e^-1,
    // about 22, so each offset lies between roughly -11 and 11. The translation reaches the screen
    // at the next frame's camera update, and render then puts the position back, so offsets do not
    // build up across frames.
    float ease = amount * (float) Math.exp(-(time - transitionStart) / falloff);
    float offsetX = ease * (random.nextFloat() - 0.5f);
    float offsetY = ease * (random.nextFloat() - 0.5f);
    game.getCamera().translate(-offsetX, -offsetY);
  }

  private void drawLevelMessage(SpriteBatch batch) {
    // messageTime is reset to 0 when a level completes and grows by delta each frame, so the
    // message lasts one second. At 0.25 it is drawn at scale 1.25 with alpha 0.75; after 1.0
    // nothing is drawn.
    float factor = messageTime;
    if (factor > 1.0f) {
      return;
    }
    messageFont.getData().setScale(baseScale + factor);
    messageColor.a = 1.0f - factor;

    messageLayout.setText(messageFont, levelMessage, messageColor, 0, Align.center, false);
    // x 400 is the camera's horizontal center; y places the text around 60% of the screen height.
    float fontHeight = MainGame.screenHeight * 0.6f + messageLayout.height / 2.0f;
    batch.begin();
    batch.enableBlending();
    messageFont.draw(batch, messageLayout, 400.0f, fontHeight);
    batch.disableBlending();
    batch.end();
    // Restores the scale so later draws with this font are not enlarged.
    messageFont.getData().setScale(baseScale);
  }

  private void renderNewLevel(SpriteBatch batch, float delta) {
    // Switching state here still lets this frame finish drawing as a new-level frame.
    if (board.isComplete()) {
      state = GameState.Running;
    }
    // transitionStart is 0 after resetGame, so the shake and the white cover run only once it
    // holds a positive time.
    if (transitionStart > 0.0f) {
      shake(60.0f, 0.4f);
    }

    board.update(delta);
    board.draw(batch);
    drawBasket(batch);
    drawScore(batch);

    if (transitionStart > 0.0f) {
      float start = transitionStart + fadeDuration;
      // For the first 0.5 s after transitionStart, alpha is 1 or more, a full white cover. It then
      // falls linearly to 0 at 1.0 s (for example 0.75 s gives 0.5) and is clamped at 0.
      float alpha = 1.0f - (time - start) / fadeDuration;
      if (alpha < 0.0f) alpha = 0.0f;
      shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
      shapeRenderer.setColor(1.0f, 1.0f, 1.0f, alpha);
      shapeRenderer.rect(0, 0, MainGame.SCREEN_WIDTH, MainGame.screenHeight);
      shapeRenderer.end();
    }
    // Level 1 opens with no message.
    if (level > 1) {
      drawLevelMessage(batch);
    }
  }

  private void drawBasket(SpriteBatch batch) {
    batch.begin();
    batch.enableBlending();
    basket.draw(batch);
    batch.disableBlending();
    batch.end();
  }

  private void renderRunning(SpriteBatch batch, float delta) {
    // Music starts once, 1.2 s into the session.
    if (time > 1.2f && !musicStarted) {
      playMusic();
      musicStarted = true;
    }
    timerBar.draw(game.batch);

    board.update(delta);
    boolean tick = true;
    // The && short-circuits, so while the level-complete message shows, the timer is not updated
    // and cannot run out; otherwise a false result means the bar is empty.
    if (!showLevelComplete && !timerBar.update(delta)) {
      tick = false;
    }

    if (tick) {
      board.draw(batch);
      drawBasket(batch);
      drawScore(batch);
      if (confettiActive) {
        drawStars(batch, delta);
      }
      if (showLevelComplete) {
        drawLevelMessage(batch);
      }
    } else {
      // Game over: the score is saved before the table is built, and the stage takes input so the
      // back button can be clicked.
      if (Settings.soundFxOn) Assets.getGameOverSound().play(1.0f);
      saveScore();
      state = GameState.GameOver;
      stage.clear();
      Table table = buildGameOverTable();
      stage.addActor(table);
      // For a new high score, the label and back button appear after 1.5 s along with a bell
      // sound; otherwise the back button shows at once. Both fields were set by buildGameOverTable
      // just above.
      if (isNewHighScore()) {
        table.addAction(Actions.delay(1.5f, Actions.run(new Timer.Task() {
          @Override
          public void run() {
            if (Settings.soundFxOn) Assets.getBellsSound().play(1.0f);
            newHighScoreLabel.setVisible(true);
            backButton.setVisible(true);
          }
        })));
      } else {
        backButton.setVisible(true);
      }
      Gdx.input.setInputProcessor(stage);
    }
  }

  private void drawScore(SpriteBatch batch) {
    // For 0.5 s after a match the score pops: its scale is 4/(1+t/0.5)^2. That gives 4.0 at the
    // match, about 1.78 at 0.25 s and 1.0 at 0.5 s, which meets the resting scale.
    float timeSincePick = time - lastPickTime;
    if (timeSincePick > 0.5f) {
      scoreFont.getData().setScale(1.0f);
    } else {
      float factor = timeSincePick / 0.5f;
      float scale = 1.0f + factor;
      scoreFont.getData().setScale(4.0f / (scale * scale));
    }
    scoreLayout.setText(scoreFont, scoreText, Color.WHITE, 0, Align.left, false);
    float x = 400.0f - scoreLayout.width / 2.0f;
    // Centered at x 400 and held 55 units plus the text height above basketY.
    float y = basketY + scoreLayout.height + 55f;
    batch.begin();
    batch.enableBlending();
    scoreFont.draw(batch, scoreLayout, x, y);
    batch.disableBlending();
    batch.end();
  }

  private void renderPaused(SpriteBatch batch, float delta) {
    stage.act(delta);
    stage.draw();
  }

  private void renderQuitting(SpriteBatch batch, float delta) {
    stage.act(delta);
    stage.draw();
  }

  private void renderGameOver(SpriteBatch batch, float delta) {
    // The frozen board and bar are drawn under a black overlay at about 65% opacity.
    timerBar.draw(game.batch);
    board.draw(batch);

    shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
    shapeRenderer.setColor(0.0f, 0.0f, 0.0f, 0.64705884f);
    shapeRenderer.rect(0, 0, MainGame.SCREEN_WIDTH, MainGame.screenHeight);
    shapeRenderer.end();

    // Confetti appears only if buildGameOverTable started it for a new high score.
    drawConfetti(batch, delta);

    // The index steps every 0.2 s, and the alt style runs one color ahead: at time 0.5 the score
    // is BLACK (index 2) and the high-score label is ORANGE (index 3).
    scoreStyle.fontColor = palette[(int) (time / 0.2f) % palette.length];
    scoreStyleAlt.fontColor = palette[(int) (time / 0.2f + 1.0f) % palette.length];
    // The scale wobbles between 2.38 and 2.62 with a period of about 0.45 s.
    scoreLabel.setFontScale(2.5f + 0.12f * MathUtils.sin(14.0f * time));
    stage.act(delta);
    stage.draw();
  }

  private void drawConfetti(SpriteBatch batch, float delta) {
    batch.begin();
    batch.enableBlending();
    confetti.draw(batch, delta);
    batch.disableBlending();
    batch.end();
  }

  private void drawStars(SpriteBatch batch, float delta) {
    float alpha;
    // The stars fade in over fadeDuration after startConfetti resets confettiTime; for example,
    // 0.25 s gives alpha 0.5.
    if (confettiTime > fadeDuration) {
      alpha = 1.0f;
    } else {
      alpha = confettiTime / fadeDuration;
    }

    batch.begin();
    batch.enableBlending();
    for (int i = 0; i < starCount; i++) {
      stars[i].setAlpha(alpha);
      stars[i].draw(batch);
    }
    batch.disableBlending();
    batch.end();
  }

  private void layoutBasket() {
    // The height left after the bottom value from game.callbacks.getLevel(), the card area (tile
    // height plus 492) and the basket is split so that a quarter of it sits below the basket and
    // also becomes topMargin. Example: a 1280 screen with bottom 100, tile 150 and basket 200
    // leaves 338, so the margin is 84.5 and basketY is 184.5.
    float tableHeight = game.callbacks.getLevel();
    float cardHeight = Assets.getTileHeight() + 492.0f;
    // This sprite is loaded only for its height; show loads the basket that is actually drawn.
    float basketHeight = Assets.loadSprite("basket").getHeight();
    float bottomSpace = MainGame.screenHeight - tableHeight - cardHeight - basketHeight;
    float margin = bottomSpace / 4.0f;
    topMargin = margin;
    basketY = tableHeight + margin;
  }

  private void playMusic() {
    if (Settings.musicOn) {
      Music music = Assets.getMusic();
      music.setLooping(true);
      // Stopping first makes play restart the track from the beginning.
      music.stop();
      music.play();
    }
  }

  private boolean isNewHighScore() {
    // bestScore is the stored high score read in resetGame, before this game's saveScore runs.
    return score > bestScore;
  }

  private void saveScore() {
    // gameScore is created fresh for each game, so this records only this game's score before
    // handing it to ScoreStore.reportScore.
    gameScore.highScore = score;
    ScoreStore.reportScore(gameScore);
  }

  private void drawBackdrop() {
    super.drawGradient(Assets.colorTealDeep, Assets.colorTealLight, Assets.colorTeal, Assets.colorLightCyan);
  }

  Table buildGameOverTable() {
    Table table = new Table();
    Label.LabelStyle labelStyle = new Label.LabelStyle(labelFont, Color.YELLOW);
    table.add(new Label("GAME OVER", labelStyle));
    table.row();
    // scoreText stays empty until the first match, so a zero score is shown explicitly.
    String label = (score == 0) ? "0" : scoreText;
    scoreLabel = new Label(label, scoreStyle);
    table.add(scoreLabel).height(230f);
    table.row();
    table.add(new Label((score == 1) ? "Match" : "Matches", labelStyle)).padTop(50f);
    table.row();

    // Only a new high score creates newHighScoreLabel, which stays hidden until the delayed task
    // in renderRunning shows it, and starts confetti from the top-left corner.
    if (isNewHighScore()) {
      newHighScoreLabel = new Label("New High Score!", scoreStyleAlt);
      newHighScoreLabel.setVisible(false);
      table.add(newHighScoreLabel).padTop(70f);
      confetti.setPosition(0, MainGame.screenHeight);
      confetti.start();
    } else {
      table.add(new Label("High Score: " + bestScore, labelStyle)).padTop(70f);
    }
    table.row();

    backButton = Assets.createPressableButton("back_button");
    backButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (Settings.soundFxOn) Assets.getClickSound().play(1.0f);
        returnToMenu();
      }
    });
    // Hidden until renderRunning reveals it, either at once or after the high-score delay.
    backButton.setVisible(false);
    table.add(backButton).padTop(70f);
    table.setFillParent(true);
    return table;
  }

  void returnToMenu() {
    // Music pauses first; each MainThreadRunnable passed to setAdBounds posts its screen change to
    // the render thread when it is run.
    if (Assets.getMusic().isPlaying()) {
      Assets.getMusic().pause();
    }
    game.callbacks.setAdBounds(new MainThreadRunnable() {
      @Override
      public void execute() {
        game.showMenuScreen();
      }
    }, new MainThreadRunnable() {
      @Override
      public void execute() {
        game.setScreen(new IntroScreen(game));
      }
    });
  }

  Table buildQuitTable() {
    Table table = new Table();
    Label.LabelStyle labelStyle = new Label.LabelStyle(labelFont, Assets.colorDarkGreen);
    table.add(new Label("Quit Game?", labelStyle)).colspan(2).padTop(100f);
    table.row();

    ImageButton yesButton = Assets.createPressableButton("yes_button");
    yesButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Quitting still saves the score reached so far.
        saveScore();
        if (Settings.soundFxOn) {
          Assets.getClickSound().play(1.0f);
        }
        game.showMenuScreen();
      }
    });

    table.add(yesButton).padTop(120f);
    ImageButton noButton = Assets.createPressableButton("no_button");
    noButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (Settings.soundFxOn) {
          Assets.getClickSound().play(1.0f);
        }
        // The quit table stays on the stage, but Running never draws the stage, and the next
        // stage.clear() removes the table.
        Gdx.input.setInputProcessor(inputProcessor);
        state = GameState.Running;
      }
    });
    table.add(noButton).padLeft(100f).padTop(120f);
    table.row();
    table.setFillParent(true);
    return table;
  }

  public void resetGame() {
    bestScore = ScoreStore.getInstance().highScore;
    gameScore = new ScoreStore();
    score = 0;
    scoreText = "";
    // The timer bar spans from basketY up to the top margin, so both values must already be laid
    // out.
    timerBar = new TimerBar(basketY, MainGame.screenHeight - topMargin);
    level = 1;
    state = GameState.AnimatingNewLevel;
    showLevelComplete = false;
    levelMessage = "";
    messageTime = 0f;
    tickCount = 0;
    time = 0f;
    lastPickTime = 0f;
    transitionStart = 0f;
  }

  void pauseGame() {
    state = GameState.Paused;
    if (Settings.musicOn) {
      Assets.getMusic().pause();
    }
    stage.clear();
    // The music and sound buttons show checked when the matching setting is off.
    musicButton.setChecked(!Settings.musicOn);
    soundFxButton.setChecked(!Settings.soundFxOn);
    stage.addActor(pauseTable);
    Gdx.input.setInputProcessor(stage);
  }

  void nextLevel() {
    // Only every 16th call advances the level. Calls 1 to 15 just count; the 16th deals the next
    // board, refills and restarts the timer, raises the level and returns to AnimatingNewLevel.
    tickCount++;
    if (tickCount % 16 == 0) {
      boardIndex = (boardIndex + 1) % 1;
      board.deal(boardIndex);
      confettiActive = false;
      timerBar.setFraction(1.0f);
      timerBar.start();
      level++;
      state = GameState.AnimatingNewLevel;
      showLevelComplete = false;
    }
  }

  void startConfetti() {
    // Stops the timer, which then shows blue with its snowcap and cannot run out, and scatters the
    // stars at random screen positions for drawStars to fade in.
    if (timerBar != null) {
      timerBar.stop();
      if (Settings.soundFxOn) {
        Assets.getFreezeSound().play(1.0f);
      }
      confettiActive = true;
      confettiTime = 0.0f;
      for (int i = 0; i < starCount; i++) {
        stars[i].setPosition(random.nextInt(MainGame.SCREEN_WIDTH), random.nextInt(MainGame.screenHeight));
      }
    }
  }

  public GameScreen(MainGame game) {
    super(game);
  }

  @Override
  public void render(float delta) {
    time += delta;
    messageTime += delta;
    // Every 30 s on this screen the menu-music callback fires and this counter restarts.
    menuMusicTimer += delta;
    if (menuMusicTimer > 30f) {
      game.callbacks.playMenuMusic();
      menuMusicTimer = 0;
    }
    // Ads are requested once, 5 s into the session.
    if (time > 5f && !adShown) {
      game.callbacks.showAds();
      adShown = true;
    }
    confettiTime += delta;
    game.getCamera().update();
    // The camera is re-centered at (400, half the screen height) every frame, which removes the
    // previous frame's shake offset.
    game.getCamera().position.x = 400.0f;
    game.getCamera().position.y = MainGame.screenHeight / 2.0f;
    game.batch.setProjectionMatrix(game.getCamera().combined);

    // The backdrop is drawn first so each state's render draws on top of it.
    drawBackdrop();

    switch (state) {
      case Running:
        renderRunning(game.batch, delta);
        break;
      case AnimatingNewLevel:
        renderNewLevel(game.batch, delta);
        break;
      case Paused:
        renderPaused(game.batch, delta);
        break;
      case Quitting:
        renderQuitting(game.batch, delta);
        break;
      case GameOver:
        renderGameOver(game.batch, delta);
        break;
    }
  }

  @Override
  public void pause() {
    if (Settings.musicOn) {
      Assets.getMusic().pause();
    }
    // Only a running game opens the pause menu; other states keep their current stage.
    if (state == GameState.Running) {
      pauseGame();
    }
  }

  @Override
  public void hide() {
    super.hide();
    // show() builds a new stage, so this one and its batch are released.
    stage.dispose();
    Music music = Assets.getMusic();
    if (music.isPlaying()) {
      music.pause();
    }
    game.callbacks.trackEvent();
  }

  @Override
  public void resume() {

  }
}
