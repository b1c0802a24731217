/*
 * Drives one tortoise through a small state machine: update advances the current state each frame,
 * onTouch switches states, and move carries position along heading and handles leaving the screen.
 * State 0 swims and wanders. States 1 to 3 play the head frames forward, hold them, then finish
 * them before swimming again. State 5 plays them fast and then starts a run, and state 4 is the
 * run itself. Swimming and running turns share turnRemaining, turnTarget and zigZagDirection, and
 * in mode 1 or higher an exit off screen first waits in Pause.
 */
package com.drarevan.lwp.purewater.creatures;

import com.drarevan.lwp.purewater.SettingsActivity;

class Tortoise extends Creature{
	/**
	 * Base headings in degrees; the constructor adds 0 to 30 degrees of jitter to one of them.
	 */
	private static int[] TURN_ANGLES = {60,90,240,270};
	private static final double R = Math.PI / 180;
	private float maxRunAcceleration;
	private float maxRunSpeed;
	/**
	 * Amplitude of the first turn set by startTurn; running zigzags then swing 2*turnTarget each
	 * way.
	 */
	private float turnTarget;
	private float turnStep =1f;
	private float turnRemaining;
	private int zigZagDirection = 1; // counter-clockwise or clockwise
	private float headFrame;
	private com.badlogic.gdx.graphics.g2d.TextureRegion[] headFrames;
	private float pauseLimit;
	private float pauseTimer;
	private int mode;
	// 0 swim, 1-3 head animation and pause, 4 run, 5 head animation before running
	private int state;
	private Pause pause;
	private float speedBoost;
	private boolean accelerating=false;
	/**
	 * Extra bursts stacked onto the current run; reset when the run decays back to swimming.
	 */
	private int burstCount = 0;
	
	public Tortoise(float x, float y,com.badlogic.gdx.graphics.g2d.TextureRegion[] frames , com.badlogic.gdx.graphics.g2d.TextureRegion[] headFrames,float scaleFactor, int mode){
		super(x,y,frames);
		this.mode = mode;
		int width = com.badlogic.gdx.Gdx.graphics.getWidth();
		int height = com.badlogic.gdx.Gdx.graphics.getHeight();
		int lg = Math.max(width, height);
		// Scales so the texture height becomes a sixth of the longer screen side, times
		// scaleFactor.
		scale = lg/textureHeight/6f * scaleFactor;
		// random heading angle
		heading = (float) Math.random()*30;
		// Multiplying by 3.95 keeps the index in 0..3; indexes 2 and 3 (240 and 270 degrees) start
		// the tortoise at the right edge when mode is 1 or more.
		int direction = (int) (Math.random() * 3.95);
		heading += TURN_ANGLES[direction];
		margin = textureHeight * scaleFactor;
		maxSpeed = width/15f;
		frameTime = 0.03f;
		speed = maxSpeed;
		state = 0;
		this.headFrames = headFrames;
		turnRemaining = 0;
		pause = new Pause();
		if (mode >= 1) {
			// create at the left or right edge
			if (direction > 1) position.x = width + margin + 10f;
			else position.x = -margin-10f;
		}
	}
	
	private void startTurn(float minAngle, float range) {
		// E.g. startTurn(8, 2) gives 8 to 10 degrees, turned at turnStep per update in a random
		// direction.
		turnRemaining = minAngle + com.badlogic.gdx.math.MathUtils.random(range);
		zigZagDirection = (com.badlogic.gdx.math.MathUtils.randomBoolean()? 1: -1);
		turnTarget = turnRemaining;
	}
	
	private void resetPosition(int width, int height) {
		pause.ready = false;
			if(position.y < height*0.3f || position.y> height*0.7f){
				// re-position
				position.y = com.badlogic.gdx.math.MathUtils.random(height*0.3f, height*0.7f);
			}
			// Snaps heading to 90 or 270 by which half it was in, then jitters it by up to 3
			// degrees, e.g. 200 becomes 268 or 272.
			int angle = heading >= 180? 270: 90;
			int offset = com.badlogic.gdx.math.MathUtils.random(0,3);
			angle = angle + (!com.badlogic.gdx.math.MathUtils.randomBoolean()? -offset : offset);
			heading = angle;
		// Only a position still inside the screen moves to the nearer side edge.
		if((position.x > 0 && position.x < width)){
			if(position.x<width/2){
				position.x = -margin;
			}else{
				position.x = width +margin;
			}
		}
	}

