/*
 * Builds the tortoises for one creature group, whose index is also each tortoise's mode and picks
 * the texture files. loadFrames cuts the body and head sheets into frame arrays, and setPopulation
 * passes both arrays to every new Tortoise.
 */
package com.drarevan.lwp.purewater.creatures;

import com.badlogic.gdx.graphics.Texture;

public class TortoisePool extends CreatureGroup {

	private Texture headImage;
	private com.badlogic.gdx.graphics.g2d.TextureRegion[] headFrames;
	/**
	 * Set when index is below 1; it then selects 64-pixel tiles and a scale factor of 1 instead of
	 * 2.
	 */
	boolean lowQuality = false;

	public TortoisePool(int index, int population) {
		super(index,population,1f);
		if(index < 1) {
			lowQuality = true;
		}
	}
	
	@Override
	public void setPopulation(int population, float maturity){
		if(this.population == population){
			return;
		}
		// Only growth creates tortoises, each at a random x in the left half and at mid-height; a
		// smaller population just updates the count.
		if(population > this.population){
			// add
			int newCount = population - this.population;
			int screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth() ;
			int screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
			for(int i=0;i< newCount;i++){
				if (lowQuality) {
					Tortoise tortoise = new Tortoise((float)Math.random() * screenWidth/2, screenHeight/2,this.frames,
							headFrames, 1f, this.index);  // index = mode
					creatures.add(tortoise);
				} else {
					Tortoise tortoise = new Tortoise((float)Math.random() * screenWidth/2, screenHeight/2,this.frames,
							headFrames, 2f, this.index);  // index = mode
					creatures.add(tortoise);
				}
			}
		}
		this.population = population;	
	}
	
	@Override
	public void feed(int amount, int segment, float maturity){
	}
	
	@Override
	protected void loadFrames() {
		// The index is appended to the name, e.g. index 1 loads data/tortoise-01.cim.
		String imageName = "data/tortoise-0";
		int size = 128;
		if (index < 1) {
			lowQuality = true;
		}
		if (lowQuality) {
			size =  64;
		} else {
			size= 128;
		}
		texture = new Texture(com.badlogic.gdx.Gdx.files.internal(imageName + index + ".cim"),true);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		// Tiles are twice as tall as wide (64x128 or 128x256) and are flattened row by row into
		// frames.
		com.badlogic.gdx.graphics.g2d.TextureRegion[][] tmp = com.badlogic.gdx.graphics.g2d.TextureRegion.split(
				texture, //image
				size,      //tile width
				2*size);     //tile height
		int rowCount = tmp.length;
		int colCount = tmp[0].length;

		frames = new com.badlogic.gdx.graphics.g2d.TextureRegion[rowCount * colCount];
		for(int i=0,j=0;i<rowCount;i++)
			for(int k=0;k<colCount;k++){
				frames[j++] = tmp[i][k];
			}
		headImage = new Texture(com.badlogic.gdx.Gdx.files.internal("data/tortoise-head-0" + index + ".cim"),true);
		headImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		tmp = com.badlogic.gdx.graphics.g2d.TextureRegion.split(
				headImage, //image
				size,      //tile width
				size*2);     //tile height
		rowCount = tmp.length;
		colCount = tmp[0].length;

		headFrames = new com.badlogic.gdx.graphics.g2d.TextureRegion[rowCount * colCount];
		for(int i=0,j=0;i<rowCount;i++)
			for(int k=0;k<colCount;k++){
				headFrames[j++] = tmp[i][k];
			}
	}
	 
}
