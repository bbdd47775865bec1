/*
 * Acts as the libGDX application root: create builds a shared 720x1280 viewport, a CPU polygon
 * batch and a Spine skeleton renderer, blocks until the transition skeleton is loaded, then shows
 * a LoadingScreen. The static accessors get this instance back through Gdx.app's application
 * listener, so any code can reach the batch, viewport and renderer without holding a reference.
 * load and endLoad bracket a loading phase: load creates fresh data objects, loads sound, starts
 * ads and advances the daily progress counters, and endLoad clears the loading flags. A screen
 * swap is staged with setReadyGoScreen and committed with setEnterSscren.
 */
package com.seldanix.bubble.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.CpuPolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.seldanix.bubble.ad.AdHelper;
import com.seldanix.bubble.ad.DoodleHelper;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.FreeListener;
import com.seldanix.bubble.dataStore.CustomData;
import com.seldanix.bubble.dataStore.GameData;
import com.seldanix.bubble.dataStore.SettingData;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.LoadingScreen;
import com.seldanix.bubble.screen.ScreenLogic;
import com.seldanix.bubble.stage.ShipeiExtendViewport;
import com.seldanix.bubble.util.DateUtils;
import com.seldanix.bubble.util.LabelUtil;
import com.seldanix.bubble.util.TextUtil;

public class BubbleGame extends Game {
	private PolygonSpriteBatch cpsb;
	private GameData gameData;
	private CustomData customData;
	private SettingData settingData;
	private AdHelper adHelper;
	private ShipeiExtendViewport viewport;
	/**
	 * When true, create builds a font and batch, render draws FPS and batch render calls, and
	 * dispose frees them. All three branches read this flag, so it must not change after create,
	 * or dispose would touch objects that were never built.
	 */
	private boolean debug = false;
	private SpriteBatch debugBatch;
	private BitmapFont debugFont;
	private int mode=0;
	public ScreenLogic screenLogic;
	private SkeletonRenderer smr;
	private boolean loading;
	private boolean isVideoSkip=false;
	private boolean isBadPhone=false;
	public final DoodleHelper doodleHelper;
	public final FreeListener freeFontListener;
	/**
	 * load sets this to 0 while the first level is not yet complete and to 1 once it is.
	 */
	private int loadingLoad=0;
	/**
	 * Starts true and is cleared only by endLoad, so it stays true through the whole first loading
	 * phase.
	 */
	private boolean firstLoading=true;
	private float topLiuHai=0;
	private TextUtil textUtil;
	private LabelUtil labelUtil;
	private BaseScreen readyGoScreen;

	public BubbleGame(DoodleHelper doodleHelper, FreeListener freeFontListener) {
		this.doodleHelper=doodleHelper;
		this.freeFontListener=freeFontListener;
		textUtil=new TextUtil();
		labelUtil=new LabelUtil();
	}

	public float getTopLiuHai() {
		return topLiuHai;
	}

	public void setTopLiuHai(float topLiuHai) {
		this.topLiuHai = topLiuHai;
	}

	public boolean isBadPhone() {
		return isBadPhone;
	}

	public void setBadPhone(boolean badPhone) {
		isBadPhone = badPhone;
	}

	public boolean isFirstLoading() {
		return firstLoading;
	}

	public int getLoadingLoad() {
		return loadingLoad;
	}

	public void setLoadingLoad(int loadingLoad) {
		this.loadingLoad = loadingLoad;
	}

