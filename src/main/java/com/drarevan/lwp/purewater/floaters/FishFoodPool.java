/*
 * Manages a fixed set of twenty food pellets and the saved time of the last feeding. A touch
 * through update drops the first free pellet and stores the time in shared preferences. Fish find
 * pellets with findNearestFood and remove them with eatAt. updateStage turns the days since that
 * time into a DeathStage, which recordFeed resets to active.
 */
package com.drarevan.lwp.purewater.floaters;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;
import com.drarevan.lwp.purewater.SettingsActivity;
import com.drarevan.lwp.purewater.SettingsActivity.DeathStage;
import com.drarevan.purewater.full.R;

public class FishFoodPool{
	final int capacity;
	protected FishFood[] foods;
	protected Texture foodTexture1,foodTexture2;
	/**
	 * Region from the first food texture; setUseAltRegion switches currentRegion between this and
	 * activeRegion.
	 */
	private com.badlogic.gdx.graphics.g2d.TextureRegion normalRegion;
	private com.badlogic.gdx.graphics.g2d.TextureRegion activeRegion;
	private com.badlogic.gdx.graphics.g2d.TextureRegion currentRegion;
	private long lastFeedTime;
	private boolean enabled = false;
	private SettingsActivity.DeathStage stage = DeathStage.ACTIVE_STAGE;
	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	public FishFoodPool(Context context){
		capacity=20;
		foods = new FishFood[capacity];
		this.context = context;
		this.prefs = this.context.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();
		// Textures and pellets are created before the feed time is read.
		load();
		loadLastFeedTime();
	}
	
	private void dropFood(float x, float y){
		// With all 20 pellets active, the drop is skipped without notice.
		FishFood food = acquireFood();
		if(food != null){
			food.active = true;
			food.layout(x,y);
		}
	}

	private FishFood acquireFood(){
		for(FishFood food:this.foods){
			if(! food.active){
				// The region is set on reuse, so switching regions only changes later drops.
				food.sprite = currentRegion;
				return food;
			}
		}
		return null;
	}
  
	public int eatAt(float x, float y){
		int hit = 0;
		// Every active pellet containing the point is eaten, so overlapping pellets can count more
		// than 1.
		for(FishFood food:foods){
			if(!food.active) continue;
			if(food.contains(x, y)){
				food.active = false;
				hit += 1;
			}
		}
		return hit;
	}

	void load() {
		foodTexture1 = new Texture(com.badlogic.gdx.Gdx.files.internal("data/fish-food-01.png"),true);
		foodTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		foodTexture2 = new Texture(com.badlogic.gdx.Gdx.files.internal("data/fish-food-02.png"),true);
		foodTexture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		for(int i=0;i<capacity;i++){
			foods[i] = new FishFood(0,0,foodTexture1);
		}
		normalRegion = foods[0].sprite;
		currentRegion = normalRegion ;
		activeRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(foodTexture2);
	}

	public void update(Vector3 touchPoint, float x, float y) {
		if(!enabled) return;
		dropFood(x,y);
		recordFeed();
	}
	
	public void setEnabled(boolean enabled) {
		// Disabling deactivates every pellet; enabling leaves them as they are.
		if(this.enabled != enabled){
			if(this.enabled){
				// turned off: clear all food
				for(FishFood f: foods) {
					f.active = false;
				}
			}
			this.enabled = enabled;
		}
	}
	
	// find the nearest food for a fish whose coords is (x,y)
	// return the food coords and the angle from fish to food in degrees (0=up)
	public float[] findNearestFood(float x, float y, float fishAngle) {
		// Slots are x, y, angle and distance; the -1s and 10000 remain when no active pellet is
		// within 10000 and within 75 degrees of fishAngle.
		float[] result = new float[]{-1, -1, -1,10000f};
		for (FishFood food: foods) {
			if (!food.active) continue;
			float distanceX = food.body.x - x;
			float distanceY = food.body.y - y;
			float distance = (float)Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));
			if (distance > result[3]) continue;
			// check if the angle is within (-75,75)
			float angle = (float) ((float)Math.atan2(distanceY,  distanceX) * (180 / Math.PI) + 270);
			angle %= 360;
			float d = Math.abs(fishAngle - angle);
			if (d <= 75) {
				result[0] = food.body.x;
				result[1] = food.body.y;
				result[2] = angle;
				result[3] = distance;
				continue;
			}
			// These two checks cover the 0/360 wrap: fishAngle 350 and food at 10 differ by 20,
			// and the returned angle is shifted by 360 to lie near fishAngle (370 here, or -10 for
			// a fish at 10 and food at 350).
			d = 360f + angle -fishAngle;
			if (d <= 75) {
				result[0] = food.body.x;
				result[1] = food.body.y;
				result[2] = fishAngle > angle ? 360f + angle : angle - 360f;
				result[3] = distance;
				continue;
			}
			d = 360f + fishAngle -angle;
			if (d <= 75) {
				result[0] = food.body.x;
				result[1] = food.body.y;
				result[2] = fishAngle > angle ? 360f + angle : angle - 360f;
				result[3] = distance;
			}
		}
		return result;
	}

	void loadLastFeedTime() {
		// Stored as a string; a missing key parses as 0, so the first run stores the current time
		// and starts at ACTIVE_STAGE.
		String lastFeedString = prefs.getString(this.context.getString(R.string.set_last_feed_time_key), "0");
		lastFeedTime = Long.parseLong(lastFeedString);
		if (lastFeedTime == 0) {
			lastFeedTime = System.currentTimeMillis();
			prefsEditor.putString(this.context.getString(R.string.set_last_feed_time_key), Long.toString(lastFeedTime));
			prefsEditor.commit();
		}
	}
	
	public void setUseAltRegion(boolean b) {
		if (b) currentRegion = activeRegion;
		else currentRegion = normalRegion;
		
	}
	public int countActive() {
		int n = 0;
		for (FishFood food: foods) if (food.active) n +=1;
		return n;
	}
	public int getCapacity() {
		return capacity;
	}
	
	public FishFood[] getFoods() {
		return foods;
	}
	
	public void recordFeed() {
		// record last feed time
		lastFeedTime = System.currentTimeMillis();
		prefsEditor.putString(this.context.getString(R.string.set_last_feed_time_key), Long.toString(lastFeedTime));
		prefsEditor.commit();
		stage = DeathStage.ACTIVE_STAGE;
	}
	
	public void updateStage() {
		// derive death stage from days since last feed
		long current = System.currentTimeMillis();
		// Counts whole days since the last feed, floored at 0 if the clock is behind it; e.g. 50
		// hours gives 2 days and SLOW_MOVING, and eight or more days give ALL_DEAD.
		long days = Math.max(current - lastFeedTime, 0) / (24 * 3600 * 1000L);
		switch((int)days) {
		case 0:
		case 1:
			stage = DeathStage.ACTIVE_STAGE;
			break;
		case 2:
		case 3:
			stage = DeathStage.SLOW_MOVING;
			break;
		case 4:
		case 5:
			stage = DeathStage.SLOW_MOVING_AND_INACTIVE;
			break;
		case 6:
			stage = DeathStage.TWENTY_DEAD;
			break;
		case 7:
			stage = DeathStage.FIFTY_DEAD;
			break;
		default:
			stage = DeathStage.ALL_DEAD;
		}
	}
	
	/**
	 * Returns the cached stage, which changes only in updateStage or recordFeed.
	 */
	public DeathStage getStage() {
		return stage;
	}
}
