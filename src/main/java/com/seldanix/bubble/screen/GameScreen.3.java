package com.seldanix.bubble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.BubbleState;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.DrawLineActor;
import com.seldanix.bubble.assets.Assets;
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
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.TextUtil;

public class GameScreen extends BaseScreen {

    private ControlLayer addControlLayer() {
        ctrlListener = new ControlLayer() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                lastClickTime = System.currentTimeMillis();
                // 引导界面显示时，点击直接消除当前引导
                if (guideInfo.isGuide4Complete() && guideMaskGroup.isVisible()) {
                    guideMaskGroup.setVisible(false);
                    labelPanel.hide();
                    hideGuideImg();
                }
                // Checked separately from the guide 4 check above; either one closes the visible
                // guide.
                if (guideInfo.is1GuideComplete() && guideMaskGroup.isVisible()) {
                    guideMaskGroup.setVisible(false);
                    labelPanel.hide();
                    hideGuideImg();
                }
                panelUp.addAction(Actions.alpha(0.2f, 0.2f));
                touchDownMove(x, y);
                // The aim circle appears only in mode 0 and only when the aim angle is not under
                // 15.
                if (!isAngleLess15 && getGame().getMode() == 0) {
                    addAimCircle(targetH, targetL);
                }
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                endPos.set(x, y);
                // Prop type 4 aims with getRayRadio instead of getRay; dealLogic also skips hit
                // handling for this type.
                if (propType != 4) {
                    getRay();
                } else {
                    getRayRadio();
                }
                // Elapsed drag time in seconds. nanoTime / 1000000 gives milliseconds from an
                // arbitrary origin, so dragTime must be taken on the same clock. 2500 ms since
                // dragTime gives 2.5.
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
                if ((guideInfo.is1GuideClick() || guideInfo.is4GuideClick()) && isFastClick()) {
                    // 引导时点击过快，取消本次发射
                    clearRay();
                    drawLineActor.setPoint(0);
                    signPropRemove();
                    showPropCircle();
                    setTouch(true);
                } else {
                    // Strict bounds, so a release exactly on the edge launches. Swapping only
                    // happens while isAngleLess15; otherwise a release over the spare ball still
                    // fires.
                    if (x > circleGroup.getX(Align.left) && x < circleGroup.getX(Align.right) && y > circleGroup.getY(Align.bottom) && y < circleGroup.getY(Align.top) && isAngleLess15) {
                        // 点击备选球区域，转换球
                        if (!changeBubbleOrder()) {
                            setTouch(true);
                        }
                    } else {
                        // 发射球
                        signPropRemove();
                        showPropCircle();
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
                // Stops the fade from touchDown if it is still running, so the two alpha actions
                // don't compete.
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
        // The mask extends past the group by the viewport's extra margin on each side, so it also
        // covers letterbox areas.
        guideMaskGroup = new GuideMaskGroup(getGroup().getWidth() + BubbleGame.getShipeiExtendViewport().getXmore() * 2, getGroup().getHeight() + BubbleGame.getShipeiExtendViewport().getYmore() * 2);
        guideMaskGroup.setPosition(getGroup().getWidth() / 2, getGroup().getHeight() / 2, Align.center);
        guideClickActor = new Actor();
        guideClickActor.setSize(getGroup().getWidth(), getGroup().getHeight());
        guideClickActor.setOrigin(Align.center);
        guideClickActor.setPosition(getGroup().getWidth() / 2, getGroup().getHeight() / 2, Align.center);
        guideClickActor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // These are separate ifs, not else-if. Several steps can react to the same tap,
                // and their order matters.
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
                    // Touch is re-enabled before the swap.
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
                    // Guides 12, 19 and 23 arm props 1, 2 and 3. The cancel button is hidden so
                    // the guided prop can't be dropped.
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
        // Starts disabled. Each guide branch disables it again, so one tap closes one guide step.
        guideClickActor.setTouchable(Touchable.disabled);
    }

    private void capturePressBack() {
        getStage().addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // 131: escape, 4: back
                if (keycode == 131 || keycode == 4) {
                    SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                    // While the game area accepts touches no dialog is open, so back is passed on
                    // unchanged.
                    if (touchCtrlActor.isTouchable()) {
                        return super.keyDown(event, keycode);
                    } else {
                        // The first open dialog in this order is closed. Only one closes per key
                        // press.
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
    	add10Btn = new MySpineGroup(BubbleGame.getRender(), "spine/baoshi.json", 150, 200);
    	add10Btn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				// When the intro animation "1" finishes, looping animation "2" takes over on track
				// 0.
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
                // Cancelling keeps this touch from reaching the aiming listener, so pressing the
                // button doesn't start a shot.
                event.cancel();
                add10Btn.setOrigin(Align.center);
                add10Btn.setScale(1.1f);
                // Cleared on touchUp; until then back can't open settings.
                noExit = true;
                return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				float castRectangleX = add10Btn.getActor().getX(Align.left);
				float castRectangleY = add10Btn.getActor().getY(Align.bottom);
				noExit = false;
				if (x > castRectangleX && x < castRectangleX + add10Btn.getActor().getWidth() && y > castRectangleY && y < add10Btn.getActor().getHeight()) {
					moreBallDlg.show();
				}
				add10Btn.setOrigin(Align.center);
				add10Btn.setScale(1f);
			}
		});
    }

    private void createRedPacketBtn() {
        TextureAtlas.AtlasRegion atlasRegion = Assets.getInstance().getCheckinAtlas().findRegion("redpacket_logo");
        redpacketBtn = new Image(atlasRegion);
        redpacketBtn.setAlign(Align.center);
        // The pivot sits at one third of the height, so the swing in showRedPacket rotates around
        // that point.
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
        // Stops the swing loop as well, so a hidden button isn't animated.
        redpacketBtn.clearActions();
        redpacketBtn.setVisible(false);
        redpacketMoney.setVisible(false);
        dailyCheckinBtn.setVisible(false);
        dailyCheckinText.setVisible(false);
    }

    private void showRedPacket() {
        redpacketBtn.clearActions();
        // Stays hidden in the audit version or when the total is -1.
        if (!getGame().getDoodleHelper().isAuditVersion() && getGame().getDoodleHelper().getTotalMoneyInCents() != -1) {
            // Swings -30, then +60, then back to 0, pauses 5 s and repeats. The earlier
            // clearActions stops repeated calls from stacking these loops.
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

            // The check-in button only appears when a check-in date exists. Otherwise it keeps
            // whatever visibility it had, which is hidden after hideRedPacket.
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
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime < MIN_DELAY_TIME;
        lastClickTime = time;
        return flag;
    }

    // 处理发射以后的逻辑：道具、消除、撞击、掉落和移动
    private void dealLogic(float delayTime) {
        Gdx.app.log("GameScene", "dealLogic delayTime=" + delayTime);
        boolean isHole = false;
        // Reset before the prop or match step, which may change it for this shot.
        markInfo.addOrSubNum = 0;
        if (markInfo.propType != -1) {
            dealPropLogic();
            markInfo.isShowPop = false;
            resumeProp(false);
        } else {
            isHole = dealSameLogic();
        }
        // Order matters: hit states are set before drops are worked out, and movement runs last
        // with the launch delay.
        if (markInfo.propType != 4) {
            dealHitLogic(currentBall, isHole);
        }
        dealDropLogic();
        dealMoveBallLogic(delayTime);
    }

    // 设置被撞击球周围球的状态
    private void dealHitLogic(BubbleActor actor, boolean isHole) {
        Gdx.app.log("GameScene", "dealHitLogic isHole=" + isHole);
        for (BubbleActor neighbor : getNeighborBubbles(actor.getH(), actor.getL())) {
            // Reads as (HOLE or shown INTERVALHOLE) and isHole. It marks the shot ball as BHOLE,
            // not the neighbour.
            if ((neighbor.getColorType() == LevelInfo.ColorType.HOLE
                    || neighbor.getColorType() == LevelInfo.ColorType.INTERVALHOLE && neighbor.isHoleShow()) && isHole) {
                actor.setState(BubbleState.BHOLE);
            }
            // Neighbours that are moving or being colour-dyed keep their state so those animations
            // are not cut off.
            if (isDealSate(neighbor) && neighbor.getState() != BubbleState.BMOVE
                    && neighbor.getState() != BubbleState.BCOLORFULDYE) {
                neighbor.setState(BubbleState.BHIT);
            }
        }
    }

    private ControlLayer ctrlListener;
    private long lastClickTime;
    private long MIN_DELAY_TIME; // 点击的时间间隔
    private Group panelUp;
    private Vector2 endPos;
    private DrawLineActor drawLineActor;
    private long dragTime;
    private Actor touchCtrlActor;
    private boolean noExit; // 按住加球按钮时，返回键不弹出设置

    private BubbleActor currentBall;
    private int targetH;
    private int targetL;
    private int propType;
    private boolean isAngleLess15;
    private Group dailyCheckScrollPan; // 签到的滚动
    private Image dailyCheckinBtn; // 签到按钮
    private Label dailyCheckinText; // 签到文字
    private Image redpacketBtn; // 红包按钮
    private Label redpacketMoney; // 红包金额
    private Actor circleGroup;

    public GuideMaskGroup guideMaskGroup;
    private Actor guideClickActor;

    private GuideInfo guideInfo;
    private MySpineGroup add10Btn;
    private MySpineGroup propCancel;

    public MoreBallDlg moreBallDlg;

    private PropShopDlg propShopDlg;

    public LabelPanel labelPanel;
    private OutofBubbleDlg outofBubbleDlg;
    private GuideDlg guideDlg;
    private RateDlg rateDlg;
    private WinDlg winDlg;
    private AdDlg adDlg;
    private LoseDlg loseDlg;
    private SettingDlg settingDlg;
    private Mark markInfo;
}
