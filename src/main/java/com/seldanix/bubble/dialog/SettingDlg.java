/*
 * Builds a pause dialog with music and sound toggles, protocol and privacy links, and back and
 * restart buttons. The constructor creates each control once and wires its listener, and show()
 * picks which controls are visible for the current screen. The music and sound toggles write to
 * the game's setting data and update SoundPlayer. Back and restart act only when their spine
 * animation finishes animation3; they then hide the dialog and switch or restart the screen.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.screen.LoadingScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class SettingDlg extends BaseDialog{
    /**
     * Kept as fields because show() changes their visibility each time the dialog opens.
     */
    private MySpineActor backBtn,restartBtn;
    private Actor bg_protocol,bg_privacy,btn_protocol,btn_privacy;

    public SettingDlg(final BubbleGame game, boolean refShow) {
        super(game, "settingDlg");
        ClickButton clickButton = new ClickButton("closeannu", 607.5f, 608.5f, new MyClickEvent() {
            @Override
            public void touchUp() {
                hide();
            }
        });
        getGroup().addActor(clickButton);

        final MySpineActor music = new MySpineActor(BubbleGame.getRender(),"spine/voice.json",525f,430f,80f,80f);
        final String[] names = {"open","close"};
        music.setRadioBtn(names, new MyClickEvent() {
            // The first touchUp only sets this flag and changes nothing. Each later touchUp flips
            // the stored music flag and passes the new value to SoundPlayer. Example: with music
            // on, a later tap reads stateON true, stores false and calls changemusic(false).
            boolean f = false;
            @Override
            public void touchUp() {
                if (!f) {
                    f = true;
                } else {
                    boolean stateON = getGame().getSettingData().isMusicOn();
                    getGame().getSettingData().setMusicOn(!stateON);
                    SoundPlayer.instance.changemusic(!stateON);
                }
            }
        });

        final MySpineActor sound = new MySpineActor(BubbleGame.getRender(),"spine/voice.json",525f,327f,80f,80f);
        sound.setRadioBtn(names, new MyClickEvent() {
            // Works like the music toggle, including ignoring the first touchUp, but acts on the
            // sound flag.
            boolean f = false;
            @Override
            public void touchUp() {
                if (!f) {
                    f = true;
                } else {
                    boolean stateON = getGame().getSettingData().isSoundOn();
                    getGame().getSettingData().setSoundOn(!stateON);
                    SoundPlayer.instance.changesound(!stateON);
                }
            }
        });

        getGroup().addActor(music);
        getGroup().addActor(sound);
        // Sets the starting frame from saved data without looping: names[1] when the setting is on
        // and names[0] when it is off.
        music.setAnimation(getGame().getSettingData().isMusicOn() ? names[1] : names[0],false);
        sound.setAnimation(getGame().getSettingData().isSoundOn() ? names[1] : names[0],false);

        ((Label)getGroup().findActor("title")).setText("暂停");

        // These backgrounds come from the dialog's loaded layout and are not created here; show()
        // switches them along with the two link images.
        bg_protocol = getGroup().findActor("bg_protocol");
        bg_privacy = getGroup().findActor("bg_privacy");
        // Both links use one atlas region, so they look the same and differ only in position and
        // listener.
        TextureAtlas.AtlasRegion region = Assets.getInstance().getGameAtlas().findRegion("btn_continue");
        btn_protocol = new Image(region);
        btn_privacy = new Image(region);

        btn_protocol.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getDoodleHelper().showProtocol();
            }
        });

        btn_privacy.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getDoodleHelper().showPrivacy();
            }
        });

        btn_protocol.setPosition(485f,190);
        btn_privacy.setPosition(485f,90);
        getGroup().addActor(btn_protocol);
        getGroup().addActor(btn_privacy);

        backBtn = new MySpineActor(BubbleGame.getRender(),"spine/anniu_2.json","back",458.5f,160f,253f,122f);
        backBtn.setAnnu();
        backBtn.setAnimation("animation2",false,0);
        backBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Only the end of animation3 leads to navigation; the end of any other animation
                // on this button, such as animation2, is ignored.
                if (entry.getAnimation().getName().equals("animation3"))
                {
                    hide();

                    // When the phone is flagged as bad, the loading level is set to 1 and a
                    // LoadingScreen is entered instead of going straight to CustomScreen.
                    if(game.isBadPhone()){
                        game.setLoadingLoad(1);
                        ((BaseScreen)game.getScreen()).setEnterScreen(new LoadingScreen(game));
                    }else{
                        ((BaseScreen)game.getScreen()).setEnterScreen(new CustomScreen(game));
                    }

                    // Makes sure the button accepts touches again once its press animation has
                    // finished.
                    backBtn.setTouchable(Touchable.enabled);
                }
            }
        });

        restartBtn = new MySpineActor(BubbleGame.getRender(),"spine/anniu_2.json","retry_blue",189.5f,160f,253f,122f);
        restartBtn.setAnnu();
        restartBtn.setAnimation("animation2",false,0);
        restartBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // The cast to GameScreen depends on show(), which makes this button visible only
                // while a GameScreen is the current screen.
                if (entry.getAnimation().getName().equals("animation3"))
                {
                    ((GameScreen)game.getScreen()).reStartGame();
                    hide();
                    restartBtn.setTouchable(Touchable.enabled);
                }
            }
        });

        getGroup().addActor(backBtn);
        getGroup().addActor(restartBtn);
    }

    @Override
    public boolean show() {
        Screen screen = game.getScreen();
        // GameScreen shows only the back and restart buttons, and CustomScreen shows only the
        // protocol and privacy controls. Any other screen leaves the visibility of every control
        // as it was.
        if(screen instanceof GameScreen){
            bg_protocol.setVisible(false);
            bg_privacy.setVisible(false);
            btn_protocol.setVisible(false);
            btn_privacy.setVisible(false);
            backBtn.setVisible(true);
            restartBtn.setVisible(true);
        }else if(screen instanceof CustomScreen){
            bg_protocol.setVisible(true);
            bg_privacy.setVisible(true);
            btn_protocol.setVisible(true);
            btn_privacy.setVisible(true);
            backBtn.setVisible(false);
            restartBtn.setVisible(false);
        }
        // Returns the base class's result unchanged, after visibility has been set.
        return super.show();
    }
}
