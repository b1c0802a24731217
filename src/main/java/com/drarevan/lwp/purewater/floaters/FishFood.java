/*
 * A food pellet that shrinks while active and answers hit tests against a box fixed when it is
 * laid out.
 */
package com.drarevan.lwp.purewater.floaters;

import com.badlogic.gdx.graphics.Texture;

/**
 * Food pellet in the pixel coordinates that touchDown maps a touch to, with a hit box padded by 5
 * pixels on each side.
 */
public class FishFood extends FloatingObject {
	private float left;
	private float right;
	private float top;
	private float bottom;
	private final String type;

	public FishFood(float x, float y, Texture foodTexture) {
		super(x, y, foodTexture);
		type = "FishFood";
		active = false;
		scale = 0.25f;
	}
	
	@Override
	public void update() {
		// Active pellets shrink 0.002 per update from 0.25 until past 0.13, about 60 updates;
		// inactive ones are reset for reuse.
		if(scale >0.13f && active){
			scale -= 0.002f;
		}else if(!active){
			scale = 0.25f;
		}
	}
	
	public void layout(float x, float y) {
		float width = sprite.getRegionWidth();
		float height = sprite.getRegionHeight();
		float screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
		float screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
		int texX = (int) (width /2*(1+x));
		int texY = (int) (height /2*(1-y));
		
		this.body.x = x;
		this.body.y = y;
		
		// Half extents use the scale at drop time, e.g. a 64-pixel region at 0.25 gives a box from
		// x-13 to x+13; later shrinking does not narrow it.
		float wHalf = width/2*scale;
		float hHalf = height/2*scale;
		this.left = (x - wHalf - 5);
		this.right = (wHalf+x + 5);
		this.bottom = (y -hHalf - 5);
		this.top = (y + hHalf + 5);

	}
	
	public boolean contains(float x, float y) {
		return x > left && x < right && y > bottom && y < top;
	}

}
