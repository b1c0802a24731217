/*
 * Builds the holiday scene from floaters with cycling holiday images. They are placed like the
 * Theme01 leaves, but always from the standard layout set and as pausable floaters.
 */
package com.drarevan.lwp.purewater.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.drarevan.lwp.purewater.floaters.FloatingObject;
import com.drarevan.lwp.purewater.floaters.PausableFloater;

public class XmasTheme extends Theme {
	
	public XmasTheme(final int leaves) {
		super(leaves);
		backgroundTexture = new Texture(Gdx.files.internal("data/bg-06.etc1"), true);
		environmentTexture = new Texture(Gdx.files.internal("data/env-06.etc1"), true);
		backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		environmentTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	@Override
	protected void initParticles() {
		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();
		
		particles = new FloatingObject[leafCount];
		leafTextures = new Texture[leafCount];
		float[] layout = FloatingObject.layouts[(int) (Math.random() * 5)];
		for (int i = 0; i < leafCount; i++) {
			// i%4 cycles through four images, so with five leaves the fifth reuses xmas-00.png.
			Texture t = new Texture(Gdx.files.internal("data/xmas-0" + i%4 + ".png"), true);
			t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			leafTextures[i] = t;
			// Uses the same placement as Theme01: the x fraction times 1.2 times the width, and y
			// mapped into the band from 20% to 80% of the height.
			particles[i] = new PausableFloater(layout[i * 2] * w * 1.2f, layout[i * 2 + 1] * h * 0.6f + h * 0.2f, true,t);

		}

	}

}
