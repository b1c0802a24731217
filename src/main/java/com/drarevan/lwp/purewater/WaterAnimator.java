/*
 * Shifts a camera sideways from a height between 0 and 1 that eases toward a target on each
 * update. The scroll mode decides the target: mode 0 centres, mode 1 follows setOffset, mode 2
 * steps between three levels on swipes, and mode 3 swings between 0 and 1. Preview mode freezes
 * movement and keeps the camera centred.
 */
package com.drarevan.lwp.purewater;

public class WaterAnimator {
    private com.badlogic.gdx.graphics.Camera camera;
    private float[] position = new float[]{0, 0, 20f};
    private float height, target, offset;
    private float scale = 1f;
    private boolean paused;
    private int state;
    private final int minSwipe = 100;
    private float[] levels = new float[]{0f, 0.5f, 1f};
    private int index, maxIndex = levels.length - 1;
    /**
     * speed starts at 0, so height does not move until setScrollSpeed is called.
     */
    private float rate = 0.05f, speed, damping = 1f;

    public WaterAnimator(com.badlogic.gdx.graphics.Camera camera) {
        this.camera = camera;
    }

    public float getOffsetX() {
        return paused ? 0.5f : height ;
    }

    public void setRatio(float scale) {
        this.scale = scale;
    }
    
    public void setScrollMode(int state) {
        if (state == 0) {
            height = 0.5f;
            target = 0.5f;
        } else if (state == 2) {
            damping = 1f;
            // The reset to level 0 happens only when entering mode 2, so a repeated call keeps the
            // current level.
            if (this.state != state) {
                height = target = 0f;
                index = 0;
            }
        } else if (state == 3) {
            // Damping 0.02 makes mode 3 move fifty times slower than mode 2 at the same speed; the
            // first target is whichever end the height is not at.
            damping = 0.02f;
            if (height != 0)
                target = 0f;
            else
                target = 1f;
        }

        this.state = state;
    }

    public void onSwipe(int startX, int endX) {
        if (paused)
            return;
        if (state != 2)
            return;
        // A leftward drag of at least 100 pixels, such as 400 to 250, lowers the level; a
        // rightward one raises it, clamped to 0 through 2.
        int offset = startX - endX;
        if (offset >= minSwipe) {
            index--;
            if (index < 0)
                index = 0;
            target = levels[index];
        } else if (offset <= -minSwipe) {
            index++;
            if (index > maxIndex)
                index = maxIndex;
            target = levels[index];
        }

    }

    public void setPreview(boolean paused) {
        this.paused = paused;
    }

    public float getDistanceFraction() {
        return scale;
    }
    
    public void setOffset(float h) {
        if (paused)
            return;
        if (state != 1)
            return;
        target = h;
        height = h;
    }
    
    public void setScrollSpeed(int level) {
        // Level 0 gives speed 1, so in mode 2 one update moves height by 0.05 and a full sweep
        // takes 20 updates; level 2 gives speed 5.
        this.speed = 1f + level * 2f;
    }

    public void applyScroll() {
        if (!paused)
            if (state != 0) {
                // Uses the offset from the last update; camera.update rebuilds combined, so this
                // shift lasts only until the next update.
                camera.combined.translate(-offset, 0f, 0f);
            }
    }
    
    public void update() {

        if (!paused) {
            if (height > target) {
                height -= rate * damping * speed;
                if (height <= target) {
                    height = target;
                    if (state == 3) {
                        target = 1f;
                    }
                }

            } else if (height < target) {
                height += rate * damping * speed;
                if (height >= target) {
                    height = target;
                    if (state == 3) {
                        target = 0f;
                    }
                }
            }

            // Maps height 0 to 1 onto a shift of -0.25 to 0.25 times scale; height 0.5 gives no
            // shift.
            offset = (height - 0.5f) / 2f * scale;

        } else {
            offset = 0f;
        }
        // scale also sets distance: scale 1.5 puts the camera at z 30.
        camera.position.set(position[0], position[1], position[2] * scale);
        if (!paused) {
            if (state != 0) {
                camera.translate(offset, 0f, 0f);
            }
        }
        camera.update();
    }

}
