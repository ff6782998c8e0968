package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.IntArray;

/**
 * A 4x4 board of 8 pairs between the basket's top and the top of the play area, left of the timer
 * bar. Matched pairs fall into the basket; each landing card tells GameScreen.nextLevel().
 */
class LevelBoard {
    private static final int COLUMNS = 4;
    private static final float ROW_STEP = 164.0f;
    // Four columns share the width left of the timer bar at x 728.
    private static final float COLUMN_STEP = 728.0f / COLUMNS;
    private static final float DEAL_STAGGER = 0.05f;

    private final MainGame game;
    private final float boardStart, boardBottom, top, dealTime;
    Card[] cards;
    private Card picked;
    private int pairsLeft;

    LevelBoard(MainGame game, float boardStart, float boardBottom, float top, float dealTime, int boardIndex) {
        this.game = game;
        this.boardStart = boardStart;
        this.boardBottom = boardBottom;
        this.top = top;
        this.dealTime = dealTime;
        deal(boardIndex);
    }

    void deal(int boardIndex) {
        IntArray faces = new IntArray();
        for (int i = 0; i < Card.FACES; i++) {
            faces.add(i);
            faces.add(i);
        }
        faces.shuffle();

        float width = Card.frames[0].getRegionWidth();
        float rows = faces.size / COLUMNS;
        float bottom = boardBottom + (top - boardBottom - (rows - 1) * ROW_STEP - Assets.getTileHeight()) / 2.0f;
        cards = new Card[faces.size];
        for (int i = 0; i < cards.length; i++) {
            float x = (i % COLUMNS) * COLUMN_STEP + (COLUMN_STEP - width) / 2.0f;
            float y = bottom + (i / COLUMNS) * ROW_STEP;
            cards[i] = new Card(faces.get(i), x, y, i * DEAL_STAGGER, dealTime);
        }
        picked = null;
        pairsLeft = Card.FACES;
    }

    boolean isComplete() {
        for (Card card : cards) {
            if (card.state != Card.State.Resting) {
                return false;
            }
        }
        return true;
    }

    void update(float delta) {
        // The 16th landing deals a new board; this loop keeps going over the old one.
        for (Card card : cards) {
            if (card.update(delta)) {
                game.getGameScreen().nextLevel();
            }
        }
    }

    void draw(SpriteBatch batch) {
        batch.begin();
        batch.enableBlending();
        for (Card card : cards) {
            batch.setColor(card == picked ? Color.GRAY : Color.WHITE);
            card.draw(batch);
        }
        batch.setColor(Color.WHITE);
        batch.disableBlending();
        batch.end();
    }

    /**
     * A tap on a resting card picks it; on a second card of the picked one's face both fall and
     * the answer is true; on a card of another face that one is picked instead.
     */
    boolean handleTouch(Vector3 point) {
        for (Card card : cards) {
            if (card == picked || !card.contains(point.x, point.y)) {
                continue;
            }
            if (picked != null && picked.face == card.face) {
                float basketX = (MainGame.SCREEN_WIDTH - Card.frames[card.face].getRegionWidth()) / 2.0f;
                picked.fall(basketX, boardStart);
                card.fall(basketX, boardStart);
                picked = null;
                pairsLeft--;
                if (pairsLeft == 0) {
                    game.getGameScreen().startConfetti();
                }
                return true;
            }
            picked = card;
            return false;
        }
        return false;
    }
}
