package com.drarevan.lwp.purewater.floaters;

import com.badlogic.gdx.graphics.Texture;

/**
 * The type Pausable floater.
 */
public class PausableFloater extends FloatingObject {

    private boolean animated;

    /**
     * Instantiates a new Pausable floater.
     *
     * @param x        the x
     * @param y        the y
     * @param animated the animated
     * @param texture  the texture
     */
    public PausableFloater(float x, float y, boolean animated, Texture texture) {
        // textureHeight is set again after super, with the same value the base constructor stores.
        super(x, y, texture);
        this.animated = animated;
        this.textureHeight = texture.getWidth();
    }

    @Override
    public void update() {
        // A non-animated floater never moves, spins, wraps or decays its speed.
        if (this.animated) {
            super.update();
        }
    }


}
