/*
 * Runs a libGDX live wallpaper in which a shared water simulation is stepped on a background
 * thread that requests a frame after each step and then sleeps 33 ms, while render() draws the
 * water surface over a background and then composites food, fish, turtles, reflections, leaves and
 * frogs. Each creature or item layer is first drawn into one screen-sized framebuffer, and that
 * framebuffer is then drawn through the water shaders. Touches are mapped onto the z = 0 plane to
 * start ripples, disturb the creatures, drop food, hit the rate leaf and open the settings screen
 * from the purchase overlay. Preferences are read in create and again in resume to choose the
 * theme, background, accelerometer use, scroll mode and population; create must build the default
 * arrays with initDefaultCounts before loadPreferences uses them. Accelerometer jolts push waves
 * in from the screen edges, and visibility changes pause or resume the update thread.
 */
package com.drarevan.lwp.purewater;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ads.mediation.wallpaper.control.AdCallback;
import com.ads.mediation.AdMarker;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.PauseableThread;
import com.google.android.gms.analytics.HitBuilders;
import com.drarevan.lwp.purewater.creatures.Creature;
import com.drarevan.lwp.purewater.creatures.CreatureGroup;
import com.drarevan.lwp.purewater.creatures.CreatureSystem;
import com.drarevan.lwp.purewater.creatures.GroupManager;
import com.drarevan.lwp.purewater.floaters.FishFoodPool;
import com.drarevan.lwp.purewater.floaters.FloatingObject;
import com.drarevan.lwp.purewater.scenes.Theme;
import com.drarevan.lwp.purewater.setting.AnalyticsSampleApp;
import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 라이브 월페이퍼의 핵심 렌더러 클래스.
 *
 * libGDX의 ApplicationListener, AndroidWallpaperListener 등을 구현하여
 * 물 시뮬레이션, 물고기 떼, 거북이, 개구리, 테마 전환 등
 * 월페이퍼에 필요한 기능을 담당한다.
 */
