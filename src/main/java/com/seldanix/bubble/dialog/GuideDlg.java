/*
 * Level-guide dialog that explains a special bubble type on the specific levels that introduce
 * one. Each show reads the current level number and fills the text, the title, an optional tinted
 * lab2 label and two example images from the matching i18n keys and guide image files. It closes
 * through its close button, a tap on the mask, or the end of the play button's press animation.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.guide.GuideActor;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class GuideDlg extends BaseDialog {
    /**
     * Tint given to lab2 on level 251.
     */
    private Color color = new Color(0.7647059f, 0.08235294f, 0.08235294f, 1);
    /**
     * Tint given to lab2 on level 281.
     */
    private Color color2 = new Color(0.043137256f, 0.49019608f, 0.16470589f, 1);
    private Label textLab;
    private final Label title;
    GuideActor guideActor1;
    GuideActor guideActor2;
    private final Label lab2;

    public GuideDlg(BubbleGame game) {
        super(game, "guide");
        // When its "animation3" finishes, the play button closes the dialog and makes the button
        // touchable again.
        final MySpineActor playBtn = new MySpineActor(BubbleGame.getRender(), "spine/anniu_1.json", "play", 323.5f, 119f, 469, 145);
        playBtn.setAnimation("animation2", false, 0);
        playBtn.setAnnu();
        playBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if (entry.getAnimation().getName().equals("animation3")) {
                    hide();
                    playBtn.setTouchable(Touchable.enabled);
                }
            }
        });
        getGroup().addActor(playBtn);
        textLab = (Label) getGroup().findActor("textLab");
        // Body text is wrapped and centred inside a fixed 462x100 box.
        textLab.setBounds(91, 243.5f, 462, 100);
        textLab.setAlignment(Align.center);
        textLab.setWrap(true);
        Label.LabelStyle normalGs = new Label.LabelStyle();
        normalGs.font = Assets.getInstance().getFont();
        textLab.setStyle(normalGs);
        ClickButton clickButton = new ClickButton("closeannu", 607.5f, 798f, new MyClickEvent() {
            @Override
            public void touchUp() {
                hide();
            }
        });
        getGroup().addActor(clickButton);

        title = (Label) getGroup().findActor("BitmapFontLabel_2");
        title.setStyle(normalGs);
        title.setFontScale(1.5f);

        // Two image slots sit side by side. guideActor1 is added last, so it draws over
        // guideActor2 where they overlap.
        guideActor1 = new GuideActor(196.5f, 511f, 232, 325);
        guideActor2 = new GuideActor(454.5f, 511f, 232, 325);
        getGroup().addActor(guideActor2);
        getGroup().addActor(guideActor1);
        // lab2 is looked up on the dialog itself, not on getGroup().
        lab2 = findActor("2");

        addMaskListener();
    }

    @Override
    public boolean show() {
        I18NBundle i18NBundle = Assets.getI18NBundle();
        // If super.show refuses because the dialog is already open, nothing is refreshed, but true
        // is still returned.
        boolean b = super.show();
        if (b) {
            // lab2 is hidden first, so only levels 251 and 281 show it.
            lab2.setVisible(false);
            boolean filled = false;
            if (getGame().screenLogic.customNum == 12) {
                textLab.setText(i18NBundle.get("guide_bubble_wood"));
                title.setText(i18NBundle.get("bubble_title_wood"));
                filled = true;
            } else if (getGame().screenLogic.customNum == 31) {
                textLab.setText(i18NBundle.get("guide_bubble_foggy"));
                title.setText(i18NBundle.get("bubble_title_foggy"));
                filled = true;
            } else if (getGame().screenLogic.customNum == 81) {
                textLab.setText(i18NBundle.get("guide_bubble_spike"));
                title.setText(i18NBundle.get("bubble_title_spike"));
                filled = true;
            } else if (getGame().screenLogic.customNum == 131) {
                textLab.setText(i18NBundle.get("guide_bubble_random"));
                title.setText(i18NBundle.get("bubble_title_random"));
                filled = true;
            } else if (getGame().screenLogic.customNum == 251) {
                lab2.setVisible(true);
                lab2.setColor(color);
                lab2.setPosition(260, 250);
                textLab.setText(i18NBundle.get("guide_bubble_minus"));
                title.setText(i18NBundle.get("bubble_title_minus"));
                filled = true;
            } else if (getGame().screenLogic.customNum == 281) {
                lab2.setVisible(true);
                lab2.setColor(color2);
                lab2.setPosition(270, 250);
                textLab.setText(i18NBundle.get("guide_bubble_plus"));
                title.setText(i18NBundle.get("bubble_title_plus"));
                filled = true;
            }

            // Images change only for a listed level. Example: on level 31 the slots load
            // "guide/31_1.png" and "guide/31_2.png". On any other level they keep the textures
            // from the last show.
            if (filled) {
                guideActor1.setTexture(new Texture(Gdx.files.internal("guide/" + getGame().screenLogic.customNum + "_1.png")));
                guideActor2.setTexture(new Texture(Gdx.files.internal("guide/" + getGame().screenLogic.customNum + "_2.png")));
            }
        }
        return true;
    }
}