	@Override
	public void create() {
		viewport = new ShipeiExtendViewport(720, 1280);
		cpsb = new CpuPolygonSpriteBatch();
		smr = new SkeletonRenderer();
		adHelper = new AdHelper(this);
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		screenLogic = new ScreenLogic(this);
		// The guard keeps the same asset from being queued twice. finishLoading blocks until the
		// queue is empty, so the transition skeleton is ready before the first screen exists.
		if (!Assets.getManager().isLoaded("spine/guodu.json", SkeletonData.class)) {
			Assets.getManager().load("spine/guodu.json", SkeletonData.class);
		}
		Assets.getManager().finishLoading();

		//debug
		if (debug){
			debugFont=new BitmapFont();
			debugBatch=new SpriteBatch();
		}

		// Set last, after screenLogic and adHelper are built, because the new screen runs with
		// this game already set up.
		setScreen(new LoadingScreen(this));
	}
	@Override
	public void render() {
		// Clears to opaque black every frame before the active screen draws.
		Gdx.gl.glClearColor( Color.BLACK.r, Color.BLACK.g, Color.BLACK.b, Color.BLACK.a );
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		super.render();
		// Ads are updated once per frame, after the screen has rendered.
		adHelper.update();

		//debug
		if (debug){
			debugBatch.begin();
			debugFont.setColor(Color.RED);
			debugFont.draw(debugBatch, "FPS: "+Gdx.graphics.getFramesPerSecond(), 0, 500);
			debugFont.draw(debugBatch, "renderCalls: "+BubbleGame.getBatch().renderCalls, 0, 400);
			debugBatch.end();
		}
	}
	/**
	 * Replaces all three data objects. Their getters return null until load has called this.
	 */
	void initGameData() {
		gameData = new GameData();
		customData = new CustomData();
		settingData = new SettingData();
	}
	void clearGameDate() {
		gameData.clear();
		customData.clear();
		settingData.clear();
	}
	public void load() {
		loading=true;
		initGameData();
		Assets.getInstance().loadSound();
		adHelper.init();

		// A player who has not completed the first level gets customNum 1 and loadingLoad 0.
		if (!getCustomData().isFirstComplete()){
			getGame().screenLogic.customNum=1;
			getGame().loadingLoad=0;
		}else {
			getGame().loadingLoad=1;
		}
		// A lastTime of 0 means no timestamp is stored yet, so the current time is recorded and
		// today is marked incomplete.
		if (getCustomData().getLastTime()==0) {
			getCustomData().setLastTime(DateUtils.getCurrentTime());
			getCustomData().setTodayComplete(false);
		} else {
			// The seven-day counter moves only while it is below 7 and DateUtils.getDay accepts
			// the stored time. It then restamps the time and counts the day only if today was
			// completed. For example, a count of 3 with today complete becomes 4, and the flag
			// resets. A count of 7 stops all updates.
			if (getCustomData().get7DayNum()<7&&DateUtils.getDay(getCustomData().getLastTime())){
				getCustomData().setLastTime(DateUtils.getCurrentTime());
				if (getCustomData().isTodayComplete()){
					getCustomData().set7DayNum(getCustomData().get7DayNum()+1);
					getCustomData().setTodayComplete(false);
				}
			}
		}
	}
	/**
	 * Does nothing unless load has run since the last endLoad, so repeated calls are harmless.
	 */
	public void endLoad(){
		if (!loading){
			return;
		}
		loading=false;
		firstLoading=false;
	}

	@Override
	public void pause() {
		super.pause();
		Gdx.app.log("BubbleGame", "pause");
		adHelper.pause();
	}
	@Override
	public void dispose() {
		super.dispose();
		cpsb.dispose();
		disposeAssets();
		if (debug){
			debugFont.dispose();
			debugBatch.dispose();
		}
	}
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}
	@Override
	public void setScreen(Screen screen) {
		super.setScreen(screen);
	}

	/**
	 * setProcessor is called at once on the staged screen, so a null argument throws here.
	 */
	public void setReadyGoScreen(BaseScreen screen) {
		readyGoScreen = screen;
		readyGoScreen.setProcessor();
	}

	/**
	 * The current screen is cast to BaseScreen. The swap happens only when a staged screen exists
	 * and differs from the current one. The old screen is disposed after setScreen has hidden it.
	 * readyGoScreen is not cleared, so a second call finds s == e and does nothing.
	 */
	public void setEnterSscren() {
		BaseScreen e = (BaseScreen) this.getScreen();
		BaseScreen s = readyGoScreen;
		if (s != null && s != e) {
			this.setScreen(s);
			e.dispose();
		}
	}

	private void disposeAssets() {
		Assets.getInstance().dispose();
	}
	public GameData getGameData() {
		return gameData;
	}
	public CustomData getCustomData() {
		return customData;
	}
	public SettingData getSettingData() {
		return settingData;
	}
	public TextUtil getTextUtil() {
		return textUtil;
	}

	public LabelUtil getLabelUtil() {
		return labelUtil;
	}

	public DoodleHelper getDoodleHelper() {
		return doodleHelper;
	}

	public void setMode(int mode) {
		this.mode=mode;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isVideoSkip() {
		return isVideoSkip;
	}

	public void setVideoSkip(boolean videoSkip) {
		isVideoSkip = videoSkip;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * @return the game
	 */
	public static BubbleGame getGame() {
		// The cast holds only when this class is the running application listener.
		return (BubbleGame) Gdx.app.getApplicationListener();
	}

	public static ShipeiExtendViewport getShipeiExtendViewport() {
		return getGame().viewport;
	}
	
	public static PolygonSpriteBatch getBatch() {
		return getGame().cpsb;
	}
	
	public AdHelper getAdHelper() {
		return adHelper;
	}
	
	public static SkeletonRenderer getRender() {
		return getGame().smr;
	}
}
