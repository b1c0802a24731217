/*
 * Models one floating leaf in the wallpaper scene: its pixel position, rotation, scale and a push
 * speed that touches set. A scene calls update once per frame. Each call drifts the leaf left,
 * applies and decays any push, wraps the leaf back to the right edge once it leaves the screen,
 * and turns it slowly. onTouch takes a touch in normalized coordinates from -1 to 1, pushes the
 * leaf away from it and, in clicked or ad mode, tests whether the touch hit the leaf. setTexture,
 * showTopTrending and the wrap logic swap the drawn texture, and they recompute scale and radius
 * the same way the constructor does.
 */
package com.drarevan.lwp.purewater.floaters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.drarevan.lwp.purewater.MainActivity;
import com.drarevan.lwp.purewater.scenes.Theme;
import com.drarevan.lwp.purewater.scenes.Theme01;
import com.drarevan.purewater.full.R;

/**
 * The type Floating object.
 */
@SuppressWarnings("unused")
public abstract class FloatingObject {

    /**
     * The Angle.
     */
    public float angle;
    /**
     * The Scale.
     */
    public float scale;
    public com.badlogic.gdx.graphics.g2d.TextureRegion sprite;
    /**
     * Position in screen pixels with y measured down from the top, as the conversions in onTouch
     * and handleTap show.
     */
    public Vector2 body;
    protected float radius;
    protected float angleStep;
    protected float baseAngle;
    /**
     * Unit direction from the leaf toward the last touch, in normalized space; update moves the
     * leaf the opposite way on both axes, so it is pushed away.
     */
    protected float dirX;
    protected float dirY;
    /**
     * Push strength; zero means the leaf only drifts, and update decays it each frame.
     */
    protected float speed = 0;
    protected boolean active = true;
    /**
     * While set, a first-finger hit in onTouch opens the store page, swaps the texture and clears
     * this flag.
     */
    protected boolean clicked = false;
    protected boolean adMode = false;
    /**
     * Gates the ad/normal swap that update makes on wrap, and only while Theme.trendingMode is on.
     */
    protected boolean poolEnabled = false;
    /**
     * Height the leaf returns to each time it wraps off the left edge, unless the pool swap picks
     * a new one.
     */
    protected float startY;
    /**
     * Holds the texture width; update uses it as the off-screen margin for wrapping.
     */
    protected int textureHeight;
    /**
     * Five preset layouts of ten fractions each; scenes read them in x/y pairs for up to five
     * leaves, and update reuses entry 9 as a respawn height.
     */
    static final public float[][] layouts = {new float[]{0.334F, 0.576F, 0.753F, 0.569F, 0.443F, 0.013F, 0.062F, 0.316F, 0.674F, 0.242F}, new float[]{0.339F, 0.527F, 0.599F, 0.455F, 0.036F, 0.583F, 0.714F, 0.799F, 0.933F, 0.631F}, new float[]{0.027F, 0.679F, 0.832F, 0.647F, 0.98F, 0.846F, 0.156F, 0.125F, 0.673F, 0.359F}, new float[]{0.878F, 0.105F, 0.17F, 0.344F, 0.633F, 0.578F, 0.738F, 0.761F, 0.263F, 0.961F}, new float[]{0.517F, 0.814F, 0.383F, 0.5F, 0.878F, 0.055F, 0.912F, 0.682F, 0.428F, 0.099F}};
    /**
     * Layouts used when a leaf switches into ad mode; entry 9 is 0.45 in every row, so an ad leaf
     * respawns at 0.45*0.6+0.2 = 47% of screen height.
     */
    static final public float[][] altLayouts = {new float[]{0.334F, 0.776F, 0.753F, 0.569F, 0.443F, 0.013F, 0.062F, 0.316F, 0.45F, 0.45F}, new float[]{0.339F, 0.227F, 0.699F, 0.255F, 0.036F, 0.583F, 0.714F, 0.799F, 0.45F, 0.45F}, new float[]{0.027F, 0.679F, 0.832F, 0.647F, 0.98F, 0.846F, 0.156F, 0.125F, 0.45F, 0.45F}, new float[]{0.878F, 0.105F, 0.17F, 0.344F, 0.333F, 0.778F, 0.738F, 0.761F, 0.45F, 0.45F}, new float[]{0.517F, 0.814F, 0.233F, 0.2F, 0.878F, 0.055F, 0.912F, 0.682F, 0.45F, 0.45F}};

    /**
     * Instantiates a new Floating object.
     *
     * @param x       the x
     * @param y       the y
     * @param texture the texture
     */
    public FloatingObject(float x, float y, Texture texture) {

        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();

        startY = y;
        textureHeight = texture.getWidth();

        sprite = new com.badlogic.gdx.graphics.g2d.TextureRegion(texture);

        int spriteWidth = sprite.getRegionWidth();
        int spriteHeight = sprite.getRegionHeight();

        body = new Vector2().set(x, y);

        // Halves the size on screens whose shorter side is under 480 pixels, e.g. 320x480 gives
        // 0.5 and 720x1280 gives 1.
        if (Math.min(width, height) < 480) {
            scale = 0.5f;
        } else {
            scale = 1f;
        }

        // Half the sprite diagonal times scale: a 128x128 sprite gives about 90.5, or 45.3 at half
        // scale.
        radius = (float) Math.sqrt(spriteWidth * spriteWidth + spriteHeight * spriteHeight) / 2 * scale;

        // Random start angle of 0 to 360; baseAngle keeps it so the rotation in update is relative
        // to it.
        angle = (float) Math.random() * 360;
        angleStep = 0;
        baseAngle = angle;
    }

