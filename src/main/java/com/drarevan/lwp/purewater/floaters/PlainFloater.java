package com.drarevan.lwp.purewater.floaters;

import com.badlogic.gdx.graphics.Texture;

/**
 * The type Plain floater.
 */
public class PlainFloater extends FloatingObject {

    /**
     * Instantiates a new Plain floater.
     *
     * @param x       the x
     * @param y       the y
     * @param texture the texture
     */
    public PlainFloater(float x, float y, Texture texture) {
        super(x, y, texture);
    }

    /**
     * This only delegates, so its behaviour matches FloatingObject.update.
     */
    @Override
    public void update() {
        super.update();
    }
}
