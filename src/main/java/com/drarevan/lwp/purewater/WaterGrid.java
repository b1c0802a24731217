/*
 * Cuts a texture into equal tiles, plays them in row order as a one-pass animation at 0.04 seconds
 * per frame, and tests whether a touch falls on a tile-sized spot near the right edge at small y.
 * The spot's centre and radius scale with the zoom from setZoom, which must be set before
 * isTouchNear; with zoom 0 the radius is 0 and no touch counts.
 */
package com.drarevan.lwp.purewater;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;

public class WaterGrid {
    private float zoom;
    private Texture texture;
    private int rows, columns;
    private TextureRegion[] tiles;
    private Animation<TextureRegion> animation;
    
    int screenWidth;
    int screenHeight;

    public WaterGrid(Texture texture, int width, int height) {
        this.texture = texture;
        texture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        TextureRegion[][] arrayOfRegions = TextureRegion.split(texture, width, height);
        int numRows = arrayOfRegions.length;
        int numCols = arrayOfRegions[0].length;
        rows = arrayOfRegions.length;
        columns = arrayOfRegions[0].length;
        tiles = new TextureRegion[numRows * numCols];
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numCols; j++) {
                // Row-major flattening: with 3 columns the tile at row 1, column 2 becomes frame
                // 5.
                tiles[(i * numCols + j)] = arrayOfRegions[i][j];
            }
        }

        animation = new Animation<TextureRegion>(0.04f, tiles);
        animation.setPlayMode(Animation.PlayMode.NORMAL);
        
        screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
        screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
    }

    public Animation<TextureRegion> getAnimation() {
        return animation;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    protected boolean isTouchNear(int touchX, int touchY, int w, int h) {  
    	
    	// The passed size replaces the one read from Gdx.graphics in the constructor.
    	screenWidth = w;
    	screenHeight = h;
    	
    	float centerX;
    	float centerY;
    	// Portrait puts the centre half a tile in from the right edge and 1/18 of the height plus
    	// half a tile down; landscape moves it a further 1/8 of the width left and uses 0.8 of a
    	// tile height for y.
    	if(screenWidth < screenHeight)
    	{
    		// texture.getWidth()/columns is integer division, so the tile width is truncated before zoom.
    		// For example, 250/3 gives 83.
    		centerX = screenWidth - 1.f * (float)(texture.getWidth()/columns) * zoom + 
                    (1.f * (float)(texture.getWidth()/columns) * zoom) * 0.5f;
    	
    		centerY = screenHeight * 1.f / 18.f + 
	                (1.f * (float)(texture.getHeight()/rows) * zoom * 0.5f);
    	
    		Log.d("distance","touchX: " + touchX);
    		Log.d("distance","centerX: " + centerX);
    		
    		Log.d("distance","touchY: " + touchY);
    		Log.d("distance","centerY: " + centerY);
    	}
    	else
    	{
    		centerX = screenWidth - 1.f * (float)(texture.getWidth()/columns) * zoom - 
                    screenWidth / 8.f + 
                    (1.f * (float)(texture.getWidth()/columns) * zoom * 0.5f);
    	
    		centerY = 0.8f * (float)(texture.getHeight()/rows) * zoom;
    	
    		Log.d("distance","touchX: " + touchX);
    		Log.d("distance","centerX: " + centerX);
    		
    		Log.d("distance","touchY: " + touchY);
    		Log.d("distance","centerY: " + centerY);
    	}
    	
        float distance = (float) Math.sqrt((float) (Math.pow((double) (centerX - touchX), 2)
                + Math.pow((double) (centerY - touchY), 2)));
        // Example: a 500-wide texture with 5 columns and zoom 1 gives 100-wide tiles; a portrait
        // 720 by 1280 screen puts the centre x at 670, and the threshold is 100/1.65, about 60.6,
        // so a touch 13 pixels away counts.
        float maxDiameter = ((float) (texture.getWidth()/columns)) * zoom / 1.65f;
        
        Log.d("distance","threshold: " + maxDiameter);
        Log.d("distance","distance: " + distance);
        
        return distance < maxDiameter;
    }

    public Texture getTexture() {
        return texture;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }


    public float getZoom() {
        return zoom;
    }

}