    /**
     * Handle click.
     *
     * @param x       the x
     * @param y       the y
     * @param pointer the pointer
     * @return click result int
     */
    public int onTouch(float x, float y, int pointer) {
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();

        float midX = body.x + sprite.getRegionWidth() / 2f;
        float midY = body.y + sprite.getRegionHeight() / 2f;

        // Converts the sprite center into the touch's -1..1 space, flipping y so up is positive;
        // on a 1000-wide screen x=750 becomes 0.5.
        float xx = midX * 2 / width - 1f;
        float yy = 1f - midY * 2 / height;

        float distance = (float) (Math.pow(xx - x, 2) + Math.pow(yy - y, 2));

        float distanceRoot = (float) Math.sqrt(distance);

        // Touches within 0.1 of the center leave direction and speed as they were, which avoids
        // dividing by a near-zero length.
        if (distanceRoot > 0.1) {
            dirX = (x - xx) / distanceRoot;
            dirY = (y - yy) / distanceRoot;

            // Speed works out to 1/distance squared capped at 5: a touch 0.5 away gives 0.2/0.25*5
            // = 4, and one 0.3 away gives about 11, which is capped.
            speed = 0.2f;
            speed = speed / distance;
            speed *= 5;
            if (speed > 5) {
                speed = 5;
            }
        }

        if (this.clicked) {
            if (pointer == 0) {//is the first finger
                //check if it hits the icon
                float xx2 = body.x;
                float yy2 = body.y;
                xx2 = xx2 * 2 / width - 1f;
                yy2 = 1f - yy2 * 2 / height;
                distance = (float) (Math.pow(xx2 - x, 2) + Math.pow(yy2 - y, 2));

                distanceRoot = (float) Math.sqrt(distance);
                if (distanceRoot < 0.2) {
                    this.clicked = false;

                    // Opens the market details page for this app's own package; a missing handler
                    // or null context is caught and printed, and the leaf still changes texture.
                    try {
                        String packageName = Theme.context.getPackageName();
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Theme.context.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }

                    // After a hit the leaf becomes a plain leaf-02 leaf, sized as setTexture would
                    // size it; returning 1 tells the caller the click was consumed.
                    Texture temp = new Texture(Gdx.files.internal("data/leaf-02.png"), true);

                    this.textureHeight = temp.getWidth();

                    sprite = new com.badlogic.gdx.graphics.g2d.TextureRegion(temp);

                    int spriteWidth = sprite.getRegionWidth();
                    int spriteHeight = sprite.getRegionHeight();

                    if (Math.min(width, height) < 480) {
                        scale = 0.5f;
                    } else {
                        scale = 1f;
                    }

                    radius = (float) Math.sqrt(spriteWidth * spriteWidth + spriteHeight * spriteHeight) / 2 * scale;

                    return 1;
                }
            }
        }

        // In ad mode, first-finger touches go to handleTap and its result is returned, which is -1
        // on a hit.
        if (this.adMode) {
            if (pointer == 0) {
                return handleTap(x, y);
            }
        }

        return 0;

    }

    /**
     * Update.
     */
    public void update() {
        // Below 0.0001 the leaf only drifts 0.4 px left per frame; otherwise drift and push
        // combine, e.g. speed 5 moves 2.9 px along the push direction.
        if (speed - 0f < 0.0001f) {
            body.x -= 0.4f;
        } else {
            float xTranslate = (0.4f + speed * 0.5f) * dirX;
            float yTranslate = (0.4f + speed * 0.5f) * dirY;
            body.x -= xTranslate;
            body.y += yTranslate;
        }

        // Wraps once the leaf is a full texture width past the left edge, respawning the same
        // margin past the right edge at startY.
        if (body.x < -textureHeight) {
            body.x = Gdx.graphics.getWidth() + textureHeight;
            body.y = startY;

            /*
             if poolEnabled, swap between the ad leaf and a normal leaf
             */
            if (Theme.trendingMode) {
                if (poolEnabled) {
                    int height = Gdx.graphics.getHeight();

                    // Picks one of five layouts and a 0..9 roll; entry 9 is mapped into the middle
                    // band, e.g. 0.242 on a 1000-px screen gives 0.242*600+200 = 345.
                    int layoutIndex = (int) (Math.random() * 5);
                    int adRate = (int) (Math.random() * 10);

                    // An ad leaf reverts to the plain leaf-02 texture on its next wrap.
                    if (this.isAdMode()) {
                        this.setAdMode(false);

                        body.y = layouts[layoutIndex][9];
                        body.y = body.y * height * 0.6f + height * 0.2f;

                        Texture temp = new Texture(Gdx.files.internal("data/leaf-02.png"), true);
                        setTexture(temp);
                    } else {
                        if (adRate < 0) {
                            this.setAdMode(true);

                            body.y = altLayouts[layoutIndex][9];
                            body.y = body.y * height * 0.6f + height * 0.2f;

                            setTexture(Theme01.loadLocalizedTexture("toptrending"));
                        } else {
                            body.y = layouts[layoutIndex][9];
                            body.y = body.y * height * 0.6f + height * 0.2f;
                        }
                    }
                }
            }
        }

        // The speed decays by 1% per frame and is reset to 0 once its magnitude falls below 0.1.
        if (Math.abs(speed) > 0) {
            speed *= 0.99f;
            if (Math.abs(speed) < 0.1f) {
                speed = 0;
            }
        }

        // Turns 0.1 to 0.3 degrees per frame and resets the step past 360, so the angle keeps
        // decreasing from baseAngle.
        angleStep += (float) (0.1 + Math.random() * 0.2);
        if (angleStep > 360) {
            angleStep = 0;
        }
        angle = baseAngle - angleStep;
    }

