/*
 * Builds an 88×89 level-select button for one level index, with a background image picked by type.
 * The System argument decides the state. Above the index, the button is locked and untouchable and
 * its background is forced to type 0. At the index, only the background is added and the button is
 * touchable. Below the index, three empty star slots, the number label and the earned stars are
 * added as well.
 */
package com.seldanix.bubble.myGroup;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;

public class CustomButton extends Group {
	Label label;
	public CustomButton(BubbleGame game, int levelindex, int type, int System, float x, float y) {
		this.setSize(88, 89);
		Label.LabelStyle style1 = new Label.LabelStyle();
		BitmapFont font1 = Assets.getManager().get(Assets.FONT_NAME[4], BitmapFont.class);
		style1.font = font1;
		label = new Label((levelindex) + "", style1);
		label.setPosition(getWidth() / 2, getHeight() / 2 + 16, Align.center);
		label.setOrigin(Align.center);
		label.setAlignment(Align.center);

		// Longer numbers are shrunk: four or more digits to 0.5, three digits to 0.7; for example,
		// level 150 uses 0.7.
		if (levelindex > 999) {
			label.setFontScale(0.5f);
			label.setScale(0.5f);
		} else if (levelindex > 99) {
			label.setFontScale(0.7f);
			label.setScale(0.7f);
		}

		this.setPosition(x, y, Align.center);
		// A locked level shows only the type-0 background, because the label is never added in
		// this branch.
		if (System < levelindex) {
			this.setTouchable(Touchable.disabled);
			type = 0;
		} else {
			if (System != levelindex) {
				Image xxb2 = new Image(Assets.getInstance().getCustomAtlas().findRegion("xxb2"));
				Image xxb3 = new Image(Assets.getInstance().getCustomAtlas().findRegion("xxb3"));
				Image xxb1 = new Image(Assets.getInstance().getCustomAtlas().findRegion("xxb1"));
				xxb2.setPosition(45, -10, Align.center);
				xxb3.setPosition(82.5f, 1.5f, Align.center);
				xxb1.setPosition(7.5f, 1.5f, Align.center);
				this.addActor(xxb2);
				this.addActor(xxb1);
				this.addActor(xxb3);
				this.addActor(label);
				// The first star image is added whatever starnum is; the second needs at least 2
				// and the third at least 3, and each sits over the matching empty slot.
				int starnum = game.getCustomData().getCustomStarNum(levelindex);
				Image star = new Image(Assets.getInstance().getCustomAtlas().findRegion("xx1"));
				star.setPosition(7.5f, 1.5f, Align.center);
				this.addActor(star);
				if (starnum >= 2) {
					star = new Image(Assets.getInstance().getCustomAtlas().findRegion("xx2"));
					this.addActor(star);
					star.setPosition(45, -10, Align.center);
				}

				if (starnum >= 3) {
					star = new Image(Assets.getInstance().getCustomAtlas().findRegion("xx3"));
					this.addActor(star);
					star.setPosition(82.5f, 1.5f, Align.center);
				}
			}
			this.setTouchable(Touchable.enabled);
		}

		// The background region is chosen as "customBg" plus type and sent to the back, so the
		// stars and label draw over it.
		Image btn = new Image(Assets.getInstance().getCustomAtlas().findRegion("customBg" + type));
		this.addActor(btn);
		btn.setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);
		btn.toBack();

	}

}
