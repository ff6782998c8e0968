/*
 * End-to-end tests that drive one shared running game through GameRunner: they click real actors,
 * tap world points and press keys, then read private state by reflection. A single runner starts
 * before all the tests, and each test begins on the menu with the recorded calls cleared. Tests
 * that quit or restart the program replace the shared runner, so later tests still have a live
 * game. Widgets are reached by child-index paths, so the tests depend on the order in which the
 * screens add them. Preferences written by one runner carry into the next through the shared
 * folder, and the restart tests rely on this.
 */
package com.telritec.androidgames.shamrock_match;

import static com.telritec.androidgames.shamrock_match.GameRunner.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the game, each through the running game, and the rules they rest on. */
public class GameTest {
    /**
     * Replaced by the tests that quit or restart, so later tests and exit() always use the newest
     * runner.
     */
    private static GameRunner runner;

    @BeforeClass
    public static void launch() {
        runner = new GameRunner().loaded();
    }

    @AfterClass
    public static void exit() throws Exception {
        runner.exit();
    }

    /**
     * Shows the menu on the render thread, then clears calls so each test sees only the platform
     * calls it causes itself.
     */
    @Before
    public void toMenu() throws Exception {
        runner.run(runner.game::showMenuScreen);
        runner.calls.clear();
    }

    private static Preferences prefs() {
        // The preferences in which the tests expect the game to keep its settings, launch count
        // and high score.
        return Gdx.app.getPreferences("SM");
    }

    private MenuScreen menu() {
        // The cast fails unless the menu screen is showing.
        return (MenuScreen) runner.game.getScreen();
    }

    /** The actor at path in a stage's tree of groups, each step a child's index. */
    private static Actor actor(Stage stage, int... path) {
        Actor actor = stage.getRoot();
        // Each step casts to Group, so every index except the last must lead to a group.
        for (int index : path) actor = ((Group) actor).getChild(index);
        return actor;
    }

    /** Opens a game and finishes the deal, so that play runs. */
    private GameScreen play() throws Exception {
        // These tests treat child 3 of the main stage's first child as the button that starts a
        // game.
        runner.click(actor(menu().mainStage, 0, 3));
        GameScreen screen = runner.game.getGameScreen();
        assertSame(screen, runner.game.getScreen());
        // The two-second frame outlasts the staggered deal, whose last card starts 15 x 0.05 =
        // 0.75 s late. A zero-length frame follows before the state is checked.
        runner.run(() -> {
            screen.render(2f);
            screen.render(0f);
        });
        assertEquals(GameScreen.GameState.Running, screen.state);
        return screen;
    }

    private void tapCard(Card card) throws Exception {
        // Taps half a width in from the card's lower left on both axes.
        float half = Card.frames[card.face].getRegionWidth() / 2f;
        runner.tap(card.x + half, card.y + half);
    }

    /** The first card other than card whose face is, or is not, card's face. */
    private static Card find(Card[] cards, Card card, boolean sameFace) {
        for (Card other : cards) {
            if (other != card && (other.face == card.face) == sameFace) return other;
        }
        throw new AssertionError("no such card");
    }

    private void matchRestingPairs(Card[] cards) throws Exception {
        // State is checked before each tap. A matched pair leaves Resting at once, because fall()
        // sets its state during the tap, so each face is matched only once.
        for (Card card : cards) {
            for (Card twin : cards) {
                if (card != twin && card.face == twin.face && card.state == Card.State.Resting
                        && twin.state == Card.State.Resting) {
                    tapCard(card);
                    tapCard(twin);
                }
            }
        }
    }

    private List<String> texts(GameScreen screen) throws Exception {
        // The stage is private, so reflection fetches it; the labels are then read on the render
        // thread.
        Stage stage = field(screen, "stage");
        return runner.call(() -> {
            List<String> texts = new ArrayList<>();
            // Only Labels that sit directly in the stage's first group are collected.
            for (Actor actor : ((Group) actor(stage, 0)).getChildren()) {
                if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
            }
            return texts;
        });
    }

    @Test
    public void startShowsTheSplashThenTheMenuAndEveryFifthLaunchTheHouseAd() throws Exception {
        // With three launches stored, this start is the fourth and the splash leads to the menu.
        // The next start is the fifth and shows the house ad.
        runner.run(() -> prefs().putLong("launch_count", 3).flush());
        runner.exit();
        // Not waited on through loaded(), so the splash screen can still be caught.
        runner = new GameRunner();
        runner.await(() -> runner.game.getScreen() instanceof SplashScreen);
        runner.loaded();
        assertTrue(runner.game.getScreen() instanceof MenuScreen);
        assertEquals(4, (long) runner.call(() -> prefs().getLong("launch_count")));

        runner = runner.restart();
        assertTrue(runner.game.getScreen() instanceof IntroScreen);
    }

