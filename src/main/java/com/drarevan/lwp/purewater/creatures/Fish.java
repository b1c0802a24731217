/*
 * A swimming creature whose size comes from the screen size and a feed scale that grows in quarter
 * steps as food accumulates. A touch near its head gives it a speed burst and, while it wanders
 * freely, starts a dodge or a left or right turn. Creature.update then carries these out.
 */
package com.drarevan.lwp.purewater.creatures;

import static com.drarevan.lwp.purewater.SettingsActivity.lastFishIndex;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.drarevan.lwp.purewater.SettingsActivity.DeathStage;

/**
 *     Fish creature
 */
class Fish extends Creature {

    /**
     * Upper bound of feedScale; onFeed stops once it is reached.
     */
    private final int maxStage = 3;
    private float feedScale;
    private int feedCount;
    private final String tag = "FISH";

    public Fish(float heading, float px, float py, TextureRegion[] frames, float scale) {
        this(px, py, frames, scale);
        this.heading = heading;
    }

    /**
     * setScale runs after super, because it needs textureHeight, which initialize sets.
     */
    public Fish(float px, float py, TextureRegion[] frames, float scale) {
        super(px, py, frames);
        setScale(scale);
        heading = (float)Math.random() * 360;
    }

    @Override
    public void setScale(float scale)
    {
        int lx = Gdx.graphics.getWidth();
        int ly = Gdx.graphics.getHeight();

        feedScale = scale;
        // The first division is integer division. On a 1920×1080 screen with 256-pixel frames and
        // scale 1, this gives 7 / 6 ≈ 1.17. margin uses the unconverted feed scale.
        this.scale = Math.max(lx, ly) / textureHeight / 6.0f * scale;
        margin = textureHeight * scale;
    }

    @Override
    public void onFeed(int id) {
        // Every 3 units of food add 0.25, and the remainder carries over. For example, feedScale 1
        // with feedCount 0 fed 7 gives grownBy 2, feedScale 1.5 and feedCount 1.
        if(feedScale >= maxStage)
            return;

        feedCount += id;
        int grownBy = feedCount / 3;
        feedScale += 0.25f * grownBy;

        if(feedScale >= maxStage)
            feedScale = maxStage;

        if(grownBy > 0) {
            Log.d(tag, "grown feedScale is " + feedScale);
            setScale(feedScale);
            feedCount = feedCount %3;
        }
    }

    @Override
    public void onTouch(int x, int y, float x1, float y1) {

        // Fish at any later stage ignore touches completely.
        if (getStage() != DeathStage.ACTIVE_STAGE)
            return;

        float swimAngle = heading + headingOffset;
        // Tip point a full half-diagonal ahead, along the swim direction; used for both the
        // distance test and the angle test.
        float headX = position.x + (float) Math.cos((heading + headingOffset) * degToRad) * radius;
        float headY = position.y + (float) Math.sin((heading + headingOffset) * degToRad) * radius;
        float tipDistanceSq = (float) (Math.pow((headX - x), 2) + Math.pow((headY - y), 2));

        touchPoint = new Vector2().set(x, y);
        touchOffset = new Vector2().set(x, y).sub(position.x, position.y);

        // Direction from the tip to the touch, in degrees from 0 to 360.
        float angle = new Vector2().set(x, y).sub(headX, headY).angle();

        // In orbit mode, a touched wandering fish switches to the waiting state that leads into an
        // orbit, so the manoeuvre checks below, which need phase < 0, are skipped.
        if (lastFishIndex >= 0 && phase < 0f) {
            phase = 0;
        }

        // Reacts when the tip is within half the screen width of the touch. The right side is
        // computed with int arithmetic.
        if (tipDistanceSq <= Gdx.graphics.getWidth() * Gdx.graphics.getWidth() / 4) {

            speed = maxSpeed * 6;
            acceleration = 4f;

            if (Math.abs(tipDistanceSq) > radius * radius && !turningLeft && !turningRight
                    && !escaping && phase < 0f) {
                // Comparing modulo 180 makes a touch roughly ahead of or behind the swim line
                // count. A dodge then starts if the touch is farther than one texture height from
                // the centre.
                if (Math.abs(swimAngle %180 - angle %180) < 30) {
                    if (Math.pow((this.position.x - x), 2) + Math.pow((this.position.y - y), 2) > Math.pow(textureHeight, 2)) {
                        dodging = true;
                    }
                } else {
                    // Angle between the touch direction and the heading, brought into the range
                    // -180 to 180. For example, -200 becomes 160, which turns right, and 300
                    // becomes -60, which turns left.
                    turnAngle = (360 - ((float)((float)Math.atan2(x - headX,y - headY)*180/Math.PI) + 90)) % 360 - (heading + 90) %360;

                    if (Math.abs(turnAngle) > 180) {
                        boolean neg = turnAngle < 0;
                        turnAngle = Math.abs(turnAngle) - 360;
                        if (neg) turnAngle *= -1f;
                    }

                    if (turnAngle > 0) {
                        turningRight = true;
                    } else if (turnAngle < 0) {
                        turningLeft = true;
                    }
                }
            }
        }
    }

    @Override
    public boolean isSwimming() {
        return true;
    }
}
