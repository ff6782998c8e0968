/*
 * Runs one game per runner object on a background thread and lets the JUnit thread drive it. Work
 * that touches the game is posted to the render thread through call or run, which block until it
 * finishes. await instead polls a condition from the test thread. Preferences go to a temporary
 * folder made once per class load, so a runner made by restart() reads what the previous one
 * saved. tap and click turn world or actor positions into window coordinates and feed a touch down
 * and up straight to the current input processor.
 */
package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts MainGame with the desktop callbacks in a window on a thread of its own, the way
 * DesktopLauncher does, with preferences in a temporary folder, and hands it input on the render
 * thread. The callbacks that would reach a platform service are recorded in calls.
 */
class GameRunner {
    /**
     * Static, so every runner in the test run, including those made by restart(), shares the same
     * saved settings and scores.
     */
    private static final String PREFERENCES = temporaryFolder();

    /**
     * Written on the render thread and read by the tests on theirs, hence a thread-safe list.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    final MainGame game = new MainGame(new DesktopCallbacks() {
        @Override public void showAds()        { calls.add("showAds"); }
        @Override public void showRateDialog() { calls.add("showRateDialog"); }
        @Override public void trackEvent()     { calls.add("trackEvent"); }
        @Override public void openUrl(String url) { calls.add(url); }
        // Records the call and then still plays the menu music through the desktop behaviour.
        @Override public void playMenuMusic()  { calls.add("playMenuMusic"); super.playMenuMusic(); }
    });
    final Thread thread;

    GameRunner() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(480, 723);
        config.setPreferencesConfig(PREFERENCES, com.badlogic.gdx.Files.FileType.Absolute);
        // The Lwjgl3Application constructor runs the game loop and returns only when the window
        // closes, so it needs a thread of its own.
        thread = new Thread(() -> new Lwjgl3Application(game, config));
        thread.start();
    }

    /** Waits for the splash to hand over to the menu or the house ad. */
    GameRunner loaded() {
        // Either screen means the splash has finished. Which one appears depends on the launch
        // count, as the start test checks.
        await(() -> game.getScreen() instanceof MenuScreen || game.getScreen() instanceof IntroScreen);
        return this;
    }

    void exit() throws Exception {
        run(Gdx.app::exit);
        // Waits up to twenty seconds for the loop to end before a new runner opens its window; if
        // the time runs out, join returns without an error.
        thread.join(20000);
    }

    GameRunner restart() throws Exception {
        exit();
        return new GameRunner().loaded();
    }

    <T> T call(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        // postRunnable queues the task for a coming frame. get then blocks the test until the task
        // has run, rethrows a failure from it wrapped in an ExecutionException, and throws
        // TimeoutException after twenty seconds.
        Gdx.app.postRunnable(future);
        return future.get(20, TimeUnit.SECONDS);
    }

    void run(Runnable task) throws Exception {
        call(Executors.callable(task));
    }

    void await(BooleanSupplier condition) {
        // Checks every 20 ms on the calling thread and fails with an AssertionError once twenty
        // seconds have passed.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** A tap at a point of the world, through the camera as a player's tap comes. */
    void tap(float worldX, float worldY) throws Exception {
        run(() -> {
            Vector3 p = game.getCamera().project(new Vector3(worldX, worldY, 0));
            // project measures y up from the bottom, but touch input measures it down from the
            // top. In a 723-high window, a projected y of 0 therefore becomes 722.
            touch(p.x, Gdx.graphics.getHeight() - 1 - p.y);
        });
    }

    void click(Actor actor) throws Exception {
        run(() -> {
            Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            // stageToScreenCoordinates already answers with y measured down from the top, so
            // unlike tap no flip is needed here.
            actor.getStage().stageToScreenCoordinates(p);
            touch(p.x, p.y);
        });
    }

    private void touch(float screenX, float screenY) {
        // A down and an up at the same point, which a ClickListener counts as a click.
        Gdx.input.getInputProcessor().touchDown((int) screenX, (int) screenY, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) screenX, (int) screenY, 0, 0);
    }

    void key(int keycode) throws Exception {
        run(() -> {
            Gdx.input.getInputProcessor().keyDown(keycode);
            Gdx.input.getInputProcessor().keyUp(keycode);
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only owner's own runtime class, not its superclasses, so the
        // field must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static String temporaryFolder() {
        try {
            return Files.createTempDirectory("shamrock-prefs").toString();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