    @Test
    public void backOnTheMenuLeavesTheProgram() throws Exception {
        // BACK on the menu ends the application, so its thread finishes. A fresh runner follows
        // for the later tests.
        runner.key(Input.Keys.BACK);
        runner.thread.join(20000);
        assertFalse(runner.thread.isAlive());
        runner = new GameRunner().loaded();
    }

    @Test
    public void settingsTogglesAreSavedAndReadBackOnTheNextStart() throws Exception {
        // These tests treat child 4 as the settings button.
        runner.click(actor(menu().mainStage, 0, 4));
        assertSame(menu().settingsStage, menu().currentStage);
        assertFalse(menu().musicButton.isChecked());
        runner.click(menu().musicButton);
        runner.click(menu().soundFxButton);
        assertFalse(Settings.musicOn || Settings.soundFxOn);
        runner.click(actor(menu().settingsStage, 0, 2));
        assertSame(menu().mainStage, menu().currentStage);

        // Turning both on before the restart shows that the new start reads the saved off values
        // rather than keeping these statics.
        Settings.musicOn = Settings.soundFxOn = true;
        runner = runner.restart();
        assertFalse(Settings.musicOn || Settings.soundFxOn);
        runner.run(runner.game::showMenuScreen);
        runner.click(actor(menu().mainStage, 0, 4));
        assertTrue(menu().musicButton.isChecked());
        runner.click(menu().musicButton);
        runner.click(menu().soundFxButton);
        assertTrue(Settings.musicOn && Settings.soundFxOn);
        // BACK on the settings stage returns to the main stage rather than leaving the program.
        runner.key(Input.Keys.BACK);
        assertSame(menu().mainStage, menu().currentStage);
    }

    @Test
    public void settingsDefaultToOn() throws Exception {
        runner.run(() -> {
            // With both keys gone, loadSettings must fall back to on. The false values set first
            // show that the defaults were applied rather than left over.
            prefs().remove("MUSIC_ON");
            prefs().remove("SOUNDFX_ON");
            Settings.musicOn = Settings.soundFxOn = false;
            Settings.loadSettings();
        });
        assertTrue(Settings.musicOn && Settings.soundFxOn);
    }

    @Test
    public void aboutOpensThePrivacyPolicyAndBackReturns() throws Exception {
        // Child 2 opens About; the link button sits three levels down in the about stage.
        runner.click(actor(menu().mainStage, 0, 2));
        assertSame(menu().aboutStage, menu().currentStage);
        runner.click(actor(menu().aboutStage, 0, 1, 3));
        assertTrue(runner.calls.contains("http://www.studio.example/privacy-policy"));
        runner.key(Input.Keys.BACK);
        assertSame(menu().mainStage, menu().currentStage);
    }

    @Test
    public void matchedPairsScoreAndEveryEighthCompletesTheLevelAndDealsTheNext() throws Exception {
        GameScreen screen = play();
        LevelBoard board = field(screen, "board");
        Card[] cards = board.cards;
        // A second tap on a different face only moves the pick, so nothing is scored.
        tapCard(cards[0]);
        tapCard(find(cards, cards[0], false));
        assertEquals(0, (int) field(screen, "score"));
        // cards[0] is picked again, and tapping its twin then scores one.
        tapCard(cards[0]);
        tapCard(find(cards, cards[0], true));
        assertEquals(1, (int) field(screen, "score"));

        // Matching the other seven pairs brings the score to 8 and completes the level.
        matchRestingPairs(cards);
        assertEquals(8, (int) field(screen, "score"));
        assertEquals("Level 1\nComplete", field(screen, "levelMessage"));
        Object timer = field(screen, "timerBar");
        // The fraction must not change across a 0.3 s frame while the level is complete.
        float frozen = field(timer, "fraction");
        runner.run(() -> screen.render(0.3f));
        assertEquals(frozen, field(timer, "fraction"), 0f);

        // The next level deals a new array, so waiting for both a new array and Running spans the
        // whole change of level.
        runner.await(() -> board.cards != cards && screen.state == GameScreen.GameState.Running);
        assertEquals(2, (int) field(screen, "level"));
        // A new level starts with the timer nearly full.
        assertTrue((float) field(field(screen, "timerBar"), "fraction") > 0.9f);
        matchRestingPairs(board.cards);
        assertEquals("Level 2\nComplete", field(screen, "levelMessage"));
    }

