/*
 * Common base for screens: it holds the stage and the game, acts and draws the stage each frame,
 * and owns a transition animation group. Screens whose TAG ends in "Screen" get their UI from the
 * asset ui/<TAG>.json, which show adds to the stage as a group built on first use. setEnterScreen
 * hands the next screen to the game and plays animation "1" on the transition group. showAfter,
 * called from a subclass's show, adds the group to the stage and plays "2".
 */
package com.seldanix.bubble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.MyAnimationStateAdapter;
import com.qs.ui.ManagerUIEditor;

import java.util.LinkedList;

/**
 * 基础屏幕类
 */
public abstract class BaseScreen implements Screen {
    private Stage stage;    //屏幕舞台
    protected BubbleGame bubbleGame; //游戏对象
    private String TAG = "";    //屏幕名称
    private Group group;    //主控件组
    private ManagerUIEditor managerUIEditor;

    public MySpineGroup pass_group = null;
    LinkedList<Actor> dlgList = null;

    public BaseScreen(final BubbleGame bubbleGame, String TAG, Stage stage) {
        this.bubbleGame = bubbleGame;    //游戏
        this.stage = stage;  //舞台
        this.TAG = TAG;
        dlgList = new LinkedList<Actor>();

        // The transition group is centred on a 720 by 1280 layout and scaled by the viewport's
        // scale. It is not touchable, so it never blocks input to actors under it.
        pass_group = new MySpineGroup(BubbleGame.getRender(), "spine/guodu.json");
        pass_group.setOrigin(Align.center);
        pass_group.setPosition(720 / 2, 1280 / 2, Align.center);
        pass_group.setScale(BubbleGame.getShipeiExtendViewport().getModScale());
        pass_group.setTouchable(Touchable.disabled);
        pass_group.getAnimationState().addListener(new MyAnimationStateAdapter());
    }

    public void setEnterScreen(BaseScreen enterScreen) {
        getGame().setReadyGoScreen(enterScreen);
        pass_group.getAnimationState().setAnimation(0, "1", false);
    }

    @Override
    public void show() {
        // Screens with other TAGs, such as an empty one, load no UI file; managerUIEditor then
        // stays null and no group is added.
        if (TAG.endsWith("Screen")) {
            managerUIEditor = Assets.getManager().get("ui/" + TAG + ".json");
        }
        if (managerUIEditor != null) {
            getStage().addActor(getGroup());
            getGroup().setTouchable(Touchable.enabled);
        }
    }

    void showAfter() {
        getStage().addActor(pass_group);
        pass_group.getAnimationState().setAnimation(0, "2", false);
    }

    @Override
    public void render(float delta) {
        if (stage != null) {
            stage.act(delta);
        }
        if (stage != null) {
            stage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        // The true argument recentres the camera on each resize.
        if(BubbleGame.getShipeiExtendViewport()!=null)
        BubbleGame.getShipeiExtendViewport().update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
    }

    /**
     * This must be called for the stage to receive touches, since neither the constructor nor show
     * does it.
     */
    public void setProcessor() {
        Gdx.input.setInputProcessor(stage);
    }

    public Group getGroup() {
        if (group != null) {
            return group;
        }
        // The group is built once on first call and then reused. It needs managerUIEditor, which
        // only show sets.
        return group = managerUIEditor.createGroup();
    }

    public Stage getStage() {
        return stage;
    }

    public BubbleGame getGame() {
        return bubbleGame;
    }

    /**
     * These are empty hooks for subclasses that have a coin panel or masks to override.
     */
    public void updateCoinNum(){};

    public void showCoinPanel(boolean isShow) {
    }

    public void addCoinAnimation(final String addType, long addNum, Runnable runnable) {
    }

    public void showAddCoinBtn(boolean area){}

    public void showMask(Group group, boolean isShow) {
    }

    @Override
    public void dispose() {
        group = null;
        if (dlgList != null) {
            dlgList.clear();
            dlgList = null;
        }
        if (managerUIEditor != null) {
            managerUIEditor.dispose();
        }
    }
}
