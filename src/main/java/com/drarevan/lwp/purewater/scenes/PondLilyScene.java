/*
 * Builds the pond lily scene: loads its background and environment textures with linear filtering,
 * and on initParticles places one plain floater per leaf using a randomly picked preset layout.
 */
package com.drarevan.lwp.purewater.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

/**
 * The type Pond lily scene.
 */
public class PondLilyScene extends Theme {

    /**
     * Instantiates a new Pond lily scene.
     *
     * @param leaves the number of leaves
     */
    public PondLilyScene(int leaves) {
        super(leaves);

        backgroundTexture = new Texture(Gdx.files.internal("data/bg-04.etc1"), true);
        environmentTexture = new Texture(Gdx.files.internal("data/env-04.etc1"), true);

        backgroundTexture.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        environmentTexture.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
    }

    @Override
    protected void initParticles() {
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();

        particles = new com.drarevan.lwp.purewater.floaters.FloatingObject[Theme.leafCount];
        leafTextures = new Texture[leafCount];
        // One of the five layouts is drawn per init; leaf i takes entries 2i and 2i+1, so ten
        // values cover at most five leaves.
        float[] layout = com.drarevan.lwp.purewater.floaters.FloatingObject.layouts[(int) (Math.random() * 5)];
        for (int i = 0; i < leafCount; i++) {
            // The i % 4 index rotates through four lily images, so leaf 4 shows pondlily-00 again.
            Texture texture = new Texture(Gdx.files.internal("data/pondlily-0" + i % 4 + ".png"), true);
            texture.setFilter(Texture.TextureFilter.Linear,
                    Texture.TextureFilter.Linear);

            leafTextures[i] = texture;
            // x scales to 0 to 1.2 widths so some lilies begin beyond the right edge; y maps into
            // the middle 60% band, e.g. 0.679 on 1000 px gives 607.4.
            particles[i] = new com.drarevan.lwp.purewater.floaters.PlainFloater(layout[i * 2] * width * 1.2f, layout[i * 2 + 1] * height * 0.6f + height * 0.2f, texture);
        }
    }
}
