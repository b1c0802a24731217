/*
 * Chooses and builds a scene from a theme id and holds what every scene shares: background and
 * environment textures, an array of floating particles, and global flags. Subclasses fill the
 * particles in initParticles. The base constructor calls it right after storing the leaf count, so
 * it runs before the subclass constructor body loads its textures.
 */
package com.drarevan.lwp.purewater.scenes;

import android.content.Context;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;
import com.drarevan.lwp.purewater.floaters.FloatingObject;

public abstract class Theme {
	public static Context context = null;
	public static boolean rateMode = true;
	public static boolean trendingMode = false;
	public static boolean paused = false;
	public static boolean debugMode = false;
	
	/**
	 * Keeps the first non-null Context for later localized lookups. Ids outside 0 to 5 fall back
	 * to Theme01, and every scene is built with 5 leaves.
	 */
	public static Theme create(int theme, Context c) {
		if (c != null && context == null)
			context = c;
		Theme scene;
		switch (theme) {
		
		case 0:
			scene = new Theme01(5);
			break;
		case 1:
			scene = new GrassScene(5);
			break;
		case 2:
			scene = new GreenScene(5);
			break;
		case 3:
			scene = new PondLilyScene(5);
			break;
		case 4:
			scene = new GingkoScene(5);
			break;		
		case 5:
			scene = new XmasTheme(5);
			break;
		default:
			scene = new Theme01(5);
			break;
		}
		return scene;

	}

	protected Texture backgroundTexture;
	protected Texture environmentTexture;
	protected FloatingObject[] particles;
	protected Texture[] leafTextures;
	protected static int leafCount;
	protected boolean enabled;

	/**
	 * Maps a preference key to an id for create. Any unrecognized key gives 1, the grass scene,
	 * and a null key throws.
	 */
	public static int parseThemeId(String key) {
		int id = 1;
		if (key.equals("theme01"))
			id = 0;
		else if (key.equals("theme02"))
			id = 1;
		else if (key.equals("theme03"))
			id = 2;
		else if (key.equals("theme04"))
			id = 3;
		else if (key.equals("theme05"))
			id = 4;
		else if (key.equals("theme06"))
			id = 5;

		return id;

	}

	public Theme(int leaves) {
		leafCount = leaves;
		initParticles();
	}

	protected abstract void initParticles();

	/**
	 * Sums each particle's onTouch result and returns that count, skipping null slots. When the
	 * scene is disabled it returns 0 without passing the touch on.
	 */
	public int updateParticles(Vector3 loc, int x, int y, int actionType) {
		int clickCount = 0;
		if (enabled) {
			for (int i = 0; i < particles.length; i++) {
				if (particles[i] == null)
					continue;

				clickCount += particles[i].onTouch(loc.x, loc.y, actionType);
			}
		}
		return clickCount;

	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Texture getBackgroundTexture() {
		return backgroundTexture;
	}

	public Texture getEnvironmentTexture() {
		return environmentTexture;
	}

	public FloatingObject[] getParticles() {
		return particles;
	}


}
