/*
 * Moves one sprite creature each frame and picks which texture frame to draw. update advances
 * position along heading. While phase is negative it bounces the creature off the margin-padded
 * screen edges; while phase is non-negative it runs an off-screen wait and then an orbit around
 * the screen centre. It also lets burst speed decay back to maxSpeed and plays out the dodge and
 * turn manoeuvres. Subclass onTouch methods set the speed bursts and the turningLeft, turningRight
 * and dodging flags, which update and nextFrame then read. setStage slows the creature as the
 * shared DeathStage worsens.
 */
package com.drarevan.lwp.purewater.creatures;

import static com.drarevan.lwp.purewater.SettingsActivity.lastFishIndex;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drarevan.lwp.purewater.SettingsActivity.DeathStage;

/**
 *     Base class for creatures
 */
public abstract class Creature {

    /**
     * Mutated in place by update, which moves it through the local alias pos.
     */
    public Vector2 position;
    public Vector2 head;

    public float scale;
    /**
     * Degrees. Motion and the head point use heading + headingOffset, so with the offset of 90 a
     * heading of 0 moves straight along +y.
     */
    public float heading;
    public float animTime;
    public int frame = 0;
    /**
     * Negative means free wandering with wall bounces, and 0 means waiting to leave the screen
     * before an orbit. Above 2, each update counts it down by 2 without moving the creature. At 1
     * or 2 the creature orbits, and the parity keeps the side it started from.
     */
    public float phase = -1;

    public boolean hidden = false;

    /**
     * Vector from the creature to the touch at touch time; update compares it with the current
     * distance to that touch to decide whether a dodge has caught.
     */
    protected Vector2 touchOffset;

    protected float margin;
    protected float speed;
    protected float maxSpeed;
    protected float normalSpeed;
    protected float frameTime;

    protected float turnAngle;
    protected float radius;
    protected float collisionRadius;
    protected int textureWidth;
    protected int textureHeight;

    /**
     * -1 means no scale is saved; otherwise it holds the normal scale while the enlarged orbit
     * scale is in use.
     */
    protected float savedScale = -1;
    protected float spin = 0;
    /**
     * Its sign selects update's orbit branch: zero or positive arcs along a circle of this radius,
     * negative steers by spin toward the centre line.
     */
    protected float orbitRadius = 0;

    protected int turnCounter = 0;
    protected int turnDirection = 1;
    protected int turnSteps = 0;

    protected boolean caught = false;
    protected boolean escaping = false;
    protected int headingOffset = 90;
    /**
     * Degrees added per update during a turn. It shrinks each step and is reset to 17 after a left
     * or right turn and to 20 after a dodge.
     */
    protected int turnIncrement = 17;

    /**
     * Latched: once true, setStage ignores every later stage, so the creature stays at the slowest
     * settings.
     */
    protected boolean dead = false;
    protected boolean onScreen = true;
    protected Vector2 avoidVector;
    protected Vector2 touchPoint;

    /**
     * Floor that acceleration decays to when movement is not locked; setStage lowers it, down to 0
     * for dead creatures.
     */
    protected float minAcceleration = 1;
    protected float baseAcceleration = 1;
    /**
     * Multiplies animTime's advance, so bursts also speed up the animation.
     */
    protected float acceleration = 1;
    protected float wanderRate = 1.0f;
    protected boolean turningLeft = false;
    protected boolean turningRight = false;
    protected boolean dodging = false;
    protected boolean paused = false;

    protected DeathStage stage = DeathStage.ACTIVE_STAGE;

    protected double degToRad = Math.PI / 180;

    protected TextureRegion[] frames;
    protected Animation<TextureRegion> animation;

    /**
     * initialize runs first, so frameTime and the texture sizes exist before the Animation is
     * built; a subclass that overrides initialize can change frameTime here, as Frog does.
     */
    public Creature(float x, float y, TextureRegion[] frames) {
        initialize(x, y, frames);
        this.frames = frames;
        animation = new Animation(frameTime, frames);
    }

