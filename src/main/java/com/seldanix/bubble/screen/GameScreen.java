package com.seldanix.bubble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.FlushablePool;
import com.badlogic.gdx.utils.Pool;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.actor.DrawLineActor;
import com.seldanix.bubble.actor.MyImage;
import com.seldanix.bubble.actor.PropCircle;
import com.seldanix.bubble.actor.TailActor;
import com.seldanix.bubble.assets.Datas;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.dialog.GuideDlg;
import com.seldanix.bubble.dialog.LoseDlg;
import com.seldanix.bubble.dialog.MoreBallDlg;
import com.seldanix.bubble.dialog.OutofBubbleDlg;
import com.seldanix.bubble.dialog.PropShopDlg;
import com.seldanix.bubble.dialog.RateDlg;
import com.seldanix.bubble.dialog.SettingDlg;
import com.seldanix.bubble.dialog.WinDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.ControlLayer;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Bubble;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineActorPool;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.stage.ShipeiStage;
import com.seldanix.bubble.util.LabelPool;
import com.seldanix.bubble.util.MyParticleActor;

import java.util.ArrayList;
import java.util.LinkedList;

public class GameScreen extends BaseScreen {

	private static final float EPS = 1e-05f;
	public static final float hitTime = 0.25f;

	private Group panelUp, panelDown;
	private ControlLayer ctrlListener;
	private MySpineGroup add10Btn;

	private static final float moveV = 510f;
	private static final float dealBubbleTime = 0.08f;

	private Actor screenBg;
	private Actor circleGroup;

	private final float LEFT = 35, RIGHT = 685;

	private Group allBallGroup;// 装所有的气泡

	private final int maxL = 11;// 满员的列数
	private boolean isAngleLess15 = false;
	private int beforeMinH = -1;
	private final int centerL = 8;

	private FlushablePool<BubbleActor> myBubblePool;
	private FlushablePool<MyImage> myImagePool;
	private FlushablePool<Vector2> vector2Pool;

	private Level level;

	public LabelPanel labelPanel;

	private Actor readyBallBg2, readyBallBg, readyBallBg3;

	private int ballNum = 0;// 目前已有弹珠
	private int targetH = -1, targetL = -1;// 放置的目标行列
	private int selectH = -1, selectL = -1;// 选择的气泡位置
	private int minH = -1;// 最小的行数
	private int maxH = 500;// 最大的行数
	private int propType = -1;// 道具类型

	private float topHeight = -1;// 顶部碰壁的高度
	private float ballTopHeight; // 最高球

	private float TOP = 1280, BOTTOM = 0;// 四边的坐标
	private int colorfulNum = 0;// 同色的

	private float starBeforeY = -1;

	private PathInfo leftEdg = new PathInfo();// 左墙
	private PathInfo rightEdg = new PathInfo();// 右墙
	private PathInfo topEdg = new PathInfo();// 上路径

	private Vector2 startPos = new Vector2();// 第一个球
	private Vector2 readyBall2Pos = new Vector2();
	private Vector2 readyBall3Pos = new Vector2();
	private Vector2 endPos = new Vector2();

	private ArrayList<PathInfo> paths = new ArrayList<PathInfo>();

	/**
	 * Grid of placed bubbles indexed [row][column]. A null entry is an empty cell.
	 */
	private BubbleActor[][] bubbles = new BubbleActor[maxH][maxL];

	private BubbleActor currentBall, readyBubble1, readyBubble2; // 现在的，准备的
	private BubbleActor readyBubble3 = null; // 显示的
	private BubbleActor ballCover = null;

	public static final int PROP_BOMB = 0, PROP_COLORFUL = 1,
			PROP_CROSS = 2, PROP_SAME = 3, PROP_RADIAL = 4,
			PROP_NONE = -1;// 炸弹、彩色、十字、相同、放射道具
	private Actor delayActor = new Actor();
	private Actor touchCtrlActor = new Actor();
	private PropGroup[] propBalls = new PropGroup[5];

	private LinkedList<BubbleActor> propSignList = new LinkedList<BubbleActor>();
	private Label markLab = null;
	private Mark markInfo = new Mark();

	private int crownCompleteState = 0;
	private float timeScale = 1;
	private float expectTime = 0;

	private boolean isStartAction = false;

	public boolean isAdOutofbubble = true;

	private long dragTime = 0;

	private Image addJia2;

	private Image guideArrow = null;
	private MySpineGroup guideHand = null;

