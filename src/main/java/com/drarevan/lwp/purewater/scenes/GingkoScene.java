package com.drarevan.lwp.purewater.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

/**
 * The type Gingko scene.
 */
public class GingkoScene extends Theme {

    /**
     * Instantiates a new Gingko scene.
     *
     * @param leaves the number of leaves
     */
    public GingkoScene(int leaves) {
        super(leaves);

        // The background and environment textures are loaded with mipmaps and then filtered
        // linearly.
        backgroundTexture = new Texture(Gdx.files.internal("data/bg-05.etc1"), true);
        environmentTexture = new Texture(Gdx.files.internal("data/env-05.etc1"), true);

        backgroundTexture.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        environmentTexture.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
    }

    @Override
    protected void initParticles() {
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();

        // The layout row is picked at random once per scene init and shared by all leaves.
        particles = new com.drarevan.lwp.purewater.floaters.FloatingObject[Theme.leafCount];
        leafTextures = new Texture[leafCount];
        float[] layout = com.drarevan.lwp.purewater.floaters.FloatingObject.layouts[(int) (Math.random() * 5)];
        for (int i = 0; i < leafCount; i++) {
            // Four leaf images are reused in rotation through i % 4.
            Texture texture = new Texture(Gdx.files.internal("data/gingko-0" + i % 4 + ".png"), true);
            texture.setFilter(Texture.TextureFilter.Linear,
                    Texture.TextureFilter.Linear);

            leafTextures[i] = texture;
            // Each leaf takes its own x/y pair of the layout, so leafCount must stay at 5 or less.
            particles[i] = new com.drarevan.lwp.purewater.floaters.PlainFloater(layout[i * 2] * width * 1.2f, layout[i * 2 + 1] * height * 0.6f + height * 0.2f, texture);
        }
    }
}