	private void resetPause() {
		this.pause.ready = false;
		this.pause.waiting = false;
		this.pause.startTime = 0;
		this.pause.duration = 0;
	}
	
	private void startBurst() {
		// Touching a running tortoise raises both caps, by 1.10 on the first extra burst up to
		// 1.30 on the sixth; after six, the caps are rolled again instead.
		if (state == 4 && burstCount < 6) {
			// keep running
			float f = 1.1f + burstCount * 0.04f;
			maxRunSpeed *= f;
			maxRunAcceleration *= f;
			burstCount += 1;
		} else if(com.badlogic.gdx.math.MathUtils.random() < 0.3f) {
			maxRunSpeed = maxSpeed*10f;
			maxRunAcceleration = 6f;
		} else {
			maxRunSpeed = maxSpeed*8f;
			maxRunAcceleration = 4f;
		}
		// Only a run started from another state resets turning to 2 degrees per update with an 8
		// to 10 degree zigzag.
		if (state != 4) {
			speedBoost = 1f;
			turnStep = 2f;
			startTurn(8f,2f);
		}
		accelerating = true;
		state = 4;
	}
	
	private void updateTurn() {
		// When a running turn ends, it swings twice the amplitude the other way so the path
		// zigzags around the first heading, e.g. +9, -18, +18.
		if (turnRemaining == 0&& state ==4 
				&& turnTarget > 0) {
			turnRemaining = 2 * turnTarget;
			zigZagDirection = (zigZagDirection ==-1 ? 1 : -1);
		}
		if (turnRemaining > 0) {
			float step = turnStep;
			if (turnRemaining < turnStep) {
				step = turnRemaining;
				turnRemaining = 0;
			} else {
				turnRemaining -= turnStep;
			}
			heading += step * zigZagDirection;
			heading %= 360f;
		} 
	}
	
	private boolean checkPause() {
		if (mode >= 1) {
			// Returns true while a pause runs; on expiry, ready lets the next off-screen exit in
			// move go through instead of pausing again.
			if (pause.waiting) {
				if ((System.currentTimeMillis() - pause.startTime) < pause.duration) {
					return true;
				}
				// stop waiting
				resetPause();
				pause.ready = true;
			}
		}
		return false;
	}
	
	private void beginPause() {
		pause.waiting = true;
		pause.startTime = System.currentTimeMillis();
		pause.duration = com.badlogic.gdx.math.MathUtils.random(600, 1200);
	}
	
	/**
	 * ready: the pause has been served; waiting: a pause is running; startTime and duration are in
	 * milliseconds.
	 */
	class Pause{
		boolean ready = false;
		boolean waiting= false;
		long startTime = 0;
		long duration = 0;
	}
	
	@Override
	public com.badlogic.gdx.graphics.g2d.TextureRegion nextFrame(boolean slow){
		// Only swimming and running use the body frames; the other states show the head frames
		// indexed by headFrame.
		if(state == 0 || state == 4)
			return super.nextFrame(slow);
		// headFrame reaches 31 only in the update that leaves state 3 or 5, so the index shown
		// here stays at most 30.
		return headFrames[(int) headFrame];
	}

	@Override
	public void onTouch(int x, int y, float xPercent, float yPercent) {
		// heart beat touch event
		int screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
		int screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
		// screen percentage
		float xp = 2*(position.x+textureWidth/2f)/screenWidth - 1;
		float yp = 1- 2*(position.y+textureHeight/2f)/screenHeight;
		float d2 = (float) (Math.pow(xp-xPercent, 2) + Math.pow(yp-yPercent, 2));
		if((float)Math.sqrt(d2) < (mode<1? 0.3f : 0.4f)  ){
			// A swimming tortoise starts a run 92% of the time and otherwise hides its head; a
			// running one extends its run.
			if((state ==0 
					&& com.badlogic.gdx.math.MathUtils.random() > 0.08f)
					|| state == 4
			) {
				startBurst();
			} else {
				if (state == 0) {
					state = 1;
					headFrame = 0;
					pauseLimit = 2.5f;
					turnRemaining = 0;
				} else if (state == 3) {
					state = 5;
				} else if (state == 1) {
					// do nothing
				} else if (state == 2) {
					state = 5;
				}
				pauseTimer = 0;
			}
		}
	}
	