    /**
     * Sets texture.
     *
     * @param texture the texture
     */
    public void setTexture(Texture texture) {
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();

        // Keeps the wrap margin and radius in step with the new texture, using the constructor's
        // scale rule.
        this.textureHeight = texture.getWidth();

        sprite = new com.badlogic.gdx.graphics.g2d.TextureRegion(texture);

        int spriteWidth = sprite.getRegionWidth();
        int spriteHeight = sprite.getRegionHeight();

        if (Math.min(width, height) < 480) {
            scale = 0.5f;
        } else {
            scale = 1f;
        }

        radius = (float) Math.sqrt(spriteWidth * spriteWidth + spriteHeight * spriteHeight) / 2 * scale;
    }

    /**
     * Sets clicked.
     *
     * @param clicked the clicked
     */
    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    /**
     * Sets ad mode.
     *
     * @param adMode the ad mode
     */
    public void setAdMode(boolean adMode) {
        this.adMode = adMode;
    }

    /**
     * Is active boolean.
     *
     * @return the boolean
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Handle tap.
     *
     * @param x the x
     * @param y the y
     * @return the int
     */
    public int handleTap(float x, float y) {
        // Same hit test as the clicked branch of onTouch: the leaf corner in -1..1 space, within
        // 0.2 of the touch.
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();

        float xx2 = body.x;
        float yy2 = body.y;
        xx2 = xx2 * 2 / width - 1f;
        yy2 = 1f - yy2 * 2 / height;
        float distance2 = (float) (Math.pow(xx2 - x, 2) + Math.pow(yy2 - y, 2));
        float distanceRoot2 = (float) Math.sqrt(distance2);
        if (distanceRoot2 < 0.2) {

            // Ad mode is cleared before the preference check; the catch branches turn it back on.
            this.adMode = false;

            SharedPreferences prefs = Theme.context.getSharedPreferences("water_pool_prefs", android.content.Context.MODE_PRIVATE);
            // Reads an int flag from the private prefs file, defaulting to 1; 0 is rewritten to 1,
            // 1 keeps ad mode on and sets Theme.debugMode, and other values do neither. A hit
            // returns -1 unless an exception is caught, which returns 0.
            int flag = prefs.getInt(Theme.context.getString(R.string.toptrending_flag_key), 1);
            Log.d("toptrending", "tempi: " + flag);

            if (flag == 0) {
                try {
                    if (MainActivity.getInstance() != null) {
                    }
                    prefs.edit().putInt(Theme.context.getString(R.string.toptrending_flag_key), 1).commit();
                    Log.d("toptrending", "MobileCore: sucess");
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                    this.adMode = true;
                    Log.d("toptrending", "MobileCore: failure");
                    return 0;
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    this.adMode = true;
                    Log.d("toptrending", "MobileCore: failure");
                    return 0;
                }
            } else if (flag == 1) {
                try {
                    if (MainActivity.getInstance() != null) {
                    }
                    this.adMode = true;
                    Theme.debugMode = true;
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                    this.adMode = true;
                    return 0;
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    this.adMode = true;
                    return 0;
                }
            }
            return -1;
        }
        return 0;
    }

    /**
     * Sets pool enabled.
     *
     * @param poolEnabled the pool enabled
     */
    public void setPoolEnabled(boolean poolEnabled) {
        this.poolEnabled = poolEnabled;
    }

    /**
     * Is ad mode boolean.
     *
     * @return the boolean
     */
    public boolean isAdMode() {
        return adMode;
    }

    /**
     * Is pool enabled boolean.
     *
     * @return the boolean
     */
    public boolean isPoolEnabled() {
        return poolEnabled;
    }

    /**
     * Show top trending.
     */
    public void showTopTrending() {
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();

        // Switches to the ad look at once instead of waiting for a wrap, and clears Theme.paused
        // so the scene runs again.
        setAdMode(true);
        setTexture(Theme01.loadLocalizedTexture("toptrending"));

        Theme.paused = false;
    }
}
