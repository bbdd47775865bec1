package com.seldanix.bubble.screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.actor.MyImage;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.myaction.MyActions;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.LabelPool;
import com.seldanix.bubble.util.MyParticleActor;

public class GameScreen extends BaseScreen {
	/*
	 * 保存信息
	 */
	private GuideInfo guideInfo;
	//记录分数和星星状态
	private Mark markInfo;
	// 设置要显示的关卡
	private Level level;

	private CrossProcessActor crossProcessActor;//分数进度条

	private MyParticleActor markParticle;
	
	/**
	 * Index 0 to 2 is bronze, silver and gold, in the same order as crownbgs and crownSpine.
	 */
	private Actor[] crowns;//星星贴图，星星动画结束后显示

	private Actor[] crownbgs;//进度条上的星星背景

	private Group panelUp, panelDown;
	private Label markLab;
	
	private MySpineGroup[] crownSpine;//星星光效
	private int ballNum; // 球的数量
	private float topHeight;
	private float expectTime;

	private MySpineActor haloSpineActor;
	private MySpineActor crossSpineActor;
	private MySpineGroup raySpineGroup;
	private MySpineActor boomSpineActor;

	private int propType;
	private MySpineActor rayBorderSpine;

	/**
	 * Counts the crown animations queued in the current burst and is used to stagger them.
	 */
	private int crownCompleteState;

	private LabelPool labelPool5, labelPool6, labelPool7;

	private BubbleActor[][] bubbles;
	private FlushablePool<BubbleActor> myBubblePool;
	private BubbleActor readyBubble1;
	private float starBeforeY;

	private FlushablePool<MyImage> myImagePool;

	private PropGroup[] propBalls;

