/*
 * Builds the level-win dialog and, on each show, fills it from the current game screen's Mark:
 * level number, comma-formatted score, a star animation and a progress track. The track is either
 * a 4-node track for the earliest levels (yesS/processActorS/Gun3) or an 8-node track
 * (yesI/processActorI/Gun7); show picks one and hides the other's art. On a first clear, showCrown
 * animates the newest node or segment after the stars. Reaching the track's last node opens
 * winGift, which grants coins or a prop, with touch disabled until its animation or coin animation
 * ends. The play-on button advances to the next game when its animation3 completes; closing leads
 * to the level-select or loading screen.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.process.DrawNoBg;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.screen.LoadingScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;
import com.seldanix.bubble.util.MyParticleActor;

public class WinDlg extends BaseDialog implements CloseDlgInterface{

	/**
	 * Gift coin amounts, indexed by random when it is 0..2.
	 */
	private long[] coins = new long[]{80, 100, 120};
	
	/**
	 * Gift roll shared by show, its delayed runnables and the winGift listener; values 0..2 mean
	 * coins, 3 and up mean a prop.
	 */
	private int random;
	/**
	 * Skin for the processComplete burst, indexed by yesI slot 0..6; skinsS does the same for yesS
	 * slots 0..2.
	 */
	private final String[] skins = {"red", "yellow", "green", "blue", "zi", "pink", "yellow"};
	private final String[] skinsS = {"red", "yellow", "pink"};
	
	/**
	 * Progress label such as "2/4" or "5/8".
	 */
	private final Label level_0;
	private Label levelLab;
	
	/**
	 * One burst spine, moved over whichever node was just reached.
	 */
	private MySpineActor processComplete;
	/**
	 * Track segments between nodes: 7 for the long track, 3 for the short one.
	 */
	private CrossProcessActor[] processActorI, processActorS;
	
	/**
	 * Static track art, shown or hidden as a whole by show depending on which track is active.
	 */
	private Actor[] Gun7, Gun3, dian7, dian3, dianbg7, dianbg3;
	
	/**
	 * Streak particle that runs along a segment when it is animated.
	 */
	private final MyParticleActor propBtop;
	
	private final MySpineActor starSpine;
	private final MySpineActor playOnBtn;
	private Label scoreLab;
	/**
	 * Node images; the last slot of each array is the shared dui end marker.
	 */
	private final Image[] yesI, yesS;
	
	private MyParticleActor[] starPs;
	private final MySpineActor winGift;
	
	public WinDlg(BubbleGame game) {
		super(game, "winDlg");
		
		// The close button leaves the level flow entirely through closeDlg.
		ClickButton closeBtn = new ClickButton("closeannu", 607.5f, 798.5f, new MyClickEvent() {
			@Override
			public void touchUp() {
				closeDlg();
			}
		});
		getGroup().addActor(closeBtn);

		level_0 = (Label) getGroup().findActor("level_0");
		levelLab = (Label) getGroup().findActor("level");
		
		processComplete = new MySpineActor(BubbleGame.getRender(), "spine/color.json");
		processComplete.setVisible(false);
		processActorI = new CrossProcessActor[7];
		processActorS = new CrossProcessActor[3];
		Gun7 = new Actor[7];
		Gun3 = new Actor[3];
		dian7 = new Actor[7];
		dian3 = new Actor[3];
		dianbg7 = new Actor[7];
		dianbg3 = new Actor[3];
		
		// dui is the end node; segments are inserted before it so they draw beneath it.
		Actor dui = getGroup().findActor("tuoyuan_10_kaobei_1_3_80");
		for (int i = 1; i < 8; i++) {
			Actor gun = getGroup().findActor("gun" + i);
			Gun7[i -1] = gun;
			// Segment i-1 gets DrawNoBg index i, which equals the yesI slot it leads to, the n
			// that processComplete expects.
			processActorI[i -1] = new CrossProcessActor(new DrawNoBg(this, i, false), 
					Assets.getInstance().getGameAtlas().findRegion("wpdd" + i), gun.getX(1), gun.getY(1));
			getGroup().addActorBefore(dui, processActorI[i -1]);
			processActorI[i -1].setV(120);
			processActorI[i -1].setExX(-0.4f);
			// Odd-numbered segments use different extents, so the long track alternates direction.
			if (i % 2 != 0) {
				processActorI[i -1].setExX(0.2f);
				processActorI[i -1].setExY(1.2f);
			}
		}
		for (int i = 0; i < 3; i++) {
			Actor gun = getGroup().findActor("gun1_" + (i + 1));
			Gun3[i] = gun;
			// Segment i is built with index i+1, the yesS slot it ends at; slot 3 is dui.
			processActorS[i] = new CrossProcessActor(new DrawNoBg(this, i + 1, true), 
					Assets.getInstance().getGameAtlas().findRegion("wpddd" + (i + 1)), gun.getX(1), gun.getY(1));
			getGroup().addActorBefore(dui, processActorS[i]);
			processActorS[i].setV(120);
			processActorS[i].setExX(-1f);
		}
		propBtop = new MyParticleActor("particle/daoju", Assets.getInstance().getGameAtlas(), "particle/");
		getGroup().addActor(propBtop);
		
		starSpine = new MySpineActor(BubbleGame.getRender(), "spine/jiesuan_xx.json");
		// After any star animation ends, a matching sweep animation plays 0.2s later, so the sweep
		// keeps repeating: xing1/saoguang1 loops saoguang1, xing2/saoguang2 loops saoguang2,
		// anything else saoguang3.
		starSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				String name = "saoguang2";
				if (entry.getAnimation().getName().equals("xing1") || 
						entry.getAnimation().getName().equals("saoguang1")) {
					name = "saoguang1";
				} else if (entry.getAnimation().getName().equals("xing2") || 
						entry.getAnimation().getName().equals("saoguang2")) {
					name = "saoguang2";
				} else name = "saoguang3";
				
				final String name_ = name;
				starSpine.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
					public void run() {
						starSpine.setAnimation(name_, false);
					}
				})));
				
			}
		});
		starSpine.setPosition(323, 602, 1);
		
		playOnBtn = new MySpineActor(BubbleGame.getRender(), "spine/anniu_2.json", 
				"next", 322.5f, 120.5f, 469, 145);
		playOnBtn.setAnnu();
		playOnBtn.setAnimation("animation2", false, 0);
		// Pressing the button plays animation3; only when that finishes does the dialog act.
		playOnBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				if (entry.getAnimation().getName().equals("animation3")) {
					hide();
					// From level 300 on there is no next game, so the dialog returns to the
					// level-select flow instead.
					if (getGame().screenLogic.customNum >= 300) {
						closeDlg();
					} else {
						((GameScreen)getGame().getScreen()).nextGame();
					}
				}
			}
		});
		getGroup().addActor(playOnBtn);
		
		scoreLab = (Label) getGroup().findActor("scoreLab");
		scoreLab.setAlignment(Align.left);
		
		// Region names of the node icons, one per non-end slot.
		String[] numsI = new String[]{"5", "6", "2", "3", "1", "4", "6"};
		String[] numsS = new String[]{"5", "6", "4"};
		yesI = new Image[8];
		yesS = new Image[4];
		
		for (int i = 0; i < yesI.length ; i++) {
			// The last slot reuses dui so processComplete and show can treat the end node like any
			// other slot.
			if (i == yesI.length - 1) {
				yesI[i] = (Image) dui;
				continue;
			}
			yesI[i] = new Image(Assets.getInstance().getGameAtlas().findRegion(numsI[i]));
			yesI[i].setOrigin(1);
			yesI[i].setScale(0.7f);
			// Node images are centred on the placeholder dots from the layout.
			Actor dian = getGroup().findActor("tuoyuan_10_kaobei_" + (i + 1));
			Actor dianBg = getGroup().findActor("huiquan_kaobei_" + (i + 1));
			dian7[i] = dian;
			dianbg7[i] = dianBg;
			yesI[i].setPosition(dian.getX(1), dian.getY(1), 1);
			getGroup().addActor(yesI[i]);
		}
		for (int i = 0; i < yesS.length; i++) {
			if (i == yesS.length - 1) {
				yesS[i] = (Image) dui;
				continue;
			}
			yesS[i] = new Image(Assets.getInstance().getGameAtlas().findRegion(numsS[i]));
			yesS[i].setOrigin(1);
			yesS[i].setScale(0.7f);
			Actor dian = getGroup().findActor("tuoyuan_10_kaobei_1_" + i);
			Actor dianBg = getGroup().findActor("huiquan_" + i);
			dian3[i] = dian;
			dianbg3[i] = dianBg;
			yesS[i].setPosition(dian.getX(1), dian.getY(1), 1);
			getGroup().addActor(yesS[i]);
		}
		
		// One particle per star slot, centred on star_bg1..3.
		starPs = new MyParticleActor[3];
		for (int i = 0; i < 3; i++) {
			starPs[i] = new MyParticleActor("particle/xblizi", Assets.getInstance().getGameAtlas(), "particle/");
			starPs[i].setPosition(getGroup().findActor("star_bg" + (i + 1)).getX(1), 
					getGroup().findActor("star_bg" + (i + 1)).getY(1), 1);
			getGroup().addActor(starPs[i]);
		}
		
		// Added late so the stars and the burst draw above the track images.
		getGroup().addActor(starSpine);
		getGroup().addActor(processComplete);
		
		winGift = new MySpineActor(BubbleGame.getRender(), "spine/gift.json");
		winGift.setPosition(486, 345, 1);
		getGroup().addActor(winGift);
		// When the opening animation2 ends the gift idles on animation3; for a prop (random >= 3)
		// this is also where touch comes back, since no coin animation follows.
		winGift.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				if (entry.getAnimation().getName().equals("animation2")) {
					winGift.setAnimation("animation3");
					if (random >= 3) {
						setTouchable(Touchable.enabled);
					}
				}
			}
		});
		
		// Keeps the progress label above everything added later.
		level_0.toFront();
	}
	
	@Override
	public void closeDlg() {
		hide();
		if (getGame().isBadPhone()) {
			getGame().setLoadingLoad(1);
			((BaseScreen)getGame().getScreen()).setEnterScreen(new LoadingScreen(getGame()));
		} else {
			((BaseScreen)getGame().getScreen()).setEnterScreen(new CustomScreen(getGame()));
		}
	}
	
	/**
	 * n is the yesS/yesI slot reached. The end slot (3 or 7) holds dui, which fades in with a
	 * bounce instead of getting the scale-up and burst.
	 */
	public void processComplete(int n, boolean is2) {
		if (is2) {
			if (n != 3) {
				processCircleS(n);
			} else {
				yesS[n].addAction(Actions.sequence(Actions.fadeOut(0), Actions.visible(true), Actions.fadeIn(0.8f, Interpolation.bounce)));
			}
		} else {
			if (n != 7) {
				processCircleI(n);
			} else {
				yesI[n].addAction(Actions.sequence(Actions.fadeOut(0), Actions.visible(true), Actions.fadeIn(0.8f, Interpolation.bounce)));
			}
		}
	}
	
	/**
	 * Pops a node in from scale 0 to 0.7 with a bounce, and plays the burst over it in that node's
	 * colour skin.
	 */
	void processCircleI(int i7) {
		yesI[i7].setScale(0);
		yesI[i7].setVisible(true);
		yesI[i7].addAction(Actions.scaleTo(0.7f, 0.7f, 0.8f, Interpolation.bounce));
		processComplete.getSkeleton().setSkin(skins[i7]);
		processComplete.setVisible(true);
		processComplete.setPosition(yesI[i7].getX(1), yesI[i7].getY(1), 1);
		processComplete.setAnimation("animation", false);
	}
	
	void processCircleS(int i3) {
		yesS[i3].setScale(0);
		yesS[i3].setVisible(true);
		yesS[i3].addAction(Actions.scaleTo(0.7f, 0.7f, 0.8f, Interpolation.bounce));
		processComplete.getSkeleton().setSkin(skinsS[i3]);
		processComplete.setVisible(true);
		processComplete.setPosition(yesS[i3].getX(1), yesS[i3].getY(1), 1);
		processComplete.setAnimation("animation", false);
	}
	
	@Override
	public boolean show() {
		if (!super.show()) return false;
		
		BaseScreen screen = (BaseScreen) getGame().getScreen();
		screen.showCoinPanel(true);
		screen.showAddCoinBtn(false);
		
		playOnBtn.setTouchable(Touchable.enabled);
		
		// Assumes the current screen is a GameScreen.
		Mark mark = ((GameScreen)getGame().getScreen()).getMarkInfo();
		int score = mark.score;
		int crownNum = mark.crownNum;
		
		levelLab.setText(String.valueOf(getGame().screenLogic.customNum));
		calcTitleCenter(getGroup().findActor("level1"), levelLab);
		
		propBtop.setVisible(false);

		boolean is3;
		// True only the first time this level is cleared; only then is the newest node animated
		// and the gift granted.
		boolean isFirst = getGame().screenLogic.isNewCustom();
		
		for (Image yes : yesS) yes.setVisible(false);
		for (Image yes : yesI) yes.setVisible(false);
		for (CrossProcessActor process : processActorI) process.setVisible(false);
		for (CrossProcessActor process : processActorS) process.setVisible(false);
		
		// Maps a prop roll (random - 3) to a prop id: 3 gives 0, 4 gives 4, 5 gives 1, 6 gives 2,
		// 7 gives 3.
		int[] props = new int[]{0, 4, 1, 2, 3};
		int level = 0;
		// The short 4-node track is used while both the saved progress and the current level are
		// within the first levels.
		if (getGame().getCustomData().getCustomNum() <= 5 && getGame().screenLogic.customNum <= 4) {
			level = getGame().screenLogic.customNum;
			int leve = getGame().getCustomData().getCustomNum();
			
			// On a replay the track follows saved progress: with a saved number of 3, leve becomes
			// 2 and level becomes 3, so the label reads "2/4".
			if (!isFirst) {
				leve -= 1;
				level = leve + 1;
			} else {
				leve = level;
			}
			
			String icon = "jinbi";
			if (level == 4 && isFirst) {
				// MathUtils.random(2) yields 0..2 inclusive, so this track's gift is one of the
				// three coin amounts.
				random = MathUtils.random(2);
				if (random < 3) {
					getGame().getGameData().setCoinNum(getGame().getGameData().getCoinNum() + coins[random]);
				} else {
					icon = "qiu" + (props[random - 3] + 1);
					getGame().getGameData().setPropNum(props[random - 3], getGame().getGameData().getPropNum(props[random - 3]) + 1);
				}
				// Touch stays off until the gift reveal finishes.
				setTouchable(Touchable.disabled);
				
				final String f_icon = icon;
				// After 1.6s the box shows the prize skin and opens; for coins, a coin fly-in
				// starts 0.1s later and re-enables touch when done.
				winGift.addAction(Actions.delay(1.6f, Actions.run(new Runnable() {
					@Override
					public void run() {
						winGift.getSkeleton().setSkin(f_icon);
						winGift.setAnimation("animation2", false);
						SoundPlayer.instance.playsound("sound/open_box.ogg");
						
						if (random < 3) {
							levelLab.addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
								@Override
								public void run() {
									((GameScreen)getGame().getScreen()).addCoinAnimation("gift", coins[random], new Runnable() {
										@Override
										public void run() {
											setTouchable(Touchable.enabled);
										}
									});
								}
							})));
						}
					}
				})));
			} else {
				// Not at the gift node: the closed box just loops its idle animation.
				winGift.setAnimation("animation", true);
			}
			
			level_0.setText(String.valueOf(leve) + "/" + 4);
			
			// Example for level 3: yesS 0 and 1 show with segment 0 full; yesS 2 and 3 hide and
			// segments 1 and 2 reset, leaving segment 1 for showCrown to animate.
			for (int i = 0; i < level - 1; i++) {
				yesS[i].setVisible(true);
				if (i - 1 >= 0) {
					processActorS[i - 1].setVisible(true);
					processActorS[i - 1].setProcessComplete(1);
				}
			}
			for (int i = level - 1; i < 4; i++) {
				yesS[i].setVisible(false);
				if (i - 1 >= 0) {
					processActorS[i - 1].setVisible(false);
					processActorS[i - 1].init();
				}
			}
			
			showCrown(crownNum, level, isFirst, true);
			is3 = true;
				
		} else {
			// Long-track position after the first 4 levels, cycling every 8: level 12 gives 0,
			// which becomes 8, the gift node; level 5 gives 1.
			level = (getGame().screenLogic.customNum - 4) % 8;
			
			int leve = level;
			// On a replay the saved progress decides, and leve is one step behind it.
			if (!isFirst) {
				level = (getGame().getCustomData().getCustomNum() - 4) % 8;
				leve = (getGame().getCustomData().getCustomNum() - 4 - 1) % 8;
			} else {
				if (leve == 0) {
					leve = 8;
				}
			}
			if (level == 0) {
				level = 8;
			}

			String icon = "jinbi";
			if (level == 8 && isFirst) {
				// The prize range grows with the level: 0..4 below level 13, 0..5 below 20, 0..6
				// below 24, else 0..7.
				random = MathUtils.random(getGame().screenLogic.customNum < 13 ? 4 : 
					getGame().screenLogic.customNum < 20 ? 5 : getGame().screenLogic.customNum < 24 ? 6 : 7);
				if (random < 3) {
					getGame().getGameData().setCoinNum(getGame().getGameData().getCoinNum() + coins[random]);
				} else {
					// The icon number is the prop id plus 1, capped at 5; for example a roll of 4
					// gives prop 4 and icon qiu5.
					icon = "qiu" + ((props[random - 3] + 1) > 5 ? 5 : (props[random - 3] + 1));
					getGame().getGameData().setPropNum(props[random - 3], getGame().getGameData().getPropNum(props[random - 3]) + 1);
				}
				setTouchable(Touchable.disabled);
				
				final String f_icon = icon;
				winGift.addAction(Actions.delay(1.6f, Actions.run(new Runnable() {
					@Override
					public void run() {
						winGift.getSkeleton().setSkin(f_icon);
						winGift.setAnimation("animation2", false);
						SoundPlayer.instance.playsound("sound/open_box.ogg");
						
						if (random < 3) {
							levelLab.addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
								@Override
								public void run() {
									((GameScreen)getGame().getScreen()).addCoinAnimation("gift", coins[random], new Runnable() {
										@Override
										public void run() {
											setTouchable(Touchable.enabled);
										}
									});
								}
							})));
						}
					}
				})));
			} else {
				winGift.setAnimation("animation", true);
			}
			
			level_0.setText(String.valueOf(leve) + "/" + 8);
			
			// Same reveal as the short track over 8 slots: for level 8, yesI 0..6 and segments
			// 0..5 show full, and segment 6 remains to animate toward dui.
			for (int i = 0; i < level - 1; i++) {
				yesI[i].setVisible(true);
				if (i - 1 >= 0) {
					processActorI[i - 1].setVisible(true);
					processActorI[i - 1].setProcessComplete(1);
				}
			}
			for (int i = level - 1; i < 8; i++) {
				yesI[i].setVisible(false);
				if (i - 1 >= 0) {
					processActorI[i - 1].setVisible(false);
					processActorI[i - 1].init();
				}
			}
			
			showCrown(crownNum, level, isFirst, false);
			is3 = false;
		}
		// Shows only the active track's static art.
		for (int i = 0; i < 7; i++) {
			Gun7[i].setVisible(!is3);
			dian7[i].setVisible(!is3);
			dianbg7[i].setVisible(!is3);
		}
		for (int i = 0; i < 3; i++) {
			Gun3[i].setVisible(is3);
			dian3[i].setVisible(is3);
			dianbg3[i].setVisible(is3);
		}
		
		String s = getGame().getTextUtil().getCommaFormat(score);
		scoreLab.setText(s);
		calcTitleCenter(getGroup().findActor("score_"), scoreLab);
		
		return true;
	}
	
	/**
	 * numLevelFrom1 is the 1-based node just reached. Both steps run in sequence on the dialog
	 * itself, so the second delay counts from the first.
	 */
	private void showCrown(final int starNum, final int numLevelFrom1, final boolean finalIsNew, final boolean is3) {
		starSpine.setVisible(false);
		for (MyParticleActor ptc : starPs) {
			ptc.setVisible(false);
		}
		// After 0.3s the star animation starts; star i gets its sound and particle at 0.08 +
		// 0.4*i. This needs starNum to be at most 3 to fit sounds and starPs.
		addAction(Actions.sequence(Actions.delay(0.3f, Actions.run(new Runnable() {
			@Override
			public void run() {
				starSpine.setVisible(true);
				starSpine.setAnimation("xing" + starNum, false, 0);
				String[] sounds = new String[]{"sound/Bronze.ogg", "sound/Silver.ogg", "sound/Gold.ogg"};
				for (int i = 0; i < starNum; i++) {
					final int n = i;
					level_0.addAction(Actions.delay(0.08f + 0.4f * i, Actions.run(new Runnable() {
						@Override
						public void run() {
							SoundPlayer.instance.playsound(sounds[n]);
							
							starPs[n].setVisible(true);
							starPs[n].start();
						}
					})));
				}
			}
		})), Actions.delay(0.2f + 0.3f * starNum, Actions.run(new Runnable() {
			@Override
			public void run() {
				// The node is animated 0.2 + 0.3*starNum after the stars start, e.g. 1.1s for 3
				// stars. On a replay nothing moves.
				if (finalIsNew ) {
					if (is3) {
						if (numLevelFrom1 < 2) {
							// The first node has no incoming segment, so only its pop and burst
							// play.
							processCircleS(numLevelFrom1 - 1);
						} else {
							// Fills the segment that ends at this node; the streak crosses its
							// width left to right in 0.1s.
							processActorS[numLevelFrom1 - 2].setVisible(true);
							processActorS[numLevelFrom1 - 2].setProcess(1);
							
							CrossProcessActor process = processActorS[numLevelFrom1 - 2];
							propBtop.start();
							propBtop.setPosition(process.getX(), process.getY(1));
							propBtop.addAction(Actions.sequence(Actions.visible(true), 
									Actions.moveBy(process.getWidth(), 0, 0.1f), 
									Actions.visible(false)));
						}
					} else {
						if (numLevelFrom1 < 2) {
							processCircleI(numLevelFrom1 - 1);
						} else {
							processActorI[numLevelFrom1 - 2].setVisible(true);
							processActorI[numLevelFrom1 - 2].setProcess(1);
							
							propBtop.start();
							
							// Long-track segments zigzag, so the streak angle and start height
							// flip with parity: even nodes climb 53 units, odd ones drop 53.
							if (numLevelFrom1 % 2 == 0) {
								propBtop.setRotation(-45);
								propBtop.setPosition(processActorI[numLevelFrom1 - 2].getX(), 
										processActorI[numLevelFrom1 - 2].getY());
								propBtop.addAction(Actions.sequence(Actions.visible(true), 
										Actions.moveBy(43, 53, 0.1f), 
										Actions.visible(false)));
							} else {
								propBtop.setRotation(45);
								propBtop.setPosition(processActorI[numLevelFrom1 - 2].getX(), 
										processActorI[numLevelFrom1 - 2].getY() + 53);
								propBtop.addAction(Actions.sequence(Actions.visible(true), 
										Actions.moveBy(43, -53, 0.1f), 
										Actions.visible(false)));
							}
						}
					}
				}
			}
		}))));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
	@Override
	public boolean hide() {
		if (!super.hide()) {
			return false;
		}
		
		BaseScreen screen = (BaseScreen) getGame().getScreen();
		screen.showCoinPanel(false);
		screen.showAddCoinBtn(true);
		
		// An interstitial is shown only when the ad helper allows one and one is loaded, and the
		// view is logged.
		if (getGame().getAdHelper().checkShowInterstitial() && getGame().getDoodleHelper().hasInterstitialAdsReady()) {
			getGame().getDoodleHelper().showInterstitial();
			getGame().getDoodleHelper().flurry("View", "Ads_show", "Ads_show");
		}

		return true;
	}

}
