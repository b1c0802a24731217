/*
 * Builds the green-leaf scene: loads its background and environment textures with linear
 * filtering, and on initParticles creates one animated floater per leaf at positions taken from
 * one random preset layout.
 */
package com.drarevan.lwp.purewater.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

/**
 * The type Green scene.
 */
public class GreenScene extends Theme {

    /**
     * Instantiates a new Green scene.
     *
     * @param leaves the number of leaves
     */
    public GreenScene(int leaves) {
        super(leaves);

        backgroundTexture = new Texture(Gdx.files.internal("data/bg-03.etc1"), true);
        environmentTexture = new Texture(Gdx.files.internal("data/env-03.etc1"), true);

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
        // Chosen at random on each init; leaf i uses entries 2i and 2i+1, which caps the scene at
        // five leaves.
        float[] layout = com.drarevan.lwp.purewater.floaters.FloatingObject.layouts[(int) (Math.random() * 5)];
        for (int i = 0; i < leafCount; i++) {
            // Four images are cycled with i % 4, so a fifth leaf repeats green-00.
            Texture texture = new Texture(Gdx.files.internal("data/green-0" + i % 4 + ".png"), true);
            texture.setFilter(Texture.TextureFilter.Linear,
                    Texture.TextureFilter.Linear);

            leafTextures[i] = texture;
            // x lands between 0 and 1.2 widths, partly off-screen to the right; y falls in the
            // middle 60%, e.g. 0.527 on 1000 px gives 516.2. true makes every frame animate.
            particles[i] = new com.drarevan.lwp.purewater.floaters.PausableFloater(layout[i * 2] * width * 1.2f, layout[i * 2 + 1] * height * 0.6f + height * 0.2f, true, texture);
        }
    }
}
