/*
 * Loading screen. show builds a background, a logo, an optional data image and a progress bar,
 * then queues asset loading chosen by device class and by getLoadingLoad. render advances the
 * asset manager each frame. Once everything is loaded, it schedules a single switch to GameScreen
 * or CustomScreen through the base class transition. dispose releases the loading assets that the
 * constructor loaded.
 */
package com.seldanix.bubble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.process.DrawMarkBg;
import com.seldanix.bubble.stage.ShipeiStage;

/**
 * 加载屏幕类
 */
public class LoadingScreen extends BaseScreen {

    private CrossProcessActor loadingProcess;   //进度条
    boolean flag = true;
    float progress = 0;

    public LoadingScreen(BubbleGame pixelClickGame) {
        // An empty TAG makes the base show load no UI file.
        super(pixelClickGame, "", new ShipeiStage(BubbleGame.getShipeiExtendViewport(), BubbleGame.getBatch()));
        Assets.getInstance().loadLoadingAsset();
    }

    @Override
    public void show() {
        super.show();
        Image back = new Image(Assets.getManager().get("white.png", Texture.class));
        // setColor tints the white texture, so one image serves as a solid backdrop covering the
        // 720 by 1280 layout, scaled and shifted to the viewport's offset.
        back.setColor(new Color(0x36 / 255f, 0x6d / 255f, 0xa6 / 255f, 1f));
        back.setSize(720, 1280);
        back.setScale(BubbleGame.getShipeiExtendViewport().getModScale());
        back.setPosition(BubbleGame.getShipeiExtendViewport().getModX(), BubbleGame.getShipeiExtendViewport().getModY());

        //logo
        Image logo = new Image(Assets.getInstance().getLoadingAtlas().findRegion("logo"));
        logo.setPosition(720 / 2, 900, Align.center);

        //加载进度条
        loadingProcess = new CrossProcessActor(new DrawMarkBg(Assets.getInstance().getLoadingAtlas().findRegion("loadPBg")), Assets.getInstance().getLoadingAtlas().findRegion("loadPC"), 352, 600);
        loadingProcess.setExY(9);
        loadingProcess.setExX(7);
        loadingProcess.init();

        // The order of adding sets the drawing order: background, data image, logo, then the
        // progress bar on top.
        getStage().addActor(back);
        if (!BubbleGame.getGame().isBadPhone()) {
            Texture dataTexture = Assets.getManager().get("data.png", Texture.class);
            dataTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            Image data = new Image(dataTexture);
            data.setPosition(720 / 2, 673, Align.center);
            data.setOrigin(Align.center);
            data.setScale(BubbleGame.getShipeiExtendViewport().getModScale());
            getStage().addActor(data);
        }
        getStage().addActor(logo);
        getStage().addActor(loadingProcess);
        // The loading queued here must match the screen picked in render, where loadingLoad 0
        // leads to GameScreen and anything else to CustomScreen.
        if (getGame().isFirstLoading()) {
            getGame().load();
            Assets.getInstance().loadCommon();
        }
        if (!getGame().isBadPhone()) {
            Assets.getInstance().loadAssert();
        } else {
            if (getGame().getLoadingLoad() == 0) {
                Assets.getInstance().loadGameAssert();
            } else {
                Assets.getInstance().loadCustomAssert();
            }
        }

        SoundPlayer.init(getGame().getSettingData().isMusicOn(), getGame().getSettingData().isSoundOn());
        showAfter();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // progress grows by 100 per second of frame time and stops being passed to the bar once it
        // reaches 1.
        if (progress < 1) {
            progress += delta * 100;
            loadingProcess.setProcess(progress);
        }
        // update(30) loads for about 30 ms per frame and returns true only once the queue is
        // empty. flag keeps the switch from being scheduled again on later frames.
        if (Assets.getManager().update(30) && flag) {
            flag = false;
            // postRunnable runs the switch before the next frame, after this render has returned.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (getGame().isFirstLoading()) {
                        getGame().endLoad();
                    }
                    if (getGame().getLoadingLoad() == 0) {
                        setEnterScreen(new GameScreen(getGame()));
                    } else {
                        setEnterScreen(new CustomScreen(getGame()));
                    }
                }
            });
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        Assets.getInstance().disposeLoadingAsset();
    }
}
