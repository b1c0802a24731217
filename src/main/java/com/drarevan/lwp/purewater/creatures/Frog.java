/*
 * A creature that wanders at 1.5 times the base size and at a higher speed, and bursts forward
 * when a touch in normalized screen coordinates lands within 0.3 of its centre.
 */
package com.drarevan.lwp.purewater.creatures;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

class Frog extends Creature {
    public Frog(float px, float py, TextureRegion[] frames) {
        super(px, py, frames);
    }

    @Override
    protected void initialize(float px, float py, TextureRegion[] frames) {
        super.initialize(px, py, frames);

        int lx = Gdx.graphics.getWidth();
        int ly = Gdx.graphics.getHeight();

        scale = Math.max(lx, ly) / textureHeight / 6.0f * 1.5f;
        heading = (float) Math.random()*360;

        margin = scale * textureHeight;
        maxSpeed = lx / 5.0f * 1.5f;

        frameTime = 0.012f;
        speed = maxSpeed;
    }

    @Override
    public void onTouch(int x, int y, float x1, float y1) {
        int lx = Gdx.graphics.getWidth();
        int ly = Gdx.graphics.getHeight();

        float xCenter = position.x + (textureWidth / 2.0f);
        float yCenter = position.y + (textureHeight / 2.0f);
        // Maps the centre into the same -1..1 space as x1 and y1, with y flipped. For example, a
        // centre at screen middle maps to (0, 0), and a touch at (0.2, 0.1) is about 0.22 away,
        // close enough to trigger.
        float distance = (float)Math.sqrt((float)(Math.pow(2 * xCenter / lx - 1 - x1, 2) + Math.pow(1 - 2 * yCenter / ly - y1, 2)));
        if (distance < 0.3f) {
            speed = 6 * maxSpeed;
            acceleration = 4f;
        }
    }
}