	private boolean propIsFull = false;
	public GuideMaskGroup guideMaskGroup;
	boolean changeflag = false;

	private Vector2 centerPos = new Vector2();

	private boolean noExit = false;
	private boolean isChangeBubble = true;
	private boolean propState = true;
	private MySpineGroup propCancel;
	private MySpineActor spikesSpine;

	ShapeRenderer shapeRenderer = new ShapeRenderer();

	private Group coinPanel;
	private MySpineActor coinPanelAdd;
	int showCoinCount = 0;

	private boolean isMoveBallComplete = true;

	private MySpineActor crossSpineActor, boomSpineActor;

	private AdDlg adDlg;
	private GuideDlg guideDlg;
	private LoseDlg loseDlg;
	private OutofBubbleDlg outofBubbleDlg;
	public MoreBallDlg moreBallDlg;
	private SettingDlg settingDlg;
	private PropShopDlg propShopDlg;

	private RateDlg rateDlg;

	private DrawLineActor drawLineActor;

	private LabelPool labelPool5, labelPool6, labelPool7;

	private long lastClickTime = 0;
	private long MIN_DELAY_TIME = 100;
	private MyParticleActor propRtop, propBtop;

	private WinDlg winDlg;

	private boolean showingRedPacket = false;
	private Actor addClick;

	private GuideInfo guideInfo;
	private Actor guideClickActor;

	private BubbleActor propCoverBall = null;

	private MySpineActorPool colorSpinePool;
	private MySpineActorPool popSpinePool;
	private MySpineActorPool sameSpinePool;

	private MySpineActor crownShow;
	private MySpineGroup[] crownSpine;
	private Actor[] crownbgs;
	private Actor[] crowns;

	private MyParticleActor[] fireWorks;
	private MySpineActor haloSpineActor;
	private MySpineActor rayBorderSpine;
	private MySpineGroup raySpineGroup;
	private MySpineActor rewardSpine;

	private Pool<PropCircle> propCirclePool;
	private LinkedList<PropCircle> propCirclesList;
	PropCircle aimCircle = null;

	private Group showCircleBall;
	private Label redpacketMoney;

	// 炸弹影响范围的行列偏移
	private int[] bombdJx = { 0, 0, -1, -1, 1, 1, 0, 0, -2, -2, -2, 2, 2, 2, -1, 1, -1, 1 };
	private int[] bombdjy = { -1, 1, 0, 1, 0, 1, -2, 2, -1, 0, 1, -1, 0, 1, -1, -1, 2, 2 };
	private int[] bombdox = { 0, 0, -1, -1, 1, 1, 2, -2, 0, 0, -1, -1, 1, 1, 2, -2, 2, -2 };
	private int[] bombdoy = { -1, 1, -1, 0, -1, 0, 0, 0, 2, -2, -2, 1, -2, 1, -1, -1, 1, 1 };

	// 相邻六个气泡的行列偏移
	private int[] djx = { 0, 0, -1, -1, 1, 1 };
	private int[] djy = { -1, 1, 0, 1, 0, 1 };
	private int[] dox = { 0, 0, -1, -1, 1, 1 };
	private int[] doy = { -1, 1, -1, 0, -1, 0 };

	String[] comboWords = { "amazing", "nice", "cool", "good", "great", "awesome" };

	int[] arr1 = new int[2];
	int[] arr2 = new int[2];
	int[] arr3 = new int[2];

	/**
	 * Marks one red packet. Rows are scanned from minH / 2 down to row 1, and the first row
	 * holding any normal bubble gets it on a randomly chosen one. Row 0 is never picked, and if
	 * minH is below 2 nothing is marked.
	 */
	private void addRedPacket() {
		boolean exit = false;
		for (int i = minH / 2; i > 0; i--) {

			int ballSum = 0;
			for (int j = 0; j < bubbles[i].length; j++) {
				if (bubbles[i][j] != null && bubbles[i][j].isNormalBubble()) {
					ballSum++;
				}
			}

			// nextInt(0) throws, so rows with no normal bubble are skipped. Example: 3 normal
			// bubbles and ran = 1 skips the first and marks the second.
			if (ballSum != 0) {
				int ran = Datas.kRandom.nextInt(ballSum);
				int count = ran;
				for (int j = 0; j < bubbles[i].length; j++) {
					if (bubbles[i][j] != null
							&& bubbles[i][j].isNormalBubble()) {
						if (count == 0) {
							bubbles[i][j].setRedPacket(true);
							exit = true;
							break;
						}
						count--;
					}
				}
				if (exit) {
					break;
				}
			}
		}
	}