public class WaterWallpaper extends InputAdapter implements SensorEventListener,
        AdCallback, ApplicationListener, AndroidWallpaperListener {

    // ---------------------------------------------------------------
    // 정적 필드
    // ---------------------------------------------------------------
    /** GPU가 지원하는 최대 텍스처 크기 (초기화 시 한 번 조회) */
    public static int maxTextureSize;

    /** 물고기 먹이 타입 02 사용 여부 */
    public static boolean feedType02Enabled = false;

    /** markDirty()로 설정되는 재설정 플래그 */
    private static boolean resetPending = true;

    // ---------------------------------------------------------------
    // 셰이더
    // ---------------------------------------------------------------
    /** 수면 렌더링용 메인 셰이더 */
    private ShaderProgram waterShader;

    /** 그림자용 셰이더 */
    private ShaderProgram shadowShader;

    /** 반사용 셰이더 */
    private ShaderProgram reflectionShader;

    /** 수면 위 객체(개구리)용 셰이더 */
    private ShaderProgram waterAboveShader;

    /** 별 반사용 셰이더 */
    private ShaderProgram starShader;

    // ---------------------------------------------------------------
    // 렌더링 인프라
    // ---------------------------------------------------------------
    /** 원근 카메라 */
    private PerspectiveCamera camera;

    /** 스크롤(배경 이동) 제어기 */
    private WaterAnimator scrollController;

    /** 2D 스프라이트 일괄 렌더러 (물고기, 거북이, 개구리 등) */
    private SpriteBatch spriteBatch;

    /** 물고기 등을 오프스크린에 그리기 위한 FBO */
    private FrameBuffer frameBuffer;

    /** 현재 적용된 배경/환경 테마 */
    private Theme theme;

    // ---------------------------------------------------------------
    // 쓰레드 및 풀 관리
    // ---------------------------------------------------------------
    /** 물 시뮬레이션 갱신 및 렌더링 요청 쓰레드 */
    private PauseableThread renderThread;

    /** 일반 물고기 떼 풀 */
    private GroupManager fishPool;

    /** 사용되지 않는 풀 */
    private GroupManager unusedPool;

    /** 거북이 풀 */
    private GroupManager turtlePool;

    /** fishPool과 연결되어 터치에 반응하는 생물 시스템 */
    private CreatureSystem creatureSystem;

    /** 개구리 풀 */
    private GroupManager frogPool;

    /** 물고기 먹이 풀 */
    private FishFoodPool foodPool;

    // ---------------------------------------------------------------
    // 센서 및 광고 컨트롤러
    // ---------------------------------------------------------------
    /** 가속도 센서 매니저 */
    private SensorManager sensorManager;

    /** 광고 제어기 */
    private AdMarker adController;

    // ---------------------------------------------------------------
    // 스프라이트 애니메이션 및 UI 렌더 객체들
    // ---------------------------------------------------------------
    /** 안내 애니메이션 경과 시간 */
    private float animTime;

    /** 거북이(tortoise-01) 안내 애니메이션 */
    private WaterGrid largeTortoiseSprite;

    /** 개구리 안내 애니메이션 */
    private WaterGrid frogSprite;

    /** 거북이(tortoise-00) 안내 애니메이션 */
    private WaterGrid smallTortoiseSprite;

    /** 안내 애니메이션 전용 2D 배치 렌더러 */
    private SpriteBatch overlayBatch;

    /** 설정 저장소 */
    private SharedPreferences prefs;

    /** 현재 애니메이션 프레임 */
    private TextureRegion animFrame;

    // ---------------------------------------------------------------
    // 테마 및 변경 상태
    // ---------------------------------------------------------------
    /** 마지막 설정 로드에서 테마가 바뀌었는지 */
    private boolean themeChanged = false;

    /** 커스텀 배경 이미지 파일 경로 (변경 감지용) */
    private String customBgPath = "";

    /** 현재 적용된 테마 인덱스 (0-5) */
    private int themeIndex;

    /** 사용자가 지정한 커스텀 배경 이미지 텍스처 */
    private Texture customBackground = null;

    // ---------------------------------------------------------------
    // 환경/표시 설정 플래그
    // ---------------------------------------------------------------
    /** 잎 표시 여부 */
    private boolean showLeaf = false;

    /** 그림자 표시 여부 */
    private boolean showShadow = false;

    /** 커스텀 배경 사용 여부 */
    private boolean useCustomBg = false;

    /** 수면 반사 표시 여부 (별 포함) */
    private boolean showReflection = false;

    /** 셰이더에 전달하는 시점 위치 */
    private float[] eyePosition = new float[] {0.0f, 0.0f, 20.f};

    /** 셰이더에 전달하는 광원 위치 */
    private float[] lightPosition = new float[] {0.f, 10f, 10f};

    /** 크기 단계별 스케일 (작음, 중간, 큼) */
    private float[] sizeScales = new float[] {0.5f, 0.75f, 1.f};

    // ---------------------------------------------------------------
    // 화면, 터치 및 센서 좌표
    // ---------------------------------------------------------------
    /** 화면 너비 */
    private int screenWidth;

    /** 화면 높이 */
    private int screenHeight;

    /** 마지막 터치 좌표 X */
    private int lastTouchX = 0;

    /** 마지막 터치 좌표 Y */
    private int lastTouchY = 0;

    /** 이전 가속도 센서 X 값 */
    private float lastAccelX = 0.f;

    /** 이전 가속도 센서 Y 값 */
    private float lastAccelY = 0.f;

    /** 월드 공간 상의 터치 포인트 좌표 */
    private Vector3 touchPoint = new Vector3();

    /** 터치 광선과 교차시키는 평면 */
    private Plane waterPlane = new Plane(new Vector3(), new Vector3(1, 0, 0), new Vector3(0, 1, 0));

    /** 카메라에서 방출되는 터치 광선 */
    private Ray touchRay;

    /** 공유 물 시뮬레이션 */
    private WaterSimulation water;

    // ---------------------------------------------------------------
    // 테마/텍스처 배열
    // ---------------------------------------------------------------
    /** 테마 저장용 배열 (6개) */
    private Theme[] themes = new Theme[6];

    /** 별 반사 1단계 텍스처 */
    private Texture starTexture0 = null;

    /** 별 반사 2단계 텍스처 */
    private Texture starTexture1 = null;

    // ---------------------------------------------------------------
    // 물고기 개체 설정
    // ---------------------------------------------------------------
    /** 종류별 물고기 수 (9종) */
    private int[] fishCounts = null;

    /** 총 40마리를 채우기 위한 종류별 추가 물고기 수 */
    private int[] extraFishCounts = null;

    /** 종류별 크기 설정 배열 */
    private int[] fishSizeIndexes = null;

    /** 금붕어 크기 설정치 */
    private int[] goldFishSizeIndexes = null;

    /** 종류별 물고기 스케일 */
    private float[] fishScales = null;

    /** 금붕어 스케일 */
    private float[] goldFishScales = null;

    /** 거북이 수 (일반, 금) */
    private int[] turtleCounts = null;

    /** 금붕어 종류별 수 */
    private int[] goldFishCounts = null;

    /** 물고기 커스텀 설정 활성화 여부 */
    private boolean customFishEnabled = false;

    /** 물고기 먹이주기 사용 여부 */
    private boolean fishFeedEnabled = false;

    /** 임시 먹이주기 활성 여부 */
    private boolean tempFeedActive = false;

    /** 마지막으로 적용한 물고기 수 설정 */
    private int lastFishNumber = 0;

    private int initialFishCount = 0;

    /** 개구리 수 */
    private int[] frogCounts = null;

    /** 마지막 자동 물결 생성 시각 */
    private long lastSpawnTime = 0L;

    /** 비 속도별 자동 물결 간격 (밀리초) */
    private long[] spawnIntervals = {Long.MAX_VALUE, 2500, 1500, 300};

    // ---------------------------------------------------------------
    // 구매 안내 애니메이션
    // ---------------------------------------------------------------
    /** 안내 애니메이션 표시 여부 */
    private boolean showMenuSprites = false;

    private int touchCounter = 0;

    /** 안내 애니메이션이 터치되었는지 */
    private boolean menuTouched = false;

    /** 표시 중인 안내 애니메이션 순번 (0-2) */
    private int menuStage = 0;

    /** 금 거북이 구매 여부 */
    private boolean goldTurtleBought = false;

    /** 거북이 구매 여부 */
    private boolean turtleBought = false;

    /** 개구리 구매 여부 */
    private boolean frogBought = false;

    /** 드래그 이벤트 횟수 */
    private int dragCount = 0;

    /** 드래그가 7회 이상 발생했는지 여부 */
    private boolean dragged = false;

    // ---------------------------------------------------------------
    // 물고기 먹이주기 추적 변수
    // ---------------------------------------------------------------
    /** 임시 먹이주기 사용 횟수 (최대 50) */
    private int tempFeedNumber = 0;

    /** 마지막 터치 시각 */
    private long lastTouchTime = -1;

    // ---------------------------------------------------------------
    // 별 애니메이션 변수
    // ---------------------------------------------------------------
    /** 별 텍스처 전환 타이머 */
    private float starTimer = 0f;

    /** 현재 별 텍스처 (1 또는 2) */
    private int starFrame = 1;

    // ---------------------------------------------------------------
    // 기타
    // ---------------------------------------------------------------
    /** 현재 텍스처의 가로/세로 비율 */
    private float aspectRatio = 1.0f;

    /** 첫 setPreviewState 호출인지 여부 */
    private boolean firstPreview = true;

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private final int rateIntervalMs = 60 * 60 * 1000;
    /**
     * Read from the water_pool_prefs store in create and again in resume, so purchases made in the
     * settings screen are seen the next time the wallpaper resumes.
     */
    boolean buyAnyItem = false;
    /**
     * When true, updateFishCounts may give fish and extra fish to any of the nine types and the
     * default mode also zeroes the goldfish counts; when false only types that
     * ScreenConfig.isItemEnabled accepts are used.
     */
    boolean buyFish = false;

    Timer timer = null;
    TimerTask timerTask = null;

    private NotificationHelper notificationHelper = null;

    /**
     * Source of the string resource keys, the sensor service and the analytics tracker; the
     * preferences store itself is opened from it in create.
     */
    private Context context;

    /**
     * WaterWallpaper 생성자.
     *
     * @param ctx 애플리케이션 컨텍스트
     */
    public WaterWallpaper(Context ctx) {
        // Kept for the whole life of the renderer because preferences, sensors and analytics are
        // all reached through it long after construction.
        context = ctx;
        // Runs before create, so ScreenConfig is set up from this context before updateFishCounts
        // asks ScreenConfig.isItemEnabled which fish types may be used.
        ScreenConfig.updateRestriction(ctx);
        notificationHelper = new NotificationHelper(ctx);
    }

    /**
     * 터치 이벤트 공통 처리 (물결, 생물 반응, 잎 상호작용).
     *
     * @param screenX     스크린 터치 X 좌표
     * @param screenY     스크린 터치 Y 좌표
     * @param isAutoSpawn 자동 생성된 물결인가 (사용자 터치가 아님)
     * @param touchType   0=터치 시작, 1=드래그, 2=터치 종료, 3=자동 물결
     */
    private void handleTouch(int screenX, int screenY, boolean isAutoSpawn, int touchType) {

        // 월드 좌표로 전환
        Vector3 worldPoint = unprojectTouch(screenX, screenY);

        // 물 시뮬레이션에 터치 전달
        water.addTouch(worldPoint.cpy());

        // Automatic ripples from maybeSpawnRipple (type 3) only disturb the water; creatures,
        // leaves, analytics and the touch-reactive system react only to real touches.
        if (!isAutoSpawn) {

            // 생물들에 터치 전달
            int activeFood = foodPool.countActive();
            // Fish get the touch only when no food is out or every food slot is in use; with a
            // capacity of 5, counts of 0 or 5 pass the touch on, while 1 to 4 leave the fish to
            // their feeding.
            if (activeFood == 0 || activeFood == foodPool.getCapacity()) {
                fishPool.touchAll(screenX, screenY, worldPoint.x, worldPoint.y);
            }
            // The turtle and frog pools are only initialised by updateTurtlesAndFrogs when their
            // counts are positive, so they are touched under the same condition.
            if (turtleCounts[0] > 0 || turtleCounts[1] > 0) {
                turtlePool.touchAll(screenX, screenY, worldPoint.x, worldPoint.y);
            }
            if (frogCounts[0] > 0) {
                frogPool.touchAll(screenX, screenY, worldPoint.x, worldPoint.y);
            }

            // A positive result from updateParticles means the touch hit the rate leaf; the flag
            // is stored as false so the next loadPreferences reads rateMode back as false, and the
            // trending and paused modes are cleared at once.
            if (theme.updateParticles(worldPoint, screenX, screenY, touchType) > 0) {
                prefs.edit().putBoolean(context.getString(R.string.show_rate_leaf_key),
                        false).commit();
                Theme.rateMode = false;
                if (!prefs.getBoolean(context.getString(R.string.buy_free_ad_key), false)) {
                    Theme.trendingMode = false;
                    Theme.paused = false;
                } else {
                    Theme.trendingMode = false;
                    Theme.paused = false;
                }

                // The cast requires the application object to be an AnalyticsSampleApp; the event
                // is only built and sent while MyTab.analyticsEnabled is set.
                if (MyTab.analyticsEnabled) {
                    // 잎 클릭 이벤트 전송
                    ((AnalyticsSampleApp) context.getApplicationContext()).
                            getTracker(AnalyticsSampleApp.TrackerId.APP_TRACKER).
                            send(new HitBuilders.EventBuilder().
                                            setCategory("Rate Leaf").setAction("Clicked").
                                            setLabel(" Screen View").
                                            setValue(1L).
                                            build()
                            );
                }
            }

            // Runs for every real touch whatever the food state, with the same screen and world
            // coordinates the pools received.
            creatureSystem.onTouch(screenX, screenY, worldPoint.x, worldPoint.y);
        }
    }

    /**
     * 안내 애니메이션 프레임을 2D 오버레이로 그린다.
     * 3.5초 재생 후 다음 애니메이션 순번으로 넘어간다.
     */
    private void drawTitleAnimation(Animation<TextureRegion> animation, Texture tex, int cols, int rows, float scale) {

        // Re-reads the screen size on every call and overwrites the shared fields, so placement
        // follows the current orientation even between resize calls.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        // The frame is picked before animTime advances, so the first call shows the frame for time
        // zero; looping mode wraps the frames until the 3.5 s limit below ends the showing.
        animFrame = animation.getKeyFrame(animTime, true);
        animTime += Gdx.graphics.getDeltaTime();

        overlayBatch.begin();
        // The 0.63 alpha tint stays on overlayBatch; only this method draws with that batch.
        overlayBatch.setColor(1f, 1f, 1f, 0.63f);

        // Portrait placement is right-aligned and sits one eighteenth of the height below the top,
        // since SpriteBatch's default y axis points up; for a 512-wide texture with 4 columns and
        // scale 1.5 the frame is 512 / 4 × 1.5 = 192 px wide and starts at x = screenWidth − 192.
        // The width division is integer division before the float multiply.
        if (screenWidth < screenHeight) {
            overlayBatch.draw(animFrame,
                    screenWidth - tex.getWidth() / cols * 1.0f * scale,
                    screenHeight - tex.getHeight() / rows * 1.0f * scale - screenHeight * 1.0f / 18f,
                    tex.getWidth() / cols * 1.0f * scale,
                    tex.getHeight() / rows * 1.0f * scale);
        } else {
            // Landscape placement leaves a gap of screenWidth / 8 on the right and puts the
            // frame's top edge 0.3 frame heights below the top of the screen.
            overlayBatch.draw(animFrame,
                    screenWidth - tex.getWidth() / cols * 1.0f * scale - screenWidth / 8f,
                    screenHeight - 1.3f * (tex.getHeight() / rows) * scale,
                    tex.getWidth() / cols * 1.0f * scale,
                    tex.getHeight() / rows * 1.0f * scale);
        }

        overlayBatch.end();

        // 1회 재생 완료 처리
        if (animTime >= 3.50f) {
            // After 3.5 s of play the overlay hides and menuStage moves on, so the next
            // drag-triggered showing presents the next item; render wraps menuStage back into 0–2
            // with %= 3.
            showMenuSprites = false;
            animTime = 0;
            menuStage = menuStage + 1;
        }
    }

    /**
     * 한 수면 레이어를 주어진 셰이더로 렌더링한다.
     *
     * @param shader         물 전용 셰이더 (water.vert/frag 등)
     * @param aspect         텍스처 비율
     * @param refractionPath 굴절 계수
     */
    private void drawWaterPass(ShaderProgram shader, float aspect, float refractionPath) {
        // Blending lets each pass lay its texture over what earlier passes drew; it is switched
        // off again at the end so the state is never left on for other drawing.
        Gdx.gl20.glEnable(GLES20.GL_BLEND);
        Gdx.gl20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        shader.begin();
        // Uses camera.combined as it currently stands, which setupBatchCamera may have replaced
        // with a scaled identity matrix; only camera.update(), called before the reflection pass,
        // restores the camera's real projection.
        shader.setUniformMatrix("u_worldView", this.camera.combined);
        // Every pass samples texture unit 0, so the caller must bind the background, framebuffer,
        // environment or star texture there before calling.
        shader.setUniformi("u_texture", 0);
        // The scroll distance and x offset move every layer together, so background and creatures
        // pan as one.
        shader.setUniformf("u_distanceFraction", this.scrollController.getDistanceFraction());
        shader.setUniformf("u_ratio", aspect);
        shader.setUniformf("u_offsetX", this.scrollController.getOffsetX());
        if (shader != waterAboveShader) { // water_above 셰이더에는 굴절 비율을 보내지 않음
            shader.setUniformf("u_refractionRatio",
                    refractionPath);
        }
        // delta, eye and light are the same for every pass in a frame; delta comes from the shared
        // simulation that the update thread steps.
        shader.setUniformf("delta", water.getDelta());
        shader.setUniform3fv("eye", eyePosition, 0, 3);
        shader.setUniform3fv("light", lightPosition, 0, 3);
        // Each pass draws the same simulated water mesh, which is how ripples bend every layer in
        // the same way.
        water.getMesh().render(shader, GLES20.GL_TRIANGLES); // 수면 메시 렌더링
        shader.end();

        Gdx.gl20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * 풀 내 생물을 FBO에 그린 뒤 그림자/굴절 패스를 수행한다.
     *
     * @param manager         풀 매니저 (물고기/거북이 등)
     * @param aspect          셰이더에 전달될 비율
     * @param shadowRatio     그림자 렌더링 계수
     * @param refractionRatio 굴절 렌더링 계수
     */
    private void drawPool(GroupManager manager, float aspect, float shadowRatio,
                          float refractionRatio) {
        // 1. 배치 카메라 행렬 초기화
        setupBatchCamera();

        // 2. 생물을 FBO에 그리기
        drawFish(manager.getGroups());

        // 3. FBO 텍스처로 그림자 및 수면 패스
        frameBuffer.getColorBufferTexture().bind(0);

        // The shadow pass goes first so the main pass is blended over it; it uses its own ratio so
        // the shadow can sit at a different offset from the creature layer.
        if (showShadow) {
            drawWaterPass(shadowShader, aspect, shadowRatio);
        }
        // Draws the framebuffer that drawFish just filled, which is still bound on unit 0.
        drawWaterPass(waterShader, aspect, refractionRatio);
    }

    /**
     * 그룹 내 생물들을 갱신하여 FBO에 그리고, 먹이주기 중이면 먹이를 향해 방향을 조정한다.
     *
     * @param groups 생물 그룹 배열
     */
    private void drawFish(CreatureGroup[] groups) {

        // render enables face culling at the start of a frame; it is turned off here so no sprite
        // quad is dropped because of its winding.
        Gdx.gl20.glDisable(GLES20.GL_CULL_FACE);
        // The framebuffer is cleared to fully transparent so only the creatures carry alpha when
        // the buffer is later used as a water texture.
        frameBuffer.begin();
        Gdx.gl20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        Gdx.gl20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        spriteBatch.begin();
        SettingsActivity.DeathStage stage;
        // With death stages on, the food pool's stage is advanced once per call, that is once for
        // each pool drawn in a frame, and that one stage is then given to every swimming creature
        // below.
        if (SettingsActivity.deathStagesEnabled) {
            foodPool.updateStage();
            stage = foodPool.getStage();
        } else {
            stage = null;
        }
        for (int g = 0; g < groups.length; g++) {
            CreatureGroup group = groups[g];
            // Empty slots in the group array are skipped.
            if (group == null) continue;

            // Only the first getPopulation() entries of each list are updated and drawn.
            int pop = group.getPopulation();
            final List<Creature> creatures = group.getCreatures();
            for (int i = 0; i < pop; i++) {
                Creature fish = creatures.get(i);
                // update advances the creature by the frame time; a false result skips drawing,
                // steering and feeding for that creature this frame.
                if (fish.update(Gdx.graphics.getDeltaTime(), false)) {
                    TextureRegion frame = fish.nextFrame(false);
                    float hw = frame.getRegionWidth() / 2.0f;
                    float hh = frame.getRegionHeight() / 2.0f;

                    // Drawn centred on position, with the sprite centre (hw, hh) as origin so
                    // scale and heading rotate it in place; heading is used directly as
                    // SpriteBatch's rotation in degrees.
                    spriteBatch.draw(frame, fish.position.x - hw,
                            fish.position.y - hh, hw, hh,
                            frame.getRegionWidth(), frame.getRegionHeight(), fish.scale, fish.scale, fish.heading);

                    // Feeding is only checked while fish feeding is on and the creature is
                    // swimming; the head point is refreshed first so food is searched from the
                    // current mouth position.
                    if (fishFeedEnabled && fish.isSwimming()) {
                        fish.updateHead();

                        float tipX = fish.head.x;
                        float tipY = fish.head.y;

                        float[] nearFood = foodPool.findNearestFood(tipX, tipY, fish.heading);
                        // A value of -1 in either of the first two slots means no food was found;
                        // otherwise slot 2 is compared with the heading and slot 3 sets the turn
                        // step.
                        if (nearFood[0] != -1 && nearFood[1] != -1) {
                            // The turn is split into 3 × 5 = 15 steps; with nearFood[3] = 30 the
                            // step is 2, and an angle difference of 3 gives steps = 1.5, which is
                            // within 2 × 2 = 4, so the heading grows by 1.5 and the head point is
                            // recomputed.
                            int turnSteps = 3 * 5;
                            float stepAngle = nearFood[3] / turnSteps;
                            float angleDiff = nearFood[2] - fish.heading;
                            float steps = angleDiff / stepAngle;
                            // The speed is set to 5 whenever food is found, whether or not the
                            // heading is changed this frame.
                            fish.setSpeed(5f);
                            if (Math.abs(steps) <= stepAngle * 2) {
                                fish.heading += steps;
                                fish.updateHead();
                                tipX = fish.head.x;
                                tipY = fish.head.y;
                            }
                        }

                        // Food is eaten at the head tip, using the steered position when a turn
                        // was made; a positive count is passed on to the creature.
                        int eaten = foodPool.eatAt(tipX, tipY);
                        if (eaten > 0) {
                            fish.onFeed(eaten);
                        }
                    }

                    // The stage computed once before the loop is applied only to swimming
                    // creatures.
                    if (SettingsActivity.deathStagesEnabled && fish.isSwimming()) {
                        fish.setStage(stage);
                    }
                }
            }
        }
        spriteBatch.end();
        frameBuffer.end();
    }

    /**
     * 떠 있는 객체들을 FBO에 그린 뒤 각 객체의 상태를 갱신한다.
     *
     * @param items FloatingObject 배열
     */
    private void drawItems(FloatingObject[] items) {
        // Uses the same framebuffer as drawFish, so callers must draw this layer through the water
        // shaders before any other layer overwrites the buffer.
        Gdx.gl20.glDisable(GLES20.GL_CULL_FACE);
        frameBuffer.begin();
        Gdx.gl20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        Gdx.gl20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        spriteBatch.begin();
        for (int i = 0; i < items.length; i++) {
            FloatingObject obj = items[i];
            // Inactive items are not drawn but are still updated in the loop below.
            if (!obj.isActive()) continue;

            TextureRegion spr = obj.sprite;
            float hw = spr.getRegionWidth() / 2.0f;
            float hh = spr.getRegionHeight() / 2.0f;
            spriteBatch.draw(spr, obj.body.x - hw,
                    obj.body.y - hh, hw, hh,
                    spr.getRegionWidth(), spr.getRegionHeight(), obj.scale, obj.scale, obj.angle);
        }
        spriteBatch.end();
        frameBuffer.end();
        // Every item is updated only after the framebuffer is closed, so the image drawn this
        // frame shows the state from before this update.
        for (int i = 0; i < items.length; i++) {
            items[i].update();
        }
    }

    /** 화면 좌표를 물 평면 위의 월드 좌표로 변환한다. */
    private Vector3 unprojectTouch(int screenX, int screenY) {
        // Casts a ray through the pixel and intersects it with waterPlane, the z = 0 plane built
        // from three points on the x and y axes.
        touchRay = camera.getPickRay(screenX, screenY);
        Intersector.intersectRayPlane(touchRay, waterPlane, touchPoint);
        // The same touchPoint instance is returned on every call, so a caller that keeps the
        // point, as handleTouch does for the water, must copy it first.
        return touchPoint;
    }

    /**
     * 재설정 플래그를 켠다.
     */
    public static void markDirty()
    {
        // Static, so it can be called from other code that holds no reference to the renderer.
        resetPending = true;
    }

    /**
     * SharedPreferences에서 사용자 설정 값을 로드한다.
     * 테마, 배경 이미지, 센서, 스크롤, 물고기 설정 등이 처리된다.
     */
    private void loadPreferences() {
        int themeId;

        // When the tilt setting is on the accelerometer is registered so onSensorChanged can push
        // edge waves; when it is off any existing registration is dropped.
        water.enabled = prefs.getBoolean(
                context.getString(R.string.pref_performance_gyroscope_water_key),
                SettingsActivity.feedDefaultOn);

        if (water.enabled) {

            // sensorManager is null whenever no listener is registered, so this branch also
            // re-registers after visibilityChange or dispose has cleared it.
            if (sensorManager == null) {
                sensorManager = (SensorManager) context
                        .getSystemService(Context.SENSOR_SERVICE);
            }

            if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                sensorManager.registerListener(this,
                        sensorManager
                                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                // A device with no accelerometer leaves sensorManager null, so the lookup is
                // simply repeated on the next load.
                sensorManager = null;
            }

        } else if (!water.enabled && sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }

        // Radius and force are stored as strings, so they are parsed here; a non-numeric stored
        // value would throw NumberFormatException out of loadPreferences.
        water.setRadius(Integer.parseInt(prefs.getString(
                context.getString(R.string.pref_water_radius_key),
                "3")));
        water.setForce(Float
                .parseFloat(prefs.getString(context.getString(R.string.pref_water_strength_key),
                        "0.02")));

        // The first flag that is true wins, in the order stop (0), home screen (1), gesture (2),
        // auto (3); gesture defaults to true, so with nothing stored the mode is 2, and if all
        // four are stored false the mode is left as it was.
        if (prefs.getBoolean(context.getString(R.string.pref_scroll_mode_stop_key),
                false)) {
            scrollController.setScrollMode(0);
        } else if (prefs.getBoolean(
                context.getString(R.string.pref_scroll_mode_homescreen_key),
                false)) {
            scrollController
                    .setScrollMode(1);
        } else if (prefs.getBoolean(
                context.getString(R.string.pref_scroll_mode_gesture_key), true)) {
            scrollController.setScrollMode(2);
        } else if (prefs.getBoolean(context.getString(R.string.pref_scroll_mode_auto_key),
                false)) {
            scrollController.setScrollMode(3);
        }

        // Speed is parsed from a string with default "0".
        scrollController
                .setScrollSpeed(Integer.parseInt(prefs.getString(context.getString(R.string.pref_scroll_speed_key),
                        "0")));

        // These four flags are read each load and decide which layers render draws and whether
        // shadows are drawn under them.
        showLeaf = prefs.getBoolean(context.getString(R.string.pref_scene_show_leaf_key),
                SettingsActivity.fishFreeDefaultOn);
        showShadow = prefs.getBoolean(
                context.getString(R.string.pref_scene_show_shadow_key),
                SettingsActivity.turtleDefaultOff);
        showReflection = prefs.getBoolean(
                context.getString(R.string.pref_scene_show_reflection_key),
                SettingsActivity.frogDefaultOff);
        useCustomBg = prefs.getBoolean(
                context.getString(R.string.pref_use_custom_bg_key),
                SettingsActivity.backgroundDefaultOff);
        // Indexes spawnIntervals, so stored values must be 0 to 3; the default "2" gives a ripple
        // every 1500 ms.
        rainSpeedIndex = Integer.parseInt(prefs.getString(
                context.getString(R.string.pref_scene_rain_speed_key),
                "2"));
        // Kept static and handed to the food pool on every touchDown, choosing the alternate food
        // region.
        feedType02Enabled = prefs.getBoolean(
                context.getString(R.string.pref_feed_type_02_key), false);
        fishFeedEnabled = prefs.getBoolean(
                context.getString(R.string.pref_enable_fish_feed_key),
                SettingsActivity.feedDefaultOff);

        // The temporary-feed flag and its use count survive restarts through preferences;
        // touchDown increments and stores the count and clears the flag at 50.
        tempFeedActive = prefs.getBoolean(
                context.getString(R.string.tempforfeed_key), false);
        tempFeedNumber = prefs.getInt(
                context.getString(R.string.tempfeednumber_key),
                0);

        // The current rateMode is the default, so it keeps its value until the key has been
        // stored.
        Theme.rateMode = prefs.getBoolean(
                context.getString(R.string.show_rate_leaf_key),
                Theme.rateMode);
        if (!Theme.rateMode) {
            if (!prefs.getBoolean(context.getString(R.string.buy_free_ad_key), false)) {
                Theme.trendingMode = false;
            } else {
                Theme.trendingMode = false;
            }
        } else {
            Theme.trendingMode = false;
        }

        // Defaults to "theme02"; the parsed id indexes the six-element themes array, so it must
        // lie in 0–5.
        themeId = Theme.parseThemeId(prefs.getString(
                context.getString(R.string.pref_scene_theme_key), "theme02"));
        // Always true on the first load because theme is still null.
        this.themeChanged = this.themeIndex != themeId || this.theme == null;
        this.themeIndex = themeId;

        if (this.themeChanged) {

            // Themes are built lazily and cached by index; theme 5 also loads the two star
            // textures used by the reflection pass.
            if (themes[this.themeIndex] == null) {
                themes[themeIndex] = Theme.create(themeIndex, context);
                if (this.themeIndex == 5) {
                    starTexture0 = new Texture(
                            Gdx.files.internal("data/star0.png"),
                            true);
                    starTexture1 = new Texture(
                            Gdx.files.internal("data/star1.png"),
                            true);
                }
            }
            // Switching back to a theme already built reuses the cached instance and its textures.
            theme = themes[themeIndex];

        }
        // Applied on every load, even without a theme change, so toggling the leaf setting takes
        // effect on resume.
        theme.setEnabled(showLeaf);
        // Runs after useCustomBg is read above, since it depends on that flag.
        loadCustomBackground();

        // Re-reads every population setting and re-initialises the pools on each load.
        updateTurtlesAndFrogs();

        // Only the first particle whose pool is enabled is switched to the top-trending display;
        // the break stops after that one.
        if (Theme.paused) {
            if (theme.getParticles() != null) {
                FloatingObject[] flt = theme.getParticles();
                for (int i = 0; i < flt.length; i++) {
                    FloatingObject obj = flt[i];
                    if (obj.isPoolEnabled()) {
                        obj.showTopTrending();
                        break;
                    }
                }
            }
        }
        // A one-shot texture swap: the first pool-enabled particle gets the leaf-02 texture and
        // debugMode is cleared so later loads do not repeat it.
        if (Theme.debugMode) {
            // 잎 텍스처를 교체한다
            FloatingObject[] flt = theme.getParticles();
            for (int i = 0; i < flt.length; i++) {
                FloatingObject obj = flt[i];
                if (obj.isPoolEnabled()) {
                    obj.setTexture(new Texture(
                            Gdx.files.internal("data/leaf-02.png"),
                            true));
                    Theme.debugMode = false;
                    obj.setAdMode(false);
                    break;
                }
            }
        }
    }

    /**
     * 커스텀 배경 이미지가 변경되었는지 확인하고 필요 시 텍스처를 로드/해제한다.
     * SharedPreferences의 경로와 현재 경로를 비교하여 변경을 감지한다.
     */
    private void loadCustomBackground() {
        String path = prefs.getString(
                context.getString(R.string.pref_custom_bg_key), "");
        // A cleared path or a disabled custom background releases any loaded texture so render
        // falls back to the theme background.
        if (path.equals("") || !useCustomBg) {
            if (customBackground != null) {
                customBackground.dispose();
                customBackground = null;
            }
        } else if (!path.equals(customBgPath)) {
            // The old texture is released before a new path is loaded so its GPU memory is not
            // kept.
            if (customBackground != null) {
                customBackground.dispose();
            }
            // A missing or unreadable file is caught; the texture stays null and render uses the
            // theme background instead.
            try {
                customBackground = new Texture(
                        Gdx.files.absolute(
                                path), true);
                // Linear filtering in both directions smooths the scaled image.
                customBackground.setFilter(Texture.TextureFilter.Linear,
                        Texture.TextureFilter.Linear);
            } catch (Exception e) {
                e.printStackTrace();
                customBackground = null;
            }
        }
        // The path is remembered only when a texture is loaded, so a failed path is tried again on
        // the next load and a cleared setting forgets the old path.
        customBgPath = (customBackground == null) ? "" : path;
    }

    /**
     * 스프라이트 배치용 카메라 행렬을 초기화하고 스크롤을 적용한다.
     */
    private void setupBatchCamera() {
        // Replaces the camera's combined matrix with a 1.4× scaled identity, then lets the scroll
        // controller apply its offset; the water passes that follow use this matrix as
        // u_worldView.
        camera.combined.idt();
        camera.combined.scale(1.4f, 1.4f, 1.4f);
        scrollController.applyScroll();
    }

    /** 비 속도 설정 인덱스 */
    private int rainSpeedIndex;

    /**
     * 현재 설정된 자동 물결 간격을 반환.
     * @return 물결 생성 간격 밀리초
     */
    private long currentSpawnInterval() {
        // rainSpeedIndex comes straight from preferences in loadPreferences and is used unchecked
        // as the array index.
        return spawnIntervals[rainSpeedIndex];
    }

    /**
     * 자동 물결 생성 로직.
     * 시간 경과에 따라 무작위 위치에 물결 터치를 발생시킨다.
     */
    private void maybeSpawnRipple() {
        long now = System.currentTimeMillis();
        // Index 0 gives Long.MAX_VALUE, which the difference can never exceed, so no ripples are
        // made; with 2500, a check at 2600 ms since the last ripple fires one. The check runs once
        // per update-thread loop, roughly every 33 ms.
        if (now - lastSpawnTime > currentSpawnInterval()) {
            // Picks a random pixel inside the screen and sends it as an automatic touch, which
            // only disturbs the water.
            handleTouch((int) (Math.random() * screenWidth),
                    (int) (Math.random() * screenHeight), true, 3);
            // The time is taken before handleTouch, so the interval counts from the start of this
            // spawn.
            lastSpawnTime = now;
        }
    }

    /**
     * 설정에서 물고기 수와 크기를 읽어 배열을 갱신하고, 40마리가 되도록 추가 물고기를 배정한다.
     */
    private void updateFishCounts() {

        // Nine regular fish types and four goldfish types; the preference keys below are read in
        // that same order.
        final int FISH_TYPE_COUNT = 9;
        final int GOLD_FISH_COUNT = 4;

        // 배열이 아직 없으면 생성
        if (fishCounts == null) {
            // Arrays are made on first use, and zero-filled as Java arrays already are.
            fishCounts = new int[FISH_TYPE_COUNT];
            fishScales = new float[FISH_TYPE_COUNT];
            fishSizeIndexes = new int[FISH_TYPE_COUNT];
            for (int i = 0; i < FISH_TYPE_COUNT; i++) {
                fishCounts[i] = 0;
            }
        }
        if (extraFishCounts == null) {
            extraFishCounts = new int[FISH_TYPE_COUNT];
            for (int i = 0; i < FISH_TYPE_COUNT; i++) {
                extraFishCounts[i] = 0;
            }
        }
        // Goldfish scales start at 0 until updateTurtlesAndFrogs fills them from the size
        // settings.
        if (goldFishCounts == null) {
            goldFishCounts = new int[GOLD_FISH_COUNT];
            goldFishScales = new float[GOLD_FISH_COUNT];
            goldFishSizeIndexes = new int[GOLD_FISH_COUNT];
            for (int i = 0; i < GOLD_FISH_COUNT; i++) {
                goldFishCounts[i] = 0;
                goldFishScales[i] = 0f;
            }
        }

        // Comparing the old and new mode detects a switch between custom and default counts.
        final boolean wasCustom = customFishEnabled;
        customFishEnabled = prefs.getBoolean(context.getString(R.string.pref_enable_fish_custom_key),
                SettingsActivity.customFishDefaultOff);

        // On a switch the counts are cleared so the new mode starts empty; only the first goldfish
        // count is cleared here, the custom branch then re-reads all four.
        if (wasCustom != customFishEnabled) {
            // 커스텀 모드가 바뀌면 개체 수 초기화
            for (int i = 0; i < FISH_TYPE_COUNT; i++) {
                fishCounts[i] = 0;
                extraFishCounts[i] = 0;
            }
            goldFishCounts[0] = 0;
        }

        // 전체 물고기 목표 수
        final int MAX_FISH_LIMIT = 40;

        // Custom mode reads every count and size index from its own string preference each time,
        // so these values are never remembered between calls.
        if (customFishEnabled) {
            // 금붕어 종류별 수
            goldFishCounts[0] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_goldfish_01_key), "0"));
            goldFishCounts[1] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_goldfish_02_key), "0"));
            goldFishCounts[2] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_goldfish_03_key), "0"));
            goldFishCounts[3] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_goldfish_04_key), "0"));

            // 금붕어 크기 인덱스
            goldFishSizeIndexes[0] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_gold_fish_01_size_key), "0"));
            goldFishSizeIndexes[1] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_gold_fish_02_size_key), "0"));
            goldFishSizeIndexes[2] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_gold_fish_03_size_key), "0"));
            goldFishSizeIndexes[3] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_gold_fish_04_size_key), "0"));

            // 물고기 종류별 수
            fishCounts[0] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_01_key), "0"));
            fishCounts[1] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_02_key), "0"));
            fishCounts[2] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_03_key), "0"));
            fishCounts[3] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_04_key), "0"));
            fishCounts[4] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_05_key), "0"));
            fishCounts[5] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_06_key), "0"));
            fishCounts[6] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_07_key), "0"));
            fishCounts[7] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_08_key), "0"));
            fishCounts[8] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_09_key), "0"));

            // 물고기 크기 인덱스
            fishSizeIndexes[0] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_01_size_key), "2"));
            fishSizeIndexes[1] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_02_size_key), "2"));
            fishSizeIndexes[2] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_03_size_key), "2"));
            fishSizeIndexes[3] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_04_size_key), "2"));
            fishSizeIndexes[4] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_05_size_key), "2"));
            fishSizeIndexes[5] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_06_size_key), "2"));
            fishSizeIndexes[6] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_07_size_key), "2"));
            fishSizeIndexes[7] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_08_size_key), "2"));
            fishSizeIndexes[8] = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_09_size_key), "2"));

            // 합계를 구하고 추가 물고기 수 초기화
            int fishSum = 0;
            // The extras are cleared and rebuilt each call so they always top up to the 40-fish
            // limit from the current sum.
            for (int i = 0; i < FISH_TYPE_COUNT; i++) {
                fishSum += fishCounts[i];
                extraFishCounts[i] = 0;
            }

            // With buyFish set, extra fish may go to any of the nine types.
            if (buyFish) {
                // Only a sum under 40 gets extras; for a sum of 25, 40 − 25 = 15 extras are spread
                // at random, and a sum of 40 or more gets none.
                if (fishSum < MAX_FISH_LIMIT) {
                    int needed = MAX_FISH_LIMIT - fishSum;
                    for (int i = 0; i < needed; i++) {
                        // Scaling by 8.95 keeps the index in 0–8: a random value of 0.999 gives
                        // 8.94, truncated to 8.
                        int idx = (int) (MathUtils.random() * (FISH_TYPE_COUNT - 0.05f));
                        extraFishCounts[idx]++;
                    }
                }
            } else {
                // 사용 가능한 종류 중에서만 추가 물고기 배정
                List<Integer> enabledTypes = new ArrayList<>();

                // Without buyFish, only types ScreenConfig.isItemEnabled accepts are collected,
                // and every extra fish goes to one of them.
                for (int i = 0; i < FISH_TYPE_COUNT; i++) {
                    if (ScreenConfig.isItemEnabled(i)) {
                        enabledTypes.add(i);
                    }
                }

                int enabledCounts = enabledTypes.size();

                if (fishSum < MAX_FISH_LIMIT) {
                    int needed = MAX_FISH_LIMIT - fishSum;

                    for (int i = 0; i < needed; i++) {
                        // Scaling by the list size minus 0.05 keeps the index inside the list;
                        // with 3 enabled types a value of 0.999 gives 2.94, truncated to 2.
                        int idx = (int) (MathUtils.random() * (enabledCounts - 0.05f));
                        int typeIdx = enabledTypes.get(idx);
                        extraFishCounts[typeIdx]++;
                    }
                }
            }

        } else {
            // 기본 모드: 총 물고기 수 설정
            int fishNumber = Integer.parseInt(prefs.getString(context.getString(R.string.pref_fish_number_key), "10"));

            // 설정이 바뀐 경우 종류를 무작위로 다시 배정
            if (fishNumber != lastFishNumber || wasCustom != customFishEnabled) {
                // Default mode only redistributes when the number or the mode changed, so a resume
                // with unchanged settings keeps the same mix of types.
                lastFishNumber = fishNumber;

                for (int i = 0; i < FISH_TYPE_COUNT; i++) {
                    fishCounts[i] = 0;
                    extraFishCounts[i] = 0;
                }

                // With buyFish the default mode shows no goldfish and spreads fish over all nine
                // types.
                if (buyFish) {
                    for (int i = 0; i < GOLD_FISH_COUNT; i++) {
                        goldFishCounts[i] = 0;
                    }

                    // Each of the N fish picks a type independently, so with 10 fish some types
                    // can get several and others none.
                    for (int i = 0; i < lastFishNumber; i++) {
                        int idx = (int) (MathUtils.random() * (FISH_TYPE_COUNT - 0.05f));
                        fishCounts[idx]++;
                    }

                    // Extras fill the gap to 40 in the same way; 10 fish gives 30 extras.
                    if (lastFishNumber < MAX_FISH_LIMIT) {
                        int needed = MAX_FISH_LIMIT - lastFishNumber;
                        for (int i = 0; i < needed; i++) {
                            int idx = (int) (MathUtils.random() * (FISH_TYPE_COUNT - 0.05f));
                            extraFishCounts[idx]++;
                        }
                    }
                } else {
                    List<Integer> enabledTypes = new ArrayList<>();
                    for (int i = 0; i < FISH_TYPE_COUNT; i++) {
                        if (ScreenConfig.isItemEnabled(i)) {
                            enabledTypes.add(i);
                        }
                    }

                    int enabledCounts = enabledTypes.size();

                    // Same spread as above, restricted to the enabled types collected just before.
                    for (int i = 0; i < lastFishNumber; i++) {
                        int idx = (int) (MathUtils.random() * (enabledCounts - 0.05f));
                        fishCounts[enabledTypes.get(idx)]++;
                    }

                    if (lastFishNumber < MAX_FISH_LIMIT) {
                        int needed = MAX_FISH_LIMIT - lastFishNumber;
                        for (int i = 0; i < needed; i++) {
                            int idx = (int) (MathUtils.random() * (enabledCounts - 0.05f));
                            extraFishCounts[enabledTypes.get(idx)]++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes fish counts, then reads turtle and frog counts, works out every scale and
     * re-initialises the fish, turtle and frog pools; called from loadPreferences.
     */
    private void updateTurtlesAndFrogs() {
        // Runs first so the count and scale arrays exist before the scales below are written into
        // them.
        updateFishCounts();

        if (turtleCounts == null) {
            turtleCounts = new int[2];
            for (int i = 0; i < 2; i++) {
                turtleCounts[i] = 0;
            }
        }
        // Both turtle counts are re-read each time; turtles are only initialised, touched and
        // drawn when one of them is positive.
        turtleCounts[0] = Integer.parseInt(prefs.getString(
                context.getString(R.string.key_turtle_number_key),
                "0"));
        turtleCounts[1] = Integer.parseInt(prefs
                .getString(context.getString(R.string.key_gold_turtle_number_key), "0"));

        // Custom mode maps each stored size index through sizeScales, e.g. index 1 gives 0.75;
        // indexes outside 0–2 would go past the end of sizeScales.
        if (customFishEnabled) {
            for (int i = 0; i < this.fishSizeIndexes.length; i++) {
                this.fishScales[i] = this.sizeScales[this.fishSizeIndexes[i]];
            }
            for (int i = 0; i < 4; i++) {
                this.goldFishScales[i] = this.sizeScales[this.goldFishSizeIndexes[i]];
            }
        } else {
            // 금붕어는 고정 크기, 물고기는 무작위 크기
            for (int i = 0; i < 4; i++) {
                // Default mode fixes every goldfish at half size.
                this.goldFishScales[i] = 0.5f;
            }

            for (int i = 0; i < this.fishScales.length; i++) {
                // A random 0–9 taken modulo 3 picks the size, so small (0, 3, 6, 9) comes up 4
                // times in 10 and medium and large 3 times each.
                int sizeAssigned = (int) (MathUtils.random() * 10f) % 3;
                this.fishScales[i] = this.sizeScales[sizeAssigned];
            }
        }

        // The goldfish counts and scales are not passed to the fish pool here.
        this.fishPool.initFish(this.fishCounts, this.extraFishCounts, this.fishScales);

        // Turtles and frogs are only initialised when their counts are positive; otherwise render
        // skips them too.
        if (turtleCounts[0] > 0 || turtleCounts[1] > 0) {
            this.turtlePool.initTortoises(this.turtleCounts);
        }

        if (frogCounts == null) {
            frogCounts = new int[1];
        }
        frogCounts[0] = Integer.parseInt(prefs
                .getString(context.getString(R.string.key_frog_number_key), "0"));
        // A frog count of zero leaves the frog pool as it was, and render skips drawing frogs.
        if (frogCounts[0] > 0) {
            this.frogPool.initFrogs(this.frogCounts);
        }
    }

    /**
     * Builds every count array with default values and loads them into the fish pool;
     * loadPreferences, which create calls next, re-reads the turtle and frog counts and usually
     * the fish counts.
     */
    private void initDefaultCounts() {
        // 기본 개체 수 설정
        fishCounts = new int[9];
        extraFishCounts = new int[9];
        fishScales = new float[9];
        fishSizeIndexes = new int[9];

        for (int i = 0; i < 9; i++) {
            // Three of each of the nine types gives 27 default fish.
            fishCounts[i] = 3;
        }

        goldFishCounts = new int[4];
        goldFishScales = new float[4];
        goldFishSizeIndexes = new int[4];
        for (int i = 0; i < 4; i++) {
            goldFishCounts[i] = 3;
            goldFishScales[i] = 1.0f;
        }

        turtleCounts = new int[2]; // 일반, 금
        // Default population of 8 regular turtles and 1 gold turtle.
        turtleCounts[0] = 8;
        turtleCounts[1] = 1;
        initialFishCount = 8;

        if (customFishEnabled) {
            for (int i = 0; i < 9; i++) {
                fishScales[i] = 1.0f;
            }
            for (int i = 0; i < 4; i++) {
                goldFishScales[i] = 1.0f;
            }
        }
        frogCounts = new int[1];
        // Default of 8 frogs until the stored frog count is read.
        frogCounts[0] = 8;

        // 기본 설정을 풀에 적용
        fishPool.initFish(fishCounts, extraFishCounts, fishScales);
        // The touch-reactive system is tied to fishPool here, before any touch can reach
        // creatureSystem.onTouch.
        creatureSystem.setManager(fishPool);
    }

    // ---------------------------------------------------------------
    // 렌더링 사이클 (ApplicationListener)
    // ---------------------------------------------------------------

    /**
     * 초기화 메서드.
     * 셰이더 컴파일, 풀 초기화, 설정 로드, 갱신 쓰레드 생성 등을 수행한다.
     */
    @Override
    public void create() {

        // Querying GL needs a live context, which create provides; the value is kept in a static
        // field for other code to read.
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        maxTextureSize = maxSize[0];
        // The simulation is shared through SimulationHolder, so the update thread and render both
        // use the same instance.
        water = SimulationHolder.simulation;

        ScreenConfig.initScreenSize(context);
        // With continuous rendering off, a frame is drawn only when requested, which the update
        // thread does after each water step.
        Gdx.graphics.setContinuousRendering(false);

        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        // 카메라 설정
        camera = new PerspectiveCamera(5.5f, screenWidth, screenHeight);
        // A 5.5-degree field of view with near 0.1 and far 30 frames the water mesh through a
        // narrow perspective.
        camera.near = 0.1f;
        camera.far = 30;

        // The scroll controller moves this camera, and its offsets are also sent to every water
        // pass as uniforms.
        scrollController = new WaterAnimator(camera);
        // All five programs share water.vert and differ only in the fragment shader, so they
        // accept the same uniform set.
        waterShader = new ShaderProgram(
                Gdx.files.internal("shader/water.vert"),
                Gdx.files.internal("shader/water.frag"));
        // With pedantic off, setting a uniform a program lacks is ignored instead of throwing,
        // which lets drawWaterPass send the same uniforms to every shader; it is set before any
        // pass runs.
        ShaderProgram.pedantic = false;
        // A compile failure is only logged; the program is still stored and used by render.
        if (!waterShader.isCompiled()) {
            Gdx.app.error("shader", waterShader.getLog());
        }
        shadowShader = new ShaderProgram(
                Gdx.files.internal("shader/water.vert"),
                Gdx.files.internal("shader/shadow.frag"));
        ShaderProgram.pedantic = false;
        if (!shadowShader.isCompiled()) {
            Gdx.app.error("shader", shadowShader.getLog());
        }
        reflectionShader = new ShaderProgram(
                Gdx.files.internal("shader/water.vert"),
                Gdx.files.internal("shader/reflection.frag"));
        ShaderProgram.pedantic = false;
        if (!reflectionShader.isCompiled()) {
            Gdx.app.error("shader", reflectionShader.getLog());
        }
        waterAboveShader = new ShaderProgram(
                Gdx.files.internal("shader/water.vert"),
                Gdx.files.internal("shader/water_above.frag"));
        ShaderProgram.pedantic = false;
        if (!waterAboveShader.isCompiled()) {
            Gdx.app.error("shader", waterAboveShader.getLog());
        }
        starShader = new ShaderProgram(
                Gdx.files.internal("shader/water.vert"),
                Gdx.files.internal("shader/star.frag"));
        ShaderProgram.pedantic = false;
        if (!starShader.isCompiled()) {
            Gdx.app.error("shader", starShader.getLog());
        }

        spriteBatch = new SpriteBatch();
        // The framebuffer matches the screen size so layers drawn into it line up with the water
        // mesh; resize rebuilds it when either dimension changes.
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, screenWidth, screenHeight,
                false);
        fishPool = new GroupManager();
        unusedPool = new GroupManager();
        turtlePool = new GroupManager();
        creatureSystem = new CreatureSystem();
        frogPool = new GroupManager();

        // The pools are built empty here and filled by initDefaultCounts and loadPreferences
        // below.
        foodPool = new FishFoodPool(context);
        // A private store named water_pool_prefs holds the settings and purchase flags read by
        // every later load.
        prefs = context.getSharedPreferences("water_pool_prefs",
                android.content.Context.MODE_PRIVATE);
        // Purchase flags are read before loadPreferences because updateFishCounts depends on
        // buyFish.
        buyAnyItem = prefs.getBoolean("buyAnyItem", false);
        buyFish = prefs.getBoolean("buyFish", false);
        // Makes this object the receiver of touchDown, touchDragged and touchUp.
        Gdx.input.setInputProcessor(this);

        // 테마 캐시 비우기
        themes[0] = null;
        // Clearing the cache makes loadPreferences build the current theme afresh, since theme is
        // also null at this point.
        themes[1] = null;
        themes[2] = null;
        themes[3] = null;
        themes[4] = null;
        themes[5] = null;

        // 기본 개체 수 설정
        initDefaultCounts();

        // 사용자 설정 적용
        loadPreferences();

        // 물 시뮬레이션 갱신 쓰레드
        renderThread = new PauseableThread(
                new Runnable() {

                    // PauseableThread runs this body repeatedly until stopThread, waiting while
                    // paused by visibilityChange.
                    @Override
                    public void run() {

                        // lastFishIndex is a small state shared with touchDown: 1 falls back to 0
                        // once 15 s have passed since the last handled touch, and 0 goes to -1,
                        // clearing lastTouchTime, after 20 s.
                        if (SettingsActivity.lastFishIndex >= 0) {
                            switch (SettingsActivity.lastFishIndex) {
                                case 0:

                                    if (System.currentTimeMillis() - lastTouchTime >= 20000) {
                                        SettingsActivity.lastFishIndex = -1;
                                        lastTouchTime = -1;
                                    }
                                    break;
                                case 1:
                                    if (System.currentTimeMillis() - lastTouchTime >= 15000) {
                                        SettingsActivity.lastFishIndex = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Ripples, the water step and the render request all happen on this
                        // thread, once per loop.
                        maybeSpawnRipple();

                        // update the water simulation
                        water.step();

                        // 렌더링 요청
                        Gdx.graphics.requestRendering();

                        // The 33 ms sleep plus the work above sets the loop rate, so at most about
                        // 30 steps and frames per second are requested.
                        try {
                            // 33ms 대기
                            Thread.sleep(33);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
        // Starts stepping right away; visibilityChange pauses and resumes it.
        renderThread.start();

        // An initial touch at the world origin starts a ripple in the middle of the water.
        water.addTouch(new Vector3(0, 0, 0));

        // Setting the spawn time now makes the first automatic ripple wait a full interval.
        lastSpawnTime = System.currentTimeMillis();
        // Lets setPreviewState tell its first call apart from later ones.
        firstPreview = true;
        // In simple-tabs mode every item counts as bought, so no purchase overlay is prepared.
        if (!MyTab.simpleTabs) {
            goldTurtleBought = prefs.getBoolean(context.getString(R.string.buy_gold_turtle_key), false);
            frogBought = prefs.getBoolean(context.getString(R.string.buy_frog_key), false);
            turtleBought = prefs.getBoolean(context.getString(R.string.buy_turtle_key), false);
        } else {
            goldTurtleBought = true;
            frogBought = true;
            turtleBought = true;
        }

        // The overlay batch and sprites are created only when at least one of the three items is
        // not bought.
        if (!goldTurtleBought || !frogBought || !turtleBought) {
            overlayBatch = new SpriteBatch();
            largeTortoiseSprite = new WaterGrid(new Texture(
                    Gdx.files.internal("data/tortoise-01.cim"), true), 128, 256);
            frogSprite = new WaterGrid(new Texture(
                    Gdx.files.internal("data/frog-00.cim"), true), 128, 256);
            smallTortoiseSprite = new WaterGrid(new Texture(
                    Gdx.files.internal("data/tortoise-00.cim"), true), 64, 128);
            // The zoom makes each overlay frame a fixed share of the screen width: frame width
            // times zoom is 1.25 × screenWidth / 6.5, about 19%, so a 1080 px wide portrait screen
            // shows frames about 208 px wide.
            if (this.screenWidth < this.screenHeight) {
                largeTortoiseSprite.setZoom(1.25f
                        * ((float) largeTortoiseSprite.getColumns() / largeTortoiseSprite.getTexture()
                        .getWidth())
                        * (this.screenWidth / 6.5f));
                frogSprite.setZoom(1.25f
                        * ((float) frogSprite.getColumns() / frogSprite.getTexture().getWidth())
                        * (this.screenWidth / 6.5f));
                smallTortoiseSprite.setZoom(1.25f
                        * ((float) smallTortoiseSprite.getColumns() / smallTortoiseSprite.getTexture()
                        .getWidth()) * (this.screenWidth / 6.5f));
            } else {
                // In landscape the share is 1.1 × screenWidth / 9, about 12%, which is about 235
                // px on a 1920 px wide screen.
                largeTortoiseSprite.setZoom((float) largeTortoiseSprite.getColumns()
                        / largeTortoiseSprite.getTexture().getWidth() * 1.1f * (screenWidth / 9f));
                frogSprite.setZoom((float) frogSprite.getColumns() / frogSprite.getTexture().getWidth()
                        * 1.1f * (screenWidth / 9f));
                smallTortoiseSprite.setZoom((float) smallTortoiseSprite.getColumns()
                        / smallTortoiseSprite.getTexture().getWidth() * 1.1f * (screenWidth / 9f));
            }
        }

        Log.d("RESIZE", "create");
    }

    /**
     * ApplicationListener 콜백: 화면 크기 변경.
     * 카메라 뷰포트, 배치, FBO 크기를 재설정한다.
     *
     * @param width  새 너비 (픽셀)
     * @param height 새 높이 (픽셀)
     */
    @Override
    public void resize(int width, int height) {

        // The old size is kept so only the resources that depend on a changed dimension are
        // rebuilt.
        int oldWidth = this.screenWidth;
        int oldHeight = this.screenHeight;

        this.screenWidth = width;
        this.screenHeight = height;
        camera.viewportWidth = this.screenWidth;
        camera.viewportHeight = this.screenHeight;
        // The scroll ratio is 0.5 in landscape and 1.0 in portrait.
        scrollController.setRatio(this.screenWidth > this.screenHeight ? 0.5f : 1.0f);

        // The sprite batch is rebuilt only when the width changes.
        if (oldWidth != width) {
            spriteBatch.dispose();
            spriteBatch = new SpriteBatch();
        }

        // The framebuffer must match the screen, so it is rebuilt when either dimension changes.
        if (oldWidth != width || oldHeight != height) {
            frameBuffer.dispose();
            frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888,
                    width, height, false);
        }

        // On a width change the overlay batch is created even when it did not exist before.
        if (oldWidth != width) {
            if (overlayBatch != null) {
                overlayBatch.dispose();
            }
            overlayBatch = new SpriteBatch();
        }

        Log.d("RESIZE", "resize");
    }

    @Override
    public void accept(Object obj) {
        // Stores the ad controller; any object that is not an AdMarker makes the cast throw
        // ClassCastException.
        adController = (AdMarker) obj;

    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        // Each drag step makes a ripple and reaches the creatures like any other real touch.
        handleTouch(screenX, screenY, false, 1);
        Log.d("Touch", "touchDragged");
        // Seven drag events between resets mark a drag; touchUp then shows the purchase overlay.
        // touchDown clears the count while the overlay has not been touched.
        ++dragCount;
        if (dragCount >= 7) {
            dragged = true;
        }
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        // A fresh vector is passed to the food pool on each touch.
        Vector3 foodPos = new Vector3();

        float sw = this.screenWidth;
        float sh = this.screenHeight;
        float mapX, mapY;

        // 화면 좌표를 먹이 좌표로 변환 (세로/가로 화면별 보정)
        if (sh > sw) {
            // Maps the touch into food coordinates; in portrait with sw = 1080, sh = 1920, a touch
            // at (540, 960) and offset 0 gives mapX = 0.716 × 540 = 386.6 and mapY = 0.682 × 960 +
            // 0.135 × 1920 = 913.9.
            mapX = 0.716f * screenX
                    + sw * 0.065f * (scrollController.getOffsetX() * 4.0f);
            mapY = screenY * 0.682f + sh * 0.135f;
        } else {
            // Landscape uses its own factors plus a fixed shift of 7.8% of the width and half the
            // offset weight of portrait.
            mapX = 0.671f * screenX
                    + 0.062f * sw * (scrollController.getOffsetX() * 2.0f) + sw * 0.078f;
            mapY = 0.651f * screenY + sh * 0.195f;
        }
        // The food region setting is refreshed on every touch, so a change read by loadPreferences
        // applies at the next tap.
        foodPool.setUseAltRegion(feedType02Enabled);
        // Once 50 temporary feeds are used no more food is dropped, whatever the other feed
        // settings say.
        if (this.tempFeedNumber < 50)
        {
            foodPool.update(foodPos, mapX, mapY);
        }

        // During temporary feeding each tap is counted and stored at once; a tap at 50 ends the
        // mode and stores that too.
        if (tempFeedActive && this.fishFeedEnabled) {
            if (this.tempFeedNumber >= 50)
            {
                // 허용 횟수를 모두 쓰면 임시 먹이주기 종료
                prefs.edit().putBoolean(
                        context.getString(R.string.tempforfeed_key),
                        false).commit();
                tempFeedActive = false;
            } else {
                this.tempFeedNumber = this.tempFeedNumber + 1;
                prefs.edit().putInt(
                        context.getString(R.string.tempfeednumber_key),
                        this.tempFeedNumber).commit();
            }
        }

        long currentTime = System.currentTimeMillis();
        // While lastFishIndex is 0 or 1, taps are ignored until 8 s have passed since
        // lastTouchTime; the first tap after that clears the state and is handled normally.
        if (SettingsActivity.lastFishIndex >= 0) {
            if (currentTime - lastTouchTime >= 8000) {
                SettingsActivity.lastFishIndex = -1;
                lastTouchTime = -1;
                handleTouch(screenX, screenY, false, 0);
                this.lastTouchX = screenX;
                this.lastTouchY = screenY;
            }

        } else {
            // Two taps within 300 ms, with fish feeding off and the food stage active, set
            // lastFishIndex to 1; from then on taps are held back as described above.
            if (!fishFeedEnabled && currentTime - lastTouchTime <= 300) {
                if (foodPool.getStage() == SettingsActivity.DeathStage.ACTIVE_STAGE) {
                    SettingsActivity.lastFishIndex = 1;
                }
            }

            // The time is stored before handling, so the next tap's 300 ms test measures from this
            // one.
            lastTouchTime = currentTime;
            handleTouch(screenX, screenY, false, 0);
            this.lastTouchX = screenX;
            this.lastTouchY = screenY;
        }

        // Once the overlay has been touched, further taps neither check it again nor reset the
        // drag count until resume clears menuTouched.
        if (!menuTouched) {
            Log.d("Touch", "TouchDown");
            if (showMenuSprites) {

                // Each stage tests the hit area of the sprite that render shows for that stage.
                switch (menuStage) {
                    case 0:
                        menuTouched = largeTortoiseSprite.isTouchNear(screenX, screenY,
                                Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                        break;
                    case 1:
                        menuTouched = smallTortoiseSprite.isTouchNear(screenX, screenY,
                                Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                        break;
                    case 2:
                        menuTouched = frogSprite.isTouchNear(screenX, screenY,
                                Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                        break;
                    default:
                        break;
                }
                // A hit opens the settings screen as a new task with a SHORTCUT extra;
                // Theme.context is used to start it.
                if (menuTouched) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SHORTCUT", "1");

                    Intent intent = new Intent(Theme.context, MyTab.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    Theme.context.startActivity(intent);
                }
            }

            // A tap restarts the drag count, so seven drag events must follow one tap to show the
            // overlay.
            dragCount = 0;
            touchCounter = 0;
        }
        return false;
    }

    /**
     * 월페이퍼 렌더링 콜백.
     * 배경, 먹이, 물고기, 반사, 잎, 개구리, 안내 애니메이션을 차례로 그린다.
     */
    @Override
    public void render() {

        // Scroll state is advanced before anything is drawn so every pass this frame uses the same
        // offsets.
        scrollController.update();

        Texture bgTexture;

        // Colour and depth are cleared to transparent black at the start of each frame.
        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Culling is on for the background pass; the layer methods switch it off before drawing
        // sprites.
        Gdx.gl20.glEnable(GLES20.GL_CULL_FACE);

        // The custom image is used only while the setting is on and loadCustomBackground managed
        // to load it.
        if (this.useCustomBg && this.customBackground != null) {
            bgTexture = this.customBackground;
        } else {
            bgTexture = theme.getBackgroundTexture();
        }

        Texture coveTex = theme.getEnvironmentTexture();

        // The background goes on unit 0 and its width-to-height ratio goes to the shader; a 1440 ×
        // 1280 image gives 1.125.
        bgTexture.bind(0);
        aspectRatio = ((float) bgTexture.getWidth())
                / ((float) bgTexture.getHeight());

        this.drawWaterPass(this.waterShader, this.aspectRatio, 0.2f);

        // Food is drawn before the fish so the fish appear on top of it.
        if (this.fishFeedEnabled) {
            this.setupBatchCamera();
            this.drawItems(this.foodPool.getFoods());

            this.frameBuffer.getColorBufferTexture().bind(0);
            if (this.showShadow) {
                this.drawWaterPass(this.shadowShader, 1f, 0.05f);
            }
            this.drawWaterPass(this.waterShader, 1f, 0.2f);
        }

        // The food pool is told whether feeding is on after this frame's food pass.
        foodPool.setEnabled(this.fishFeedEnabled);

        // Fish always get a pass with ratio 1 and factor 0.2 for both shadow and refraction.
        this.drawPool(this.fishPool, 1, 0.2f, 0.2f);

        // Turtles are drawn after fish with the same factors, so they appear above them.
        if (turtleCounts[0] > 0 || turtleCounts[1] > 0) {
            this.drawPool(turtlePool, 1, 0.2f, 0.2f);
        }
        // render the reflection
        if (this.showReflection) {
            // 환경 텍스처 바인딩
            camera.update();
            // camera.update() just above restores the real projection that setupBatchCamera
            // replaced, and the environment texture's own ratio is sent to the reflection pass.
            coveTex.bind(0);
            aspectRatio = (float) coveTex.getWidth() / coveTex.getHeight();
            this.drawWaterPass(this.reflectionShader, aspectRatio,
                    1.0f);

            // 테마 5에서는 0.5초마다 별 텍스처를 번갈아 그린다
            if (themeIndex == 5) {

                // starTimer adds up frame times and flips the frame at 0.5 s; at the update
                // thread's pace of about 33 ms per frame that is about every 15 frames.
                starTimer += Gdx.graphics
                        .getDeltaTime();
                if (starTimer >= 0.5f) {
                    if (this.starFrame == 1) {
                        this.starFrame = 2;
                    } else {
                        this.starFrame = 1;
                    }
                    starTimer = 0;
                }

                if (this.starFrame == 1) {
                    // load star texture 0 if not yet loaded
                    if (this.starTexture0 == null) {
                        // Star textures are also loaded here if theme 5 was cached before they
                        // existed.
                        this.starTexture0 = new Texture(
                                Gdx.files.internal("data/star0.png"),
                                true);
                    }
                    this.starTexture0.bind(0);
                } else {
                    // load star texture 1 if not yet loaded
                    if (this.starTexture1 == null) {
                        this.starTexture1 = new Texture(
                                Gdx.files.internal("data/star1.png"),
                                true);
                    }
                    this.starTexture1.bind(0);
                }
                this.drawWaterPass(this.starShader, aspectRatio, 1.0f);
            }
        }

        // Leaves from the current theme are drawn through the same framebuffer-and-water path as
        // food.
        if (this.showLeaf) {
            // 잎 그리기
            this.setupBatchCamera();
            this.drawItems(theme.getParticles());

            this.frameBuffer.getColorBufferTexture().bind(0);
            if (this.showShadow) {
                this.drawWaterPass(this.shadowShader, 1f, 0.05f);
            }
            this.drawWaterPass(this.waterShader, 1f, 0.2f);
        }

        // Frogs use waterAboveShader, which gets no refraction ratio, and their shadow uses 0.2
        // instead of the 0.05 used for food and leaves.
        if (frogCounts[0] > 0) {
            this.setupBatchCamera();
            this.drawFish(frogPool.getGroups());

            this.frameBuffer.getColorBufferTexture().bind(0);
            if (showShadow) {
                this.drawWaterPass(this.shadowShader, 1f, 0.2f);
            }
            this.drawWaterPass(this.waterAboveShader, 1f, 0.2f);
        }

        // 구매하지 않은 항목의 안내 애니메이션 표시
        if (showMenuSprites) {
            // Wraps the stage so a stage pushed to 3 starts again at item 0.
            menuStage %= 3;

            // Cases fall through on purpose: a bought item bumps menuStage and control goes on to
            // the next case, so the first unbought item from the current stage is shown; if all
            // three are bought nothing is drawn.
            switch (menuStage) {
                case 0:
                    if (!goldTurtleBought) {
                        drawTitleAnimation(largeTortoiseSprite.getAnimation(), largeTortoiseSprite.getTexture(), largeTortoiseSprite.getColumns(), largeTortoiseSprite.getRows(), largeTortoiseSprite.getZoom());
                        break;
                    } else {
                        menuStage += 1;
                    }
                case 1:
                    if (!turtleBought) {
                        drawTitleAnimation(smallTortoiseSprite.getAnimation(), smallTortoiseSprite.getTexture(), smallTortoiseSprite.getColumns(), smallTortoiseSprite.getRows(), smallTortoiseSprite.getZoom());
                        break;
                    } else {
                        menuStage += 1;
                    }
                case 2:
                    if (!frogBought) {
                        drawTitleAnimation(frogSprite.getAnimation(), frogSprite.getTexture(), frogSprite.getColumns(), frogSprite.getRows(), frogSprite.getZoom());
                    } else {
                        menuStage += 1;
                    }
            }

        }

        // glFinish waits for the GPU to finish this frame before render returns.
        Gdx.gl20.glFlush();
        Gdx.gl20.glFinish();
        // Culling is left off after the frame.
        Gdx.gl20.glDisable(GLES20.GL_CULL_FACE);

        if (Build.VERSION.SDK_INT >= 11) {
            if (adController != null) {
                if (!buyAnyItem) {
                }
            }
        }
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        // Lifting a finger makes a ripple and reaches the creatures with type 2.
        handleTouch(screenX, screenY, false, 2);

        // The swipe is measured from the x of the last handled touchDown, which is only updated
        // when that tap was handled.
        scrollController.onSwipe(screenX, this.lastTouchX);

        // A finished drag of at least seven steps shows the purchase overlay, and the drag state
        // is cleared for the next one.
        if (dragged) {
            showMenuSprites = true;
            dragged = false;
            dragCount = 0;
        }

        Log.d("Touch", "touchUp");

        return false;
    }

    @Override
    public void pause() {
        // Only logs; stopping work happens in visibilityChange and dispose.
        Log.d("WaterLiveWallPaper", "gl wallpaper pause \n");
    }

    @Override
    public void resume() {
        // Purchase flags are read before loadPreferences because updateFishCounts depends on
        // buyFish.
        buyAnyItem = prefs.getBoolean("buyAnyItem", false);
        buyFish = prefs.getBoolean("buyFish", false);
        loadPreferences();

        // Resume re-arms the overlay touch and hides the overlay until the next drag.
        menuTouched = false;

        showMenuSprites = false;
        if (!MyTab.simpleTabs) {
            goldTurtleBought = prefs.getBoolean(context.getString(R.string.buy_gold_turtle_key), false);
            frogBought = prefs.getBoolean(context.getString(R.string.buy_frog_key), false);
            turtleBought = prefs.getBoolean(context.getString(R.string.buy_turtle_key), false);
        } else {
            goldTurtleBought = true;
            frogBought = true;
            turtleBought = true;
        }

        // When something is still unbought the overlay batch is rebuilt and the zooms are set
        // again for the current orientation, using the same share of the screen width as create.
        if (!goldTurtleBought || !frogBought || !turtleBought) {
            if (overlayBatch != null) {
                overlayBatch.dispose();
            }
            overlayBatch = new SpriteBatch();
            if (this.screenWidth < this.screenHeight) {
                largeTortoiseSprite.setZoom((float) largeTortoiseSprite.getColumns()
                        / largeTortoiseSprite
                        .getTexture().getWidth()
                        * 1.25f
                        * (this.screenWidth / 6.5f));
                frogSprite.setZoom((float) frogSprite.getColumns()
                        / frogSprite.getTexture().getWidth() * 1.25f
                        * (this.screenWidth / 6.5f));
                smallTortoiseSprite.setZoom((float) smallTortoiseSprite.getColumns()
                        / smallTortoiseSprite
                        .getTexture().getWidth() * 1.25f
                        * (this.screenWidth / 6.5f));

            } else {
                largeTortoiseSprite.setZoom((float) largeTortoiseSprite.getColumns()
                        / largeTortoiseSprite
                        .getTexture().getWidth() * 1.1f
                        * (this.screenWidth / 9f));
                frogSprite.setZoom((float) frogSprite.getColumns()
                        / frogSprite.getTexture().getWidth() * 1.1f
                        * (this.screenWidth / 9f));
                smallTortoiseSprite.setZoom((float) smallTortoiseSprite.getColumns()
                        / smallTortoiseSprite
                        .getTexture().getWidth() * 1.1f
                        * (this.screenWidth / 9f));
            }
        }

        Log.d("RESIZE", "resume");
    }

    /**
     * 갱신 쓰레드를 멈추고 센서 리스너를 해제한다.
     */
    @Override
    public void dispose() {
        // Stops the update thread; the sensor listener is dropped as in visibilityChange.
        if (renderThread != null) {
            renderThread.stopThread();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void offsetChange(float xOffset, float yOffset, float xOffsetStep,
                             float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        // Only the horizontal offset is passed on; it drives the home-screen scroll mode.
        scrollController.setOffset(xOffset);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Only the x and y axes of the accelerometer are used.
        float x = event.values[0];
        float y = event.values[1];

        // Each axis is compared with the last value that produced a wave, not with the previous
        // event.
        float deltaX = Math.abs(lastAccelX - x);
        float deltaY = Math.abs(lastAccelY - y);

        // Only a change above 5 makes a wave: going from 0 to 6 gives deltaX = 6, edge 1 (since 0
        // is not greater than 6) and strength 6 × 0.003 = 0.018; the stored value then becomes 6.
        if (deltaX > 5.0f) { // 흔들림이 클 때만 반영
            water.addEdgePressure(
                    lastAccelX > x ? 0 : 1,
                    deltaX * 0.003f);
            // The stored value changes only when a wave is made, so slow drift builds up until it
            // passes the threshold.
            lastAccelX = x;
        }

        if (deltaY > 5.0f) { // 흔들림이 클 때만 반영
            // The y axis pushes on edges 2 and 3, chosen by whether y rose or fell.
            water.addEdgePressure(
                    lastAccelY < y ? 2 : 3,
                    deltaY * 0.003f);
            lastAccelY = y;
        }


    }

    @Override
    public void iconDropped(int x, int y) {
    }

    @Override
    public void previewStateChange(boolean isPreview) {
        // The preview state goes to the scroll controller and to a static flag on MyTab.
        scrollController.setPreview(isPreview);
        MyTab.previewMode = isPreview;
    }

    @Override
    public void setPreviewState(boolean isPreview) {
        Log.d("WaterLiveWallPaper", "setPreviewState enter previewState = "
                + isPreview);

        // The first call after create only clears firstPreview.
        if (firstPreview) {
            firstPreview = false;
        } else {
            if (Build.VERSION.SDK_INT >= 11) {
                if (adController != null) {
                }
            }
        }
    }

    @Override
    public void visibilityChange(boolean visible) {
        // Showing the wallpaper resumes the update thread; the sensor is re-registered only by the
        // next loadPreferences, on resume.
        if (visible) {
            if (renderThread != null) {
                renderThread.onResume();
            }
        } else {
            // Hiding pauses the water steps and render requests, so no frames are drawn while
            // hidden.
            if (renderThread != null) {
                renderThread.onPause();
            }
            // The sensor listener is dropped and its manager cleared while hidden, so no edge
            // waves build up off screen.
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
                sensorManager = null;
            }
        }

        if (Build.VERSION.SDK_INT >= 11) {
            if (adController != null) {
            }
        }
    }

}
