/*
 * Runs one level of a bubble shooter on a libGDX scene2d stage, with Spine animations for effects.
 * show() builds the board, panels, prop buttons, dialogs and pools once, then newGame() loads a
 * level into the bubbles grid and plays the intro slide; nextGame, reStartGame and resume all go
 * back through newGame. Touch down and drag on the ControlLayer compute an aim path (getRay, or
 * getRayRadio for the laser) into paths and targetH/targetL. Touch up calls launchBall, then
 * dealLogic, which marks bubble states and lets dealMoveBallLogic turn them into timed actions,
 * scroll the board, rotate the ready bubbles and schedule gameEndCheckerRunnable. The shared state
 * is the bubbles grid with minH and topHeight, the three ready-bubble slots, propType, markInfo
 * scoring, and touchCtrlActor, a full-screen shield that blocks input while animations run.
 */
package com.seldanix.bubble.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.after;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;
import static com.seldanix.bubble.myaction.MyActions.fall;
import static com.seldanix.bubble.myaction.MyActions.remove;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.seldanix.bubble.BubbleState;
import com.seldanix.bubble.CoinPanelEvent;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo.ColorType;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.actor.DrawLineActor;
import com.seldanix.bubble.actor.MyImage;
import com.seldanix.bubble.actor.PropCircle;
import com.seldanix.bubble.actor.TailActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.assets.Datas;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.dialog.DailyCheckinDlg;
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
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.myaction.CircleAction;
import com.seldanix.bubble.myaction.MyActions;
import com.seldanix.bubble.process.DrawMarkBg;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineActorPool;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.stage.ShipeiExtendViewport;
import com.seldanix.bubble.stage.ShipeiStage;
import com.seldanix.bubble.util.LabelPool;
import com.seldanix.bubble.util.MyClickEvent;
import com.seldanix.bubble.util.MyMathUtils;
import com.seldanix.bubble.util.MyParticleActor;
import com.seldanix.bubble.util.TextUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class GameScreen extends BaseScreen {

	private static final float EPS = 1e-05f;
	public static final float hitTime = 0.25f;

	private Group panelUp, panelDown;
	private ControlLayer ctrlListener;
	private MySpineGroup add10Btn;

	/**
	 * Not read anywhere; the same 510 appears as a literal divisor for the intro slide in
	 * startMoveAction and for the board scroll in dealMoveBallAction, turning distances into
	 * durations.
	 */
	private static final float moveV = 510f;
	/**
	 * Not read anywhere; the pop stagger in dealMoveBallLogic uses the same 0.08 s step as a
	 * literal.
	 */
	private static final float dealBubbleTime = 0.08f;

	private Actor screenBg;
	private Actor circleGroup;

	/**
	 * Match the x of the side walls that newGame builds (leftEdg at 35, rightEdg at 685) and the
	 * ends of the top edge.
	 */
	private final float LEFT = 35, RIGHT = 685;

	private Group allBallGroup;// 装所有的气泡

	/**
	 * Width of an even row; odd rows hold only 10 cells. Every neighbour and bounds check uses 11
	 * for even row indices and 10 for odd ones.
	 */
	private final int maxL = 11;// 满员的列数
	/**
	 * Set by getRay/getRayRadio when the aim angle is below 15 or above 165 degrees. While it is
	 * true, no path is built, prop circles and the aim circle are suppressed, and a release over
	 * circleGroup swaps the ready bubbles instead of shooting.
	 */
	private boolean isAngleLess15 = false;
	/**
	 * Value of minH captured in launchBall just before a shot. dealMoveLogic compares it with the
	 * new minH to decide how many rows the board scrolls.
	 */
	private int beforeMinH = -1;
	private final int centerL = 8;

	/**
	 * Bubble actors are reused across shots and levels. The free() override below ignores any
	 * actor that is not currently obtained, so the several action paths that free the same bubble
	 * cannot return it twice.
	 */
	private FlushablePool<BubbleActor> myBubblePool;
	private FlushablePool<MyImage> myImagePool;
	/**
	 * Scratch vectors for the intersection math in findLine2LineIntersection2D and
	 * lineInterCircle. clearRay flushes them every time the aim is recomputed.
	 */
	private FlushablePool<Vector2> vector2Pool;

	// 设置要显示的关卡
	private Level level;

	/**
	 * Tutorial text panel. Its height is offset by the viewport's extra vertical space, and its
	 * z-order is kept just above guideMaskGroup by guideArrAction.
	 */
	public LabelPanel labelPanel;

	private Actor readyBallBg2, readyBallBg, readyBallBg3;

	/**
	 * Shots left. Decremented once per shot in dealMoveBallLogic, changed by plus/minus bubbles in
	 * dealSubAddBall, and raised by addBubbles; isFail is true at 0.
	 */
	private int ballNum = 0;// 目前已有弹珠
	/**
	 * Grid cell where the fired bubble will land. Written by getRay, pointOnTwoLine,
	 * isPointOnCirCle and getDropPoint, and read by launchBall and the prop-circle code.
	 */
	private int targetH = -1, targetL = -1;// 放置的目标行列
	/**
	 * Cell of the bubble the ray actually hits, copied from targetH/targetL before getDropPoint
	 * moves the target to a free neighbour. dealSameCircle reads it to pick the colour.
	 */
	private int selectH = -1, selectL = -1;// 选择的气泡位置
	/**
	 * Despite its label, this holds the largest row index that still has a bubble. Scans run from
	 * 0 to minH, launchBall raises it, and updateMinH lowers it; -1 means no level is loaded.
	 */
	private int minH = -1;// 最小的行数
	/**
	 * Row capacity of the bubbles grid. The array is sized from it once at construction, so init's
	 * reset to 500 must not change it.
	 */
	private int maxH = 500;// 最大的行数
	private int propType = -1;// 道具类型

	/**
	 * Screen y of row 0, recomputed by updateTopHeight from minH. Grid cells map to screen
	 * positions through getRealPosition(topHeight), so every snap, scroll and prop circle depends
	 * on it.
	 */
	private float topHeight = -1;// 顶部碰壁的高度
	/**
	 * Fixed at 1275 by init; updateTopHeight uses it as the reference height for row 0.
	 */
	private float ballTopHeight; // 最高球

	/**
	 * Replaced in newGame by topHeight and the launcher y; the wall and top-edge paths are built
	 * from them.
	 */
	private float TOP = 1280, BOTTOM = 0;// 四边的坐标
	/**
	 * Count of separate same-colour groups found by dealColorfulCircle around the rainbow target.
	 * dealPropLogic switches its crystal handling on 0, 1 or more.
	 */
	private int colorfulNum = 0;// 同色的

	/**
	 * Resting y of the gold star icon, captured once in show(). setStarPos puts all three star
	 * icons and backgrounds on this line.
	 */
	private float starBeforeY = -1;

	/**
	 * Wall segments the aim ray is intersected with. Rebuilt in newGame and shifted by
	 * dealMoveLogic when the board scrolls.
	 */
	private PathInfo leftEdg = new PathInfo();// 左墙
	private PathInfo rightEdg = new PathInfo();// 右墙
	private PathInfo topEdg = new PathInfo();// 上路径

	/**
	 * Launcher centre at (360, 360). Slot-1 ready bubbles sit here, and every ray starts here.
	 */
	private Vector2 startPos = new Vector2();// 第一个球
	/**
	 * Ready-slot positions, converted in show() from circleGroup's local space into the parent
	 * space that the bubbles live in.
	 */
	private Vector2 readyBall2Pos = new Vector2();
	private Vector2 readyBall3Pos = new Vector2();
	/**
	 * Latest touch point. The ray runs from startPos toward it.
	 */
	private Vector2 endPos = new Vector2();

	/**
	 * Segments of the current aim path. Each wall bounce adds one, and the last ends at the
	 * contact point. launchBall moves currentBall along them, and clearRay empties them.
	 */
	private ArrayList<PathInfo> paths = new ArrayList<PathInfo>();

	/**
	 * Play grid indexed [row][column]. Odd rows use columns 0..9 only. A null cell is empty, and a
	 * bubble is set to null here as soon as it is removed, even before its animation finishes.
	 */
	private BubbleActor[][] bubbles = new BubbleActor[maxH][maxL];

	/**
	 * currentBall is the bubble in flight or just landed. readyBubble1 is the shooter slot and
	 * readyBubble2 the next slot.
	 */
	private BubbleActor currentBall, readyBubble1, readyBubble2; // 现在的，准备的
	/**
	 * Optional third ready slot, filled by addExtraProp and cycled by changeBubbleOrder and
	 * ball3ToBall2.
	 */
	private BubbleActor readyBubble3 = null; // 显示的
	/**
	 * Keeps the ghost bubble (ghost type 2) that sat in the target cell when a shot lands on top
	 * of it.
	 */
	private BubbleActor ballCover = null;

	/**
	 * These indices also index propBalls and the per-prop stock in game data: 0 bomb, 1 rainbow, 2
	 * cross row, 3 same colour, 4 laser.
	 */
	public static final int PROP_BOMB = 0, PROP_COLORFUL = 1,
			PROP_CROSS = 2, PROP_SAME = 3, PROP_RADIAL = 4,
			PROP_NONE = -1;// 炸弹、彩色、十字、相同、放射道具
	/**
	 * Scheduler actor. The delayed end-of-turn runnable and scroll sequences run on it, and
	 * startMoveAction clears it at level start.
	 */
	private Actor delayActor = new Actor();
	/**
	 * Full-screen input shield on the stage. While it is touchable it swallows touches;
	 * setTouch(true) makes it untouchable so input reaches the board.
	 */
	private Actor touchCtrlActor = new Actor();
	private PropGroup[] propBalls = new PropGroup[5];

	/**
	 * Bubbles hit by a prop shot, collected from the prop circles in signPropRemove and used by
	 * dealPropLogic, which clears the list afterwards.
	 */
	private LinkedList<BubbleActor> propSignList = new LinkedList<BubbleActor>();
	private Label markLab = null;
	private Label ballNumLab;
	//记录分数和星星状态
	private Mark markInfo = new Mark();

	/**
	 * Number of crown animations queued but not finished. updateMark delays each further crown by
	 * 0.8 s per pending one, and showCrownAction resets it to 0 when a crown lands.
	 */
	private int crownCompleteState = 0;
	/**
	 * Multiplier on frame delta in render. It is 2.3 while the intro slide is tapped and back to 1
	 * in onGameReadyCallback.
	 */
	private float timeScale = 1;
	/**
	 * Millisecond timestamp until which crown animations are expected to run; showWinDlg waits out
	 * the remainder.
	 */
	private float expectTime = 0;

	/**
	 * True during the intro slide, when the shield's touchDown switches to fast-forward.
	 */
	private boolean isStartAction = false;

	public boolean isAdOutofbubble = true;

	/**
	 * Millisecond time of touchDown. touchDragged passes the seconds elapsed since then to
	 * drawLineActor.setPoint.
	 */
	private long dragTime = 0;

	private Image addJia2;

	private Image guideArrow = null;
	private MySpineGroup guideHand = null;

	/**
	 * Set when a bomb or laser is picked while its free meter is full. launchBall then leaves the
	 * stored stock untouched.
	 */
	private boolean propIsFull = false;
	public GuideMaskGroup guideMaskGroup;
	/**
	 * True while a ready-slot rotation or restore animation runs. The rotation end handlers check
	 * it before re-enabling input.
	 */
	boolean changeflag = false;

	/**
	 * Midpoint between the two ready bubbles, set in initReadyBall. It is the pivot for the
	 * two-slot swap in changeBubbleOrder and changeBall.
	 */
	private Vector2 centerPos = new Vector2();

	/**
	 * Set while the pause button or the add-ten button is held. With it set, the back key hides
	 * settings instead of opening them.
	 */
	private boolean noExit = false;
	/**
	 * False while a prop chosen from the panel occupies slot 1. It blocks swapping, and resumeProp
	 * uses it to know a covered bubble must be restored.
	 */
	private boolean isChangeBubble = true;
	/**
	 * Set by resumeProp and read by changeBallProp. True means the prop came from a slot rotation,
	 * so the slots advance normally; false means the covered bubble is restored instead.
	 */
	private boolean propState = true;
	private MySpineGroup propCancel;
	private MySpineActor spikesSpine;

	ShapeRenderer shapeRenderer = new ShapeRenderer();

	private Group coinPanel;
	private MySpineActor coinPanelAdd;
	/**
	 * Reference count of callers that want the coin panel shown; see showCoinPanel.
	 */
	int showCoinCount = 0;

	/**
	 * Only reset to true and read here, so the `!isMoveBallComplete` early returns in the rotation
	 * handlers never trigger.
	 */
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

	/**
	 * Label pools for font indices 5, 6 and 7. getLabelPool maps a label's font back to its pool
	 * so the label can be returned after its float-up animation.
	 */
	private LabelPool labelPool5, labelPool6, labelPool7;

	private long lastClickTime = 0;
	/**
	 * Press-duration threshold for isFastClick, in milliseconds.
	 */
	private long MIN_DELAY_TIME = 100;
	//粒子
	private MyParticleActor propRtop, propBtop;

	private WinDlg winDlg;

	/**
	 * Set when a removed or dropped bubble carried a red packet. The end-of-turn runnable consumes
	 * it.
	 */
	private boolean showingRedPacket = false;
	private Actor addClick;

	/*
	 * 保存信息
	 */
	private GuideInfo guideInfo;
	private Actor guideClickActor;

	/**
	 * Normal bubble that was in slot 1 when a panel prop replaced it. resumeProp puts it back.
	 */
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
	/**
	 * Single target marker shown while aiming without a prop or with the rainbow prop (propType -1
	 * or 1).
	 */
	PropCircle aimCircle = null;

	private Group showCircleBall;
	private Label redpacketMoney;

	// 炸弹影响范围的行列偏移
	private int[] bombdJx = { 0, 0, -1, -1, 1, 1, 0, 0, -2, -2, -2, 2, 2, 2, -1, 1, -1, 1 };
	/**
	 * Bomb reach: 18 row/column offsets per parity covering two rings around the target.
	 * bombdJx/bombdjy are used for odd rows and the pair below for even rows, so the target plus
	 * up to 18 cells get circles.
	 */
	private int[] bombdjy = { -1, 1, 0, 1, 0, 1, -2, 2, -1, 0, 1, -1, 0, 1, -1, -1, 2, 2 };
	//帮助各个道具计算的数组
	private int[] bombdox = { 0, 0, -1, -1, 1, 1, 2, -2, 0, 0, -1, -1, 1, 1, 2, -2, 2, -2 };
	/**
	 * Even-row bomb offsets, paired element by element with the odd-row arrays above.
	 */
	private int[] bombdoy = { -1, 1, -1, 0, -1, 0, 0, 0, 2, -2, -2, 1, -2, 1, -1, -1, 1, 1 };

	// 相邻六个气泡的行列偏移
	private int[] djx = { 0, 0, -1, -1, 1, 1 };
	/**
	 * Six hex neighbours of a cell on an odd row, as (row offset, column offset). For (3,4) this
	 * gives (3,3), (3,5), (2,4), (2,5), (4,4) and (4,5).
	 */
	private int[] djy = { -1, 1, 0, 1, 0, 1 };
	// 偶数行与奇数行的邻域偏移量
	private int[] dox = { 0, 0, -1, -1, 1, 1 };
	/**
	 * Six hex neighbours on an even row. For (2,4) this gives (2,3), (2,5), (1,3), (1,4), (3,3)
	 * and (3,4), so diagonal neighbours shift one column left compared with odd rows.
	 */
	private int[] doy = { -1, 1, -1, 0, -1, 0 };

	/**
	 * Animation names for the combo praise spine. encourageWord picks one with
	 * MathUtils.random(5), which includes 5, so all six can come up.
	 */
	String[] comboWords = { "amazing", "nice", "cool", "good", "great", "awesome" };

	/**
	 * Output cells for isPointOnCirCle. arr3 is filled by the centre ray, arr1 by the ray shifted
	 * right, and arr2 by the ray shifted left. pointOnTwoLine and getDropPoint compare their rows.
	 */
	int[] arr1 = new int[2];
	int[] arr2 = new int[2];
	int[] arr3 = new int[2];

	private void addRedPacket() {
		// Puts one red packet on a random normal bubble. Rows are scanned from minH/2 up toward
		// row 1 (row 0 never gets one), and the first row holding a normal bubble is used. With
		// three normal bubbles and ran = 1, the count reaches 0 on the second one, which is
		// marked.
		boolean exit = false;
		for (int i = minH / 2; i > 0; i--) {

			int ballSum = 0;
			for (int j = 0; j < bubbles[i].length; j++) {
				if (bubbles[i][j] != null && bubbles[i][j].isNormalBubble()) {
					ballSum++;
				}
			}

			if (ballSum != 0) {
				// Index among the normal bubbles of this row only, so the pick is uniform within
				// the row.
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

	/**
	 * The stage uses the game's shared viewport and batch; everything else is built in show().
	 */
	public GameScreen(BubbleGame game) {
		super(game, "gameScreen", new ShipeiStage(BubbleGame
				.getShipeiExtendViewport(), BubbleGame.getBatch()));
	}

	private void init() {
		// Resets per-level state. clearPool runs first so the old ready and current bubbles go
		// back to the pool before newGame obtains new ones. It reads tailActor, crossProcessActor,
		// the prop groups and the red packet buttons, so show() must create them before the first
		// newGame.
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

		// Clears the shot trail and score bar, and parks the bar's glow particle at the bar's left
		// end (x = 191 minus half the bar width).
		tailActor.clearTailArray();
		crossProcessActor.init();
		markParticle.setVisible(false);
		markParticle.setPosition(
				191 - crossProcessActor.getWidth() / 2, 50);

		// Empties both free-prop meters so a new level starts with no charge.
		radioProcessClear();
		boomProcessClear();

		hideAdd10Balls();

		initPropLock();

		hideGuideImg();

		hideRedPacket();

		// Removes prop circles left from the previous level.
		showCircleBall.clearChildren();
		for (int i = 0; i < 3; i++) {
			crownSpine[i].setVisible(false);
			crowns[i].setVisible(false);
		}
	}

	public void hideAdd10Balls() {
		// Hides the add-ten-shots button; dealMoveBallLogic shows it again once fewer than 11
		// shots remain.
		add10Btn.setVisible(false);
	}

	public Mark getMarkInfo() {
		return markInfo;
	}

	private void boomProcessClear() {
		// Empties the bomb meter: progress reset, top particle hidden at x 0, and the idle button
		// animation.
		propBalls[0].initProcess();
		propBtop.setX(0);
		propBtop.setVisible(false);
		showBoomFull(false);
	}

	private void radioProcessClear() {
		// Empties the laser meter the same way as boomProcessClear.
		propBalls[4].initProcess();
		propRtop.setX(0);
		propRtop.setVisible(false);
		showRadioFull(false, 0);
	}

	public void nextGame() {
		// Pre-increments customNum, so the level loaded is the next one and screenLogic records
		// it.
		newGame(++getGame().screenLogic.customNum);
	}

	public void newGame(int levelNum) {
		// Loads level levelNum and restarts the board. The order matters: clearBalls must run
		// before init because it frees cells 0..minH of the old level, and init resets minH to -1.
		// The analytics first-start flag is read and cleared for customNum, not for levelNum.
		Gdx.app.log("GameScreen", "NewGame " + levelNum);
		if (getGame().getGameData()
				.getlevelStartFirst(getGame().screenLogic.customNum)) {
			getGame().getDoodleHelper().flurry("Level", "level_FirstStart",
					String.valueOf(getGame().screenLogic.customNum));
			getGame().getGameData().setlevelStartFirst(
					getGame().screenLogic.customNum, false);
		}
		getGame().getDoodleHelper().flurry("Level", "level_start",
				String.valueOf(getGame().screenLogic.customNum));

		clearBalls();

		init();

		// 加载气泡

		level = Level.loadLevel("customData\\", levelNum);
		level.setLevelNum(levelNum);

		// Shot budget from the level file; init zeroed it a few lines earlier.
		ballNum = level.getBallNum();

		// Raises the input shield; the guide action queued by onGameReadyCallback lowers it once
		// the intro slide ends.
		setTouch(false);
		topHeight = -1;
		readyBallBg2.setVisible(true);
		readyBallBg.setVisible(true);
		readyBallBg3.setVisible(false);

		// Sets minH to the deepest row in the level so updateTopHeight can place row 0.
		for (Bubble bubble : level.getBubbles()) {
			if (bubble.getH() > minH) {
				minH = bubble.getH();
			}
		}

		// topHeight was just set to -1, so this always recomputes it from the new minH.
		if (topHeight == -1) {
			updateTopHeight();
		}

		for (Bubble bubble : level.getBubbles()) {
			BubbleActor bubbleActor = generatorBubble();
			// The 0f placement overload is used here; startMoveAction later slides each bubble to
			// getRealPosition(topHeight).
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

		// Must run before startMoveAction, which slides readyBubble1 and readyBubble2 and would
		// fail on null slots.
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

		// Walls run from the launcher y up to row 0's height, and the top edge spans x 35..685 at
		// that height. These segments are what getRay bounces against.
		TOP = topHeight;
		BOTTOM = startPos.y;

		leftEdg.set(35, BOTTOM, 35, TOP);
		rightEdg.set(685, BOTTOM, 685, TOP);

		topEdg.set(35, TOP, 685, TOP);

		updateBallNum();

		setStarPos();

		markLab.setText(String.valueOf(markInfo.score));

		// Keeps the prop circles drawn just above the bubbles.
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
		// Scales every frame's delta, so all actions and animations run 2.3 times faster while the
		// intro is being fast-forwarded.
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
		// Writes the stored coin total into the panel's label through TextUtil.
		getGame().getTextUtil().updateTopText(
				(Label) coinPanel.findActor("coinLab"),
				getGame().getGameData().getCoinNum());
	}

	private void touchDownMove(float x, float y) {
		// Shared by real touches and the guide hand. It rebuilds the aim path for the point,
		// places the aim line below the bubbles (or above the circles for the laser), draws the
		// prop's reach and raises the input shield. A drag already in progress keeps reaching the
		// listener that accepted touchDown, because scene2d keeps touch focus on that listener.
		endPos.set(x, y);
		if (propType != PROP_RADIAL) {
			getRay();
			setDrawLineZIndex(allBallGroup);
		} else {
			getRayRadio();
			// For the laser the line is drawn above the prop circles, and the laser ball above the
			// line.
			drawLineActor.setZIndex(showCircleBall.getZIndex() + 1);
			readyBubble1.setZIndex(drawLineActor.getZIndex() + 1);
		}
		dealProp(propType);
		setTouch(false);
		dragTime = System.nanoTime() / 1000000L;
		drawLineActor.setPoint(0);
	}

	void setDrawLineZIndex(Actor other) {
		// Puts the aim line directly below `other` in draw order. Nothing changes if it is already
		// there, or when `other` has index 0.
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
		// A level won while the app was in the background advances on return.
		super.resume();

		if (getGame().screenLogic.gameWin) {
			nextGame();
		}
	}

	@Override
	public void pause() {
		super.pause();
	}

    /**
     * Builds the whole screen once, then starts the current level. Creation order is load-bearing:
     * guideInfo, the pools, crossProcessActor, markParticle, the red packet and add-ten buttons,
     * guideMaskGroup and labelPanel must all exist before newGame (at the call to
     * newGame(customNum)), because init and newGame touch them. initRaySpine and initPropHalo must
     * come after it, because they read readyBubble1's position.
     */
    @Override
    public void show() {
        super.show();
        getGroup().addActor(launchActor);
        // During the intro slide a tap on the shield fast-forwards time by 2.3; after the intro
        // the shield only blocks.
        touchCtrlActor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!isStartAction) return super.touchDown(event, x, y, pointer, button);
                timeScale = 2.3f;
                return super.touchDown(event, x, y, pointer, button);
            }
        });


        screenBg = getGroup().findActor("tuceng_597");
        // The background is scaled to the viewport's mod scale and moved onto the stage, then sent
        // to the back further down.
        screenBg.setScale(BubbleGame.getShipeiExtendViewport().getModScale());
        getStage().addActor(screenBg);
        getGame().screenLogic.setGameToustom(true);
        fitWideScreen();
        gameEndCheckerRunnable = getGameEndCheckerRunnable();
        guideInfo = new GuideInfo(getGame());
        capturePressBack();

        showCircleBall = new Group();
        allBallGroup = new Group();

        tailActor = new TailActor();
        drawLineActor = new DrawLineActor(this);
        panelUp = (Group) getGroup().findActor("panelUp");
        getGroup().setTouchable(Touchable.enabled);

        markLab = (Label) panelUp.findActor("markLab");
        ballNumLab = (Label) getGroup().findActor("ballNum");
        initPropCircles();
        initImagePool();
        Actor controlActor = new Actor();
        controlActor.setSize(720, 1280);
        ctrlListener = addControlLayer();
        controlActor.addListener(ctrlListener);
        controlActor.toBack();
        getGroup().addActor(controlActor);

        circleGroup = getGroup().findActor("tuoyuan_2");
        // Launcher at (360, 360); the ready-slot disc is centred 60 units lower.
        startPos.set(360, 360);
        circleGroup.setPosition(360, 300, Align.center);

        readyBallBg = getGroup().findActor("zhuanhuan1_1");
        readyBallBg2 = getGroup().findActor("zhuanhuan2_2");
        readyBallBg3 = getGroup().findActor("zhuanhuan2_2_0");
        // Slot-2 and slot-3 centres are read in circleGroup's local space and converted to its
        // parent's space, where the ready bubbles live.
        readyBall2Pos.set(readyBallBg2.getX(Align.center), readyBallBg2.getY(Align.center));
        circleGroup.localToParentCoordinates(readyBall2Pos);
        readyBall3Pos.set(readyBallBg3.getX(Align.center), readyBallBg3.getY(Align.center));
        circleGroup.localToParentCoordinates(readyBall3Pos);
        circleGroup.setTouchable(Touchable.disabled);


        panelDown = createPanelDown();
        panelDown.setY(panelDown.getY() + BubbleGame.getShipeiExtendViewport().getModY() * 1.5f);

        // The shield covers the virtual screen plus the viewport's extra margins on both sides, so
        // touches in letterbox bands are blocked too.
        touchCtrlActor.setSize(getGroup().getWidth() + BubbleGame.getShipeiExtendViewport().getXmore() * 2, getGroup().getHeight() + BubbleGame.getShipeiExtendViewport().getYmore() * 2);
        touchCtrlActor.setPosition(getGroup().getWidth() / 2, getGroup().getHeight() / 2, Align.center);


        // Insertion order sets draw order: trail, aim line, board bubbles, prop circles, then the
        // scheduler actor.
        getGroup().addActor(tailActor);
        getGroup().addActor(drawLineActor);
        getGroup().addActor(allBallGroup);
        getGroup().addActor(showCircleBall);
        allBallGroup.setTouchable(Touchable.disabled);
        getGroup().addActor(delayActor);

        getStage().addActor(panelUp);
        getStage().addActor(touchCtrlActor);


        crownSpine = new MySpineGroup[3];
        crownbgs = new Actor[3];
        crowns = new Actor[3];
        // Three crown animations, one per star threshold, plus the static background and earned
        // icons found in panelUp by name.
        for (int i = 0; i < 3; i++) {
            crownSpine[i] = new MySpineGroup(BubbleGame.getRender(), "spine/jiesuan_hg.json", 202, 169);
            crownbgs[i] = panelUp.findActor("star_bg" + (i + 1));
            crowns[i] = panelUp.findActor("star" + (i + 1));
            panelUp.addActor(crownSpine[i]);
        }

        crossProcessActor = new CrossProcessActor(new DrawMarkBg(Assets.getInstance().getGameAtlas().findRegion("markprocessBg")),
                Assets.getInstance().getGameAtlas().findRegion("markprocess"), 191, 50);

        crossProcessActor.setExX(-1);
        crossProcessActor.setTop();
        markParticle = new MyParticleActor("particle/jindutiao", Assets.getInstance().getGameAtlas(), "particle/");
        markParticle.start();
        markParticle.setPosition(191 - crossProcessActor.getWidth() / 2, 50);
        // The score bar is inserted below the first star background so the star icons draw over
        // it, and its glow particle goes just above it.
        panelUp.addActorBefore(crownbgs[0], crossProcessActor);//加上进度金条
        panelUp.addActorAfter(crossProcessActor, markParticle);
        // The gold star's current centre y becomes the shared line for all stars (see setStarPos).
        starBeforeY = crowns[2].getY(Align.center);
        initPropBoomProcess();
        initPropRadioProcess();
        createRedPacketBtn();
        createDailyCheckinBtn();
        createAdd10BallBtn();
        prepareGuideDialog();
        labelPanel = new LabelPanel(getGame(), 980 + BubbleGame.getShipeiExtendViewport().getYmore());
        // First level load; it needs everything created above.
        newGame(getGame().screenLogic.customNum);
        spikesSpine = new MySpineActor(BubbleGame.getRender(), "spine/cq2.json");
        spikesSpine.getSkeleton().setToSetupPose();
        spikesSpine.setVisible(false);
        getGroup().addActor(spikesSpine);
        initRaySpine();
        initCrossSpine();
        initBoomSpine();
        initPropHalo();
        ClickButton pauseAnnu = new ClickButton("pauseannu", 671, 52, new MyClickEvent() {
            @Override
            public void touchDown() {
                super.touchDown();
                GameScreen.this.noExit = true;
            }

            @Override
            public void touchUp() {
                GameScreen.this.settingDlg.show();
                GameScreen.this.noExit = false;

            }
        });
        panelUp.addActor(pauseAnnu);

        settingDlg = new SettingDlg(getGame(), true);
        rateDlg = new RateDlg(getGame());
        winDlg = new WinDlg(getGame());
        dailyCheckScrollPan = new DailyCheckinDlg(getGame());
        ShipeiExtendViewport shipeiExtendViewport = BubbleGame.getShipeiExtendViewport();
        dailyCheckScrollPan.setPosition(shipeiExtendViewport.getXmore(), shipeiExtendViewport.getYmore());
        dailyCheckScrollPan.setVisible(false);
        moreBallDlg = new MoreBallDlg(getGame());
        outofBubbleDlg = new OutofBubbleDlg(getGame());
        loseDlg = new LoseDlg(getGame());
        propShopDlg = new PropShopDlg(getGame());
        adDlg = new AdDlg(getGame());
        guideDlg = new GuideDlg(getGame());

        guideArrow = new Image(Assets.getInstance().getGameAtlas().findRegion("guideArrowd"));
        guideHand = new MySpineGroup(BubbleGame.getRender(), "spine/hand.json", 0, 0, 117, 134);
        guideHand.setVisible(false);
        guideHand.setTouchable(Touchable.disabled);
        guideArrow.setVisible(false);
        // Routes input to this screen's stage.
        Gdx.input.setInputProcessor(getStage());
        getStage().addActor(guideArrow);
        getStage().addActor(guideHand);
        getStage().addActor(guideMaskGroup);
        getStage().addActor(labelPanel);
        getStage().addActor(guideClickActor);
        getStage().addActor(moreBallDlg);
        getStage().addActor(rateDlg);
        getStage().addActor(settingDlg);
        getStage().addActor(winDlg);
        getStage().addActor(dailyCheckScrollPan);
        getStage().addActor(outofBubbleDlg);
        getStage().addActor(loseDlg);
        getStage().addActor(propShopDlg);
        getStage().addActor(adDlg);
        getStage().addActor(guideDlg);

        coinPanel = (Group) getGroup().findActor("coinPanel");
        getStage().addActor(coinPanel);
        MySpineActor coinSpinenew = new MySpineActor(BubbleGame.getRender(), "spine/jinbi_sg.json");
        coinSpinenew.setAnimation("animation");
        coinSpinenew.setPosition(coinPanel.findActor("jinbi").getX(Align.center) - 2, coinPanel.findActor("jinbi").getY(Align.center) - 2, Align.center);
        coinPanel.addActor(coinSpinenew);

        // Tapping the coin panel opens the ad dialog.
        new CoinPanelEvent().setEvent(this, coinPanel, new MyClickEvent() {
            @Override
            public void touchUp() {
                super.touchUp();
                GameScreen.this.adDlg.show();
            }
        });
        addJia2 = coinPanel.findActor(CoinPanelEvent.ADDNAME);
        coinPanelAdd = coinPanel.findActor(CoinPanelEvent.ADDBGNAME);
        addClick = coinPanel.findActor(CoinPanelEvent.CLICKNAME);
        // Starts with the count at 0: the hide clamps it, hides the coin panel and shows panelUp.
        showCoinPanel(false);

        crownShow = new MySpineActor(BubbleGame.getRender(), "spine/p_fk.json");
        crownShow.setSize(52, 41);
        crownShow.setVisible(false);
        panelUp.addActor(crownShow);

        //初始化粒子特效
        fireWorks = new MyParticleActor[3];
        // Firework 0 comes from the "particle/" folder and the others from "fire2/"; all start
        // hidden until winAction positions and starts them.
        for (int i = 0; i < fireWorks.length; i++) {
            String root = i == 0 ? "particle/" : "fire2/";
            fireWorks[i] = new MyParticleActor(Constant.PARTICLE_FIREWORKS[i], Assets.getInstance().getGameAtlas(), root);
            fireWorks[i].setVisible(false);
            getStage().addActor(fireWorks[i]);
        }
        // Background music loops for as long as the screen runs.
        SoundPlayer.instance.loopMuisc("sound/Music.ogg", Assets.getManager());
        if (getGame().getAdHelper().checkShowBanner()) {
            getGame().getDoodleHelper().showBanner(true);
        }
        showAfter();
        guideClickActor.setScale(shipeiExtendViewport.getModScale());
        Actor bg1 = panelDown.findActor("bg");
        // Stretches the bottom panel's background down into the extra viewport height, keeping its
        // top at y 134.
        bg1.setHeight(bg1.getHeight() + shipeiExtendViewport.getYmore() + 2);
        bg1.setY(134, Align.top);
        // Moves the top panel up by the extra height minus the notch inset; its background is
        // moved back up by the inset to fill the notch area.
        panelUp.setY(panelUp.getY() + BubbleGame.getShipeiExtendViewport().getYmore() - getGame().getTopLiuHai());
        Actor bg2 = panelUp.findActor("tuceng_88");
        bg2.setY(bg2.getY() + getGame().getTopLiuHai());

        getGroup().setY(getGroup().getY() + BubbleGame.getShipeiExtendViewport().getYmore());
        screenBg.toBack();
        ballNumLab.toFront();
        // Coin reward animation played by addCoinAnimation; it hides itself on completion.
        rewardSpine = new MySpineActor(BubbleGame.getRender(), "spine/reward.json");
        getStage().addActor(rewardSpine);
        rewardSpine.setVisible(false);
        rewardSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                rewardSpine.setVisible(false);
            }
        });
    }

    private Group createPanelDown() {
        // Finds the bottom panel, adds the cancel-prop button and the five prop buttons, and wires
        // their listeners.
        panelDown = (Group) getGroup().findActor("panelDown");
        propCancel = new MySpineGroup(BubbleGame.getRender(), "spine/anniu_2.json", 360, 63, 300, 80);
        propCancel.getActor().getSkeleton().setSkin("cancle");
        propCancel.getActor().addListener(new ClickListener() {
            // Cancel button. Pressing disables it, plays "animation1" and raises the shield.
            // Releasing inside its bounds plays "animation3", and the prop is restored only when
            // that animation completes. Releasing outside plays "animation2" and re-enables both
            // the button and the board.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.getListenerActor().setTouchable(Touchable.disabled);
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                propCancel.getAnimationState().setAnimation(0, "animation1", false);
                setTouch(false);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                Vector2 v2 = new Vector2(x, y);
                event.getListenerActor().localToParentCoordinates(v2);
                // Release point converted to the parent space and tested against the button's
                // bounds, so a drag off the button aborts the cancel.
                if (v2.x > event.getListenerActor().getX(Align.left) && v2.x < event.getListenerActor().getX(Align.right)) {
                    if (v2.y > event.getListenerActor().getY(Align.bottom) && v2.y < event.getListenerActor().getY(Align.top)) {
                        propCancel.getAnimationState().setAnimation(0, "animation3", false);
                        return;
                    }
                }
                propCancel.getAnimationState().setAnimation(0, "animation2", false);
                event.getListenerActor().setTouchable(Touchable.enabled);
                setTouch(true);

            }
        });
        propCancel.getActor().setTouchable(Touchable.enabled);
        propCancel.setAnimation("animation2", false, 0);
        propCancel.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Restores the covered ready bubble (resumeProp(true) frees the prop ball), then
                // pops it in and re-enables input through resumePropAction(true).
                if (entry.getAnimation().getName().equals("animation3")) {
                    hideHaloSpine();
                    resumeProp(true);
                    resumePropAction(true);
                    propCancel.getActor().setTouchable(Touchable.enabled);
                }
            }
        });
        for (int i = 0; i < propBalls.length; i++) {
            propBalls[i] = new PropGroup(getGame(), i, BubbleGame.getRender());
            panelDown.addActor(propBalls[i]);
            // Prop buttons are centred at x = 77 + 141.5·i, which gives 77, 218.5, 360, 501.5 and
            // 643, all at y 106.
            propBalls[i].setPosition(77f + (141.5f) * i, 106f, 1);
        }
        panelDown.addActor(propCancel);
        for (int i = 0; i < propBalls.length; i++) {
            if (propBalls[i] != null) {
                propBalls[i].setTouchable(Touchable.enabled);
                int finalI = i;
                propBalls[i].addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // A manual pick (isShouDong true), so the cancel button animates in.
                        propBallListener(finalI, true);
                    }
                });
            }
        }
        propCancel.setTouchable(Touchable.enabled);
        propCancel.setVisible(false);

        return panelDown;
    }

    /**
     * Aim and fire listener on the invisible board-sized actor behind everything.
     */
    private ControlLayer addControlLayer() {
        ctrlListener = new ControlLayer() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Press time used by isFastClick in touchUp, so a fast click here is a press
                // released within 100 ms.
                lastClickTime = System.currentTimeMillis();
                // 引导界面显示时，点击直接消除当前引导
                if (guideInfo.isGuide4Complete() && guideMaskGroup.isVisible()) {
                    guideMaskGroup.setVisible(false);
                    labelPanel.hide();
                    hideGuideImg();
                }
                if (guideInfo.is1GuideComplete() && guideMaskGroup.isVisible()) {
                    guideMaskGroup.setVisible(false);
                    labelPanel.hide();
                    hideGuideImg();
                }
                // The top panel fades to 20% opacity while aiming, so it does not hide the aim;
                // touchUp restores it.
                panelUp.addAction(Actions.alpha(0.2f, 0.2f));
                touchDownMove(x, y);
                // Mode 0 shows a single landing marker for plain and rainbow shots.
                if (!isAngleLess15 && getGame().getMode() == 0) {
                    addAimCircle(targetH, targetL);
                }
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                endPos.set(x, y);
                if (propType != 4) {
                    getRay();
                } else {
                    getRayRadio();
                }
                // The aim line is animated by the seconds held since touchDown.
                drawLineActor.setPoint(((System.nanoTime() / 1000000) - dragTime) / 1000f);
                dealProp(propType);
                if (!isAngleLess15) {
                    if (getGame().getMode() == 0) {
                        addAimCircle(targetH, targetL);
                    }
                } else {
                    removeAimCircle();
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // During tutorial steps 1 and 4 a press shorter than 100 ms cancels the shot and
                // reopens the board, so a stray tap does not waste the guided shot.
                if ((guideInfo.is1GuideClick() || guideInfo.is4GuideClick()) && isFastClick()) {
                    // 引导时点击过快，取消本次发射
                    clearRay();
                    drawLineActor.setPoint(0);
                    signPropRemove();
                    showPropCircle();
                    setTouch(true);
                } else {
                    // A release inside the ready-slot disc with an invalid aim angle means the
                    // player tapped the disc, so the ready bubbles swap. If no swap is possible,
                    // input is simply re-enabled.
                    if (x > circleGroup.getX(Align.left) && x < circleGroup.getX(Align.right) && y > circleGroup.getY(Align.bottom) && y < circleGroup.getY(Align.top) && isAngleLess15) {
                        // 点击备选球区域，转换球
                        if (!changeBubbleOrder()) {
                            setTouch(true);
                        }
                    } else {
                        // 发射球
                        signPropRemove();
                        showPropCircle();
                        // Total flight time of the shot; 0 means nothing was fired (no path or no
                        // valid target), and input is re-enabled.
                        float delayTime = launchBall();
                        clearRay();
                        drawLineActor.setPoint(0);
                        // 处理发射以后的逻辑
                        if (delayTime > 0) {
                            dealLogic(delayTime);
                        } else {// 未发射成功
                            setTouch(true);
                        }
                    }
                }
                panelUp.clearActions();
                panelUp.addAction(Actions.alpha(1f, 0.2f));
                if (getGame().getMode() == 0) {
                    removeAimCircle();
                }
            }
        };
        return ctrlListener;
    }

    private void prepareGuideDialog() {
        // Builds the dimmed tutorial mask over the extended screen, and a tap catcher whose
        // handlers advance whichever guide step is waiting. The checks are independent ifs, so one
        // tap can satisfy several. Steps 12, 19 and 23 auto-select props 1, 2 and 3 without the
        // cancel button.
        guideMaskGroup = new GuideMaskGroup(getGroup().getWidth() + BubbleGame.getShipeiExtendViewport().getXmore() * 2, getGroup().getHeight() + BubbleGame.getShipeiExtendViewport().getYmore() * 2);
        guideMaskGroup.setPosition(getGroup().getWidth() / 2, getGroup().getHeight() / 2, Align.center);
        guideClickActor = new Actor();
        guideClickActor.setSize(getGroup().getWidth(), getGroup().getHeight());
        guideClickActor.setOrigin(Align.center);
        guideClickActor.setPosition(getGroup().getWidth() / 2, getGroup().getHeight() / 2, Align.center);
        guideClickActor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (guideInfo.is2BoomComplete()) {
                    guideClickActor.setTouchable(Touchable.disabled);
                    guideMaskGroup.setVisible(false);
                    labelPanel.hide();
                    hideGuideImg();
                }
                if (guideInfo.isGuide3Complete()) {
                    // 切换球的引导，消除当前界面并转换球
                    guideClickActor.setTouchable(Touchable.disabled);
                    guideMaskGroup.setVisible(false);
                    setTouch(true);
                    labelPanel.hide();
                    hideGuideImg();
                    changeBubbleOrder();
                }
                if (guideInfo.isGuide6Complete()) {
                    guideClickActor.setTouchable(Touchable.disabled);
                    guideMaskGroup.setVisible(false);
                    labelPanel.hide();
                    hideGuideImg();
                }
                if (guideInfo.is12GuideClick1()) {
                    guideClickActor.setTouchable(Touchable.disabled);
                    guideMaskGroup.setVisible(false);
                    setTouch(true);
                    labelPanel.hide();
                    hideGuideImg();
                    propBallListener(1, false);
                    propCancel.setVisible(false);
                }
                if (guideInfo.is19GuideClick1()) {
                    guideClickActor.setTouchable(Touchable.disabled);
                    guideMaskGroup.setVisible(false);
                    setTouch(true);
                    labelPanel.hide();
                    hideGuideImg();
                    propBallListener(2, false);
                    propCancel.setVisible(false);
                }
                if (guideInfo.is23GuideClick1()) {
                    guideClickActor.setTouchable(Touchable.disabled);
                    guideMaskGroup.setVisible(false);
                    setTouch(true);
                    labelPanel.hide();
                    hideGuideImg();
                    propBallListener(3, false);
                    propCancel.setVisible(false);
                }
                if (guideInfo.is19GuideforgetClick1() || guideInfo.is12GuideforgetClick1() || guideInfo.isSameGuideforgetClick1()) {
                    guideClickActor.setTouchable(Touchable.disabled);
                    guideMaskGroup.setVisible(false);
                    labelPanel.hide();
                    hideGuideImg();
                }
                return true;
            }
        });
        guideClickActor.setTouchable(Touchable.disabled);
    }

    private void capturePressBack() {
        // Back or escape key handling. While the shield is up (an animation is running) the key
        // passes through unhandled. Otherwise the first open dialog in a fixed priority is closed,
        // and with none open the settings dialog opens.
        getStage().addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // 131: escape, 4: back
                if (keycode == 131 || keycode == 4) {
                    SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                    if (touchCtrlActor.isTouchable()) {
                        return super.keyDown(event, keycode);
                    } else {
                        if (adDlg.isEscCtrl()) {
                            adDlg.hide();
                        } else if (moreBallDlg.isEscCtrl()) {
                            moreBallDlg.hide();
                        } else if (propShopDlg.isEscCtrl()) {
                            propShopDlg.hide();
                        } else if (guideDlg.isEscCtrl()) {
                            guideDlg.hide();
                        } else if (rateDlg.isEscCtrl()) {
                            rateDlg.hide();
                        } else if (outofBubbleDlg.isEscCtrl()) {
                            outofBubbleDlg.closeDlg();
                        } else if (loseDlg.isEscCtrl()) {
                            loseDlg.closeDlg();
                        } else if (winDlg.isEscCtrl()) {
                            winDlg.closeDlg();
                        } else if (settingDlg.isEscCtrl() || noExit) {
                            settingDlg.hide();
                        } else {
                            settingDlg.show();
                        }
                    }
                }
                return super.keyDown(event, keycode);
            }
        });
    }

    private void createAdd10BallBtn(){
    	// Add-ten-shots button. Animation "1" plays once when it appears, then the complete
    	// listener loops "2".
    	add10Btn = new MySpineGroup(BubbleGame.getRender(), "spine/baoshi.json", 150, 200);
    	add10Btn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				if (entry.getAnimation().getName().equals("1")) {
					add10Btn.getAnimationState().setAnimation(0, "2", true);
				}
				super.complete(entry);
			}
		});
    	add10Btn.setPosition(614,445+BubbleGame.getShipeiExtendViewport().getModY(),Align.center);
    	add10Btn.getActor().setY(add10Btn.getActor().getY()-20);
    	getGroup().addActor(add10Btn);
    	add10Btn.setTouchable(Touchable.enabled);
    	add10Btn.addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                // Cancelling the event keeps this press from reaching the board's aim listener
                // underneath.
                event.cancel();
                add10Btn.setOrigin(Align.center);
                add10Btn.setScale(1.1f);
                noExit = true;
                return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				float castRectangleX = add10Btn.getActor().getX(Align.left);
				float castRectangleY = add10Btn.getActor().getY(Align.bottom);
				noExit = false;
				// The dialog opens only if the release lands inside the spine actor's rectangle,
				// so dragging off the button aborts it.
				if (x > castRectangleX && x < castRectangleX + add10Btn.getActor().getWidth() && y > castRectangleY && y < castRectangleY + add10Btn.getActor().getHeight()) {
					moreBallDlg.show();
				}
				add10Btn.setOrigin(Align.center);
				add10Btn.setScale(1f);
			}
		});
    }

    private void createRedPacketBtn() {
        // Red packet button with a money label read from getTotalMoneyInCents. Both start hidden
        // through init/hideRedPacket and appear in showRedPacket after the intro.
        TextureAtlas.AtlasRegion atlasRegion = Assets.getInstance().getCheckinAtlas().findRegion("redpacket_logo");
        redpacketBtn = new Image(atlasRegion);
        redpacketBtn.setAlign(Align.center);
        redpacketBtn.setOrigin(redpacketBtn.getWidth() / 2f, redpacketBtn.getHeight() / 3f);
        redpacketBtn.setPosition(640f, BubbleGame.getShipeiExtendViewport().getModY() + 475f, Align.center);

        {
            TextureAtlas.AtlasRegion atlasRegionBg = Assets.getInstance().getGameAtlas().findRegion("watch3");
            Image watchBgImage = new Image(atlasRegionBg);
            watchBgImage.setPosition(640f, BubbleGame.getShipeiExtendViewport().getModY() + 390f, Align.center);
        }

        {
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = Assets.getInstance().getFont();

            String money = TextUtil.formatMoneyByCents(BubbleGame.getGame().getDoodleHelper().getTotalMoneyInCents());
            Label label = new Label(money + "元", labelStyle);
            label.setFontScale(0.5f);
            label.setAlignment(Align.center);
            label.setPosition(640f, BubbleGame.getShipeiExtendViewport().getModY() + 425f, Align.center);
            redpacketMoney = label;
        }

        getGroup().addActor(redpacketBtn);
        getGroup().addActor(redpacketMoney);

        redpacketBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getGame().doodleHelper.showWithDraw();
            }
        });
    }

    private void createDailyCheckinBtn() {
        // Daily check-in button and caption; a tap makes the check-in panel visible.
        TextureAtlas.AtlasRegion atlasRegion = Assets.getInstance().getCheckinAtlas().findRegion("daily_checkin_logo");
        dailyCheckinBtn = new Image(atlasRegion);
        dailyCheckinBtn.setAlign(Align.center);
        dailyCheckinBtn.setOrigin(dailyCheckinBtn.getWidth() / 2f, dailyCheckinBtn.getHeight() / 3f);
        dailyCheckinBtn.setPosition(640f, BubbleGame.getShipeiExtendViewport().getModY() + 365f, Align.center);

        {
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = Assets.getInstance().getFont();
            Label label = new Label("打卡提现", labelStyle);
            label.setFontScale(0.5f);
            label.setAlignment(Align.center);
            label.setPosition(640f, BubbleGame.getShipeiExtendViewport().getModY() + 315f, Align.center);
            dailyCheckinText = label;
        }
        getGroup().addActor(dailyCheckinBtn);
        getGroup().addActor(dailyCheckinText);

        dailyCheckinBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.log("GameScreen", "show daily checkin");
                dailyCheckScrollPan.setVisible(true);
            }
        });

    }

    private void hideRedPacket() {
        // Hides both red packet and check-in widgets at level start and stops the wobble loop.
        redpacketBtn.clearActions();
        redpacketBtn.setVisible(false);
        redpacketMoney.setVisible(false);
        dailyCheckinBtn.setVisible(false);
        dailyCheckinText.setVisible(false);
    }

    private void showRedPacket() {
        // A repeating wobble: -30° over 0.2 s, +60° over 0.4 s, back to 0 over 0.2 s, then a 5 s
        // pause, for a 5.8 s cycle. Nothing is shown while isAuditVersion() is true or the money
        // total is -1. The check-in widgets additionally need a check-in date other than -1.
        redpacketBtn.clearActions();
        if (!getGame().getDoodleHelper().isAuditVersion() && getGame().getDoodleHelper().getTotalMoneyInCents() != -1) {
            redpacketBtn.addAction(Actions.forever(Actions.sequence(
                    Actions.rotateBy(-30, 0.2f, Interpolation.pow2),
                    Actions.rotateBy(60, 0.4f, Interpolation.pow2),
                    Actions.rotateTo(0, 0.2f, Interpolation.pow2),
                    Actions.delay(5.0f)
            )));
            redpacketBtn.setVisible(true);
            redpacketMoney.setVisible(true);

            String money = TextUtil.formatMoneyByCents(BubbleGame.getGame().getDoodleHelper().getTotalMoneyInCents());
            redpacketMoney.setText(money + "元");

            if (getGame().getDoodleHelper().getCheckinDate() != -1) {
                dailyCheckinBtn.setVisible(true);
                dailyCheckinText.setVisible(true);
            }
        }
    }

    /**
     * 是否是快速点击
     */
    public boolean isFastClick() {
        // Updates lastClickTime as a side effect, so two calls in a row measure from each other.
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime < MIN_DELAY_TIME;
        lastClickTime = time;
        return flag;
    }

    // 处理发射以后的逻辑：道具、消除、撞击、掉落和移动
    private void dealLogic(float delayTime) {
        // Resolves one landed shot in a fixed order. First the prop or the same-colour match marks
        // bubbles DEAL or BCOLORFUL. Next, neighbours of a landed (non-laser) ball get BHIT or
        // swallow it into a hole. Then dealDropLogic flags everything no longer connected to row 0
        // as BDROP. Last, dealMoveBallLogic turns the states into actions. Dropping must come
        // after removal marking, because isDealSate excludes marked bubbles from the anchor
        // search.
        Gdx.app.log("GameScene", "dealLogic delayTime=" + delayTime);
        boolean isHole = false;
        // Plus/minus bubble changes for this turn are accumulated by dealSubAddBall and shown by
        // subAddNumAction.
        markInfo.addOrSubNum = 0;
        if (markInfo.propType != -1) {
            dealPropLogic();
            markInfo.isShowPop = false;
            resumeProp(false);
        } else {
            // isHole is true when the shot popped nothing, which is the only case where a touching
            // hole can swallow the landed ball.
            isHole = dealSameLogic();
        }
        if (markInfo.propType != 4) {
            dealHitLogic(currentBall, isHole);
        }
        dealDropLogic();
        dealMoveBallLogic(delayTime);
    }

    // 设置被撞击球周围球的状态
    private void dealHitLogic(BubbleActor actor, boolean isHole) {
        // For each live neighbour of the landed ball: if the shot popped nothing and the neighbour
        // is a hole (or an interval hole currently shown), the landed ball itself becomes BHOLE.
        // Every live neighbour not moving or being dyed becomes BHIT and later wobbles.
        Gdx.app.log("GameScene", "dealHitLogic isHole=" + isHole);
        for (BubbleActor neighbor : getNeighborBubbles(actor.getH(), actor.getL())) {
            if ((neighbor.getColorType() == LevelInfo.ColorType.HOLE
                    || neighbor.getColorType() == LevelInfo.ColorType.INTERVALHOLE && neighbor.isHoleShow()) && isHole) {
                actor.setState(BubbleState.BHOLE);
            }
            if (isDealSate(neighbor) && neighbor.getState() != BubbleState.BMOVE
                    && neighbor.getState() != BubbleState.BCOLORFULDYE) {
                neighbor.setState(BubbleState.BHIT);
            }
        }
    }

	private void dealPropLogic(){
		// Marks the bubbles covered by the prop. The prop ball itself is removed, except for the
		// laser, which never enters the grid. Crystals touching marked coloured bubbles are
		// handled by colorfulNum. With one group, all crystals take its colour, unless more than
		// two marked plain-coloured bubbles were counted, in which case they are destroyed. With
		// several groups, a crystal touched by two different colours is tagged IRON and destroyed,
		// and the rest are dyed.
		Gdx.app.log("GameScene", "dealPropLogic");
		if(markInfo.propType != 4){
			currentBall.setState(BubbleState.DEAL);
		}
		switch (colorfulNum){
			case 0:
				break;
			case 1:
				LinkedList<BubbleActor> aroundBall = new LinkedList<BubbleActor>();
				ColorType colorType = null;
				int differentColorNum = 0;
				for (BubbleActor bubbleActor : propSignList) {
					if(bubbleActor.getColorType().getNumber() < 6){
						colorType = bubbleActor.getColorType();
						differentColorNum ++;
						List<BubbleActor> list = getNeighborBubblesByState(bubbleActor.getH(), bubbleActor.getL(), ColorType.CRYSTAL);
						aroundBall.addAll(list);
					}
				}
				// Passing through a HashSet removes crystals counted from several bubbles; marked
				// bubbles themselves are excluded so they are not also dyed.
				LinkedList<BubbleActor> newAroundBall = new LinkedList<BubbleActor>(new HashSet<BubbleActor>(aroundBall));
				newAroundBall.removeAll(propSignList);
				for (BubbleActor bubbleActor : newAroundBall) {
					if(differentColorNum > 2){
						bubbleActor.setState(BubbleState.BCOLORFUL);
					}else{
						bubbleActor.setState(BubbleState.BCOLORFULDYE);
						bubbleActor.setCrystleReadyColor(colorType);
					}
				}
				newAroundBall.clear();
				break;
			default:
				LinkedList<BubbleActor> list2 = new LinkedList<BubbleActor>();
				for (BubbleActor bubbleActor : propSignList) {
					if(bubbleActor.getColorType().getNumber() < 6){
						aroundBall = getNeighborBubblesByState(bubbleActor.getH(), bubbleActor.getL(), ColorType.CRYSTAL);
						for (BubbleActor bubble : aroundBall) {
							if(bubble.getCrystleReadyColor() != null){
								// The second different colour to reach a crystal turns its pending
								// colour into the IRON tag, which the loop below treats as
								// "destroy".
								if(bubble.getCrystleReadyColor() != bubbleActor.getColorType()){
									bubble.setCrystleReadyColor(ColorType.IRON);
								}
							}else{
								bubble.setCrystleReadyColor(bubbleActor.getColorType());
							}
						}
						list2.addAll(aroundBall);
					}
				}
				list2.removeAll(propSignList);
				for (BubbleActor bubbleActor : list2) {
					if(bubbleActor == null || bubbleActor.getCrystleReadyColor() == null){
						continue;
					}
					if(bubbleActor.getCrystleReadyColor() == ColorType.IRON){
						bubbleActor.setState(BubbleState.BCOLORFUL);
					}else{
						bubbleActor.setState(BubbleState.BCOLORFULDYE);
					}
				}
				list2.clear();
				break;
		}
		for (BubbleActor bubbleActor : propSignList) {
			// Solid obstacles (iron, holes, interval holes, ghost type 2) survive props. Rainbow
			// turns the rest into BCOLORFUL; other props mark them DEAL with order 0, so they
			// vanish together.
			if(bubbleActor.getColorType() != ColorType.IRON && bubbleActor.getColorType() != ColorType.HOLE
					&& bubbleActor.getGhostType() != 2 && bubbleActor.getColorType() != ColorType.INTERVALHOLE
					&& bubbles[bubbleActor.getH()][bubbleActor.getL()] != null){
				if(markInfo.propType == 1){
					bubbleActor.setState(BubbleState.BCOLORFUL);
				}else {
					bubbleActor.setState(BubbleState.DEAL);
					bubbleActor.setDealOrder(0);
				}
			}
		}
		propSignList.clear();
	}

	//消除同色气泡；有三个以上同色时返回false。
	private boolean dealSameLogic() {
		// Pops the landed ball's same-colour group when it has at least 3 members and returns
		// false; otherwise returns true. Each popped bubble adds colour score times the pop
		// multiplier, dyes touching crystals, and becomes DEAL. The combo label sits at the
		// horizontal middle and lowest y of the group and is shown only from the second
		// consecutive pop on.
		Gdx.app.log("GameScene", "dealSameLogic");
		boolean end = true;
		I18NBundle bundle = Assets.getI18NBundle();
		LinkedList<BubbleActor> sameBubbles = getSameColors(currentBall);
		// A null result only comes from a null currentBall.
		if(sameBubbles == null){
			return end;
		}
		boolean canPop = false;
		this.markInfo.popScore = 0;
		if(sameBubbles.size() >= 3){
			float minX = 720;
			float maxX = 0;
			float minY = Float.MAX_VALUE;
			for (BubbleActor bubbleActor : sameBubbles) {
				this.markInfo.popScore += this.markInfo.switchMark(bubbleActor.getColorType(), true) * this.markInfo.getPopMarkMutiple();
				Vector2 position = bubbleActor.getRealPosition(topHeight);
				minX = Math.min(minX,position.x);
				maxX = Math.max(maxX,position.x);
				minY = Math.min(minY,position.y);
				dealCrystal(bubbleActor);
				bubbleActor.setState(BubbleState.DEAL);
			}
			canPop = true;
			this.markInfo.popX = (minX + maxX) *0.5f;
			this.markInfo.popY = minY;
			this.markInfo.isShowPop = false;
			if(this.markInfo.getPopCombo() != 0){
				this.markInfo.isShowPop = true;
			}
			this.markInfo.addPopCombo();
			// Tutorial 6: point at the laser button once the first pop charges it.
			if(guideInfo.isShow6GuideFirst()){
				guideMaskGroup.show(640,BubbleGame.getShipeiExtendViewport().getModY()/2+152,200,200);
				labelPanel.show(bundle.get("create_rocketfire"), 1, null, 0.2f,true);
				guideArrAction(propBalls[4].getX(1), propBalls[4].getY(2) + 100, 0f,
						forever(sequence(moveBy(0, 120, 0.5f), moveBy(0, -120, 0.5f))), false,false);
			}
			end = false;
			sameBubbles.clear();
		}else{
			// 清除所有已标记气泡
			for (BubbleActor bubbleActor : sameBubbles) {
				bubbleActor.setDeal(true);
				bubbleActor.setDealOrder(0);
			}
			// 若消除不成功, 则连击中断
			if (this.markInfo.propType == -1) {
				this.markInfo.clearPopCombo();
				this.markInfo.isShowPop = false;
				if(this.markInfo.freeRadioNum < 7){
					this.markInfo.freeRadioNum = 0;
				}
			}
			sameBubbles.clear();
		}
		// Reaching 7 on a pop from level 6 onward arms the full-meter animation, which
		// dealMoveBallLogic plays after the shot's delay.
		if(this.markInfo.freeRadioNum == 7 && getGame().screenLogic.customNum >= 6
				&& this.markInfo.propType==-1 && canPop){
			if(guideInfo.isShowRadioFinish()){
				guideArrAction(propBalls[4].getX(1), propBalls[4].getY(1), 0f,null, false,true);
				guideClickActor.setTouchable(Touchable.disabled);
			}
			this.markInfo.isShowRadioFull = true;
		}
		if(canPop && this.markInfo.getFreeRadioNum() > 1 &&
				this.markInfo.getFreeRadioNum() <= 7){
			radioLabelAction();
		}else if(this.markInfo.freeRadioNum == 0){
			radioProcessClear();
		}
		if(getGame().screenLogic.customNum >= 6){
				if(this.markInfo.getFreeRadioNum() > 0){
					propRtop.setVisible(true);
					// Meter marker x = n/7·95; with 3 charges it sits at about 40.7. Both the
					// marker and the progress bar are shown only from level 6.
					propRtop.setX((float)this.markInfo.getFreeRadioNum() / 7f * 95f);
				}
				if(this.markInfo.getFreeRadioNum() >= 7){
					propRtop.setVisible(false);
					propRtop.setX(0);
				}
			propBalls[4].setProcess((float)this.markInfo.getFreeRadioNum()/7f);
		}
		return end;
	}

	boolean isDealSate(BubbleActor bubbleActor){
		// True for a bubble still on the board and not already scheduled to pop, drop, burst or
		// fall into a hole.
		return bubbleActor.getState() != BubbleState.DEAL && bubbleActor.getState() != BubbleState.BDROP
				&& bubbleActor.getState() != BubbleState.BCOLORFUL && bubbleActor.getState() != BubbleState.BHOLE;
	}

	private void dealDropLogic() {
		// Flood fill from every live bubble in row 0, using the isDeal flag as "not yet reached".
		// getNeighborBubblesByDeal clears the flag as it enqueues, so each bubble is visited once.
		// Afterwards, any live bubble still flagged is unconnected and becomes BDROP, and every
		// other bubble has its flag reset to true for the next turn.
		Gdx.app.log("GameScene", "dealDropLogic");
		List<BubbleActor> allNeighborBubbles = new LinkedList<BubbleActor>();
		BubbleActor root;
		for(int k = 0, size = bubbles[0].length; k < size; k++){
			root = bubbles[0][k];
			if(root == null) continue;
			if(!isDealSate(root)){
				continue;
			}
			allNeighborBubbles.add(root);
			root.setDeal(false);
			while(!allNeighborBubbles.isEmpty()){
				BubbleActor bubbleActor = allNeighborBubbles.get(0);
				allNeighborBubbles.remove(0);
				List<BubbleActor> nes = getNeighborBubblesByDeal(bubbleActor.getH(), bubbleActor.getL());
				allNeighborBubbles.addAll(nes);
			}
			allNeighborBubbles.clear();
		}
		for (BubbleActor[] bbs : bubbles) {
			for (BubbleActor bubbleActor : bbs) {
				if(bubbleActor == null) continue;
				if(bubbleActor.isDeal() && isDealSate(bubbleActor)){
					bubbleActor.setState(BubbleState.BDROP);
				}else{
					bubbleActor.setDeal(true);
				}
			}
		}
	}

	private void dealMoveBallLogic(float delayTime){
		// Turns the marked states into timed actions for this turn. A first pass schedules pops,
		// bursts, dyes, hits and holes, staggering pops by 0.08 s per BFS step, and records drops
		// for scoring. A second pass schedules falls and recolours the survivors. Then the board
		// scrolls or snaps, a shot is consumed, the ready slots advance, and
		// gameEndCheckerRunnable runs after the total delay.
		Gdx.app.log("GameScene", "dealMoveBallLogic delayTime"+delayTime);
		int h, l;
		if(markInfo.isShowRadioFull){
			markInfo.isShowRadioFull = false;
			showRadioFull(true, delayTime);
		}
		Vector2 position = null;
		// The laser has no landed ball, so position stays null and dealHitAction skips the wobble.
		if(markInfo.propType != 4){
			position = currentBall.getRealPosition(topHeight);
		}
		int max_h = 0;
		float minX = 720.0f;
		float maxX = 0;
		boolean canColorChange = false;
		int dropScore = 0;
		
		int changeX = 0;
		boolean canBoomEnd = false;
		boolean hasHit = false;
		int maxOrder = 0;
		boolean canShowRedPacket = false;
		for(int i = 0; i < this.maxH; i++) {
			for(int j = 0; j < maxL; j++) {
				BubbleActor ac = bubbles[i][j];
				if(ac == null) continue;
				if(ac.getState() == BubbleState.DEAL){
					h = ac.getH();
					l = ac.getL();
					// The cell is cleared now, so the win check and later scans already treat it
					// as empty while the pop animation plays.
					bubbles[h][l] = null;
					if(ac.getPropType() != -1){
						addDealPropAction(ac, delayTime);
					}else {
						if(ac.getColorType() == ColorType.CRYSTAL){
							// Each BFS step adds 0.08 s: a bubble with order 3 pops 0.24 s after
							// delayTime.
							addDealAction(ac, delayTime + ac.getDealOrder() * 0.08f);
						}else {
							addDealAction(ac, delayTime + ac.getDealOrder()*0.08f);
						}
						dealSubAddBall(ac,delayTime + ac.getDealOrder()*0.08f);
					}
					maxOrder = Math.max(ac.getDealOrder(),maxOrder);
					canShowRedPacket |= ac.hasRedPacket();
				} else if(ac.getState() == BubbleState.BCOLORFUL){
					h = ac.getH();
					l = ac.getL();
					bubbles[h][l] = null;
					dealSubAddBall(ac, delayTime + ac.getDealOrder() * 0.08f);
					addColorFulAction(ac, delayTime + ac.getDealOrder() * 0.08f);
					maxOrder = Math.max(ac.getDealOrder(),maxOrder);
					canShowRedPacket |= ac.hasRedPacket();
				} else if(ac.getState() == BubbleState.BCOLORFULDYE) {
					// Dyed crystals stay on the board; their colour changes after delayTime.
					ac.setState(BubbleState.BSTAY);
					dealCrystalAction(ac, delayTime);
					canColorChange = true;					
				} else if(ac.getState() == BubbleState.BHIT){
					ac.setState(BubbleState.BSTAY);
					dealHitAction(ac, position,delayTime);
					hasHit = true;
				} else if(ac.getState() == BubbleState.BHOLE){
					bubbles[ac.getH()][ac.getL()] = null;
					dealHoleAction(ac, delayTime);
					canBoomEnd = true;
					canShowRedPacket |= ac.hasRedPacket();
				} else if(ac.getState() == BubbleState.BDROP) {
					max_h = Math.max(max_h, ac.getH());
					// 得分
					if(this.markInfo.propType == -1){
						Vector2 temp = ac.getRealPosition(topHeight);
						minX = Math.min(minX,temp.x);
						maxX = Math.max(maxX,temp.x);
						dropScore += this.markInfo.switchMark(ac.getColorType(), false) * this.markInfo.getDropMarkMutiple();
						
						if(guideInfo.isCanClick2BoomGuide()){
							guideInfo.is2BoomOnce = false;
							guideClickActor.setTouchable(Touchable.enabled);
						}
					}
				}
			}
		}
		// Evaluated before the falls play, because removed and dropping cells are already nulled
		// or excluded by isDealSate.
		if(isWin()){
			getGame().screenLogic.gameWin = true;
		}
		// The add-ten offer appears once fewer than 11 shots remain and stays until more shots are
		// added.
		if(this.ballNum < 11 && !add10Btn.isVisible()){
			add10Btn.setVisible(true);
			add10Btn.getAnimationState().setAnimation(0, "1", false);
		}
		this.markInfo.clearDrop();
		this.markInfo.setDrop(dropScore, (minX+maxX)*0.5f, BubbleGame.getShipeiExtendViewport().getModY()+300);
		// The attach sound plays only for a plain shot that hit no hole and popped no chain, which
		// is when maxOrder stays 0.
		subAddNumAction(delayTime,canColorChange,canBoomEnd==false&&this.markInfo.propType==-1 && maxOrder==0);
		// Later steps wait for the longest pop chain, e.g. maxOrder 4 adds 0.32 s. A wobble adds
		// 0.25 s, matching dealHitAction's 0.1 s plus 0.15 s.
		delayTime += maxOrder * 0.08f;
		if(hasHit){
			delayTime+=0.25f;
		}
		

		for(int i = 0; i < this.maxH; i++){
			for(int j = 0; j < maxL; j++){
				BubbleActor ac = bubbles[i][j];
				if(ac == null) {
					continue;
				}
				if(ac.getState() == BubbleState.BSTAY){
					ac.setState(BubbleState.BSTAY);
					if(ac.isChangeColor()){
						dealChangeColor(ac, delayTime);
					}
					ac.intervalHoleChange();
				}else if(ac.getState() == BubbleState.BMOVE) {
					ac.setState(BubbleState.BSTAY);
					if(ac.isChangeColor()){
						dealChangeColor(ac, delayTime);
					}
					ac.intervalHoleChange();
				}else if(ac.getState() == BubbleState.BDROP) {
					canShowRedPacket |= ac.hasRedPacket();
					bubbles[ac.getH()][ac.getL()] = null;
					// While the bomb meter is under 20 on a plain shot, drops fly into the bomb
					// button (explode is false only once the level is won). Each one adds 20 to
					// changeX, so three such drops make the button's value 240 + 60 = 300.
					if(this.markInfo.freeBoomNum<20 && this.markInfo.propType==-1){
						dealDropAction(ac, !getGame().screenLogic.gameWin, delayTime, max_h);
						changeX += 20;
					}else{
						dealDropAction(ac, false, delayTime, max_h);
					}
				}
			}
		}
		propBalls[0].setV(240 + changeX);

		guideBoom();

		// Number of rows the board shifts this turn; 0 means no scroll.
		int count = dealMoveLogic();

		if(this.markInfo.propType == 2 && count != 0){
			delayTime += 0.3f;
		}

		float delay2 = 0;
		
		// With a scroll, dealMoveBallAction animates it and lowers the shield at the end. Without
		// one, positions are just snapped after the delay.
		if(count != 0) {
			delay2 = dealMoveBallAction(count, delayTime);
		} else {
			correctPosition(delayTime);
		}
		if(this.ballNum >0){
			this.ballNum--;
		}
		if(isFail()) {
			this.markInfo.setFail(true);
		}
		updateBallNum();
		
		if(this.markInfo.propType == -1) {
			changeBall();
		}else{
			changeBallProp();
		}
		// Without a scroll the shield is lowered after the delay by making touchCtrlActor
		// untouchable; the scroll path does this through setTouch(true).
		if(!getGame().screenLogic.gameWin && count == 0){
			touchCtrlActor.clearActions();
			touchCtrlActor.addAction(delay(delayTime+delay2,touchable(Touchable.disabled)));
		}
		if(!getGame().screenLogic.gameWin && !this.markInfo.isFail()){
			showNoForgetProp();
		}
		// On failure the end check also waits for the scroll animation.
		if(this.markInfo.isFail()){
			delayTime += delay2;
		}
		
		this.showingRedPacket |= canShowRedPacket;
		// The end-of-turn check runs after all this turn's animations.
		delayActor.addAction(delay(delayTime, run(gameEndCheckerRunnable)));
	}

	private Runnable getShowRedPacketRunnable() {
		// Red packet opened from a bubble, shown for the current level number.
		return new Runnable() {
			@Override
			public void run() {
				Gdx.app.error("GameScreen", "showOpenRedpacket ");
				getGame().getDoodleHelper().showOpenRedpacket(level.getLevelNum());
			}
		};
	}

	private Runnable getLevelPassRedPacketRunnable() {
		// Red packet for passing the level.
		return new Runnable() {
			@Override
			public void run() {
				Gdx.app.error("GameScreen", "showPassLevelRedpacket ");
				getGame().getDoodleHelper().showPassLevelRedpacket(level.getLevelNum());
			}
		};
	}

	public Runnable getGameEndCheckerRunnable(){
		// End-of-turn check, built once in show(). A pending bubble red packet opens 0.8 s later.
		// A win queues the level-pass packet 4 s later (both only when isAuditVersion() is false),
		// clears markInfo.propType, runs gameWin and reports the level end. Otherwise, an empty
		// shot count runs gameFail.
		gameEndCheckerRunnable = new Runnable() {
			@Override
			public void run() {
				if(showingRedPacket){
					showingRedPacket = false;
					Gdx.app.error("GameScreen", "Add RedPacket Action=" + getGame().getDoodleHelper().isAuditVersion());
					if (!getGame().getDoodleHelper().isAuditVersion()) {
						getStage().addAction(delay(0.8f, Actions.run(getShowRedPacketRunnable())));
					}
				}
				if (getGame().screenLogic.gameWin) {
					Gdx.app.error("GameScreen", "Add LevelPass RedPacket Action audit=" + getGame().getDoodleHelper().isAuditVersion());
					if (!getGame().getDoodleHelper().isAuditVersion()) {
						getStage().addAction(delay(4f, Actions.run(getLevelPassRedPacketRunnable())));
					}
					markInfo.propType = -1;
					gameWin();
					getGame().getDoodleHelper().onLevelEnd(level.getLevelNum(), true, markInfo.score, markInfo.crownNum);
				}else if(markInfo.isFail()) {
					gameFail();
					getGame().getDoodleHelper().onLevelEnd(level.getLevelNum(), false, markInfo.score, markInfo.crownNum);
				}
			}
		};
		return gameEndCheckerRunnable;
	}

	void guideBoom(){
		// Tutorial 2: 1.3 s after the turn, highlights the bomb button. The step counts as shown
		// only after the text panel finishes.
		I18NBundle bundle = Assets.getI18NBundle();
		if(guideInfo.isShow2BoomGuide()){
			guideMaskGroup.addAction(delay(1.3f,run(new Runnable() {
				@Override
				public void run() {
					guideMaskGroup.show(74, BubbleGame.getShipeiExtendViewport().getModY()/2+152, 200, 200);
					labelPanel.show(bundle.get("create_firebomb"), 1, Actions.run(new Runnable() {
						@Override
						public void run() {
							guideInfo.is2BoomComplete = true;	
						}
					}), 0.2f,true);
					guideArrAction(propBalls[0].getX(1), propBalls[0].getY(2) + 100, 0f,
							forever(sequence(moveBy(0, 120, 0.5f), moveBy(0, -120, 0.5f))), false,false);
				}
			})));
		}		
	}

	void correctPosition(float delayTime) {
		// Snaps every resting or moving bubble to its exact grid spot after delayTime. A throwaway
		// actor carries the delay and removes itself at the end.
		Gdx.app.log("GameScene", "correctPosition delayTime" + delayTime);
		Actor delayActor = new Actor();
		getGroup().addActor(delayActor);
		delayActor.addAction(after(sequence(delay(delayTime), run(new Runnable() {
			@Override
			public void run() {
				for(BubbleActor[] bbs : bubbles) {
					for(BubbleActor ac : bbs) {
						if(ac == null) {
							continue;
						}
						if(ac.getState() == BubbleState.BSTAY || ac.getState() == BubbleState.BMOVE) {
							Vector2 vect = ac.getRealPosition(topHeight);
							ac.setPosition(vect.x, vect.y, Align.center);
						}
					}
				}
			}
		}), removeActor())));
	}

    /**
     * 处理气泡移走后的逻辑
     */
    int dealMoveLogic() {
        // Computes the scroll in rows after a shot. Rows 0..8 fit without scrolling, so the
        // deepest row is kept at 8 or below. Example: beforeMinH 12 and minH 10 give dh = -2;
        // beforeMinH 12 and minH 6 give 8 - 12 = -4; beforeMinH 7 and minH 10 give 3; beforeMinH 5
        // and minH 7 give 0. It then recomputes topHeight, passes dh to the wall and top-edge
        // paths, and returns dh.
        updateMinH();
        int dh = 0;
        if (beforeMinH > 8) {
            if (minH <= 8) {
                dh = 8 - beforeMinH;
            } else {
                dh = minH - beforeMinH;
            }
        } else if (minH > beforeMinH) {
            if (minH > 8) {
                dh = minH - beforeMinH;
            }
        }
        updateTopHeight();
        rightEdg.endMove(dh);
        leftEdg.endMove(dh);
        topEdg.endMove(dh);
        topEdg.startMove(dh);
        return dh;
    }

    /**
     * 处理下移动画
     */
    float dealMoveBallAction(final int dh, float dw) {
        // Scroll duration is |dh| rows of pitch (2R - 10) at 510 units per second. With a get2R()
        // of 65, two rows take 110/510 ≈ 0.22 s. after() holds the sequence until actions already
        // on delayActor finish; then, after dw, every resting bubble slides to its new spot, and d
        // later the shield is lowered.
        final float d = Math.abs(dh * (BubbleActor.get2R() - 10) / 510.0F);
        delayActor.addAction(after(sequence(delay(dw, run(new Runnable() {
                    @Override
                    public void run() {
                        for (BubbleActor[] bbs : bubbles) {
                            for (final BubbleActor bubbleActor : bbs) {
                                if (bubbleActor == null) {
                                    continue;
                                }
                                if (bubbleActor.getState() == BubbleState.BSTAY
                                        || bubbleActor.getState() == BubbleState.BMOVE) {
                                    if (dh > 0) {
                                        bubbleActor.setState(BubbleState.BMOVE);
                                    }
                                    Vector2 pos = bubbleActor.getRealPosition(topHeight);
                                    bubbleActor.addAction(after(sequence(moveToAligned(pos.x, pos.y, Align.center,
                                            d, Interpolation.pow3Out), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            bubbleActor.setState(BubbleState.BSTAY);
                                        }
                                    }))));
                                }
                            }
                        }
                    }
                })), delay(d, run(new Runnable() {
            @Override
            public void run() {
                setTouch(true);
            }
        })))));
        return d;
    }

    /**
     * 处理落下的逻辑
     */
    void dealDropAction(final BubbleActor drop, final boolean explode, float dw, int dh) {
        // Drop animation for a bubble no longer attached. With explode, the bubble falls, scores
        // and sounds, pauses 0.3 s and, from level 4 on, flies shrinking to 0.4 into the bomb
        // button, where it adds one charge unless this shot's bomb came from a full meter
        // (dropFlag). At 20 charges the meter shows full.
        drop.toFront();
        // Bomb button centre converted from panelDown space so the drop can fly to it.
        Vector2 worldPos = new Vector2(propBalls[0].getX(Align.center), propBalls[0].getY(Align.center));
        panelDown.localToParentCoordinates(worldPos);
        if (explode) {
            final SequenceAction sequenceAction = sequence(delay(dw), fall(drop.getH(), dh),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            SoundPlayer.instance.playsound("sound/bubble_drop.ogg");
                            int markNum = markInfo.switchMark(drop.getColorType(), false);
                            generatorMarkLabel(0, markNum, drop.getX(Align.center), drop.getY(Align.center), false);
                        }
                    }), delay(0.3F));
            if (getGame().screenLogic.customNum >= 4) {
                sequenceAction.addAction(parallel(scaleTo(0.4F, 0.4F, 0.3F, Interpolation.linear),
                moveToAligned(worldPos.x, worldPos.y, Align.bottomLeft, 0.3F, Interpolation.linear)));
                sequenceAction.addAction(run(new Runnable() {
                    @Override
                    public void run() {
                        if (markInfo.freeBoomNum < 20 && !markInfo.dropFlag) {
                            markInfo.freeBoomNum++;
                            if (markInfo.freeBoomNum == 20) {
                                if (guideInfo.isShowBoomFinish() && !guideMaskGroup.isVisible()) {
                                    guideArrAction(propBalls[0].getX(Align.center), propBalls[0].getY(Align.center), 0,
                                            null, false, true);
                                    guideClickActor.setTouchable(Touchable.disabled);
                                }
                                showBoomFull(true);
                            }
                            propBalls[0].setProcess((float) markInfo.freeBoomNum / 20);
                            propBtop.setVisible(true);
                            // Charge marker x = n/20·95; 10 charges put it at 47.5. It hides again
                            // at 20.
                            propBtop.setX(((float) markInfo.freeBoomNum / 20) * 95);
                            if (markInfo.freeBoomNum >= 20) {
                                propBtop.setVisible(false);
                                propBtop.setX(0);
                            }
                        }
                    }
                }));
            }
            sequenceAction.addAction(remove(myBubblePool));
            drop.addAction(sequenceAction);
        } else {

            // Plain drop: fall, score, sound, back to the pool; no meter charge.
            drop.addAction(sequence(delay(dw), fall(drop.getH(), dh),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            // 用于生成浮空的分数Label
                            int markNums = markInfo.switchMark(drop.getColorType(), false);
                            generatorMarkLabel(0, markNums, drop.getX(Align.center), drop.getY(Align.center), false);
                            SoundPlayer.instance.playsound("sound/bubble_drop.ogg");
                        }
                    }),
                    remove(myBubblePool)));
        }
    }

    /**
     * 处理变色逻辑
     */
    void dealChangeColor(final BubbleActor bubble, float delay) {
        // Recolours a colour-changing bubble after the turn's delay.
        bubble.addAction(delay(delay, run(new Runnable() {
            @Override
            public void run() {
                bubble.randomChangeColor();
            }
        })));
    }

    /**
     * 处理黑洞逻辑
     */
    void dealHoleAction(final BubbleActor bubble, float dw) {

        // A bubble swallowed by a hole plays the spike animation with the skin of its colour and
        // goes back to the pool. Old listeners are cleared first, because spikesSpine is shared
        // and listeners would otherwise pile up every time.
        bubble.addAction(sequence(delay(dw, run(new Runnable() {
                    @Override
                    public void run() {
                        spikesSpine.setPosition(bubble.getX(Align.center), bubble.getY(Align.center), Align.center);
                        spikesSpine.setVisible(true);

                        if (bubble.getColorType() != null) {
                            spikesSpine.setAnimation(Constant.skins[bubble.getColorType().getNumber()], false);
                        } else {
                            spikesSpine.setVisible(false);
                        }
                        SoundPlayer.instance.playsound("sound/spike_bubble.ogg");
                        spikesSpine.getAnimationState().clearListeners();
                        spikesSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                            @Override
                            public void complete(AnimationState.TrackEntry entry) {
                                super.complete(entry);
                                spikesSpine.setVisible(false);
                            }
                        });

                    }
                })),
                remove(myBubblePool)));
    }

    /**
     * 处理结晶逻辑
     */
    void dealCrystalAction(final BubbleActor bubble, float dw) {
        // The colour info changes right away, while the colour type itself switches only after dw,
        // together with the dye animation timing.
        bubble.setColorInfo(bubble.getCrystleReadyColor());
        bubble.addAction(delay(dw, run(new Runnable() {
            @Override
            public void run() {
                bubble.setColorType(bubble.getCrystleReadyColor());
            }
        })));
    }

    /**
     * 处理点击的动画
     */
    void dealHitAction(BubbleActor nearBubble, Vector2 newPos, float delay) {
        // Wobble for a neighbour of the landed ball. It moves getR()/2 along the angle from the
        // landing point to the neighbour over 0.1 s, then returns over 0.15 s. Lasers and a
        // missing landing point skip it.
        if (markInfo.propType == 4 || null == newPos)
            return;
        float oldX = nearBubble.getX(Align.center), oldY = nearBubble.getY(Align.center);
        float r = BubbleActor.getR() / 2;
        Vector2 tmpNew = new Vector2(newPos.x, newPos.y);
        Vector2 tmpOld = new Vector2(oldX, oldY);
        float angle = MyMathUtils.getAngle(tmpNew, tmpOld);
        tmpOld.sub(MathUtils.cosDeg(angle) * r, MathUtils.sinDeg(angle) * r);
        float d1 = 0.1F, d2 = 0.15F;
        nearBubble.addAction(sequence(delay(delay), moveToAligned(tmpOld.x, tmpOld.y, Align.center, d1, Interpolation.pow2InInverse),
                moveToAligned(oldX, oldY, Align.center, d2, Interpolation.pow2OutInverse)));
    }

    /**
     * 获取相邻的(处于可处理状态且颜色相同的)气泡
     */
    private LinkedList<BubbleActor> getNeighborBubblesByState(int row, int col, LevelInfo.ColorType type) {
        // Live neighbours of (row, col) whose colour type equals `type`. The offset table follows
        // the row's parity, and a neighbour's column limit follows its own parity (11 on even
        // rows, 10 on odd rows).
        LinkedList<BubbleActor> neighbors = new LinkedList<>();
        // 注意使用奇偶行的领域偏移量方向不一样
        int[] dx, dy;
        if (row % 2 == 0) {
            dx = dox;
            dy = doy;
        } else {
            dx = djx;
            dy = djy;
        }
        for (int i = 0; i < dx.length; i++) {
            int nx = row + dx[i];
            int ny = col + dy[i];
            int mCountLen;
            if (nx % 2 == 0) {
                mCountLen = 11;
            } else {
                mCountLen = 10;
            }
            if (nx >= 0 && ny >= 0 && nx < maxH && ny < mCountLen) {
                if (bubbles[nx][ny] == null) {
                    continue;
                }
                if (isDealSate(bubbles[nx][ny]) && bubbles[nx][ny].getColorType() == type) {
                    neighbors.add(bubbles[nx][ny]);
                }
            }
        }
        return neighbors;
    }

    /**
     * 获取相邻的气泡
     */
    private LinkedList<BubbleActor> getNeighborBubbles(int row, int col) {
        // Every live neighbour of (row, col), whatever the colour; used by dealHitLogic.
        LinkedList<BubbleActor> neighbors = new LinkedList<>();
        // 注意使用奇偶行的领域偏移量方向不一样
        int[] dx, dy;
        if (row % 2 == 0) {
            dx = dox;
            dy = doy;
        } else {
            dx = djx;
            dy = djy;
        }
        for (int i = 0; i < dx.length; i++) {
            int nx = row + dx[i];
            int ny = col + dy[i];
            int mCountLen;
            if (nx % 2 == 0) {
                mCountLen = 11;
            } else {
                mCountLen = 10;
            }
            if (nx >= 0 && ny >= 0 && nx < maxH && ny < mCountLen) {
                if (bubbles[nx][ny] == null) {
                    continue;
                }
                if (isDealSate(bubbles[nx][ny])) {
                    neighbors.add(bubbles[nx][ny]);
                }
            }
        }
        return neighbors;
    }

    /**
     * 获取相邻的未处理的泡泡
     */
    private LinkedList<BubbleActor> getNeighborBubblesByDeal(int row, int col) {
        // Live neighbours still flagged unvisited. Their flag is cleared as they are returned,
        // which is what keeps dealDropLogic's flood fill from revisiting them.
        LinkedList<BubbleActor> neighbors = new LinkedList<>();
        // 注意使用奇偶行的领域偏移量方向不一样
        int[] dx, dy;
        if (row % 2 == 0) {
            dx = dox;
            dy = doy;
        } else {
            dx = djx;
            dy = djy;
        }
        for (int i = 0; i < dx.length; i++) {
            int nx = row + dx[i];
            int ny = col + dy[i];
            int mCountLen;
            if (nx % 2 == 0) {
                mCountLen = 11;
            } else {
                mCountLen = 10;
            }
            if (nx >= 0 && ny >= 0 && nx < maxH && ny < mCountLen) {
                if (bubbles[nx][ny] == null) {
                    continue;
                }
                if (isDealSate(bubbles[nx][ny]) && bubbles[nx][ny].isDeal()) {
                    bubbles[nx][ny].setDeal(false);
                    neighbors.add(bubbles[nx][ny]);
                }
            }
        }
        return neighbors;
    }

    /**
     * 根据视图比率扩展
     */
    private void fitWideScreen() {
        // When the viewport adds side space, covers each side band with a 40% black bar from a
        // stretched white nine-patch.
        if (BubbleGame.getShipeiExtendViewport().getXmore() > 0) {
            Image lImage = new Image(new NinePatch(Assets.getManager().get("white.png", Texture.class), 1, 1, 1, 1));
            Image rImage = new Image(new NinePatch(Assets.getManager().get("white.png", Texture.class), 1, 1, 1, 1));
            lImage.setSize(BubbleGame.getShipeiExtendViewport().getXmore(), 1280.0F);
            rImage.setSize(BubbleGame.getShipeiExtendViewport().getXmore(), 1280.0F);
            lImage.setPosition(BubbleGame.getShipeiExtendViewport().getModX() / 2, 640.0F, Align.center);
            rImage.setPosition(BubbleGame.getShipeiExtendViewport().getXmore() / 2 + 720.0F, 640.0F, Align.center);
            Color color = new Color(0, 0, 0, 0.4F);
            lImage.setColor(color);
            rImage.setColor(color);
            getGroup().addActor(lImage);
            getGroup().addActor(rImage);
        }
    }

    /**
     * 初始化道具技能锁
     */
    public void initPropLock() {
        // Unlocks all props, then locks those the level is too early for: bomb below level 4,
        // laser below 6, rainbow below 13, cross below 20, same-colour below 24. Levels 13 and 20
        // and the starlight tutorial make the newly unlocked prop unlimited.
        for (int i = 0; i < propBalls.length; i++) {
            propBalls[i].setTouchable(Touchable.enabled);
            propBalls[i].setInfinity(false);
            propBalls[i].updatePropNum();
        }
        if (getGame().screenLogic.customNum < 4) {
            propBalls[0].setTouchable(Touchable.disabled);
            propBalls[0].clearState();
            propBalls[0].setlock(true);
        }


        if (getGame().screenLogic.customNum < 6) {
            propBalls[4].setTouchable(Touchable.disabled);
            propBalls[4].clearState();
            propBalls[4].setlock(true);
        }
        if (getGame().screenLogic.customNum < 13) {
            propBalls[1].setTouchable(Touchable.disabled);
            propBalls[1].clearState();
            propBalls[1].setlock(true);
        }
        if (getGame().screenLogic.customNum < 20) {
            propBalls[2].setTouchable(Touchable.disabled);
            propBalls[2].clearState();
            propBalls[2].setlock(true);
        }
        if (getGame().screenLogic.customNum < 24) {
            propBalls[3].setTouchable(Touchable.disabled);
            propBalls[3].clearState();
            propBalls[3].setlock(true);
        }

        /** 新手引导用 */
        if (getGame().screenLogic.customNum == 13) {
            propBalls[1].setInfinity(true);
        }
        if (getGame().screenLogic.customNum == 20) {
            propBalls[2].setInfinity(true);
        }
        if (guideInfo.isShow23Guide()) {
            // 设置无限
            propBalls[3].setInfinity(true);
        }

    }

    /**
     * 隐藏指引
     */
    public void hideGuideImg() {
        // Hides the tutorial arrow and hand and drops the aim line with its path, since the guide
        // hand drives touchDownMove and leaves a path behind.
        if (guideArrow != null && guideArrow.isVisible()) {
            guideArrow.clearActions();
            guideArrow.setVisible(false);
        }

        if (guideHand != null && guideHand.isVisible()) {
            guideHand.clearActions();
            guideHand.setVisible(false);
        }
        drawLineActor.clearPool();
        clearRay();
    }

    /**
     * 获取广告弹框
     */
    public AdDlg getAdDlg() {
        return adDlg;
    }

    public void addBubbles(int num) {
        // Adds shots after a top-up and clears the failed state. If fewer than 2 shots were left
        // before the top-up, slots emptied by changeBall or gameFail are refilled. Example:
        // ballNum 0 plus 10 gives 0 < 2, so both slots are rebuilt.
        ballNum += num;
        updateBallNum();
        readyBallBg.setVisible(true);
        if (markInfo.isFail()) { // 失败的重置
            markInfo.setFail(false);
        }
        // 需要排除掉buff生成的泡泡，buff生成的泡泡只需要绘制一个
        if (propType == -1 || changeflag) {
            readyBallBg2.setVisible(true);
        } else {
            readyBallBg2.setVisible(false);
        }

        // 如果子弹少于2个，那么需要额外生成备用子弹用于发射
        if (propType == -1 && ballNum - num < 2) {
            if (readyBubble1 == null) {
                readyBubble1 = generatorBubble();
                readyBubble1.setBubbleActor(startPos.x, startPos.y, generatorColor(), level.getAllColor());
                getGroup().addActorAfter(showCircleBall, readyBubble1);
            }
            if (readyBubble2 == null) {
                readyBubble2 = generatorBubble();
                readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, generatorColor(), level.getAllColor());
                getGroup().addActorAfter(showCircleBall, readyBubble2);
                readyBubble2.setScale(0.8f);
            }
        }

        if (propType != -1 && isChangeBubble && ballNum - num < 2) {
            if (readyBubble1 == null) {
                readyBubble1 = generatorBubble();
                readyBubble1.setBubbleActor(startPos.x, startPos.y, generatorColor(), level.getAllColor());
                getGroup().addActorAfter(showCircleBall, readyBubble1);
            }
            if (readyBubble2 == null) {
                readyBubble2 = generatorBubble();
                readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, generatorColor(), level.getAllColor());
                getGroup().addActorAfter(showCircleBall, readyBubble2);
                readyBubble2.setScale(0.8f);
            }
        }
    }

    BubbleActor generatorBubble() {
        // Pooled bubble; callers must fully set it up with setBubbleActor before use.
        return myBubblePool.obtain();
    }

    /**
     * 添加额外的泡泡道具
     */
    public void addExtraProp() {
        // While the bomb meter is under 20, pushes a bomb bubble in as slot 1 (the same int
        // overload generatorProp uses with a prop index) and rotates the slots: old slot 1 goes to
        // slot 2 and old slot 2 to slot 3, each over 0.15 s. With the meter full, the reward
        // becomes one bomb in stock.
        if (markInfo.freeBoomNum < 20) {
            showHaloSpine(0);
            if (readyBubble3 != null) {
                myBubblePool.free(readyBubble3);
                readyBubble3 = null;
            }
            readyBubble3 = generatorBubble();
            readyBubble3.setBubbleActor(propBalls[0].getX(Align.center), propBalls[0].getY(Align.center), 0);
            readyBubble3.setTouchable(Touchable.disabled);
            getGroup().addActorBefore(showCircleBall, readyBubble3);
            readyBubble3.addAction(moveToAligned(startPos.x, startPos.y, Align.center, 0.15F));
            BubbleActor temp = readyBubble3;
            readyBubble3 = readyBubble2;
            readyBubble3.addAction(parallel(moveToAligned(readyBall3Pos.x, readyBall3Pos.y, Align.center, 0.15F),
                    scaleTo(0.8f, 0.8f, 0.15F)));
            readyBubble2 = readyBubble1;
            readyBubble2.addAction(parallel(moveToAligned(readyBall2Pos.x, readyBall2Pos.y, Align.center, 0.15F),
                    scaleTo(0.8f, 0.8f, 0.15F)));
            readyBubble1 = temp;
            readyBallBg3.setVisible(true);
        } else { // 道具已满时补偿1个
            getGame().getGameData().setPropNum(0, getGame().getGameData().getPropNum(0) + 1);
        }
    }

    private void propBallListener(int num, boolean isShouDong) {
        // Arms prop `num` from the panel. A full free meter (bomb at 20, laser at 7) makes it free
        // and consumes the meter. Otherwise stock is needed: with none, the shop opens, except
        // during that prop's tutorial. The prop replaces slot 1 through generatorProp, and
        // isChangeBubble false marks a covered ball to restore.
        I18NBundle i18N = Assets.getI18NBundle();

        int num1 = getGame().getGameData().getPropNum(num);
        boolean isPropOk = true;//判断是否显示满的时候点到道具
        if (num == 0 && markInfo.freeBoomNum >= 20) {
            isPropOk = false;
        }
        if (num == 4 && markInfo.freeRadioNum >= 7) {
            isPropOk = false;
        }


        if (isPropOk) {
            propIsFull = false;
            if (num1 > 0) {
                // Using the level's new prop resets its reminder counter (see showNoForgetProp).
                if (13 == getGame().screenLogic.customNum) {
                    guideInfo.colorfulForgetUse = 0;
                }
                if (20 == getGame().screenLogic.customNum) {
                    guideInfo.crossForgetUse = 0;
                }
                if (24 == getGame().screenLogic.customNum) {
                    guideInfo.sameForgetUse = 0;
                }
            } else {
                if (!((guideInfo.isShow12Guide1() && num == 1) || (guideInfo.isShow19Guide() && num == 2) || (guideInfo.isShow23Guide() && num == 3))) {
                    propShopDlg.setProp(num);
                    propShopDlg.show();
                    return;
                }
            }
        } else {
            propIsFull = true;
            if (num == 0) {
                // A free bomb flags the shot so its drops do not recharge the meter they came
                // from.
                markInfo.dropFlag = true;
            }
        }


        isChangeBubble = false;
        // Set before generatorProp; showHaloSpine also writes propType.
        propType = num;
        showHaloSpine(propType);
        generatorProp(propType);
        float x = 370;
        float y = BubbleGame.getShipeiExtendViewport().getYmore() / 2 + 310;
        if (propType == 4) {
            SoundPlayer.instance.playsound("sound/laser_ready.ogg");
            if (markInfo.freeRadioNum >= 7) {
                if (getGame().screenLogic.customNum == 6) {
                    hideGuideImg();
                }
                radioProcessClear();
                markInfo.clearFreeRadioNum();
                if (guideInfo.is6GuideShowRadio2()) {
                    guideClickActor.setTouchable(Touchable.enabled);
                    guideMaskGroup.show(x, y, 350, 350);
                    labelPanel.show(i18N.get("shot_rocketfire"), 2, null, true);
                }

                // Free meter uses do not show the cancel button.
                isShouDong = false;
            }
        } else if (propType == 0) {
            SoundPlayer.instance.playsound("sound/fireball_ready.ogg");
            if (getGame().screenLogic.customNum == 4 || getGame().screenLogic.customNum == 6) {
                hideGuideImg();
            }
            if (markInfo.freeBoomNum >= 20) {
                boomProcessClear();
                markInfo.clearFreeBoomNum();
                if (guideInfo.is2GuideShowBoom2()) {
                    guideClickActor.setTouchable(Touchable.enabled);
                    guideMaskGroup.show(x, y, 350, 350);
                    labelPanel.show(i18N.get("shot_firebomb"), 3, null, true);

                }

                isShouDong = false;
            }
        } else if (propType == 2) {
            SoundPlayer.instance.playsound("sound/lightning_ready.ogg");
        } else if (propType == 1) {
            SoundPlayer.instance.playsound("sound/rainbow_ready.ogg");
        } else if (propType == 3) {
            SoundPlayer.instance.playsound("sound/starlight_ready.ogg");
        }
        showPropBall(false, isShouDong);
    }

    public void updatePropBallNum(int propType) {
        // Refreshes the stock shown on a prop button; a locked or full bomb button keeps its
        // current display.
        if (propType == 0 && 4 > getGame().screenLogic.customNum) {
            return;
        }
        if (propType == 0 && markInfo.freeBoomNum >= 20) {
            return;
        }
        propBalls[propType].updatePropNum();
    }

    @Override
    public void showMask(Group mask, boolean showMask) {
        if (showMask) {
            dlgList.add(mask);
        } else {
            dlgList.remove(mask);
            if (dlgList.isEmpty()) {

            }
        }
    }

    private void initPropBoomProcess() {
        // Spark particle that marks the bomb meter's level, riding on the button's top edge.
        this.propBtop = new MyParticleActor("particle/daoju", Assets.getInstance().getGameAtlas(), "particle/");
        propBalls[0].addActor(this.propBtop);
        this.propBtop.setPosition(propBalls[0].getWidth() / 2, propBalls[0].getHeight() + 4, Align.center);
        propBalls[0].initProcess();
        this.propBtop.start();
    }

    private void initPropRadioProcess() {
        // Same spark for the laser meter.
        this.propRtop = new MyParticleActor("particle/daoju", Assets.getInstance().getGameAtlas(), "particle/");
        this.propRtop.setPosition(propBalls[4].getWidth() / 2, propBalls[4].getHeight() + 4, Align.center);
        propBalls[4].addActor(this.propRtop);
        propBalls[4].initProcess();
        this.propRtop.start();
    }

    private void resumeProp(boolean reuseBall1) {
        // Puts the covered slot-1 bubble back after a panel prop is cancelled (reuseBall1 true
        // frees the prop ball) or fired (false; the prop ball already left as currentBall). When
        // the prop arrived through the slots, there is nothing to restore and propState records
        // that.
        propType = -1;
        if (isChangeBubble) {
            propState = true;
            return;
        } else {
            isChangeBubble = true;
            propState = false;
            showPropBall(true, false);
            if (readyBubble1 != null && reuseBall1) {
                myBubblePool.free(readyBubble1);
                readyBubble1 = null;
            }
            readyBubble1 = propCoverBall;
            propCoverBall = null;
            getGroup().addActorBefore(showCircleBall, readyBubble1);
            if (readyBubble1.getPropType() != -1) {
                showHaloSpine(readyBubble1.getPropType());
            }
            readyBallBg.setVisible(true);
        }

    }

    void resumePropAction(boolean reuseBall1) {
        // Pops the restored slot bubbles back in from scale 0 over 0.15 s. For a cancel it also
        // lowers the input shield when done, unless the level has been won.
        if (reuseBall1) {
            changeflag = true;
        }
        if (reuseBall1) {
            readyBubble1.clearActions();
        }
        readyBubble1.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true), Actions.scaleTo(1, 1, 0.15f, Interpolation.exp10Out), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (!getGame().screenLogic.gameWin && reuseBall1) {
                    changeflag = false;
                    setTouch(true);
                }

            }
        })));

        if (readyBubble2 != null) {
            readyBubble2.addAction(Actions.after(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true), Actions.scaleTo(0.8f, 0.8f, 0.15f, Interpolation.exp10Out))));
            readyBallBg2.setVisible(true);
        }
        if (readyBubble3 != null) {
            readyBubble3.addAction(Actions.after(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true), Actions.scaleTo(0.8f, 0.8f, 0.15f, Interpolation.exp10Out))));
            readyBallBg3.setVisible(true);
        }
    }

    private void initPropCircles() {
        // Pool of reach markers shown while aiming with a prop or the aim marker.
        propCirclesList = new LinkedList<PropCircle>();
        propCirclePool = new Pool<PropCircle>() {
            @Override
            protected PropCircle newObject() {
                return new PropCircle();
            }
        };

    }

    void clearPool() {

        if (readyBubble1 != null) {
            myBubblePool.free(readyBubble1);
            readyBubble1 = null;
        }

        if (readyBubble2 != null) {
            myBubblePool.free(readyBubble2);
            readyBubble2 = null;
        }

        if (readyBubble3 != null) {
            myBubblePool.free(readyBubble3);
            readyBubble3 = null;
        }

        if (currentBall != null) {
            myBubblePool.free(currentBall);
            currentBall = null;
        }
        popSpinePool.freeComplete();
        sameSpinePool.freeComplete();
        colorSpinePool.freeComplete();
        myImagePool.flush();
        myBubblePool.flush();
        labelPool7.freeComplete();
        labelPool6.freeComplete();
        labelPool5.freeComplete();
        vector2Pool.flush();
    }

    private void initImagePool() {
        // Creates all pools. Spine pools share skeleton data loaded by the asset manager, and
        // label pools are keyed by font.
        myImagePool = new FlushablePool<MyImage>() {
            @Override
            protected MyImage newObject() {
                return new MyImage();
            }
        };
        SkeletonData pskeletonData = (SkeletonData) Assets.getManager().get("spine/color.json");
        SkeletonData sskeletonData = (SkeletonData) Assets.getManager().get("spine/tsxc_1.json");
        SkeletonData cskeletonData = (SkeletonData) Assets.getManager().get("spine/csxc.json");

        popSpinePool = new MySpineActorPool(BubbleGame.getRender(), pskeletonData, new AnimationStateData(pskeletonData));
        sameSpinePool = new MySpineActorPool(BubbleGame.getRender(), sskeletonData, new AnimationStateData(sskeletonData));
        colorSpinePool = new MySpineActorPool(BubbleGame.getRender(), cskeletonData, new AnimationStateData(cskeletonData));

        labelPool5 = new LabelPool(Assets.getManager().get(Assets.FONT_NAME[5], BitmapFont.class));
        labelPool6 = new LabelPool(Assets.getManager().get(Assets.FONT_NAME[6], BitmapFont.class));
        labelPool7 = new LabelPool(Assets.getManager().get(Assets.FONT_NAME[7], BitmapFont.class));
        myBubblePool = new FlushablePool<BubbleActor>() {
            @Override
            protected BubbleActor newObject() {
                return new BubbleActor();
            }

            @Override
            public void free(BubbleActor object) {
                // obtained is the pool's list of handed-out objects; anything not in it is
                // ignored.
                if (obtained.indexOf(object, true) == -1) {
                    return;
                }
                super.free(object);
            }
        };
        vector2Pool = new FlushablePool<Vector2>() {
            @Override
            protected Vector2 newObject() {
                return new Vector2();
            }

            @Override
            protected void reset(Vector2 object) {
                super.reset(object);

                object.set(0, 0);
            }
        };
    }

    public ArrayList<PathInfo> getPaths() {
        return paths;
    }

    public BubbleActor getReadyBubble1() {
        return readyBubble1;
    }

    private void showPropCircle() {
        // Removes and frees every reach marker of the current aim.
        int size = propCirclesList.size();
        while (--size >= 0) {
            PropCircle circle = propCirclesList.get(size);
            circle.remove();
            propCirclePool.free(circle);
        }
        propCirclesList.clear();
    }

    private void signPropRemove() {
        // Turns reach markers that cover a bubble into propSignList entries, carrying each
        // marker's deal order onto its bubble so pops stagger the same way.
        int size = propCirclesList.size();
        PropCircle circle;
        int h;
        int l;
        int hell;
        while (--size >= 0) {
            circle = propCirclesList.get(size);
            if (circle.isHaveBall()) {
                h = circle.getH();
                l = circle.getL();
                // Column limit by parity, as in the neighbour lookups.
                hell = h % 2 == 0 ? 11 : 10;
                if (h >= 0 && l >= 0 && h < maxH && l < hell) {
                    if (bubbles[h][l] != null) {
                        bubbles[h][l].setDealOrder(circle.getDealOrder());
                        propSignList.add(bubbles[h][l]);
                    }
                }
            }
        }
    }

    private void dealProp(int propType) {
        // Redraws the chosen prop's reach for the current aim; nothing is drawn without a prop or
        // with an invalid angle.
        if (propType == -1) {
            return;
        }
        showPropCircle();
        if (isAngleLess15) {
            return;
        }
        switch (propType) {
            case 0:
                dealBombCircle();
                break;
            case 2:
                dealCrossCircle();
                break;
            case 1:
                dealColorfulCircle();
                break;
            case 3:
                dealSameCircle();
                break;
            case 4:
                dealRadioCircle();
                break;
        }
    }

    private void dealBombCircle() {
        // Bomb reach: the target cell plus every in-bounds cell of the 18 parity-matched offsets.
        // Empty cells get markers too, but only markers with a ball become hits.
        int x = targetH;
        int y = targetL;
        int[] bombx = x % 2 == 0 ? bombdox : bombdJx;
        int[] bomby = x % 2 == 0 ? bombdoy : bombdjy;
        addNewCircle(x, y, bubbles[x][y] != null);
        int size = bombdox.length;
        int newx;
        int newy;
        int hell;
        for (int i = 0; i < size; i++) {
            newx = bombx[i] + x;
            newy = bomby[i] + y;
            hell = newx % 2 == 0 ? 11 : 10;
            if (newx >= 0 && newy >= 0 && newx < maxH && newy < hell) {
                addNewCircle(newx, newy, bubbles[newx][newy] != null);
            }
        }

    }

    private void dealCrossCircle() {
        // Cross prop reach: every cell of the target row, 11 on even rows and 10 on odd rows.
        int x = targetH;
        int h = x % 2 != 0 ? 10 : 11;
        int size = h;
        for (int i = 0; i < size; i++) {
            addNewCircle(x, i, bubbles[x][i] != null);
        }
    }

    private void dealColorfulCircle() {
        // Rainbow reach around the target: each of the six neighbours that is a crystal or wood
        // gets a marker, and each plain-coloured, non-ghost neighbour brings in its whole
        // same-colour group, with markers ordered by BFS distance. colorfulNum counts those
        // groups. Visited flags stay cleared during the loop, so two neighbours in one group count
        // it once, and are restored at the end.
        LinkedList<BubbleActor> list = new LinkedList<BubbleActor>();
        int x = targetH;
        int y = targetL;
        int[] bombx = x % 2 == 0 ? dox : djx;
        int[] bomby = x % 2 == 0 ? doy : djy;
        colorfulNum = 0;
        int len = djx.length;

        int newx;
        int newy;
        int hell;
        for (int i = 0; i < len; i++) {
            newx = bombx[i] + x;
            newy = bomby[i] + y;
            hell = newx % 2 == 0 ? 11 : 10;
            if (newx >= 0 && newy >= 0 && newx < maxH && newy < hell) {
                if (bubbles[newx][newy] == null) {
                    continue;
                }
                // Plain colours qualify only when not ghost type 2; wood and crystal always
                // qualify.
                if ((bubbles[newx][newy].getColorType().getNumber() < 6 || bubbles[newx][newy].getColorType() == LevelInfo.ColorType.WOOD || bubbles[newx][newy].getColorType() == LevelInfo.ColorType.CRYSTAL) && (bubbles[newx][newy].getColorType().getNumber() >= 6 || bubbles[newx][newy].getGhostType() != 2)) {
                    if (bubbles[newx][newy].isDeal()) {

                        if (bubbles[newx][newy].getColorType() == LevelInfo.ColorType.CRYSTAL || bubbles[newx][newy].getColorType() == LevelInfo.ColorType.WOOD) {
                            addNewCircle(newx, newy, true, 1);
                        }
                        if (bubbles[newx][newy].getColorType().getNumber() < 6) {
                            bubbles[newx][newy].setDealOrder(1);
                            LinkedList<BubbleActor> sameList = getSameColors(bubbles[newx][newy]);
                            colorfulNum++;
                            for (BubbleActor bubbleActor : sameList) {
                                list.add(bubbleActor);
                                bubbleActor.setDeal(false);
                                addNewCircle(bubbleActor.getH(), bubbleActor.getL(), true, bubbleActor.getDealOrder());
                                bubbleActor.setDealOrder(0);
                            }
                        }
                    }
                }
            }
        }
        for (BubbleActor bubbleActor : list) {
            bubbleActor.setDeal(true);
        }
        list.clear();
    }

    public void showLoseDlg() {
        loseDlg.show();
    }

    private void dealRadioCircle() {
        // Laser reach: every bubble from row minH up to an estimated first row that a band around
        // the ray crosses. The band's edges are the ray shifted sideways by d = 8/sin(angle),
        // which keeps them 8 units from the ray at any slope: 8 at 90°, 16 at 30°.
        if (paths.isEmpty()) {
            return;
        }
        PathInfo pathInfo = paths.get(0);
        float sy = (pathInfo.endPos.y - topHeight + BubbleActor.getR()) / (10 - BubbleActor.get2R());
        int shi = MathUtils.floor(sy);
        if (shi < 0) {
            shi = 0;
        }
        pathInfo = paths.get(0);

        float d = 8 / MathUtils.sinDeg(MyMathUtils.getAngle(pathInfo.startPos, pathInfo.endPos));

        for (int i = minH; i >= shi; i--) {
            int size = bubbles[i].length;
            for (int j = 0; j < size; j++) {
                if (bubbles[i][j] != null) {
                    BubbleActor tpNode = bubbles[i][j];

                    Vector2 pv = lineInterCircle(pathInfo.startPos.x + d, pathInfo.startPos.y, pathInfo.endPos.x + d, pathInfo.endPos.y, tpNode);

                    Vector2 nv = lineInterCircle(pathInfo.startPos.x - d, pathInfo.startPos.y, pathInfo.endPos.x - d, pathInfo.endPos.y, tpNode);

                    if (nv != null || pv != null) {
                        addNewCircle(i, j, true);

                    }
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Game assets are released on screen disposal only when isBadPhone() reports true.
        super.dispose();
        shapeRenderer.dispose();
        if (getGame().isBadPhone()) {
            Assets.getInstance().disposeGameAsset();
        }
    }

    private void dealSameCircle() {
        // Same-colour reach: for a plain colour, every bubble of that colour in the deepest 11
        // rows (minH down to minH - 10, not below 0). A colour numbered 7 marks only the hit cell,
        // and other specials mark nothing.
        if (bubbles[selectH][selectL] == null) {
            return;
        }
        LevelInfo.ColorType colorType = bubbles[selectH][selectL].getColorType();
        int i = minH - 10;
        i = i > 0 ? i : 0;
        if (colorType.getNumber() < 6) {
            for (int m = minH; m >= i; m--) {
                for (int j = 0; j < maxL; j++) {
                    if (bubbles[m][j] != null && bubbles[m][j].getColorType() == colorType) {
                        addNewCircle(m, j, 7, true, 0);
                    }
                }
            }
        } else if (colorType.getNumber() == 7) {
            addNewCircle(selectH, selectL, true);
        }
    }

    private void addNewCircle(int h, int l, boolean isHaveBall) {
        addNewCircle(h, l, 7, isHaveBall, 0);
    }

    private void addNewCircle(int h, int l, boolean isHaveBall, int order) {
        addNewCircle(h, l, 7, isHaveBall, order);
    }

    /**
     * Takes a pooled marker, attaches it above the bubbles, and places it at cell (h, l) for the
     * current topHeight.
     */
    private void addNewCircle(int h, int l, int specialNum, boolean haveBall, int dealOrder) {
        PropCircle mapCircleActor = propCirclePool.obtain();
        showCircleBall.addActor(mapCircleActor);
        propCirclesList.add(mapCircleActor);
        mapCircleActor.setHaveBall(haveBall);
        mapCircleActor.setHLPos( h, l,topHeight);
        mapCircleActor.setSpecialNum(specialNum);
        mapCircleActor.setDealOrder(dealOrder);
        mapCircleActor.setVisible(true);
    }

    void addAimCircle(int h,int l){
        // Only plain and rainbow shots get the landing marker; any previous one is freed first.
        if(propType != 0 && propType != 4 && propType != 2 && propType != 3){
            removeAimCircle();
            aimCircle =  propCirclePool.obtain();
            showCircleBall.addActor(aimCircle);
            aimCircle.setHaveBall(false);
            aimCircle.setHLPos(h,l,topHeight);
            aimCircle.setSpecialNum(7);
            aimCircle.setDealOrder(0);
            aimCircle.setVisible(true);
        }
    }

    void removeAimCircle(){
        if(aimCircle!=null){
            aimCircle.remove();
            propCirclePool.free(aimCircle);
            aimCircle = null;
        }
    }

    private LinkedList<BubbleActor> getSameColors(BubbleActor mapBall) {
        // Breadth-first search over live neighbours of the same colour, skipping ghost type 2. The
        // start gets order 0 and each further bubble gets its parent's order + 1. The result
        // includes the start. isDeal is left false on all members, and callers reset it.
        if(mapBall==null) return null;
        LinkedList<BubbleActor> list = new LinkedList<BubbleActor>();
        LinkedList<BubbleActor> checkedList = new LinkedList<BubbleActor>();

        mapBall.setDealOrder(0);
        mapBall.setDeal(false);
        list.add(mapBall);
        checkedList.add(mapBall);
        while (!list.isEmpty()){
            BubbleActor temp = list.poll();
            LinkedList<BubbleActor> neigList = getNeighborBubblesByState(temp.getH(),temp.getL(),temp.getColorType());
            for(BubbleActor t : neigList){
                if(t.isDeal() && t.getGhostType()!=2){
                    t.setDeal(false);
                    t.setDealOrder(temp.getDealOrder()+1);
                    list.add(t);
                    checkedList.add(t);
                }
            }
        }
        return checkedList;
    }

    private void showPropBall(boolean isShow, boolean haveAni) {
        // false hides the five prop buttons, animating the cancel button in when requested; true
        // hides cancel and pops the prop buttons back in.
        if (!isShow) {
            if (haveAni) {
                propCancel.clearActions();
                propCancel.addAction(after(sequence(scaleTo(0, 0), visible(true), scaleTo(1, 1, 0.15f, Interpolation.exp10Out))));
            }
            for (PropGroup propShowBall : propBalls) {
                propShowBall.setVisible(isShow);
            }
        } else {
            propCancel.setVisible(!isShow);
            for (PropGroup propShowBall : propBalls) {
                propShowBall.clearActions();
                propShowBall.addAction(after(sequence(scaleTo(0, 0), visible(true), scaleTo(1, 1, 0.15f, Interpolation.exp10Out))));
            }
        }
    }

    public void setTouch(boolean isTouch) {
        // Inverted on the shield: true makes touchCtrlActor untouchable so touches reach the
        // board, and false makes it touchable to block them. It only acts when the state is about
        // to change.
        if(touchCtrlActor.isTouchable()==isTouch){
            touchCtrlActor.setTouchable(isTouch ? Touchable.disabled : Touchable.enabled);
        }
    }

    public void updateBallNum() {
        // The count label is hidden at 1 or 0 shots.
        ballNumLab.setVisible(ballNum > 1);
        ballNumLab.setText(String.valueOf(ballNum));
    }

    private void updateTopHeight() {
        // Row 0's y. Down to row 8 it stays at ballTopHeight - 80 (1195 after init). Beyond that,
        // each extra row raises it by one row pitch (2R - 10). With a get2R() of 65 and minH 10:
        // 10·65 + (1275 - 520) - 100 = 1305.
        if (minH > 8) {
            topHeight = minH * BubbleActor.get2R() + (ballTopHeight - BubbleActor.get2R() * 8) - minH * 10f;
        } else {
            topHeight = ballTopHeight - 80;
        }
    }

    private void initReadyBall() {
        // Fills both slots for level start. Scripted colours are popped off the level's ready
        // list, which mutates it, so generatorReadyBall later continues the same sequence; missing
        // entries become random board colours.
        LinkedList<Integer> readyBalls = level.getReadyBalls();
        LevelInfo.ColorType firstColor;
        LevelInfo.ColorType secondColor;
        if (readyBalls != null) {
            int size = readyBalls.size();
            if (size == 0) {
                firstColor = generatorColor();
                secondColor = generatorColor();
            } else if (size == 1) {
                firstColor = LevelInfo.ColorType.forNumber(readyBalls.pop());
                secondColor = generatorColor();
            } else {
                firstColor = LevelInfo.ColorType.forNumber(readyBalls.pop());
                secondColor = LevelInfo.ColorType.forNumber(readyBalls.pop());
            }
        } else {
            firstColor = generatorColor();
            secondColor = generatorColor();
        }
        if (readyBubble1 != null) {
            myBubblePool.free(readyBubble1);
            readyBubble1 = null;
        }
        readyBubble1 = generatorBubble();
        readyBubble1.setBubbleActor(startPos.x, startPos.y, firstColor, level.getAllColor());
        getGroup().addActorAfter(showCircleBall, readyBubble1);
        if (readyBubble2 != null) {
            myBubblePool.free(readyBubble2);
            readyBubble2 = null;
        }
        readyBubble2 = generatorBubble();
        readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, secondColor, level.getAllColor());
        getGroup().addActorAfter(showCircleBall, readyBubble2);
        readyBubble2.setScale(0.8f);
        float x2 = readyBubble2.getX(Align.center);
        float y2 = readyBubble2.getY(Align.center);
        float x1 = readyBubble1.getX(Align.center);
        float y1 = readyBubble1.getY(Align.center);
        Gdx.app.log("InitReadyBall", x2 + ":" + y2 + "\t" + x1 + ":" + y1);
        // midpoint between the two ready bubbles
        centerPos.set((x1 + x2) / 2, (y1 + y2) / 2);
        if (readyBubble3 != null) {
            myBubblePool.free(readyBubble3);
            readyBallBg3.setVisible(false);
            readyBubble3 = null;
        }
    }

    private void clearBalls() {
        // Frees every grid bubble of the previous level. It depends on the old minH, so it must
        // run before init resets it.
        for (int h = 0; h <= minH; h++) {
            for (int l = 0; l < maxL; l++) {
                if (bubbles[h][l] != null) {
                    myBubblePool.free(bubbles[h][l]);
                    bubbles[h][l] = null;
                }
            }
        }
        allBallGroup.clearChildren();
    }

    public void reStartGame() {
        // Restarts the current level with no prop armed and the halo hidden.
        propType = -1;
        showPropBall(true, false);
        hideHaloSpine();
        newGame(getGame().screenLogic.customNum);
    }

    // moves the target cell to the nearest free neighbour cell of the current target
    private void getDropPoint(Vector2 dropPoint) {

        // When the hit row equals both offset rays' rows, dropPoint is moved down 1 unit to bias
        // the choice toward lower cells.
        if (targetH == arr1[0]) {
            if (arr1[0] == arr2[0]) {
                dropPoint.y -= 1;
            }
        }
        int H = targetH;
        int L = targetL;
        int[] hs, Ls;
        float lastD = Float.MAX_VALUE;
        int x = -1, y = -1;
        if (targetH % 2 == 0) {
            hs = dox;
            Ls = doy;
        } else {
            hs = djx;
            Ls = djy;
        }
        int d;
        for (int i = 0; i < djx.length; i++) {
            int h = H + hs[i];
            int l = L + Ls[i];

            d = h % 2 == 0 ? 11 : 10;
            if (h < 0 || l < 0 || h >= maxH || l >= d) continue;
            if (bubbles[h][l] == null || bubbles[h][l].getGhostType() == 2) {
                // Distance from the contact point to the centre of each free (or ghost) neighbour;
                // the closest one becomes the landing cell.
                float dis = MyMathUtils.getDis(dropPoint.x, dropPoint.y, BubbleActor.getRealx(h, l), BubbleActor.calcY(topHeight, h));
                if (dis < lastD) {
                    lastD = dis;
                    x = h;
                    y = l;
                }
            }
        }
        if (lastD != -1) {
            targetH = x;
            targetL = y;
        }
    }

    private boolean winFallAction() {
        // Makes every remaining grid bubble fall at the win and reports whether any existed;
        // gameWin waits 1.4 s longer when it did.
        boolean haveBall = false;
        for (int h = 0; h <= minH; h++) {
            for (int l = 0; l < maxL; l++) {
                if (bubbles[h][l] != null) {
                    winDropAction(bubbles[h][l]);
                    haveBall = true;
                }
            }
        }
        return haveBall;
    }

    private boolean isWin() {
        // The level is won when no live plain-coloured bubble is left; obstacles may remain.
        for (int h = 0; h <= minH; h++) {
            for (int l = 0; l < maxL; l++) {
                if (bubbles[h][l] != null && isDealSate(bubbles[h][l])
                        && bubbles[h][l].getColorType().getNumber() < 6) {
                    return false;
                }
            }
        }
        return true;
    }

    public WinDlg getWinDlg() {
        return winDlg;
    }

    private void winAction(float delayT) {
        // Win sequence: after delayT + 0.3 s the ready bubbles go, fireworks fire at 0.7, 1.2 and
        // 1.7 s, and each leftover shot flies out as a bubble worth 500, 0.1 s apart. Targets
        // zigzag over a grid: i = 0..6 land at (55,910), (150,940), (245,970), (340,1000),
        // (435,970), (530,940), (625,910), then the path turns back.
        setTouch(false);
        final float beginx = circleGroup.getX(Align.center);
        final float beginy = circleGroup.getY(Align.center);
        readyBallBg.setVisible(false);
        readyBallBg2.setVisible(false);
        delayActor.addAction(sequence(delay(delayT + 0.3f), run(new Runnable() {
            @Override
            public void run() {
                if (readyBubble1 != null) {
                    myBubblePool.free(readyBubble1);
                    readyBubble1 = null;
                }
                if (readyBubble2 != null) {
                    myBubblePool.free(readyBubble2);
                    readyBubble2 = null;
                }
                for (int i = 0; i < fireWorks.length; i++) {
                    final int finalI = i;
                    fireWorks[i].addAction(delay(0.7f + i * 0.5f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            float dx = MathUtils.random(120, 600);
                            float dy = finalI == 0 ? 1100 : MathUtils.random(500, 1000);
                            fireWorks[finalI].setPosition(dx, dy);
                            fireWorks[finalI].start();
                        }
                    })));
                }
                final int tempBallNum = ballNum;
                SoundPlayer.instance.playsound("sound/bubble_fly.ogg");
                // With no shots left, the fireworks are reset and the dialog comes 1.5 s later.
                if (ballNum == 0) {
                    for (int i = 0; i < fireWorks.length; i++) {
                        fireWorks[i].particleEffect.reset();
                    }
                    showWinDlg(1.5f);
                    return;
                }
                int dx = 1, dy = 1;
                int x = -3, y = -3;
                for (int i = 0; i < tempBallNum; i++) {
                    if (x == 3) {
                        dx = -1;
                    }
                    if (x == -3) {
                        dx = 1;
                    }
                    if (y == 0) {
                        dy = -1;
                    }
                    if (y == -3) {
                        dy = 1;
                    }
                    final float ballx = x * 95 + 340;
                    final float bally = y * 30 + 1000;

                    int randomColorNum = level.getAllColor().size() > 0 ? MathUtils.random(level.getAllColor().size() - 1) : 0;
                    final BubbleActor copyBubble = generatorBubble();
                    copyBubble.setBubbleActor(beginx, beginy, level.getAllColor().get(randomColorNum));
                    copyBubble.setVisible(false);
                    getGroup().addActorBefore(circleGroup, copyBubble);

                    final int finalI = i;
                    copyBubble.addAction(sequence(delay(i * 0.1f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    ballNum--;
                                    updateBallNum();
                                }
                            }), visible(true),
                            moveTo(ballx, bally, 0.4f, Interpolation.circleOut), new Action() {
                                @Override
                                public boolean act(float delta) {
                                    MySpineActor winActor = getBallSpineActor(copyBubble.getColorType().getNumber(), ballx, bally);
                                    winActor.setVisible(true);
                                    winActor.getSkeleton().setToSetupPose();
                                    winActor.getAnimationState().setAnimation(0, "animation", false);

                                    generatorMarkLabel(0, 500, copyBubble.getX(Align.center), copyBubble.getY(Align.center), true);
                                    // The last flying bubble triggers the win dialog.
                                    if (finalI == tempBallNum - 1) {
                                        showWinDlg(0);
                                    }
                                    myBubblePool.free(copyBubble);
                                    return true;
                                }
                            }));

                    x += dx;
                    y += dy;
                }

            }
        })));
    }

    private void showWinDlg(float timeDelay) {
        // Saves stars and high score, then schedules the result. The total-stars count grows by
        // the new crowns minus those already held for the level. The extra wait is the time left
        // until expectTime divided by 60000, so 12000 ms left adds 0.2 s. winDlg is shown here
        // only when isAuditVersion() is true.
        int needStar = getGame().screenLogic.customNum;

        int curStarNum = getGame().getCustomData().getCustomStarNum(needStar);
        if (curStarNum < getMarkInfo().crownNum) {
            getGame().getCustomData().setCustomAllStarNum(getGame().getCustomData().getCustomAllStarNum() + getMarkInfo().crownNum - curStarNum);
            getGame().getCustomData().setCustomStarNum(getGame().screenLogic.customNum, getMarkInfo().crownNum);
        }
        if (getMarkInfo().score > getGame().getGameData().getHighScore(getGame().screenLogic.customNum)) {
            getGame().getGameData().setHighScore(getGame().screenLogic.customNum, getMarkInfo().score);
        }
        float endTime = (float) (System.nanoTime() / 1000000);
        float timeOutDelay = expectTime > endTime ? (expectTime - endTime) / 60000f : 0;//分钟
        getStage().addAction(delay(timeOutDelay + 0.5f + timeDelay, run(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.instance.stopSound("sound/bubble_fly.ogg");
                Gdx.app.error("GameScreen", "show winDlg Audit=" + getGame().getDoodleHelper().isAuditVersion());

                if (getGame().getDoodleHelper().isAuditVersion())
                    winDlg.show();
            }
        })));
    }

    private boolean isFail() {
        // Out of shots.
        return ballNum <= 0;
    }

    void subAddNumAction(float delay, boolean crystal, boolean bg) {
        // After the turn's delay: plays the dye and attach sounds, shows the combo praise and pop
        // score, shows the drop score with praise (growing or resetting dropCombo), and shows the
        // net plus/minus shot change at the launcher in green or red.
        delayActor.addAction(delay(delay, run(new Runnable() {
            @Override
            public void run() {
                if (crystal) {
                    SoundPlayer.instance.playsound("sound/foggy_bubble.ogg");
                }
                if (bg) {
                    SoundPlayer.instance.playsound("sound/bubble_attach.ogg");
                }
                if(markInfo.isShowPop) {
                    float popLabelX = encourageWord(0, markInfo.popX, markInfo.popY);
                    generatorMarkLabel(0, markInfo.popScore, popLabelX, markInfo.popY - 50, true);
                }
                if (markInfo.dropScore > 0) {
                    if (markInfo.propType == -1) {
                        float dropLabelX = encourageWord(0, markInfo.dropX, markInfo.dropY + 40);
                        generatorMarkLabel(0, markInfo.dropScore, dropLabelX, markInfo.dropY, true);
                        markInfo.dropCombo++;
                    }
                } else {
                    markInfo.dropCombo = 0;
                }
                if (markInfo.addOrSubNum != 0) {
                    StringBuilder s = null;
                    Color color = null;
                    if (markInfo.addOrSubNum > 0) {
                        s = new StringBuilder("+");
                        color = Color.GREEN;
                    } else if (markInfo.addOrSubNum < 0) {
                        s = new StringBuilder();
                        color = Color.RED;
                    }
                    if (s != null) {
                        s.append(markInfo.addOrSubNum);
                        Label addBallLabel = generatorLabel(s.toString(), 6);
                        if (color != null) {
                            addBallLabel.setColor(color);
                        }
                        labelAction(0, startPos.x, startPos.y, addBallLabel);
                    }
                }
            }
        })));
    }

    private void updateMinH() {
        // Walks rows up from the current minH to the first one holding a live bubble. It never
        // raises minH, and with no live bubble minH is left unchanged.
        for (int h = minH; h >= 0; h--) {
            for (int l = 0; l < maxL; l++) {
                if (bubbles[h][l] != null) {
                    if (isDealSate(bubbles[h][l])) {
                        minH = h;
                        return;
                    }
                }
            }
        }
    }

    public PropShopDlg getPropShopDlg() {
        return propShopDlg;
    }

    private boolean dealCrystal(BubbleActor actor) {
        // Marks crystals touching a popped bubble to be dyed in its colour and reports whether any
        // were found.
        LinkedList<BubbleActor> crystalList = getNeighborBubblesByState(actor.getH(), actor.getL(), LevelInfo.ColorType.CRYSTAL);
        for (BubbleActor crystal : crystalList) {
            crystal.setState(BubbleState.BCOLORFULDYE);
            crystal.setCrystleReadyColor(actor.getColorType());
        }
        return crystalList.size() > 0;
    }

	private void updateMark() {
		// Awards crowns as the score passes the three thresholds, each only once. A later crown
		// waits 0.8 s for each one still animating: passing the first two in one call shows bronze
		// now and silver after 0.8 s. Gold does not add to the count, so it waits by the count
		// then. expectTime is pushed about 48 s out, plus the delay in seconds scaled the same
		// way.
		if (markInfo.score >= level.getStartMark(1)) {
			markInfo.crownNum = 1;
			if (!markInfo.oneCrown) {
				expectTime = System.nanoTime() / 1000000f + 800f * 60;
				markInfo.oneCrown = true;
				showCrownAction(0);
				SoundPlayer.instance.playsound("sound/Bronze.ogg");
				crownCompleteState = 1;
			}
		}

		if (markInfo.score >= level.getStartMark(2)) {
			markInfo.crownNum = 2;
			if (!markInfo.twoCrown) {
				markInfo.twoCrown = true;
				final float delay = crownCompleteState * 0.8f;
				crownCompleteState++;

				Actor action = new Actor();
				getStage().addActor(action);
				expectTime = System.nanoTime() / 1000000f + 800f * 60 + delay * 60 * 1000;
				action.addAction(Actions.sequence(Actions.delay(delay, Actions.run(new Runnable() {

					@Override
					public void run() {
						SoundPlayer.instance.playsound("sound/Silver.ogg");

						showCrownAction(1);
					}
				})), Actions.removeActor()));
			}
		}

		if (markInfo.score >= level.getStartMark(3)) {
			markInfo.crownNum = 3;
			if (!markInfo.threeCrown) {

				markInfo.threeCrown = true;
				final float delay = crownCompleteState * 0.8f;
				Actor action = new Actor();
				getStage().addActor(action);

				expectTime = System.nanoTime() / 1000000f + 800f * 60 + delay * 60 * 1000;
				action.addAction(Actions.sequence(Actions.delay(delay, Actions.run(new Runnable() {

					@Override
					public void run() {
						
						SoundPlayer.instance.playsound("sound/Gold.ogg");
						showCrownAction(2);
					}
				})), Actions.removeActor()));

			}
		}

		markLab.setText(getGame().getTextUtil().getCommaFormat(markInfo.score));
	}

	private void showCrownAction(final int index) {
		// Flies crown `index` from the screen centre (in stage space, converted to panelUp) to its
		// background star, shrinking to 0.257 after a 0.6 s pause. On arrival the earned icon
		// shows with a flash, and the pending-crown count resets.
		Vector2 start = new Vector2(BubbleGame.getShipeiExtendViewport().getXmore() + 360,
				BubbleGame.getShipeiExtendViewport().getYmore() * 2 + 640);
		
		panelUp.stageToLocalCoordinates(start);

		crownSpine[index].setPosition(start.x, start.y, Align.center);

		final Vector2 v = new Vector2(crownbgs[index].getX(Align.center), crownbgs[index].getY(Align.center));
		crownSpine[index].setScale(1.0f);
		crownSpine[index].getAnimationState().setAnimation(0, "jin", false);

		float wp = crownSpine[index].getWidth() * 0.257f;
		float hp = crownSpine[index].getHeight() * 0.257f;
		crownSpine[index].addAction(Actions.sequence(
				Actions.visible(true),
				Actions.delay(0.6f),
				Actions.parallel(
						Actions.moveToAligned(v.x - wp * 0.5f, v.y - hp * 0.5f, Align.bottomLeft, 0.4f, Interpolation.sineOut),
						Actions.scaleTo(0.257f, 0.257f, 0.4f, Interpolation.sineOut)),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						crownShow.setPosition(v.x, v.y, Align.center);
						crownShow.setVisible(true);
						crownShow.getAnimationState().setAnimation(0, "animation", false);
						crownCompleteState = 0;
						crowns[index].setVisible(true);
					}
				}),
				Actions.visible(false)));
	}

	private void setStarPos() {
		// Places each star along the score bar in proportion to its threshold over the gold
		// threshold: x = star/star3·width + bar x + 13 (gold uses + 5). With 1000 of 4000 on a
		// 300-wide bar, bronze sits 88 to the right of the bar's x.
		int star1 = level.getStartMark(1);
		int star2 = level.getStartMark(2);
		int star3 = level.getStartMark(3);
		float width = crossProcessActor.getTWidth();

		//铜星设置初始位置
		float X = star1 / (1.0f * star3) * width + crossProcessActor.getX() + 13;
		crownSpine[0].clearActions();
		crowns[0].setVisible(false);

		crowns[0].setPosition(X, starBeforeY, Align.center);
		crownbgs[0].setPosition(X, starBeforeY, Align.center);
		//银星设置初始位置
		X = star2 / (1.0f * star3) * width + crossProcessActor.getX() + 13;
		crownSpine[1].clearActions();
		crowns[1].setVisible(false);
		crowns[1].setPosition(X, starBeforeY, Align.center);
		crownbgs[1].setPosition(X, starBeforeY, Align.center);
		//金星设置初始位置
		X = star3 / (1.0f * star3) * width + crossProcessActor.getX() + 5;
		crownSpine[2].clearActions();
		crowns[2].setVisible(false);
		crowns[2].setPosition(X, starBeforeY, Align.center);
		crownbgs[2].setPosition(X, starBeforeY, Align.center);
	}

	private void generatorMarkLabel(float delay, int add, float x, float y, boolean justWords) {
		// Adds `add` to the score and updates the bar and crowns. The bar gets the raw ratio
		// score/star3, while the glow particle is clamped to the bar's end. justWords shows a font
		// label; otherwise the atlas region named after the number is shown.
		markInfo.score += add;
		float process = markInfo.score / (level.getStartMark(3) * 1.0f);
		
		
		crossProcessActor.setProcess(process);
		markParticle.setVisible(true);

		process = process > 1 ? 1 : process;
		markParticle.setX(crossProcessActor.getX(Align.left) + crossProcessActor.getWidth() * process);
		updateMark();

		if (justWords) {
			labelAction(delay, x, y, generatorLabel(String.valueOf(add), 5));
		} else {
			TextureRegion region = Assets.getInstance().getGameAtlas().findRegion(String.valueOf(add));
			imageAction(delay, 0.15f, x, y, region);
		}
	}

	LabelPool getLabelPool(BitmapFont f) {
		// Finds the pool whose font is the label's, by reference; null for any other font.
		if (f == labelPool5.font) {
			return labelPool5;
		} else if (f == labelPool6.font) {
			return labelPool6;
		} else if (f == labelPool7.font) {
			return labelPool7;
		} else {
			return null;
		}
	}

	void labelAction(float delay, float x, float y, Label labelScore) {
		// Score pop: starts at 0.1 scale, swings to 1 in 0.2 s, holds 0.15 s, rises 40 while
		// fading for 0.2 s, then returns to its pool.
		labelScore.setPosition(x, y, Align.center);
		labelScore.setFontScale(0.1f);

		getGroup().addActor(labelScore);
		LabelPool pool = getLabelPool(labelScore.getStyle().font);
		labelScore.addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.visible(true),
				MyActions.labelScaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
				Actions.delay(0.15f),
				Actions.parallel(Actions.moveBy(0, 40f, 0.2f, Interpolation.swingOut), Actions.fadeOut(0.2f)),
				MyActions.remove(pool)));
	}

	private void imageAction(float delay, float last, float x, float y, TextureRegion region) {
		// Same pop for an image, with a configurable hold time.
		MyImage imageScore = myImagePool.obtain();
		imageScore.init(x, y, region);
		getGroup().addActor(imageScore);

		imageScore.addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.visible(true),
				MyActions.labelScaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
				Actions.delay(last),
				Actions.parallel(Actions.moveBy(0, 40f, 0.2f, Interpolation.swingOut), Actions.fadeOut(0.2f)),
				MyActions.remove(myImagePool)));
	}

	private float encourageWord(float delay, float x, float y) {
		// Plays a random praise spine at (x, y), which removes itself when finished; the x passed
		// in is returned unchanged.
		final MySpineActor spineActor = new MySpineActor(BubbleGame.getRender(), "spine/gulici.json");
		spineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				spineActor.remove();
			}
		});
		spineActor.setPosition(x, y, Align.center);
		getGroup().addActor(spineActor);
		spineActor.setVisible(false);
		spineActor.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(true), Actions.run(new Runnable() {

			@Override
			public void run() {
				spineActor.setAnimation(comboWords[MathUtils.random(5)]);
			}
		})));

		return x;
	}

	private Label generatorLabel(String addMark, int num) {
		// Font index 5 or 6 selects that pool, and anything else uses pool 7. The label starts
		// hidden until its action shows it.
		Label labelScore = null;
		if (num == 5) {
			labelScore = labelPool5.obtain();
		} else if (num == 6) {
			labelScore = labelPool6.obtain();
		} else {
			labelScore = labelPool7.obtain();
		}

		labelScore.setText(addMark);
		labelScore.setVisible(false);
		labelScore.setAlignment(Align.center);
		return labelScore;
	}

	// 免费激光道具数量的动画效果
	private void radioLabelAction() {
		// Shows the laser combo count (for example "x3") with the combo image, from level 6 on.
		if (6 > getGame().screenLogic.customNum)
			return;
		Label labelScore = generatorLabel("x" + String.valueOf(markInfo.getFreeRadioNum()), 7);
		getGroup().addActor(labelScore);

		float y = 270 - BubbleGame.getShipeiExtendViewport().getYmore() * 1.5f;
		float x = 635;

		imageAction(0.4f, 1.1f, x, y + 30, Assets.getInstance().getGameAtlas().findRegion("combo"));

		labelScore.setPosition(x, y, Align.center);

		LabelPool pool = getLabelPool(labelScore.getStyle().font);
		labelScore.addAction(Actions.sequence(
				Actions.delay(0.4f),
				Actions.visible(true),
				MyActions.labelScaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
				Actions.delay(1.1f),
				Actions.parallel(Actions.moveBy(0, 40f, 0.2f, Interpolation.swingOut), Actions.fadeOut(0.2f)),
				MyActions.remove(pool)));

	}

	private void winDropAction(final BubbleActor bubbleActor) {
		// Win fall for one board bubble: cleared from the grid, falls, scores and goes back to the
		// pool.
		bubbleActor.toFront();
		bubbles[bubbleActor.getH()][bubbleActor.getL()] = null;
		Vector2 start = new Vector2(propBalls[0].getX(Align.center), propBalls[0].getY(Align.center));
		panelDown.localToParentCoordinates(start);
		bubbleActor.addAction(Actions.sequence(
				MyActions.fall(0, 0),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						int score = markInfo.switchMark(bubbleActor.getColorType(), false);
						generatorMarkLabel(0, score, bubbleActor.getX(Align.center), bubbleActor.getY(Align.center), false);
						SoundPlayer.instance.playsound("sound/bubble_drop.ogg");
					}
				}),
				MyActions.remove(myBubblePool)));
	}

	private void dealSubAddBall(BubbleActor bubbleActor, float delay) {
		// Plus/minus bubbles: 1 takes two shots (never below 0; 1 shot left becomes 0), and 2
		// gives two. The net change is added to markInfo.addOrSubNum for the turn summary. More
		// than 10 shots hides the add-ten button.
		String add = null;
		Color color = null;
		int subOrAdd = bubbleActor.getIsSubOrAdd();
		if (subOrAdd == 1) {// -2
			add = "-2";
			color = Color.RED;
			ballNum = ballNum - 2 >= 0 ? ballNum - 2 : 0;
			markInfo.addOrSubNum -= 2;
		}

		if (bubbleActor.getIsSubOrAdd() == 2) {// +2
			add = "+2";
			color = Color.GREEN;
			ballNum += 2;
			markInfo.addOrSubNum += 2;
		}

		if (ballNum > 10)
			hideAdd10Balls();

		if (add != null) {
			Label addScore = generatorLabel(add, 6);
			if (color != null) {
				addScore.setColor(color);
			}

			labelAction(delay, bubbleActor.getX(Align.center), bubbleActor.getY(Align.center) + 20, addScore);
		}

		updateBallNum();
	}

	private void addDealAction(final BubbleActor bubbleActor, float delay) {

		// Pop skin index is the colour number for plain colours and 6 for everything else.
		int num = bubbleActor.getColorType().getNumber() < 6 ? bubbleActor.getColorType().getNumber() : 6;
		Vector2 pos = bubbleActor.getRealPosition(topHeight);
		final MySpineActor spineActor = getBallSpineActor(num, pos.x, pos.y);

		showScore(bubbleActor, delay, pos.x, pos.y);

		// The bubble hides at its stagger time and the pooled pop animation plays in its place.
		bubbleActor.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(false), Actions.run(new Runnable() {

			@Override
			public void run() {
				SoundPlayer.instance.playsound("sound/bubble_pop.ogg");
				spineActor.setVisible(true);
				spineActor.getSkeleton().setToSetupPose();
				spineActor.getAnimationState().setAnimation(0, "animation", false);
				myBubblePool.free(bubbleActor);
			}
		})));
	}

	void showScore(BubbleActor bubbleActor, float delay, float x, float y) {
		// Pop score uses the pop table (true); drops use false.
		int add = markInfo.switchMark(bubbleActor.getColorType(), true);
		generatorMarkLabel(delay, add, x, y, false);
	}

	private void addDealPropAction(final BubbleActor bubbleActor, float delay) {
		// Prop balls simply vanish once their other actions finish.
		bubbleActor.addAction(Actions.after(Actions.sequence(Actions.visible(false), MyActions.remove(myBubblePool))));
	}

	void addColorFulAction(final BubbleActor bubbleActor, float delayTime) {
		// Rainbow burst: score, hide at the stagger time, rainbow effect, back to the pool.
		float x = bubbleActor.getX(Align.center);
		float y = bubbleActor.getY(Align.center);
		final MySpineActor spineActor = getColorfulSpineActor(x, y);

		showScore(bubbleActor, delayTime, x, y);

		bubbleActor.addAction(Actions.sequence(Actions.delay(delayTime), Actions.visible(false), Actions.run(new Runnable() {

			@Override
			public void run() {
				spineActor.setVisible(true);
				SoundPlayer.instance.playsound("sound/rainbow_use.ogg");
				spineActor.getAnimationState().setAnimation(0, "animation", false);
			}
		}), MyActions.remove(myBubblePool)));
	}

	void showRadioFull(final boolean flag, float delay) {

		if (getGame().screenLogic.customNum >= 6) {
			propBalls[4].showProcess(!flag);
		}

		Animation anim = propBalls[4].getSpineActor().getAnimationState().getCurrent(0) != null
				? propBalls[4].getSpineActor().getAnimationState().getCurrent(0).getAnimation() : null;

		if (flag || anim == null || !anim.getName().equals("animation")) {

			if (flag) {

				propBalls[4].addAction(Actions.delay(delay, Actions.run(new Runnable() {

					@Override
					public void run() {
						propBalls[4].clearState();
						SoundPlayer.instance.playsound("sound/item_ready.ogg");
						propBalls[4].getSpineActor().setAnimation(flag ? "animation2" : "animation", !flag);
					}
				})));
			} else {
				propBalls[4].getSpineActor().setAnimation(flag ? "animation2" : "animation", !flag);
			}

		}

		if (flag) {
			getGame().getDoodleHelper().flurry("Level", "level_laser_get", String.valueOf(getGame().screenLogic.customNum));
		} else {
			if (getGame().screenLogic.customNum >= 6) {
				propBalls[4].updatePropNum();
			}

		}
	}

	private void showBoomFull(final boolean flag) {

		Animation anim = propBalls[0].getSpineActor().getAnimationState().getCurrent(0) != null
				? propBalls[0].getSpineActor().getAnimationState().getCurrent(0).getAnimation() : null;

		if (flag || anim == null || !anim.getName().equals("animation")) {
			propBalls[0].getSpineActor().setAnimation(flag ? "animation2" : "animation", !flag);
		}
		propBalls[0].clearState();
		propBalls[0].showProcess(!flag);
		if (flag) {
			getGame().getDoodleHelper().flurry("Level", "level_bomb_get", String.valueOf(getGame().screenLogic.customNum));
			SoundPlayer.instance.playsound("sound/item_ready.ogg");
		} else {
			propBalls[0].updatePropNum();
		}

	}

	private void initRaySpine() {
		// Laser beam and launcher glow, both hidden when their animation completes. The beam is
		// placed at slot 1, so this needs readyBubble1 to exist.
		raySpineGroup = new MySpineGroup(BubbleGame.getRender(), "spine/bubble_jgxc.json");
		raySpineGroup.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				raySpineGroup.setVisible(false);
			}
		});
		rayBorderSpine = new MySpineActor(BubbleGame.getRender(), "spine/bubble_g.json");
		rayBorderSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				rayBorderSpine.setVisible(false);
			}
		});

		getGroup().addActor(rayBorderSpine);
		getGroup().addActor(raySpineGroup);
		raySpineGroup.setVisible(false);
		rayBorderSpine.setVisible(false);
		rayBorderSpine.setPosition(360, BubbleGame.getShipeiExtendViewport().getModY() + 520, Align.center);
		raySpineGroup.setPosition(readyBubble1.getX(Align.center), readyBubble1.getY(Align.center));

	}

	private void initCrossSpine() {
		// Cross-row burst, hidden on completion.
		crossSpineActor = new MySpineActor(BubbleGame.getRender(), "spine/bubble_hxc.json");
		crossSpineActor.setOrigin(Align.center);
		crossSpineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				crossSpineActor.setVisible(false);
			}
		});
		crossSpineActor.setVisible(false);
		getGroup().addActor(crossSpineActor);
	}

	private void initBoomSpine() {
		// Bomb burst, hidden on completion.
		boomSpineActor = new MySpineActor(BubbleGame.getRender(), "spine/bubble_qxc.json");
		boomSpineActor.setOrigin(Align.center);
		boomSpineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				boomSpineActor.setVisible(false);
			}
		});
		boomSpineActor.setVisible(false);
		getGroup().addActor(boomSpineActor);
	}

	private void initPropHalo() {
		// Prop halo around slot 1; needs readyBubble1 to exist.
		haloSpineActor = new MySpineActor(BubbleGame.getRender(), "spine/bubble_qq.json");
		haloSpineActor.setOrigin(Align.center);
		haloSpineActor.setVisible(false);
		haloSpineActor.setPosition(readyBubble1.getX(Align.center), readyBubble1.getY(Align.center), Align.center);
		getGroup().addActor(haloSpineActor);

	}

	private void showHaloSpine(int type) {
		// Besides showing the halo, this sets propType. The loop index maps prop indices 0..4 to
		// animation names, and an out-of-range type falls back to 0.
		if (haloSpineActor == null)
			return;
		propType = type;

		String[] animations = { "daoju2", "caiqiu", "daoju3", "daoju1", "daoju4" };
		if (type >= animations.length)
			type = 0;

		haloSpineActor.setVisible(true);
		haloSpineActor.getAnimationState().setAnimation(0, animations[type], true);

	}

	private void hideHaloSpine() {
		if (haloSpineActor == null)
			return;
		if (haloSpineActor.isVisible())
			haloSpineActor.setVisible(false);
	}

	private void launchRaySpine(float angle) {
		// The laser ball never enters the grid; it goes straight back to the pool while the beam
		// plays rotated to the aim.
		readyBubble1.setVisible(false);
		myBubblePool.free(readyBubble1);
		SoundPlayer.instance.playsound("sound/laser_use.ogg");
		raySpineGroup.setOrigin(Align.center);
		raySpineGroup.setRotation(angle);
		raySpineGroup.setVisible(true);
		raySpineGroup.setAnimation("animation3", false, 0);
		rayBorderSpine.setVisible(true);
		rayBorderSpine.setAnimation("animation2", false, 0);
	}

    private void launchCrossSpine(float endY) {
        // Cross burst across the landing row at x 360.
        SoundPlayer.instance.playsound("sound/lightning_use.ogg");
        crossSpineActor.setOrigin(Align.center);
        crossSpineActor.setPosition(360, endY);
        crossSpineActor.setVisible(true);
        crossSpineActor.getAnimationState().setAnimation(0, "animation", false);
    }

    private void launchBoomSpine(float endX, float endY) {
        // Bomb burst at the landing point.
        SoundPlayer.instance.playsound("sound/fireball_use.ogg");
        boomSpineActor.setOrigin(Align.center);
        boomSpineActor.setPosition(endX, endY);
        boomSpineActor.setVisible(true);
        boomSpineActor.getAnimationState().setAnimation(0, "animation", false);
    }

    private MySpineActor getBallSpineActor(int type, float eventX, float eventY) {
        // Pooled pop effect. The same-colour prop uses its own pool with no skin; others use the
        // pop pool with the colour skin. On completion the effect returns to the pool matching its
        // skin. A listener is added on every obtain.
        final MySpineActor mySpineActor;
        if (markInfo.propType == 3) {
            mySpineActor = sameSpinePool.obtain();
            mySpineActor.init(null, eventX, eventY);
        } else {
            mySpineActor = popSpinePool.obtain();
            mySpineActor.init(Constant.skins[type], eventX, eventY);
        }
        mySpineActor.setVisible(false);
        mySpineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if (mySpineActor.getSkeleton().getSkin() == null) {
                    sameSpinePool.free(mySpineActor);
                } else {
                    popSpinePool.free(mySpineActor);
                }
            }
        });
        allBallGroup.addActor(mySpineActor);
        return mySpineActor;
    }

    private MySpineActor getColorfulSpineActor(float eventX, float eventY) {
        // Pooled rainbow effect, returned on completion.
        final MySpineActor mySpineActor = colorSpinePool.obtain();
        mySpineActor.init(null, eventX, eventY);
        mySpineActor.setVisible(false);
        mySpineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                colorSpinePool.free(mySpineActor);
            }
        });
        allBallGroup.addActor(mySpineActor);
        return  mySpineActor;
    }

    private boolean changeBubbleOrder() {
        // Swaps the ready bubbles; fails when a panel prop is armed or a slot is empty. With three
        // slots, all rotate 100° around (349, 295) in 0.15 s and land in the next slot (1 → 3, 2 →
        // 1, 3 → 2). With two, both rotate 180° around centerPos and exchange places. propType
        // follows the new slot 1, and input returns when the rotation ends.
        if (!isChangeBubble) {
            return false;
        } else if (readyBubble1 == null || readyBubble2 == null) {
            return false;
        } else {
            SoundPlayer.instance.playsound("sound/bubble_switch.ogg");

            setTouch(false);
            changeflag = true;
            propType = readyBubble2.getPropType();
            if (propType != -1) {
                showHaloSpine(propType);
            } else {
                hideHaloSpine();
            }
            if (readyBubble3 != null) {
                readyBallBg.setVisible(false);
                readyBallBg2.setVisible(false);
                readyBallBg3.setVisible(false);
                final BubbleActor temp = readyBubble1;
                Vector2 v = new Vector2(349.0f, 295.0f);
                readyBubble1.parentToLocalCoordinates(v);
                readyBubble1.setOrigin(v.x, v.y);
                v.set(349.0f, 295.0f);
                readyBubble2.parentToLocalCoordinates(v);
                readyBubble2.setOrigin(v.x, v.y);
                v.set(349.0f, 295.0f);
                readyBubble3.parentToLocalCoordinates(v);
                readyBubble3.setOrigin(v.x, v.y);
                readyBubble1.addAction(Actions.sequence(Actions.rotateBy(100, 0.15f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        temp.setRotation(0);
                        temp.setOrigin(Align.center);
                        temp.setScale(0.8f);
                        temp.setPosition(readyBall3Pos.x, readyBall3Pos.y);
                    }
                })));

                readyBubble1 = readyBubble2;
                readyBubble1.addAction(Actions.sequence(Actions.rotateBy(100, 0.15f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        readyBubble1.setRotation(0);
                        readyBubble1.setOrigin(Align.center);
                        readyBubble1.setScale(1);
                        readyBubble1.setPosition(startPos.x, startPos.y);
                    }
                })));

                readyBubble2 = readyBubble3;
                readyBubble2.addAction(Actions.sequence(Actions.rotateBy(100, 0.15f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        readyBubble2.setRotation(0);
                        readyBubble2.setOrigin(Align.center);
                        readyBubble2.setScale(0.8f);
                        readyBubble2.setPosition(readyBall2Pos.x, readyBall2Pos.y);
                        changeflag = false;
                        if (!getGame().screenLogic.gameWin) {
                            readyBallBg.setVisible(true);
                            readyBallBg2.setVisible(true);
                            readyBallBg3.setVisible(true);
                            setTouch(true);
                        }
                    }
                })));

                readyBubble3 = temp;
            } else {
                BubbleActor temp = readyBubble1;
                readyBubble1 = readyBubble2;
                final float tempX = readyBubble1.getX(Align.center);
                final float tempY = readyBubble1.getY(Align.center);
                final float x = temp.getX(Align.center);
                final float y = temp.getY(Align.center);
                Vector2 v = new Vector2(centerPos);
                readyBallBg.setVisible(false);
                readyBallBg2.setVisible(false);
                readyBubble1.parentToLocalCoordinates(v); //先将目标位置，转换成目标位置的泡泡父节点下的坐标
                readyBubble1.setOrigin(v.x, v.y); //设置其origin
                readyBubble1.addAction(Actions.sequence(Actions.rotateBy(180, 0.15f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        readyBubble1.setRotation(0);
                        readyBubble1.setOrigin(Align.center);
                        readyBubble1.setPosition(x, y);
                        readyBubble1.setScale(1);
                        changeflag = false;
                        if (!getGame().screenLogic.gameWin) {
                            readyBallBg.setVisible(true);
                            readyBallBg2.setVisible(true);
                            setTouch(true);
                        }
                    }
                })));
                readyBubble2 = temp;
                v.set(centerPos);
                readyBubble2.parentToLocalCoordinates(v);
                readyBubble2.setOrigin(v.x, v.y);
                readyBubble2.addAction(Actions.sequence(Actions.rotateBy(180, 0.15f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        readyBubble2.setRotation(0);
                        readyBubble2.setOrigin(Align.center);
                        readyBubble2.setScale(0.8f);
                        readyBubble2.setPosition(tempX, tempY);
                    }
                })));
            }
            return true;
        }
    }

    /**
     * Laser shots (prop 4) need no target cell. Every other shot needs a row of at least 0 and a
     * column from 0 to 10.
     */
    private boolean dealErr() {
        if (propType == 4) {
            return true;
        } else if (targetH >= 0 && targetL >= 0 && targetL < maxL) {
            return true;
        } else {
            return false;
        }
    }

    private float launchBall() {
        // Fires slot 1 along the computed path and returns the flight time. A panel prop uses one
        // from stock unless it was free or part of a tutorial. The bubble is written into the grid
        // at the target before it moves, then flies each segment at 1650 units per second: an
        // 825-long segment takes 0.5 s. A prop plays its effect and scores on arrival. The laser
        // only plays the beam and returns 0.16.
        float delay = 0;
        if (paths.size() == 0) {

        } else if (dealErr()) {
            markInfo.propType = propType;
            int j;
            markInfo.dropFlag = false;
            if (propType != -1) {
                if (!propIsFull && (!guideInfo.isShow12Guide1() || propType != 1) && (!guideInfo.isShow19Guide() || propType != 2) && (!guideInfo.isShow23Guide() || propType != 3)) {
                    if (!isChangeBubble) {
                        getGame().getGameData().setPropNum(propType, getGame().getGameData().getPropNum(propType) - 1);
                    }
                    updatePropBallNum(propType);
                } else {
                    if (propType == 0) {
                        getGame().getDoodleHelper().flurry("Level", "level_bomb_get_use", String.valueOf(getGame().screenLogic.customNum));
                    } else if (propType == 4) {
                        getGame().getDoodleHelper().flurry("Level", "level_laser_get_use", String.valueOf(getGame().screenLogic.customNum));
                    }
                }
                if (propType == 0) {
                    getGame().getDoodleHelper().flurry("Level", "level_bomb_use", String.valueOf(getGame().screenLogic.customNum));
                } else if (propType == 4) {
                    getGame().getDoodleHelper().flurry("Level", "level_laser_use", String.valueOf(getGame().screenLogic.customNum));
                } else if (propType == 1) {
                    getGame().getDoodleHelper().flurry("Level", "level_rainbow_use", String.valueOf(getGame().screenLogic.customNum));
                } else if (propType == 2) {
                    getGame().getDoodleHelper().flurry("Level", "level_lightning_use", String.valueOf(getGame().screenLogic.customNum));
                } else if (propType == 3) {
                    getGame().getDoodleHelper().flurry("Level", "level_same_use", String.valueOf(getGame().screenLogic.customNum));
                    SoundPlayer.instance.playsound("sound/starlight_use.ogg");
                }
            }
            hideHaloSpine();
            beforeMinH = minH;
            readyBallBg.setVisible(false);
            // An empty slot 1 still returns 0, so the caller re-enables input.
            if (readyBubble1 == null) {

            } else {
                if (propType != 4) {
                    readyBubble1.setH(targetH);
                    readyBubble1.setL(targetL);
                    // A ghost in the target cell is kept in ballCover, because the grid cell is
                    // overwritten.
                    if (bubbles[targetH][targetL] != null && bubbles[targetH][targetL].getGhostType() == 2) {
                        ballCover = bubbles[targetH][targetL];
                    } else {
                        ballCover = null;
                    }
                    if (propType != 4) {
                        bubbles[targetH][targetL] = readyBubble1;
                    }
                    if (targetH > minH) {
                        minH = targetH;
                    }
                    currentBall = readyBubble1;
                    allBallGroup.addActor(currentBall);
                    tailActor.clearTailArray(); //拖尾
                    tailActor.setPoint(new Vector2(startPos));
                    tailActor.setPosition(startPos.x, startPos.y);
                    tailActor.setVisible(true);
                    j = 1;
                    for (int i = 0; i < paths.size(); i++) {
                        Vector2 v = paths.get(i).endPos;
                        if (i == paths.size() - 1) {
                            // The last segment ends at the exact cell position rather than the
                            // contact point, so the bubble lands snapped.
                            final Vector2 finalEndPos = currentBall.getRealPosition(topHeight);//只针对最后一个直线，求出结束点
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    if (markInfo.propType != -1) {
                                        if (markInfo.propType == 2) {
                                            launchCrossSpine(finalEndPos.y);
                                        } else if (markInfo.propType == 0) {
                                            launchBoomSpine(finalEndPos.x, finalEndPos.y);
                                        } else if (markInfo.propType == 3) {

                                        } else {
                                            final MySpineActor spineActor = getColorfulSpineActor(finalEndPos.x, finalEndPos.y);
                                            spineActor.addAction(Actions.sequence(Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    spineActor.setVisible(true);
                                                    spineActor.getAnimationState().setAnimation(0, "animation", false);
                                                }
                                            })));
                                        }
                                        // Prop shots score like a popped red bubble.
                                        int addScore = markInfo.switchMark(LevelInfo.ColorType.RED, true);
                                        generatorMarkLabel(0, addScore, finalEndPos.x, finalEndPos.y, false);
                                    }
                                    tailActor.setVisible(false);
                                }
                            };
                            float time = MyMathUtils.getDis(paths.get(i).startPos.x, paths.get(i).startPos.y, finalEndPos.x, finalEndPos.y) / 1650.0f;
                            currentBall.addAction(Actions.delay(delay, Actions.moveToAligned(finalEndPos.x, finalEndPos.y, Align.center, time)));
                            launchActor.addAction(Actions.delay(delay + time, Actions.run(run)));
                            delay += time;
                        } else {
                            float time = MyMathUtils.getDis(paths.get(i).startPos.x, paths.get(i).startPos.y, v.x, v.y) / 1650.0f;
                            currentBall.addAction(Actions.delay(delay, Actions.sequence(Actions.moveToAligned(v.x, v.y, Align.center, time), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    SoundPlayer.instance.playsound("sound/bubble_bounce.ogg");
                                }
                            }))));
                            delay += time;
                        }
                    }
                } else {
                    j = 0;
                    delay = 0.16f;
                    launchRaySpine(MyMathUtils.getAngle(paths.get(0).endPos, paths.get(0).startPos) - 90);
                }

                if (j != 0) {
                    // The trail follows currentBall every frame until the arrival runnable hides
                    // it.
                    tailActor.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            if (tailActor != null) {
                                tailActor.setPoint(new Vector2(currentBall.getX(Align.center), currentBall.getY(Align.center)));
                                return !tailActor.isVisible();
                            } else {
                                return true;
                            }
                        }
                    });
                }
            }
        }
        return delay;
    }

    @Override
    public void addCoinAnimation(String animationName, final long coinNum, final Runnable runnable) {
        rewardSpine.toFront();
        rewardSpine.setVisible(true);
        rewardSpine.setAnimation(animationName, false);
        long coinNumBefore = getGame().getGameData().getCoinNum();
        SoundPlayer.instance.playsound("sound/get_coin.ogg");
        final long finalTotal = coinNum % 10L == 0L ? 10L : coinNum;
        for (int i = 0; i < finalTotal; i++) {
            final int finalIndex = i;
            final long coinNumCopy = coinNumBefore;
            rewardSpine.addAction(Actions.sequence(Actions.delay(1.0f + 0.6f / finalTotal * i), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            getGame().getTextUtil().updateTopText((Label) coinPanel.findActor("coinLab"),  coinNumCopy - coinNum + (coinNum / finalTotal) * (finalIndex + 1));
                            if ((finalIndex + 1) == finalTotal) {
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        }
                    })
            ));
        }
    }

    private void changeBall() {
        // Advances the slots after a plain shot. Slot 2 rotates 180° into slot 1 and a new slot 2
        // is made; with slot 3 present, ball3ToBall2 does it instead. With nothing left, slot 1 is
        // cleared. On the last shot, slot 1 is recoloured to a colour still on the board.
        if (readyBubble2 == null && ballNum == 0) {
            readyBubble1 = null;
        } else {
            // Slot 2 can be empty after a top-up with more than one shot, so one is generated and
            // moved straight into slot 1.
            if (readyBubble2 == null && ballNum > 1) {
                generatorReadyBall();
                readyBubble1 = readyBubble2;
                readyBubble1.setVisible(true);
                readyBubble2.setVisible(true);
            }
            if (readyBubble3 != null) {
                ball3ToBall2();
            } else {
                readyBubble1 = readyBubble2;
                generatorReadyBall();
                readyBallBg2.setVisible(false);
                Vector2 v = new Vector2(centerPos);
                readyBubble1.parentToLocalCoordinates(v);
                readyBubble1.setOrigin(v.x, v.y);
                readyBubble1.addAction(Actions.sequence(Actions.rotateBy(180, 0.15f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        readyBubble1.setOrigin(Align.center);
                        readyBubble1.setRotation(0);
                        readyBubble1.setScale(1);
                        readyBubble1.setPosition(startPos.x, startPos.y);
                        if (readyBubble1.getPropType() != -1) {
                            showHaloSpine(readyBubble1.getPropType());
                        }
                        if (!getGame().screenLogic.gameWin) {
                            readyBallBg.setVisible(true);
                            if (readyBubble2 != null) {
                                readyBallBg2.setVisible(true);
                            }
                            if (!isMoveBallComplete || changeflag) {
                                return;
                            }
                        } else {
                            hideHaloSpine();
                            if (readyBubble2 != null) {
                                readyBubble2.setVisible(false);
                            }
                        }
                    }
                })));
                if (ballNum == 1) {
                    changeBallStayColor(readyBubble1);
                }
            }
        }
    }

    void changeBallStayColor(BubbleActor ball) {
        // Recolours a plain ready bubble whose colour is no longer on the board to a random colour
        // still present anywhere (whole board), or red if none is.
        if (ball != null && ball.getPropType() == -1) {
            ArrayList<LevelInfo.ColorType> stayList = getStayColorList(true);
            if (!stayList.contains(ball.getColorType())) {
                LevelInfo.ColorType colorType = LevelInfo.ColorType.RED;
                if (stayList.size() > 0) {
                    colorType = stayList.get(MathUtils.random(stayList.size() - 1));
                }
                ball.setColorType(colorType);
            }
        }
    }

    private void changeBallProp() {
        // After a prop shot: if the prop came through the slots, advance them as usual. Otherwise
        // restore the covered bubble's slot, trim slots the remaining shots cannot use, refill
        // slot 2 when needed, and recolour all slots to colours still on the board.
        if (propState) {
            if (readyBubble3 != null) {
                ball3ToBall2();
            } else {
                changeBall();
            }
        } else {
            resumePropAction(false);
            if (ballNum > 2 || readyBubble3 == null && !isNorAndProp(readyBubble2) && !isNorAndProp(readyBubble1)) {
                if (ballNum == 1) {
                    readyBallBg2.setVisible(false);
                    myBubblePool.free(readyBubble2);
                    readyBubble2 = null;
                }
                if (ballNum == 0) {
                    myBubblePool.free(readyBubble1);
                    readyBubble1 = null;
                }
            }
            if (readyBubble2 == null && ballNum > 1) {
                generatorReadyBall();
            }
            changeBallStayColor(readyBubble1);
            changeBallStayColor(readyBubble2);
            changeBallStayColor(readyBubble3);
        }
    }

    boolean isNorAndProp(BubbleActor readyBubble) {
        // True for a ready bubble that carries a prop.
        return readyBubble != null && readyBubble.getPropType() != -1;
    }

    private void ball3ToBall2() {
        // Moves slot 2 into slot 1 and slot 3 into slot 2, each rotating 100° around (349, 295)
        // over 0.15 s. Slot 3 ends empty, and the halo follows the new slot 1's prop.
        setTouch(false);
        changeflag = true;

        Vector2 tmp = new Vector2(349, 295);
        readyBubble2.parentToLocalCoordinates(tmp);
        readyBubble2.setOrigin(tmp.x, tmp.y);

        tmp.set(349, 295);
        readyBubble3.parentToLocalCoordinates(tmp);
        readyBubble3.setOrigin(tmp.x, tmp.y);

        readyBubble1 = readyBubble2;
        readyBallBg2.setVisible(false);
        readyBubble1.addAction(Actions.sequence(Actions.rotateBy(100, 0.15f), Actions.run(new Runnable() {

            @Override
            public void run() {
                int propType = readyBubble1.getPropType();

                if (propType != -1) {
                    showHaloSpine(propType);
                } else {
                    hideHaloSpine();
                }

                changeflag = false;
                readyBubble1.setRotation(0);
                readyBubble1.setOrigin(Align.center);
                readyBubble1.setScale(1);
                readyBubble1.setPosition(startPos.x, startPos.y);
            }

        })));

        readyBubble2 = readyBubble3;
        readyBubble3 = null;

        readyBallBg3.setVisible(false);
        readyBubble2.addAction(Actions.sequence(Actions.rotateBy(100, 0.15f), Actions.run(new Runnable() {

            @Override
            public void run() {

                readyBallBg2.setVisible(true);
                readyBubble2.setRotation(0);
                readyBubble2.setOrigin(Align.center);
                readyBubble2.setScale(0.8f);
                readyBubble2.setPosition(readyBall2Pos.x, readyBall2Pos.y);

                if (!getGame().screenLogic.gameWin) {
                    readyBallBg.setVisible(true);
                    if (readyBubble2 != null) {
                        readyBallBg2.setVisible(true);
                    }
                    if (!isMoveBallComplete || changeflag) {
                        return;
                    }
                } else {
                    hideHaloSpine();

                    readyBallBg2.setVisible(false);
                }
            }
        })));

        changeBallStayColor(readyBubble1);
        changeBallStayColor(readyBubble2);
    }

    private ArrayList<ColorType> getStayColorList(boolean isAll) {
        // Colours of all plain bubbles, duplicates kept, so random picks are weighted by count: 6
        // red and 2 blue give red 75% of the time. With isAll false and minH above 10, only the
        // deepest 11 rows count.
        int removeH = 0;
        if (minH > 10 && !isAll)
            removeH = minH - 10;

        ArrayList<ColorType> stayColorList = new ArrayList<LevelInfo.ColorType>();
        for (int i = removeH; i <= minH; i++) {
            for (int j = 0; j < maxL; j++) {
                if (i >= maxH || j >= maxL) {
                    break;
                }
                if (bubbles[i][j] != null && bubbles[i][j].getColorType().getNumber() < 6) {
                    stayColorList.add(bubbles[i][j].getColorType());
                }
            }
        }
        return stayColorList;
    }

    private ColorType generatorColor() {

        ArrayList<ColorType> stayColorList;
        stayColorList = getStayColorList(false);
        int size = stayColorList.size();
        if (size > 0) {
            return stayColorList.get(MathUtils.random(size - 1));
        } else {
            size = level.getAllColor().size();
            if (size > 0) {
                return level.getAllColor().get(MathUtils.random(size - 1));
            }
        }
        return ColorType.RED;
    }

    private void generatorReadyBall() {

        if (ballNum <= 1) {
            readyBubble2 = null;
            readyBallBg2.setVisible(false);
            return;
        }

        ArrayList<ColorType> stayColorList = getStayColorList(false);
        ColorType color1, color2;
        int size = stayColorList.size();
        if (size > 0) {
            color1 = stayColorList.get(MathUtils.random(size - 1));
            color2 = stayColorList.get(MathUtils.random(size - 1));
        } else {
            size = level.getAllColor().size();
            if (size > 0) {
                color1 = level.getAllColor().get(MathUtils.random(size - 1));
                color2 = level.getAllColor().get(MathUtils.random(size - 1));
            } else {
                color1 = ColorType.RED;
                color2 = ColorType.RED;
            }
        }
        LinkedList<Integer> balls = level.getReadyBalls();
        ColorType initColor = null;
        if (balls != null && !balls.isEmpty()) {
            int ball = balls.pop();
            initColor = ColorType.forNumber(ball);
        }
        if (initColor == null || !stayColorList.contains(initColor)) {
            initColor = color1;
        }
        readyBubble2 = generatorBubble();
        readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, initColor, level.getAllColor());

        if (!stayColorList.contains(readyBubble1.getColorType()) && readyBubble1.getPropType() == -1) {
            readyBubble1.setColorType(color2);
        }
        getGroup().addActorBefore(showCircleBall, readyBubble2);
        readyBubble2.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0, 0), Actions.visible(true),
                Actions.scaleTo(0.8f, 0.8f, 0.08f)));
    }

    private void generatorProp(int initColor) {
        // Replaces slot 1 with a prop bubble and hides the other slots. The displaced bubble is
        // kept in propCoverBall and taken off the stage but not freed, so resumeProp can bring it
        // back.
        propCoverBall = readyBubble1;
        if (propCoverBall != null)
            propCoverBall.remove();

        readyBubble1 = generatorBubble();
        readyBubble1.setBubbleActor(startPos.x, startPos.y, initColor);
        getGroup().addActorBefore(showCircleBall, readyBubble1);

        readyBubble1.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.15f, Interpolation.exp10Out)));

        if (readyBubble2 != null) {
            readyBubble2.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.15f, Interpolation.exp10In),
                    Actions.visible(false), Actions.scaleTo(1, 1)));
            readyBallBg2.setVisible(false);
        }

        if (readyBubble3 != null) {
            readyBubble3.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.15f, Interpolation.exp10In),
                    Actions.visible(false), Actions.scaleTo(1, 1)));
            readyBallBg3.setVisible(false);
        }
    }

    // 求直线AB与CD的交点
    private Vector2 findLine2LineIntersection2D(Vector2 A, Vector2 B, Vector2 C, Vector2 D) {
        // Intersection of line AB with segment CD, using the determinant form of two-line
        // intersection; z = 0 means parallel. The point is accepted only if it lies on CD and
        // differs from A, so a ray restarted at a wall point does not hit that wall again. Points
        // come from vector2Pool and live until the next clearRay.
        float x1 = A.x, y1 = A.y;
        float x2 = B.x, y2 = B.y;
        float x3 = C.x, y3 = C.y;
        float x4 = D.x, y4 = D.y;

        float x = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4));
        float y = ((x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4));
        float z = ((x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4));
        if (z != 0) {
            Vector2 pos = vector2Pool.obtain();
            pos.set(MyMathUtils.conversionPoint(x / z * 1.0f), MyMathUtils.conversionPoint(y / z * 1.0f));
            if (onSegment(C, D, pos) && !pos.equals(A)) {
                return pos;
            }
        }
        return null;
    }

    private boolean onSegment(Vector2 p1, Vector2 p2, Vector2 target) {
        // Collinearity is tested by exact float equality, then the point must fall inside the
        // segment's bounding box.
        if ((target.x - p1.x) * (p2.y - p1.y) == (p2.x - p1.x) * (target.y - p1.y)) {
            if (Math.min(p1.x, p2.x) <= target.x && target.x <= Math.max(p1.x, p2.x)) {
                if (Math.min(p1.y, p2.y) <= target.y && target.y <= Math.max(p1.y, p2.y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void clearRay() {
        // Drops the aim path and reclaims every pooled vector made for it.
        paths.clear();
        vector2Pool.flush();
    }

    private void startMoveAction() {
        // Level intro: every bubble slides from where it was placed to its grid spot at 510 units
        // per second. The ready bubbles and the slot disc start lower by the last bubble's slide
        // distance and rise in the same time. After at least 1 s, onGameReadyCallback ends the
        // intro.
        isStartAction = true;
        panelDown.toFront();
        final Actor actor = getGroup().findActor("tuoyuan_21");
        final BubbleActor[][] bubbles = this.bubbles;
        float y, moveY = 0, time = 0;
        for (int i = 0, length = bubbles.length; i < length; i++) {
            for (final BubbleActor bubbleActor : bubbles[i]) {
                if (bubbleActor != null) {
                    bubbleActor.clearActions();
                    Vector2 tmp = bubbleActor.getRealPosition(topHeight);
                    moveY = tmp.y - bubbleActor.getY(Align.center);
                    time = moveY / 510;
                    bubbleActor.addAction(Actions.sequence(
                            Actions.moveToAligned(tmp.x, tmp.y, Align.center, time, Interpolation.pow3Out), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Once the bubbles arrive, the bottom panel drops below them
                                    // and the decorative ring starts spinning.
                                    if (allBallGroup.getZIndex() - 1 >= 0) {
                                        panelDown.setZIndex(allBallGroup.getZIndex() - 1);
                                    }

                                    bubbleActor.crystalStill();
                                    ballNumLab.setVisible(true);
                                    actor.clearActions();
                                    actor.addAction(Actions.forever(Actions.rotateBy(10, 0.2f)));
                                }
                            })));
                }
            }
        }
        readyBubble1.clearActions();
        readyBubble2.clearActions();
        ballNumLab.clearActions();
        circleGroup.clearActions();
        readyBubble1.addAction(Actions.sequence(Actions.moveBy(0, -moveY), Actions.moveBy(0, moveY, time, Interpolation.pow3Out)));
        readyBubble2.addAction(Actions.sequence(Actions.moveBy(0, -moveY), Actions.moveBy(0, moveY, time, Interpolation.pow3Out)));
        ballNumLab.addAction(Actions.sequence(Actions.visible(false), Actions.delay(time, Actions.visible(true))));
        y = circleGroup.getY();
        circleGroup.addAction(Actions.sequence(Actions.moveTo(circleGroup.getX(), y - moveY),
                Actions.moveTo(circleGroup.getX(), y, time, Interpolation.pow3Out)));
        Gdx.app.log("GameScreen", "delayActor.clearActions ");
        delayActor.clearActions();
        time = Math.max(1, time);
        delayActor.addAction(Actions.delay(time, Actions.run(new Runnable() {
            @Override
            public void run() {
                onGameReadyCallback();
            }
        })));
    }

    private void onGameReadyCallback() {
        // Ends fast-forward and queues the tutorial for this level (or just the input release) on
        // labelPanel, then shows the red packet widgets.
        isStartAction = false;
        timeScale = 1;
        Action action = guideAction();
        labelPanel.addAction(action);
        showRedPacket();
    }

    Action guideAction() {

        final I18NBundle bundle = Assets.getI18NBundle();

        final float core = BubbleGame.getShipeiExtendViewport().getModY() / 2 + 148;

        if (guideInfo.isShow1Guide()) {
            guideClickActor.setTouchable(Touchable.disabled);
            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideMaskGroup.showNoCenter();

                    labelPanel.show(bundle.get("tutorial_shoot"), 4, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // The hand runs a circle action while this action aims from the hand's
                            // tip every frame. Returning false keeps it running until hideGuideImg
                            // clears it.
                            guideArrAction(120, BubbleGame.getShipeiExtendViewport().getYmore() / 2 + 560, 30, Actions.parallel(Actions.action(CircleAction.class), new Action() {
                                Vector2 vtmp = new Vector2();

                                @Override
                                public boolean act(float delta) {
                                    vtmp.set(guideHand.getX(Align.topLeft), guideHand.getY(Align.topLeft));
                                    getGroup().parentToLocalCoordinates(vtmp);
                                    touchDownMove(vtmp.x, vtmp.y);
                                    setTouch(true);
                                    return false;
                                }
                            }), true, true);
                        }
                    }), true);
                }
            }));
        }

        if (guideInfo.isShow3Guide()) {
            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideMaskGroup.show(390, BubbleGame.getShipeiExtendViewport().getYmore() + 310, 280, 280);
                    labelPanel.show(bundle.get("tutorial_switch_ball"), Align.top, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            guideArrAction(circleGroup.getX(1), circleGroup.getY(1) + BubbleGame.getShipeiExtendViewport().getYmore(), 0,
                                    null, false, true);

                        }
                    }), true);
                }

            }));

        }

        if (guideInfo.isShow4Guide()) {
            guideClickActor.setTouchable(Touchable.disabled);

            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideMaskGroup.showNoCenter();
                    labelPanel.show(950 + BubbleGame.getShipeiExtendViewport().getYmore(), bundle.get("tutorial_bounce"), Align.top, Actions.run(new Runnable() {

                        @Override
                        public void run() {
                            guideArrAction(660, BubbleGame.getShipeiExtendViewport().getYmore() / 2 + 560, 30, Actions.parallel(
                                    Actions.forever(Actions.sequence(Actions.moveBy(0, 160, 0.8f), Actions.moveBy(0, -160, 0.8f))),
                                    new Action() {
                                        Vector2 vtmp = new Vector2();

                                        @Override
                                        public boolean act(float delta) {
                                            vtmp.set(guideHand.getX(Align.topLeft), guideHand.getY(Align.topLeft));
                                            getGroup().parentToLocalCoordinates(vtmp);
                                            touchDownMove(vtmp.x, vtmp.y);
                                            setTouch(true);
                                            return false;
                                        }

                                    }), true, true);

                        }
                    }), true);

                }
            }));
        }

        if (guideInfo.isShow12Guide1()) {
            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideMaskGroup.show(223, core, 200, 200);
                    labelPanel.show(bundle.get("tutorial_unlock_rainbow"), 2, new Action() {
                        @Override
                        public boolean act(float delta) {
                            guideArrAction(propBalls[1].getX(1), propBalls[1].getY(1), 0, null, false, true);
                            return true;
                        }
                    }, true);
                }

            }));

        }

        if (guideInfo.isShow19Guide()) {
            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideMaskGroup.show(364, core, 200, 200);
                    labelPanel.show(bundle.get("tutorial_unlock_lightning"), 2, new Action() {
                        @Override
                        public boolean act(float delta) {
                            guideArrAction(propBalls[2].getX(1), propBalls[2].getY(1), 0, null, false, true);
                            return true;
                        }
                    }, true);
                }

            }));

        }

        if (guideInfo.isShow23Guide()) {
            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideMaskGroup.show(500, core, 200, 200);
                    labelPanel.show(bundle.get("tutorial_unlock_starlight"), 2, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            guideArrAction(propBalls[3].getX(1), propBalls[3].getY(1), 0, null, false, true);
                        }
                    }), true);

                }

            }));

        }

        if (guideInfo.isShow11GuideDlg()) {
            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideDlg.show();
                    setTouch(true);
                }
            }));
        }

        return Actions.run(new Runnable() {

            @Override
            public void run() {
                setTouch(true);
            }

        });
    }

    void guideArrAction(float x , float y , float rotate , Action action , boolean isBack , boolean isHand){

        // 加上视口扩展高度的一半
        y +=  BubbleGame.getShipeiExtendViewport().getModY()/2;

        if (!isHand){
            if (isBack) {
                guideMaskGroup.setZIndex(guideArrow.getZIndex()+1);
            }else{
                guideArrow.setZIndex(guideMaskGroup.getZIndex()+1);
            }
            guideArrow.setVisible(true);
            guideArrow.setPosition(x, y, Align.center);
            if (action != null){
                guideArrow.addAction(action);
            }
        }else{
            if (isBack) {
                guideMaskGroup.setZIndex(guideHand.getZIndex()+1);
            }else{
                guideHand.setZIndex(guideMaskGroup.getZIndex()+1);
            }
            guideHand.setVisible(true);
            guideHand.setPosition(x,y, Align.center);
            guideHand.setRotation(rotate);
            if (action != null){
                guideHand.setAnimation("animation",false);
                guideHand.addAction(action);
            }else{
                guideHand.setAnimation("animation2",true);
            }
        }

        labelPanel.setZIndex(guideMaskGroup.getZIndex() + 1);
        guideClickActor.setTouchable(isBack ? Touchable.disabled : Touchable.enabled);
    }

    private void resumeReadyBall() {
    }

    void showNoForgetProp(){
        // Counts shots on levels 13, 20 and 24 that did not use the level's new prop. After the
        // sixth such shot a reminder points at that prop and the count restarts; using the prop
        // resets it in propBallListener.
        I18NBundle msg = Assets.getI18NBundle();
        // level 13: colorful prop not used
        if (markInfo.propType != 1 && getGame().screenLogic.customNum == 13){
            guideInfo.colorfulForgetUse++;
        }
        // level 20: cross bomb not used
        if (markInfo.propType != 2 && getGame().screenLogic.customNum == 20){
            guideInfo.crossForgetUse++;
        }
        // level 24: same bomb not used
        if (markInfo.propType != 3 && getGame().screenLogic.customNum == 24){
            guideInfo.sameForgetUse++;
        }

        // 视口扩展高度的一半
        float yExtend = BubbleGame.getShipeiExtendViewport().getModY()/2;

        if (guideInfo.crossForgetUse > 5) {
            guideInfo.crossForgetUse =0;
            guideMaskGroup.show(364, 140 + yExtend, 200, 200);
            labelPanel.show(msg.get("tutorial_use_booster"), 2, Actions.run(new Runnable() {
                @Override
                public void run() {
                    guideArrAction(propBalls[2].getX(Align.center), propBalls[2].getY(Align.center), 0, null, false, true);
                }
            }), true);
        }
        if (guideInfo.sameForgetUse > 5) {
            guideInfo.sameForgetUse =0;
            guideMaskGroup.show(504, 140 + yExtend, 200, 200);
            labelPanel.show(msg.get("tutorial_use_booster"), 2, Actions.run(new Runnable() {
                @Override
                public void run() {
                    guideArrAction(propBalls[3].getX(Align.center), propBalls[3].getY(Align.center), 0, null, false, true);
                }
            }), true);
        }
        if (guideInfo.colorfulForgetUse > 5 ){
            guideInfo.colorfulForgetUse = 0;
            guideMaskGroup.show(223, 140 + yExtend, 200, 200);
            labelPanel.show(msg.get("tutorial_use_booster") , 2 , Actions.run(new Runnable() {
                @Override
                public void run() {
                    guideArrAction(propBalls[1].getX(Align.center), propBalls[1].getY(Align.center), 0, null, false, true);
                }
            }) , true);
        }
    }

    void gameWin(){
        // Records the win (first-win analytics once per level), clears slot 3, and starts the win
        // sequence, 1.4 s later when bubbles are left to fall.
        if (getGame().getGameData().getlevelWinFirst( getGame().screenLogic.customNum)){
            getGame().getGameData().setlevelWinFirst(getGame().screenLogic.customNum,false);
            getGame().getDoodleHelper().flurry("Level", "level_FirstWin", String.valueOf(getGame().screenLogic.customNum));
        }
        getGame().getDoodleHelper().flurry("Level", "level_win", String.valueOf(getGame().screenLogic.customNum));
        getGame().screenLogic.gameWin();
        hideHaloSpine();
        if (readyBubble3 != null) {
            myBubblePool.free(readyBubble3);
            readyBubble3 = null;
            readyBallBg3.setVisible(false);
        }
        winAction(winFallAction()? 1.4f :0);
    }

    void gameFail() {
        // Lowers the shield so the out-of-bubbles dialog can be used, shows it, and frees the
        // ready bubbles.
        setTouch(true);
        outofBubbleDlg.show();

        if (isAdOutofbubble) {
            isAdOutofbubble = false;
        }
        if (readyBubble1 != null) {
            myBubblePool.free(readyBubble1);
            readyBubble1 = null;
        }
        if (readyBubble2 != null) {
            myBubblePool.free(readyBubble2);
            readyBubble2 = null;
        }
    }

    private void getRay() {
        // Builds the aim path from startPos toward endPos, bouncing off side walls. Angles under
        // 15° or over 165° produce no path. Each pass checks the top edge first, then the left and
        // right walls. Along each straight segment, pointOnTwoLine looks for a bubble contact,
        // which ends the path at the best free cell. A wall without contact adds a segment and
        // continues mirrored: the new direction is (-cos a, sin a).
        clearRay();
        // 向量
        float angle = MyMathUtils.getAngle(endPos, startPos);
        isAngleLess15 = false;
        // 角度小于15或大于165的让它飞出去
        if (angle < 15 || angle > 180 - 15){
            isAngleLess15 = true;
            return;
        }
        PathInfo info = new PathInfo(startPos, endPos);

        Vector2 vec2,result;
        while (true){
            vec2 = findLine2LineIntersection2D(info.startPos, info.endPos, topEdg.startPos, topEdg.endPos);
            if (vec2 != null) {
                result = pointOnTwoLine(info.startPos, vec2);
                if (result != null) {
                    selectH = targetH;
                    selectL = targetL;
                    getDropPoint(result);
                    paths.add(new PathInfo(info.startPos, result));
                }else {
                    // 靠近上面墙
                    int l = (int) Math.floor(vec2.x / BubbleActor.get2R());
                    targetH = 0;
                    targetL = l;
                    selectH = targetH;
                    selectL = targetL;
                    if (bubbles[targetH][targetL] != null && bubbles[targetH][targetL].getGhostType() != 2) {
                        if (vec2.x < targetL * BubbleActor.get2R() + 2.5f + BubbleActor.getR()) {
                            targetL -= 1;
                        } else {
                            targetL += 1;
                        }
                    }
                    paths.add(new PathInfo(info.startPos, vec2));
                }
                return;
            }
            vec2 = findLine2LineIntersection2D(info.startPos , info.endPos , leftEdg.startPos, leftEdg.endPos);
            if (vec2 != null) {
                result = pointOnTwoLine(info.startPos, vec2);
                if (result != null) {
                    // 与气泡碰撞点
                    selectH = targetH;
                    selectL = targetL;
                    getDropPoint(result);
                    paths.add(new PathInfo(info.startPos, result));
                    return;
                } else {
                    // 左边墙壁
                    paths.add(new PathInfo(info.startPos, vec2));
                    float a = MyMathUtils.getAngle(info.startPos, vec2);
                    info.set(vec2 , new Vector2(vec2).add(-MathUtils.cosDeg(a) * 10,MathUtils.sinDeg(a)*10 ));
                    continue;
                }
            }
            vec2 = findLine2LineIntersection2D(info.startPos, info.endPos, rightEdg.startPos, rightEdg.endPos);
            if (vec2 != null) {
                result = pointOnTwoLine(info.startPos, vec2);
                if (result != null) {
                    // 与气泡碰撞点
                    selectH = targetH;
                    selectL = targetL;
                    getDropPoint(result);
                    paths.add(new PathInfo(info.startPos, result));
                    return;
                } else{
                    // 右边墙壁
                    paths.add(new PathInfo(info.startPos, vec2));
                    float a = MyMathUtils.getAngle(info.startPos, vec2);
                    info.set(vec2 , new Vector2(vec2).add(-MathUtils.cosDeg(a) * 10,MathUtils.sinDeg(a)*10 ));
                    continue;
                }
            }
            return;
        }

    }

    // 只计算一段路径，不计算落点
    private void getRayRadio() {
        // Laser aim: one straight segment from the launcher to the first edge it reaches (top,
        // then left, then right); no bubble contact and no landing cell.
        clearRay();
        // 向量
        float angle = MyMathUtils.getAngle(endPos, startPos);
        isAngleLess15 = false;
        // 角度小于15或大于165的让它飞出去
        if (angle < 15 || angle > 180 - 15){
            isAngleLess15 = true;
            return;
        }
        PathInfo info = new PathInfo(startPos, endPos);

        Vector2 vec2 = findLine2LineIntersection2D(info.startPos, info.endPos , topEdg.startPos , topEdg.endPos);
        if (vec2 != null){
            paths.add(new PathInfo(info.startPos , vec2));
            return;
        }
        vec2 = findLine2LineIntersection2D(info.startPos, info.endPos , leftEdg.startPos , leftEdg.endPos);
        if (vec2 != null){
            paths.add(new PathInfo(info.startPos , vec2));
            return;
        }
        vec2 = findLine2LineIntersection2D(info.startPos, info.endPos , rightEdg.startPos , rightEdg.endPos);

        paths.add(new PathInfo(info.startPos , vec2));
    }

    private Vector2 isPointOnCirCle(float startx,float starty,float endx,float endy,int[] arr) {
        // 从下面开始查找
        Vector2 result,vec2 = null;
        float dis = Float.MAX_VALUE,tempDis;
        int minH = this.minH;
        // 最先找到交点的行，-1 表示还没找到
        int foundH = -1;
        for (int i = minH; i >= 0; i--) {
            for (int j = 0; j < bubbles[i].length; j++) {
                // 排除幽灵和空气泡
                if (bubbles[i][j] == null || bubbles[i][j].getGhostType() == 2)
                    continue;
                // 查找距离最近的
                BubbleActor bubbleActor = bubbles[i][j];
                if (i < foundH) {
                    return vec2;
                } else if (i == foundH || foundH == -1){
                    result = lineInterCircle(startx, starty, endx, endy, bubbleActor);
                    if (result != null) {
                        // 获取距离最近的坐标点
                        tempDis = Math.abs(bubbleActor.getX(Align.center) - startx);
                        if (dis > tempDis) {
                            arr[0] = i;
                            arr[1] = j;
                            targetH = i;
                            targetL = j;
                            dis = tempDis;
                            vec2 = result;
                        }
                        foundH = i;
                    }
                }
            }
        }
        return vec2;
    }

    //计算线和圆的交点坐标
    public Vector2 lineInterCircle(float x1, float y1, float x2, float y2, BubbleActor bubbleActor) {
        // Nearest entry point of segment (x1,y1)-(x2,y2) into a circle of radius 32.5 around the
        // bubble's centre. proj is the centre's projection on the unit direction, and a = R² -
        // |diff|² + proj² is the squared half-chord; a < 0 means a miss. Hits at t = proj ± √a are
        // accepted within [0, segment length], and the one nearer the start is returned.
        Vector2 vec2 = vector2Pool.obtain();
        vec2.set(bubbleActor.getX(Align.center), bubbleActor.getY(Align.center));
        double R = Math.pow(32.5, 2);

        double a;
        float disSqrt, t1, t2;
        float dx = x2 - x1;
        float dy = y2 - y1;
        float sqrt = (float) Math.sqrt((double)(dx * dx + dy * dy));
        Vector2 dVec = vector2Pool.obtain();
        dVec.x = dx / sqrt;
        dVec.y = dy / sqrt;

        Vector2 difVec = vector2Pool.obtain();
        difVec.x = vec2.x - x1;
        difVec.y = vec2.y - y1;

        float proj = difVec.x * dVec.x + difVec.y * dVec.y;

        Vector2 point1 = null, point2 = null;
        // 判断直线与圆是否相交
        if ((a = R - (double) (difVec.x * difVec.x + difVec.y * difVec.y) + (double) (proj * proj)) < 0) {
            return null;
        } else {
            disSqrt = (float) Math.sqrt(a);
            // get interscet t value
            t1 = proj - disSqrt;
            if ((t1 - 0.0) > -0.00001f && t1 - sqrt < 0.00001f) {
                point1 = vector2Pool.obtain();
                point1.x = dVec.x * t1 + x1;
                point1.y = t1 * dVec.y + y1;
            }

            t2 = proj + disSqrt;
            if ((t2 - 0.0) > -0.00001f && t2 - sqrt < 0.00001f) {
                point2 = vector2Pool.obtain();
                point2.x = dVec.x * t2 + x1;
                point2.y = t2 * dVec.y + y1;
            }

            if (point1 != null && point2 != null) {
                if (MyMathUtils.getDis(point1.x, point1.y, x1, y1) < MyMathUtils.getDis(point2.x, point2.y, x1, y1)) {
                    return point1;
                } else {
                    return point2;
                }
            } else {
                if (point1 != null) {
                    return point1;
                }

                if (point2 != null) {
                    return point2;
                }
            }
        }

        return null;
    }

    // 计算射线与气泡的碰撞点，射线左右平移后也各检测一次
    private Vector2 pointOnTwoLine(Vector2 startPos, Vector2 endPos) {
        // Treats the shot as a ball with width: tests the centre ray and copies shifted right and
        // left by 8/sin(angle). A centre hit wins. Otherwise the deeper row of the two side hits
        // wins, with ties going to the hit closer in x to the start. The side hit's x is shifted
        // back by the offset so the contact lies on the centre line.
        Vector2 vec2, vec21, vec22;
        // 水平偏移量：8 除以射线角度的正弦
        float a = MyMathUtils.getAngle(startPos, endPos);
        float rOffest = 8 / MathUtils.sinDeg(a);

        float startx,starty,endx,endy;
        // 中间
        startx = startPos.x;
        starty = startPos.y;
        endx = endPos.x;
        endy = endPos.y;
        vec2 = isPointOnCirCle(startx, starty, endx, endy, arr3);

        // 往右偏移
        startx = startPos.x + rOffest;
        starty = startPos.y;
        endx = endPos.x + rOffest;
        endy = endPos.y;
        vec21 = isPointOnCirCle(startx, starty, endx, endy, arr1);

        // 往左偏移
        startx = startPos.x - rOffest;
        starty = startPos.y;
        endx = endPos.x - rOffest;
        endy = endPos.y;
        vec22 = isPointOnCirCle(startx, starty, endx, endy, arr2);

        if (vec2 == null) {
            if (vec21 != null && vec22 != null) {
                if (arr1[0] > arr2[0]){
                    targetH = arr1[0];
                    targetL = arr1[1];
                    vec21.x -= rOffest;
                    return vec21;
                } else if (arr1[0] < arr2[0]) {
                    targetH = arr2[0];
                    targetL = arr2[1];
                    vec22.x += rOffest;
                    return vec22;
                }else{
                    if (Math.abs(vec22.x - startPos.x) < Math.abs(vec21.x - startPos.x)){
                        targetH = arr2[0];
                        targetL = arr2[1];
                        vec22.x += rOffest;
                        return vec22;
                    }else{
                        targetH = arr1[0];
                        targetL = arr1[1];
                        vec21.x -= rOffest;
                        return vec21;
                    }
                }
            } else if (vec22 != null) {
                targetH = arr2[0];
                targetL = arr2[1];
                vec22.x += rOffest;
                return vec22;
            } else if (vec21 != null) {
                targetH = arr1[0];
                targetL = arr1[1];
                vec21.x -= rOffest;
                return vec21;
            } else {
                vec2 = isPointOnCirCle(startPos.x, startPos.y, endPos.x, endPos.y, arr2);
                targetH = arr2[0];
                targetL = arr2[1];
                return vec2;
            }
        }
        targetH = arr3[0];
        targetL = arr3[1];
        return vec2;
    }

}
