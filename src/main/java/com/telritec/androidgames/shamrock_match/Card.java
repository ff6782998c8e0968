package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;

/**
 * One card on the board: its face, where it stands and what it is doing. A dealt card drops into
 * its place; a matched one falls into the basket and is gone once it lands.
 */
class Card {
    enum State {
        Dealing, Resting, Falling, Landed
    }

    static final int FACES = 8;
    private static final float FALL_TIME = 0.6f;
    static final TextureRegion[] frames = new TextureRegion[FACES];

    static void loadFrames() {
        for (int i = 0; i < FACES; i++) {
            frames[i] = Assets.getRegion("card" + i);
        }
    }

    final int face;
    State state = State.Dealing;
    float x, y;
    private float fromX, fromY, toX, toY, duration, elapsed;

    /** Deals the card from the top of the world into (x, y), starting after delay seconds. */
    Card(int face, float x, float y, float delay, float dealTime) {
        this.face = face;
        this.x = x;
        this.y = MainGame.screenHeight;
        move(x, y, dealTime, delay);
    }

    void fall(float basketX, float basketY) {
        state = State.Falling;
        move(basketX, basketY, FALL_TIME, 0);
    }

    private void move(float toX, float toY, float duration, float delay) {
        fromX = x;
        fromY = y;
        this.toX = toX;
        this.toY = toY;
        this.duration = duration;
        elapsed = -delay;
    }

    /** Moves a dealt or falling card; answers true on the frame it lands in the basket. */
    boolean update(float delta) {
        if (state != State.Dealing && state != State.Falling) {
            return false;
        }
        elapsed += delta;
        float t = Math.max(0, Math.min(1, elapsed / duration));
        Interpolation curve = (state == State.Dealing) ? Interpolation.bounceOut : Interpolation.pow2In;
        x = curve.apply(fromX, toX, t);
        y = curve.apply(fromY, toY, t);
        if (t < 1) {
            return false;
        }
        state = (state == State.Dealing) ? State.Resting : State.Landed;
        return state == State.Landed;
    }

    boolean contains(float px, float py) {
        return state == State.Resting && px >= x && px < x + frames[face].getRegionWidth()
                && py >= y && py < y + frames[face].getRegionHeight();
    }

    void draw(SpriteBatch batch) {
        if (state != State.Landed) {
            batch.draw(frames[face], x, y);
        }
    }
}