    @Test
    public void aTapPicksACardAndOnlyATwinOfThePickedOneMatches() throws Exception {
        play();
        LevelBoard board = runner.call(() -> {
            // A separate board with a floor at 300 and a top at 1100 is built on the render
            // thread, because its cards read atlas regions. A 5 s update lets every card finish
            // dealing.
            LevelBoard b = new LevelBoard(runner.game, 0, 300, 1100, 0.7f, 0);
            b.update(5f);
            return b;
        });
        Card a = board.cards[0], other = find(board.cards, a, false), twin = find(board.cards, a, true);
        Vector3 onA = new Vector3(a.x + 1, a.y + 1, 0);
        Vector3 onOther = new Vector3(other.x + 1, other.y + 1, 0);
        Vector3 onTwin = new Vector3(twin.x + 1, twin.y + 1, 0);
        // Every card lies at y 300 or above, so the point (5, 5) is on no card.
        assertFalse(board.handleTouch(new Vector3(5, 5, 0)));
        // handleTouch skips the picked card, so a second tap keeps the pick and still answers
        // false.
        assertFalse(board.handleTouch(onA));
        assertFalse(board.handleTouch(onA));
        // A card of another face replaces the pick.
        assertFalse(board.handleTouch(onOther));
        // This is a's twin, but other is picked now, so the twin only becomes the new pick.
        assertFalse(board.handleTouch(onTwin));
        // a matches the picked twin, so both cards fall and the call answers true.
        assertTrue(board.handleTouch(onA));
        assertEquals(Card.State.Falling, a.state);
        // A falling card no longer contains any point, so tapping it does nothing.
        assertFalse(board.handleTouch(onA));
        // Two cards are falling, so not every card is Resting.
        assertFalse(board.isComplete());
    }

    @Test
    public void theTimerDrainsInTwentyFiveSecondsFasterAfterFifteenAndIsLowBelowAQuarter() throws Exception {
        runner.run(() -> {
            TimerBar bar = new TimerBar(0, 100);
            // Still running at 24.9 s, and done after another 0.2 s, at 25.1 s.
            assertTrue(bar.update(24.9f));
            assertFalse(bar.update(0.2f));

            bar = new TimerBar(0, 100);
            assertTrue(bar.update(16f));
            assertFalse(bar.isLow());
            // 2.5 s more leaves 0.26 at the first rate, 0.245 at the faster one.
            bar.update(2.5f);
            assertTrue(bar.isLow());

            bar.stop();
            // A stopped bar answers true however long the frame is.
            assertTrue(bar.update(100f));
        });
    }

    @Test
    public void gameOverShowsTheHighScoreOrANewOneAndKeepsTheBest() throws Exception {
        // The best score in memory is 5, and a game with no matches ends on 0.
        ScoreStore.getInstance().highScore = 5;
        GameScreen screen = play();
        // A 30 s frame outlasts the 25 s timer and ends the game.
        runner.run(() -> screen.render(30f));
        assertEquals(GameScreen.GameState.GameOver, screen.state);
        assertTrue(texts(screen).contains("High Score: 5"));
        // The saved best stays 5, so a lower score does not overwrite it.
        assertEquals(5, (int) runner.call(() -> prefs().getInteger("HIGH_SCORE_")));

        // Set back to 0 so that a single pair sets a new best.
        ScoreStore.getInstance().highScore = 0;
        runner.run(runner.game::showMenuScreen);
        play();
        LevelBoard board = field(screen, "board");
        tapCard(board.cards[0]);
        tapCard(find(board.cards, board.cards[0], true));
        runner.run(() -> screen.render(30f));
        assertTrue(texts(screen).containsAll(Arrays.asList("GAME OVER", "1", "Match", "New High Score!")));
        assertEquals(1, (int) runner.call(() -> prefs().getInteger("HIGH_SCORE_")));
        Actor back = field(screen, "backButton");
        // The back button is not visible straight away, so the test waits for it.
        runner.await(back::isVisible);
        runner.click(back);
        // Back from game over leads to the house ad screen.
        runner.await(() -> runner.game.getScreen() instanceof IntroScreen);

        // The best score in memory is wiped before the restart, so the 1 that is read afterwards
        // comes from preferences.
        ScoreStore.getInstance().highScore = 0;
        runner = runner.restart();
        assertEquals(1, ScoreStore.getInstance().highScore);
    }