	private Runnable gameEndCheckerRunnable;
	private TailActor tailActor;

	private Group dailyCheckScrollPan;
	private Label dailyCheckinText;
	private Image dailyCheckinBtn;
	private CrossProcessActor crossProcessActor;
	private Image redpacketBtn;
	private MyParticleActor markParticle;
	Actor launchActor = new Actor();

	public GameScreen(BubbleGame game) {
		super(game, "gameScreen", new ShipeiStage(BubbleGame
				.getShipeiExtendViewport(), BubbleGame.getBatch()));
	}

	private void init() {
		clearPool();

		markInfo.init();

		guideInfo.init();

		getGame().screenLogic.init();

		crownCompleteState = 0;

		noExit = false;
		minH = -1;
		propState = true;
		currentBall = null;

		isAngleLess15 = false;
		beforeMinH = -1;
		ballNum = 0;

		selectH = -1;
		selectL = -1;
		targetH = -1;
		targetL = -1;

		isChangeBubble = true;

		minH = -1;
		maxH = 500;
		propType = -1;

		topHeight = -1;// 顶部碰壁的高度
		// The highest-ball mark starts 5 below the 1280 screen top.
		ballTopHeight = 1280 - 5;
		TOP = 1280;
		BOTTOM = 0;// 四边的坐标
		colorfulNum = 0;// 同色的

		timeScale = 1;
		expectTime = 0;

		isStartAction = false;
		isAdOutofbubble = true;

		propIsFull = false;

		isMoveBallComplete = true;

		tailActor.clearTailArray();
		crossProcessActor.init();
		markParticle.setVisible(false);
		markParticle.setPosition(
				191 - crossProcessActor.getWidth() / 2, 50);

		radioProcessClear();
		boomProcessClear();

		hideAdd10Balls();

		initPropLock();

		hideGuideImg();

		hideRedPacket();

		showCircleBall.clearChildren();
		for (int i = 0; i < 3; i++) {
			crownSpine[i].setVisible(false);
			crowns[i].setVisible(false);
		}
	}

	public void hideAdd10Balls() {
		add10Btn.setVisible(false);
	}

	public Mark getMarkInfo() {
		return markInfo;
	}

	/**
	 * Resets the bomb prop progress, hides its top particle and clears the full state.
	 */
	private void boomProcessClear() {
		propBalls[0].initProcess();
		propBtop.setX(0);
		propBtop.setVisible(false);
		showBoomFull(false);
	}

	/**
	 * Same reset for the radial prop, which uses propBalls[4].
	 */
	private void radioProcessClear() {
		propBalls[4].initProcess();
		propRtop.setX(0);
		propRtop.setVisible(false);
		showRadioFull(false, 0);
	}

	public void nextGame() {
		// Pre-increment, so newGame and its analytics see the new level number.
		newGame(++getGame().screenLogic.customNum);
	}