    /**
     * Turn and escape poses take priority over everything else. During an orbit (phase above 0)
     * frames are stepped by hand, one per call. Otherwise the looped animation is sampled at
     * animTime.
     */
    public TextureRegion nextFrame(boolean flip) {

        TextureRegion frame;

        if (turningRight || escaping)
            return this.frames[0];

        if(turningLeft)
            return this.frames[31];

        if (phase > 0) {
            this.frame++;
            // Steps through 5–14, then jumps to 50–62, and wraps from 63 back to 5. For example,
            // 14 becomes 15, which is pushed to 50, and 62 becomes 63, which wraps to 5.
            if (this.frame < 5 || this.frame == 63)
                this.frame = 5;
            else if (this.frame > 14 && this.frame < 50)
                this.frame = 50;

            return this.frames[this.frame];
        }

        frame = animation.getKeyFrame(animTime, true);

        return frame;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    /**
     * Called before frames and animation are assigned, so it must only read the frames parameter.
     * maxSpeed starts at a tenth of the screen width per second.
     */
    protected void initialize(float x, float y, TextureRegion[] frames) {
        maxSpeed = Gdx.graphics.getWidth() / 10.0f;
        frameTime = 0.03f;

        textureWidth = frames[0].getRegionWidth();
        textureHeight = frames[0].getRegionHeight();
        // Half the texture diagonal; for a 128×256 region this is sqrt(81920)/2 ≈ 143.1.
        // collisionRadius is 90% of half the longer side, giving 115.2 for the same region.
        radius = (float)Math.sqrt(textureWidth * textureWidth + textureHeight * textureHeight) / 2;
        collisionRadius = Math.max(textureWidth, textureHeight) / 2.0f * 0.90f;

        position = new Vector2().set(x, y);
        head = new Vector2();
        touchOffset = new Vector2();
        avoidVector = new Vector2();
        // A random start in the loop, from 0 to 10 seconds, so creatures do not animate in step.
        animTime = (float)Math.random() * 10;
        // MathUtils.random(6) returns an int from 0 to 6, so wanderRate lies between 0.6 and 1.2.
        wanderRate = (MathUtils.random(6) + 6) * .1f;

        //init speed & normal speed
        speed = maxSpeed;
        normalSpeed = maxSpeed;

    }

    public void onFeed(int id) {
    }

    public abstract void onTouch(int x, int y, float x1, float y1);

    /**
     * Repeating the current stage does nothing, so the random rolls below run once per stage
     * change.
     */
    public void setStage(DeathStage stage) {
        if (dead)
            return;

        if (stage == this.stage)
            return;
        else
            this.stage = stage;

        switch (stage) {
            case ACTIVE_STAGE:
                maxSpeed = normalSpeed;
                minAcceleration = baseAcceleration;
                break;
            case SLOW_MOVING:
                maxSpeed = 0.7f * normalSpeed;
                minAcceleration = 0.7f * baseAcceleration;
                break;
            case SLOW_MOVING_AND_INACTIVE:
                maxSpeed = 0.5f * normalSpeed;
                minAcceleration = 0.5f * baseAcceleration;
                break;
            case TWENTY_DEAD:
                // About 80% of creatures just slow to half speed, and about 20% die at a fifth of
                // normal speed with no acceleration floor. FIFTY_DEAD below uses a 50/50 split.
                if (Math.random() > 0.2) {
                    maxSpeed = 0.5f * normalSpeed;
                    minAcceleration = 0.5f * baseAcceleration;
                } else {
                    maxSpeed = 0.2f * normalSpeed;
                    minAcceleration = 0;
                    dead = true;
                }
                break;
            case FIFTY_DEAD:
                if (Math.random() > 0.5) {
                    maxSpeed = 0.5f * normalSpeed;
                    minAcceleration = 0.5f * baseAcceleration;
                } else {
                    maxSpeed = 0.2f * normalSpeed;
                    minAcceleration = 0;
                    dead = true;
                }
                break;
            case ALL_DEAD:
                maxSpeed = 0.2f * normalSpeed;
                minAcceleration = 0;
                dead = true;
                break;
            default:
                maxSpeed = normalSpeed;
                minAcceleration = baseAcceleration;
                break;
        }
    }

    public boolean isSwimming(){
        return false;
    }

    /**
     * Returns false when the creature did not move this frame, either because it is counting down
     * an orbit wait or because it hit an edge while bouncing is off; otherwise it returns true.
     */
    public boolean update(float delta, boolean lockMovement) {

        // Example: phase 202 takes 100 updates to reach 2, and only then does movement resume.
        // Subtracting 2 keeps the parity set in the orbit setup.
        if (phase > 2) {
            this.phase = this.phase - 2;
            return false;
        }

        int lx = Gdx.graphics.getWidth();
        int ly = Gdx.graphics.getHeight();
        // The position before the move, so the restore below undoes the move made through pos.
        float oldX = position.x, oldY = position.y;


        // Animation
        animTime += delta * acceleration * wanderRate;

        // Motion
        Vector2 pos = position;
        pos.x += delta * speed * (float)Math.cos((heading + headingOffset) * degToRad);
        pos.y += delta * speed * (float)Math.sin((heading + headingOffset) * degToRad);

        // Bounce off walls
        if (phase < 0) {
            // Hidden creatures take this branch even while on screen.
            if (hidden || pos.x < -margin || pos.x > lx + margin
                    || pos.y < -margin || pos.y > ly + margin) {
                // swap the heading and bounce off the wall
                onScreen = false;
                // A real bounce happens only when lastFishIndex is negative and the creature is
                // visible. It clamps the position to the margin line, reverses the heading and
                // restarts at maxSpeed. Any other case undoes this frame's move and reports no
                // movement.
                if (lastFishIndex < 0 && !this.hidden) {
                    if (pos.x < -margin || pos.x > lx + margin) {
                        pos.x = pos.x < 0 ? -margin : lx + margin;
                    }

                    if (pos.y < -margin || pos.y > ly + margin) {
                        pos.y = pos.y < 0 ? -margin : ly + margin;
                    }

                    heading += 180;
                    heading %= 360;
                    speed = maxSpeed;
                    acceleration = 1;
                } else {
                    position.set(oldX, oldY);
                    return false;
                }
            }

            // A new random waddle direction is picked every 50 updates. In between, the heading
            // drifts 0.05° per update, about 2.5° per cycle.
            turnSteps = (turnSteps + 1) % 50;
            if (turnSteps == 0) {
                // change waddle direction
                turnDirection = (Math.random() > 0.5 ? 1 : -1);
            }

            // waddle turn
            heading += turnDirection * 0.05;
        }

        //Slow if not held
        if (!lockMovement) {
            // The burst decays 2% per update and never drops below maxSpeed. A 6× burst returns to
            // maxSpeed after about 89 updates, since 0.98^89 ≈ 0.166.
            speed *= 0.98;
            speed = speed <= maxSpeed ? maxSpeed : speed;
            acceleration *= 0.98;
            acceleration = acceleration <= minAcceleration ? minAcceleration : acceleration;
        }

        //Touch action
        if (dodging) {
            if (!caught) {
                // libGDX Vector2.sub changes touchPoint itself and returns it, so avoidVector and
                // touchPoint become the same object, holding the touch minus the current position.
                avoidVector = touchPoint.sub(pos.x, pos.y);
                // Caught means the creature is now closer to the touch than it was when touched.
                // That starts the escape turn.
                if (touchOffset.len() > avoidVector.len()) {
                    caught = true;
                    escaping = true;
                }
            }

            // Starting from 17, the escape runs 21 steps (counter 0 to 100 in fives) with
            // increments from 17 down to -3, turning 147° in total. Starting from 20, it turns
            // 210°.
            if (turnCounter < 105 && escaping) {
                heading = heading + turnIncrement;
                turnIncrement--;
                turnCounter += 5;
            } else {
                dodging = false;
                caught = false;
                escaping = false;
                turnCounter = 0;
                turnIncrement = 20;
            }
        }

        if (turningRight) {
            //Turn right
            if (turnCounter < 80) {
                heading = heading + turnIncrement;
                turnIncrement -= 2;
                turnCounter += 10;
            } else {
                turningRight = false;
                turnCounter = 0;
                turnIncrement = 17;
            }
        }

        if (turningLeft) {
            //Turn left
            if (turnCounter < 80) {
                heading = heading - turnIncrement;
                turnIncrement -= 2;
                turnCounter += 10;
            } else {
                turningLeft = false;
                turnCounter = 0;
                turnIncrement = 17;
            }
        }

        if (phase >= 0) {
            // A negative lastFishIndex always forces the waiting state. When it equals 0, there is
            // a 1% chance per update.
            if (lastFishIndex < 0 || (lastFishIndex == 0 && Math.random() < .01)) phase = 0;

            int x = lx / 2;
            int y = ly / 2;

            // Waits until the creature is half a margin past any edge. Until then it is pushed to
            // at least 3× speed so it leaves quickly.
            if (phase == 0) {
                //see if we should stop...
                if (pos.x > lx + margin / 2 || pos.y > ly + margin / 2 ||
                        pos.x < -margin / 2 || pos.y < -margin / 2) {
                    // Without orbit mode, the saved scale is restored and free wandering resumes.
                    if (lastFishIndex <= 0) {
                        scale = savedScale > 0 ? savedScale : scale;
                        savedScale = -1;
                        phase = -1;
                    } else {
                        // start off-screen...
                        savedScale = scale;
                        // max(lx, ly) / textureHeight is integer division. For example, 1920 / 256
                        // = 7, then 7 / 6 × 0.6 = 0.7.
                        scale = Math.max(lx, ly) / textureHeight / 6.0f * .6f;
                        orbitRadius = (x + 40);
                        // Larger orbit scales get smaller spins: 1.1 plus a random value up to 0.7
                        // / scale.
                        spin = (float) (Math.random() * 0.7 / scale + 1.1);

                        int side = Math.random() > 0.5 ? 1 : 2;
                        // Places the creature orbitRadius to the right of the centre (side 1,
                        // heading 0) or to the left (side 2, heading 180), at mid-height.
                        pos.x = (side == 1 ? orbitRadius : -orbitRadius) + x;
                        pos.y = y;
                        heading = (side - 1) * 180;

                        // side + 2k with k from 0 to 199 gives a wait of up to 199 updates,
                        // counted down at the top of update, and the parity still identifies the
                        // side.
                        phase = side + (int) (200 * Math.random()) * 2;
                        orbitRadius = -orbitRadius;
                    }
                } else if (speed < 3f * maxSpeed) {
                    setSpeed(3f);
                }
            } else {
                // Arcs the heading by the angle that a step of speed × delta covers on this
                // circle. For example, with r = 500 and a step of 10, 360 / (6.28 × 500 / 10) ≈
                // 1.15° per update.
                if (orbitRadius >= 0) {

                    float oldRad = orbitRadius;

                    // Until we pass the parallel line, x is positive
                    // x(t) = (r) (-sin(-w*t)) - r (for a clockwise turn)
                    //		balance vector length and the turning rate
                    heading += 360 / (float) (6.28 * orbitRadius / (speed * delta));
                    heading %= 360;

                    // only check once per interval
                    if (spin >= 0 && ((0 <= heading && heading < 5) ||
                            (180 <= heading && heading < 185))) {
                        // set the new orbit radius (make it smaller than before)
                        orbitRadius = -(float)(Math.random() * (orbitRadius / 2) + orbitRadius / 4 * scale);

                        // only if the orbit radius fits, do we apply it...
                        if (-orbitRadius >= lx / 10 * scale) {
                            // next, calculate the waiting time and add it as necessary
                            float dx = x - pos.x;
                            float dy = y - orbitRadius - pos.y;
                            float length = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) / (speed * delta);
                            spin = (90 - (float) heading % 180) / length;
                        } else {
                            // if it doesn't fit, try a larger value...
                            if (oldRad > lx / 3 * scale + lx / 4) {
                                // shrink the old orbit radius by a random amount
                                orbitRadius = -(float) (oldRad - lx * Math.random() / 4);

                                // next, calculate the waiting time and add it as necessary
                                float dx = x - pos.x;
                                float dy = y - orbitRadius - pos.y;
                                float length = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) / (speed * delta);
                                spin = (90 - (float) heading % 180) / length;
                            } else {
                                // oh well, next time...
                                orbitRadius = oldRad;
                                spin = -1;
                            }
                        }
                    }
                } else {
                    // Tolerance for being on the vertical centre line, scaled with the creature's
                    // size.
                    float range = collisionRadius * scale / 16;

                    // moving from right side to bottom?
                    if ((0 <= heading && heading < 90) ||
                            (180 <= heading && heading < 270))
                        heading += spin;

                    // 90 is directly down, 270 is directly up
                    if ((90 <= heading && heading < 100 && pos.x - x < range) ||
                            (270 <= heading && heading < 280 && x - pos.x < range)) {

                        float dx = x - pos.x;
                        float dy = y - pos.y;
                        orbitRadius = (float)Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

                        heading += 360 / (float) (6.28 * orbitRadius / (speed * delta));
                        heading %= 360;

                        // Once the orbit has shrunk below a tenth of the screen width (scaled),
                        // phase returns to 0, so the creature swims off screen again.
                        if (orbitRadius < lx / 10 * scale)
                            phase = 0;
                    }
                }
                // Reapplied every orbit update, which holds the speed at twice maxSpeed.
                setSpeed(2.0f);
            }
        }

        return true;
    }

    /**
     * Places head ahead of position by the scaled collision radius, along the same direction that
     * update moves in.
     */
    public void updateHead() {
        head.x = position.x + (float)Math.cos((heading + headingOffset) * degToRad)* collisionRadius * scale;
        head.y = position.y + (float)Math.sin((heading + headingOffset) * degToRad)* collisionRadius * scale;
    }

    /**
     * Below 6× the acceleration is multi × 4/6, so 2 gives 1.33 and 3 gives 2. From 6× on it is
     * multi / 3, so 6 gives 2.
     */
    public void setSpeed(float multi) {
        speed = maxSpeed * multi;
        if (multi < 6f)
            acceleration = multi / 6 * 4f;
        else
            acceleration = multi / 6 * 2;
    }

    public void setHidden(boolean val) {
        hidden = val;
    }

    public DeathStage getStage() {
        return stage;
    }

}