    @Test
    public void aTapRightOfTheTimerPausesAndBackPlaysOn() throws Exception {
        GameScreen screen = play();
        // x 700 lies left of the timer bar at 728, so play goes on; x 780 lies right of it and
        // pauses.
        runner.tap(700, 600);
        assertEquals(GameScreen.GameState.Running, screen.state);
        runner.tap(780, 600);
        assertEquals(GameScreen.GameState.Paused, screen.state);
        // These tests treat child 2 of the pause table as resume.
        runner.click(((Group) field(screen, "pauseTable")).getChild(2));
        assertEquals(GameScreen.GameState.Running, screen.state);
        runner.tap(780, 600);
        // BACK while paused also resumes play.
        runner.key(Input.Keys.BACK);
        assertEquals(GameScreen.GameState.Running, screen.state);
    }

    @Test
    public void backInAGameAsksToQuitNoPlaysOnYesSavesAndGoesToTheMenu() throws Exception {
        // The -1 default tells a missing key apart from a stored one, so reading 0 shows that the
        // score was saved when quitting with yes.
        ScoreStore.getInstance().highScore = 0;
        GameScreen screen = play();
        Group quit = field(screen, "quitTable");
        runner.key(Input.Keys.BACK);
        assertEquals(GameScreen.GameState.Quitting, screen.state);
        // Child 2 of the quit table is no; child 1 is yes.
        runner.click(quit.getChild(2));
        assertEquals(GameScreen.GameState.Running, screen.state);
        runner.key(Input.Keys.BACK);
        runner.click(quit.getChild(1));
        assertTrue(runner.game.getScreen() instanceof MenuScreen);
        assertEquals(0, (int) runner.call(() -> prefs().getInteger("HIGH_SCORE_", -1)));

        // Another round releases the stages, each with its batch, that the round before built.
        int shaders = runner.call(ShaderProgram::getNumManagedShaderPrograms);
        play();
        runner.key(Input.Keys.BACK);
        runner.click(((Group) field(screen, "quitTable")).getChild(1));
        assertEquals(shaders, (int) runner.call(ShaderProgram::getNumManagedShaderPrograms));
    }

    @Test
    public void theHouseAdOpensTheLinkItsCornerGoesToTheMenuAndSoDoTenSeconds() throws Exception {
        // On a fresh house ad screen, a tap near the top at x 680 sends the shared text to openUrl
        // and stays on the screen. A tap at x 790 in the same strip goes to the menu.
        runner.run(() -> runner.game.setScreen(new IntroScreen(runner.game)));
        runner.tap(400, 600);
        runner.tap(680, MainGame.screenHeight - 10);
        assertTrue(runner.calls.contains(new DesktopCallbacks().getSharedText()));
        assertTrue(runner.game.getScreen() instanceof IntroScreen);
        runner.tap(790, MainGame.screenHeight - 10);
        assertTrue(runner.game.getScreen() instanceof MenuScreen);

        runner.run(() -> runner.game.setScreen(new IntroScreen(runner.game)));
        // One 11 s frame passes the ten-second limit and leaves for the menu.
        runner.run(() -> runner.game.getScreen().render(11f));
        assertTrue(runner.game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void theScreensCallThePlatformHooks() throws Exception {
        // The tests expect opening a game to ask for a rating, a 4 s frame to show ads, and the
        // return to the menu to track an event and then play menu music, in that order.
        GameScreen screen = play();
        assertEquals(Arrays.asList("showRateDialog"), runner.calls);
        runner.run(() -> screen.render(4f));
        assertEquals(Arrays.asList("showRateDialog", "showAds"), runner.calls);
        runner.run(runner.game::showMenuScreen);
        assertEquals(Arrays.asList("showRateDialog", "showAds", "trackEvent", "playMenuMusic"), runner.calls);
    }

    @Test
    public void theWorldStaysEightHundredWideAndItsHeightFollowsTheWindow() throws Exception {
        // A 400-wide window scales the 800-wide world by 2, so a height of 800 gives a world 1600
        // high. Going back to 480 by 723 gives 800 / 480 * 723 = 1205.
        runner.run(() -> Gdx.graphics.setWindowedMode(400, 800));
        runner.await(() -> MainGame.screenHeight == 1600);
        runner.run(() -> Gdx.graphics.setWindowedMode(480, 723));
        runner.await(() -> MainGame.screenHeight == 1205);
    }
}