	private void updateMark() {
		// The thresholds are tested lowest first, so crownNum ends at the highest crown reached.
		// The oneCrown, twoCrown and threeCrown flags make each crown animate and play its sound
		// only once.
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
				// The stagger is 0.8s per crown already queued in this update. If bronze just
				// fired, crownCompleteState is 1, so silver waits 0.8s and gold later waits 1.6s.
				// If only silver is new, it starts at once.
				final float delay = crownCompleteState * 0.8f;
				crownCompleteState++;

				// A throwaway actor only carries the delayed callback. removeActor takes it off
				// the stage once the callback has run.
				Actor action = new Actor();
				getStage().addActor(action);
				// Milliseconds: now, plus 48000, plus the delay scaled by 60000. For example, a
				// 0.8s delay gives now + 96000.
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
				// Gold does not increment crownCompleteState, because nothing is staggered after
				// it.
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

	String[] comboWords;

	private void showCrownAction(final int index) {
		Vector2 start = new Vector2(BubbleGame.getShipeiExtendViewport().getXmore() + 360,
				BubbleGame.getShipeiExtendViewport().getYmore() * 2 + 640);
		
		// The start point is computed in stage space and then converted, because the crown
		// positions are in panelUp's local space.
		panelUp.stageToLocalCoordinates(start);

		crownSpine[index].setPosition(start.x, start.y, Align.center);

		final Vector2 v = new Vector2(crownbgs[index].getX(Align.center), crownbgs[index].getY(Align.center));
		crownSpine[index].setScale(1.0f);
		crownSpine[index].getAnimationState().setAnimation(0, "jin", false);

		// The spine ends at scale 0.257. Offsetting its bottom-left corner by half the scaled size
		// centres it on the crown background. For example, a width of 200 gives an offset of 25.7.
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
						// Landing any crown resets the stagger counter, so crowns earned in a
						// later update start without delay.
						crownCompleteState = 0;
						crowns[index].setVisible(true);
					}
				}),
				Actions.visible(false)));
	}

	private MySpineActor crownShow;

	private void setStarPos() {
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
		// The score is added before updateMark runs, so crowns are judged on the new total.
		markInfo.score += add;
		float process = markInfo.score / (level.getStartMark(3) * 1.0f);
		
		
		// The bar gets the unclamped ratio, which can go above 1. Only the particle's x is clamped
		// to the bar's right end. For example, 5000 of 4000 gives 1.25 to the bar.
		crossProcessActor.setProcess(process);
		markParticle.setVisible(true);

		process = process > 1 ? 1 : process;
		markParticle.setX(crossProcessActor.getX(Align.left) + crossProcessActor.getWidth() * process);
		updateMark();

		if (justWords) {
			labelAction(delay, x, y, generatorLabel(String.valueOf(add), 5));
		} else {
			// The atlas region is looked up by the numeric score text, e.g. "50".
			TextureRegion region = Assets.getInstance().getGameAtlas().findRegion(String.valueOf(add));
			imageAction(delay, 0.15f, x, y, region);
		}
	}

	/**
	 * Pools are matched by font identity. A label whose font belongs to no pool gets null.
	 */
	LabelPool getLabelPool(BitmapFont f) {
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
		labelScore.setPosition(x, y, Align.center);
		// The label starts tiny and hidden, then scales in after the delay and finally rises and
		// fades before returning to its pool.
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
		// Pooled images are returned to myImagePool at the end of the sequence by
		// MyActions.remove.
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
		// A new spine is made for each call and removes itself when its animation completes.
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
				// MathUtils.random(5) is inclusive, 0 to 5, so comboWords needs at least six
				// entries.
				spineActor.setAnimation(comboWords[MathUtils.random(5)]);
			}
		})));

		// The x passed in is returned unchanged.
		return x;
	}

	/**
	 * Only 5 and 6 pick their own pools. Every other num uses labelPool7.
	 */
	private Label generatorLabel(String addMark, int num) {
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
		// The free-laser count is shown only from customNum 6 upward.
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
		bubbleActor.toFront();
		// The grid cell is cleared before the fall starts, so the slot is empty while the bubble
		// is still animating.
		bubbles[bubbleActor.getH()][bubbleActor.getL()] = null;
		Vector2 start = new Vector2(propBalls[0].getX(Align.center), propBalls[0].getY(Align.center));
		panelDown.localToParentCoordinates(start);
		bubbleActor.addAction(Actions.sequence(
				MyActions.fall(0, 0),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						// The score is awarded only after the fall action finishes.
						int score = markInfo.switchMark(bubbleActor.getColorType(), false);
						generatorMarkLabel(0, score, bubbleActor.getX(Align.center), bubbleActor.getY(Align.center), false);
						SoundPlayer.instance.playsound("sound/bubble_drop.ogg");
					}
				}),
				MyActions.remove(myBubblePool)));
	}

	private void dealSubAddBall(BubbleActor bubbleActor, float delay) {
		String add = null;
		Color color = null;
		int subOrAdd = bubbleActor.getIsSubOrAdd();
		if (subOrAdd == 1) {// -2
			add = "-2";
			color = Color.RED;
			// Subtraction is clamped at 0 (1 ball becomes 0), but addOrSubNum still drops by the
			// full 2.
			ballNum = ballNum - 2 >= 0 ? ballNum - 2 : 0;
			markInfo.addOrSubNum -= 2;
		}

		if (bubbleActor.getIsSubOrAdd() == 2) {// +2
			add = "+2";
			color = Color.GREEN;
			ballNum += 2;
			markInfo.addOrSubNum += 2;
		}

		// This check and updateBallNum also run when the bubble is neither a -2 nor a +2 bubble.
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

		// The colour number is capped at 6 when picking the pop spine.
		int num = bubbleActor.getColorType().getNumber() < 6 ? bubbleActor.getColorType().getNumber() : 6;
		Vector2 pos = bubbleActor.getRealPosition(topHeight);
		final MySpineActor spineActor = getBallSpineActor(num, pos.x, pos.y);

		// The score is scheduled now. The label itself waits out the same delay as the pop.
		showScore(bubbleActor, delay, pos.x, pos.y);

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
		int add = markInfo.switchMark(bubbleActor.getColorType(), true);
		generatorMarkLabel(delay, add, x, y, false);
	}

	private void addDealPropAction(final BubbleActor bubbleActor, float delay) {
		// Actions.after waits for the bubble's current actions to finish before hiding it and
		// returning it to the pool.
		bubbleActor.addAction(Actions.after(Actions.sequence(Actions.visible(false), MyActions.remove(myBubblePool))));
	}

	void addColorFulAction(final BubbleActor bubbleActor, float delayTime) {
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

		// Laser progress and count are shown only from customNum 6 upward.
		if (getGame().screenLogic.customNum >= 6) {
			propBalls[4].showProcess(!flag);
		}

		// The current animation is read so that a looping "animation" already playing is not
		// restarted.
		Animation anim = propBalls[4].getSpineActor().getAnimationState().getCurrent(0) != null
				? propBalls[4].getSpineActor().getAnimationState().getCurrent(0).getAnimation() : null;

		if (flag || anim == null || !anim.getName().equals("animation")) {

			if (flag) {

				// When the laser becomes full, "animation2" plays once after the delay with a
				// sound. Inside the runnable flag is always true.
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

		// This is the same restart guard as for the laser, applied to the bomb prop.
		if (flag || anim == null || !anim.getName().equals("animation")) {
			propBalls[0].getSpineActor().setAnimation(flag ? "animation2" : "animation", !flag);
		}
		// Unlike the laser, the bomb has no delay and no customNum gate.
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
		// readyBubble1 must already exist, because the ray is anchored at its centre.
		raySpineGroup.setPosition(readyBubble1.getX(Align.center), readyBubble1.getY(Align.center));

	}

	private void initCrossSpine() {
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
		haloSpineActor = new MySpineActor(BubbleGame.getRender(), "spine/bubble_qq.json");
		haloSpineActor.setOrigin(Align.center);
		haloSpineActor.setVisible(false);
		// This also depends on readyBubble1 being created first.
		haloSpineActor.setPosition(readyBubble1.getX(Align.center), readyBubble1.getY(Align.center), Align.center);
		getGroup().addActor(haloSpineActor);

	}

	private void showHaloSpine(int type) {
		// The halo may be requested before initPropHalo has run.
		if (haloSpineActor == null)
			return;
		// propType keeps the caller's type even when the animation below falls back.
		propType = type;

		String[] animations = { "daoju2", "caiqiu", "daoju3", "daoju1", "daoju4" };
		// Types past the end of the table fall back to the first animation.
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
		readyBubble1.setVisible(false);
		// The ready bubble is returned to the pool, since the laser replaces the shot.
		myBubblePool.free(readyBubble1);
		SoundPlayer.instance.playsound("sound/laser_use.ogg");
		raySpineGroup.setOrigin(Align.center);
		// The ray rotates about its centre by the aim angle, in degrees.
		raySpineGroup.setRotation(angle);
		raySpineGroup.setVisible(true);
		raySpineGroup.setAnimation("animation3", false, 0);
		rayBorderSpine.setVisible(true);
		rayBorderSpine.setAnimation("animation2", false, 0);
	}
}