	public void newGame(int levelNum) {
		Gdx.app.log("GameScreen", "NewGame " + levelNum);
		// Analytics use screenLogic.customNum while loading uses levelNum. They only agree when
		// customNum was updated first, as nextGame() does.
		if (getGame().getGameData()
				.getlevelStartFirst(getGame().screenLogic.customNum)) {
			getGame().getDoodleHelper().flurry("Level", "level_FirstStart",
					String.valueOf(getGame().screenLogic.customNum));
			getGame().getGameData().setlevelStartFirst(
					getGame().screenLogic.customNum, false);
		}
		getGame().getDoodleHelper().flurry("Level", "level_start",
				String.valueOf(getGame().screenLogic.customNum));

		// Balls are cleared before init(), because init() flushes the pools the cleared balls go
		// back into.
		clearBalls();

		init();

		// 加载气泡

		level = Level.loadLevel("customData\\", levelNum);
		level.setLevelNum(levelNum);

		ballNum = level.getBallNum();

		setTouch(false);
		// topHeight is reset so updateTopHeight() always runs for a new level.
		topHeight = -1;
		readyBallBg2.setVisible(true);
		readyBallBg.setVisible(true);
		readyBallBg3.setVisible(false);

		// minH ends up as the largest row index in the level, not the smallest.
		for (Bubble bubble : level.getBubbles()) {
			if (bubble.getH() > minH) {
				minH = bubble.getH();
			}
		}

		if (topHeight == -1) {
			updateTopHeight();
		}

		for (Bubble bubble : level.getBubbles()) {
			BubbleActor bubbleActor = generatorBubble();
			bubbleActor.setBubbleActor(bubble.getH(), bubble.getL(), 0f, bubble
					.getColor(), level.getAllColor());
			bubbleActor.setChangeColor(bubble.isChangeColor());
			bubbleActor.setGhostType(bubble.getGhostType());
			bubbleActor.setHoleShow(bubble.isHoleShow());
			bubbleActor.setWoodNum(bubble.getWoodNum());
			bubbleActor.setIsSubOrAdd(bubble.getIsSubOrAdd());
			bubbles[bubble.getH()][bubble.getL()] = bubbleActor;
			allBallGroup.addActor(bubbleActor);
		}

		// 添加红包 审核状态的时候不添加
		if (!getGame().getDoodleHelper().isAuditVersion()) {
			addRedPacket();
		}

		initReadyBall();

		startMoveAction();

		labelPanel.clearActions();
		guideMaskGroup.clearActions();

		guideClickActor.setTouchable(Touchable.disabled);

		labelPanel.setVisible(false);
		guideMaskGroup.setVisible(false);

		if (dailyCheckScrollPan != null) {
			dailyCheckScrollPan.setVisible(false);
		}

		// The walls and top edge are built from topHeight and startPos after the ready balls are
		// set up. The x values 35 and 685 match LEFT and RIGHT.
		TOP = topHeight;
		BOTTOM = startPos.y;

		leftEdg.set(35, BOTTOM, 35, TOP);
		rightEdg.set(685, BOTTOM, 685, TOP);

		topEdg.set(35, TOP, 685, TOP);

		updateBallNum();

		setStarPos();

		markLab.setText(String.valueOf(markInfo.score));

		showCircleBall.setZIndex(allBallGroup.getZIndex() + 1);
	}

	@Override
	public void showAddCoinBtn(boolean show) {
		if (coinPanelAdd != null) {
			coinPanelAdd.setVisible(show);
		}
		if (addJia2 != null) {
			addJia2.setVisible(show);
		}
		if (addClick != null) {
			addClick.setTouchable(show ? Touchable.enabled
					: Touchable.disabled);
		}
	}

	public LoseDlg getLoseDlg() {
		return loseDlg;
	}

	@Override
	public void render(float delta) {
		super.render(delta * timeScale);
	}

	@Override
	public void showCoinPanel(boolean show) {
		if (show) {
			showCoinCount++;
		} else {
			showCoinCount--;
		}
		// 仍有其他地方需要显示金币面板时不隐藏
		if (showCoinCount > 0 && !show) {
			return;
		}
		// Extra hides are clamped to 0, so a later show still makes the panel visible.
		if (showCoinCount <= 0) {
			showCoinCount = 0;
		}
		coinPanel.toFront();
		coinPanel.setVisible(show);
		panelUp.setVisible(!show);
		updateCoinNum();
	}

	@Override
	public void updateCoinNum() {
		getGame().getTextUtil().updateTopText(
				(Label) coinPanel.findActor("coinLab"),
				getGame().getGameData().getCoinNum());
	}

	private void touchDownMove(float x, float y) {
		endPos.set(x, y);
		if (propType != PROP_RADIAL) {
			getRay();
			setDrawLineZIndex(allBallGroup);
		} else {
			getRayRadio();
			drawLineActor.setZIndex(showCircleBall.getZIndex() + 1);
			readyBubble1.setZIndex(drawLineActor.getZIndex() + 1);
		}
		dealProp(propType);
		setTouch(false);
		// Drag start time is kept in milliseconds.
		dragTime = System.nanoTime() / 1000000L;
		drawLineActor.setPoint(0);
	}

	/**
	 * Places the aim line just below the given actor. If that actor is already at z-index 0,
	 * nothing moves.
	 */
	void setDrawLineZIndex(Actor other) {
		int i = other.getZIndex();
		if (i == drawLineActor.getZIndex() + 1) {
			return;
		}
		if (i > 0) {
			drawLineActor.setZIndex(i - 1);
		}

	}

	@Override
	public void resume() {
		super.resume();

		// A win that was still pending when the app resumes moves straight on to the next level.
		if (getGame().screenLogic.gameWin) {
			nextGame();
		}
	}

	@Override
	public void pause() {
		super.pause();
	}

}