	@Override
	public boolean update(float deltaTime, boolean touched){
		if(state == 0) {
			updateTurn();
			move(deltaTime, touched);
		} else if (state == 4) {
			updateTurn();
			if (accelerating) {
				// The growth is per update, not per second: speed rises 15% and acceleration 10%
				// until both reach their caps.
				speed *= 1.15f;
				acceleration *=1.1f;
				if (speed > maxRunSpeed) 
					speed = this.maxRunSpeed;
				if (acceleration > maxRunAcceleration) 
					acceleration = maxRunAcceleration;
				if (speed >= maxRunSpeed && acceleration >= maxRunAcceleration) 
					accelerating = false;
			}
			// move clamps decaying speed at maxSpeed, so this turns true once the run has fully
			// slowed.
			if (speed <= maxSpeed) {
				state = 0;
				burstCount = 0;
			}
			// Passing accelerating as touched holds off the 2% decay while the run still speeds
			// up.
			move(deltaTime, accelerating);
		} else if (state == 1) {
			animTime = 0;
			// At 0.5 frames per update, frame 15 is reached after 30 updates, then state 2 holds
			// for pauseLimit seconds.
			headFrame += 0.5f;
			if (headFrame> 30) {
				// play this part more quickly
				headFrame += 0.5f;
			}
			if(headFrame >= 15)
				state = 2;
		} else if (state == 2) {
			pauseTimer += deltaTime;
			if (pauseTimer >= pauseLimit){
				state = 3;
			}
		}else if (state == 3) {
			// Continues from 15; at 30 the extra half step lands on 31 at once, and swimming
			// resumes with a 30 to 120 degree turn.
			headFrame += 0.5f;
			if (headFrame> 30) {
				headFrame += 0.5f;
			}
			if(headFrame >= 31) {
				state = 0;
				turnStep = 1f;
				startTurn(30f, 90f);
			}
		}
		else if (state == 5) {
			// Plays at twice the normal rate; the run starts once 31 is reached.
			headFrame += 1f;
			if (headFrame> 30) {
				headFrame += 0.5f;
			}
			if(headFrame >= 31) {
				startBurst();
			}
		}
		return true;
	}

	public void move(float deltaTime,boolean touched) {
		int screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
		int screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
		// While a pause runs, the tortoise stays frozen where it left the screen.
		if(checkPause()) return;  // in pause mode, return immediately
    	// The position before the step, so restoring it undoes the step.
    	float oldX = this.position.x, oldY = this.position.y;
		animTime += acceleration * deltaTime;
		position.y = position.y + speed*deltaTime*(float)Math.sin(R*(heading+ headingOffset));
		position.x = position.x + speed*deltaTime*(float)Math.cos(R*(heading+ headingOffset));
		if(position.x< -margin || position.x> screenWidth + margin
				|| position.y< -margin || position.y> screenHeight + margin){
			// While SettingsActivity.lastFishIndex is 0 or more, the step is undone and the
			// tortoise stays inside the margin.
			if (SettingsActivity.lastFishIndex >= 0) {
				this.position.set(oldX, oldY);
				return;
			}
			
			// In mode 1 or higher the first exit only starts a pause and leaves the position
			// outside; the exit after the pause expires is handled below.
			if(mode >= 1 && ! pause.ready) {
				beginPause();
				return;
			}
			if( (position.x< -margin ||  position.x > screenWidth + margin) ){ 
				position.x = position.x < 0? -margin : screenWidth + margin;
			}
			if(position.y< -margin || position.y>screenHeight +margin){
				position.y = position.y < 0 ? -margin : screenHeight+margin;
			}
			// Reverses direction; in mode 1 or higher resetPosition then overrides this heading.
			heading += 180;
			heading %= 360;
			if (mode >= 1)
				resetPosition(screenWidth,screenHeight);
			speed = maxSpeed;
			acceleration = 1;
			state = 0;
		} 
		// Every 50 calls the wander direction is rolled again, drifting heading 0.05 degrees per
		// call.
		turnSteps = (turnSteps + 1) % 50;
		if (turnSteps == 0) turnDirection = (Math.random() > 0.5 ? 1 : -1);
		heading += turnDirection * 0.05;
		// Without touch, speed and acceleration decay 2% per call down to floors of maxSpeed and
		// 1.
		if (! touched) {
			speed *= 0.98;
			speed = (speed <= maxSpeed ? maxSpeed : speed);
			acceleration *= 0.98;
			acceleration = (acceleration <= 1 ? 1 : acceleration); 
		}
	}

}
