/*
 * Positions a scene2d Label in one call, centering its text and wrapping it within the given
 * bounds.
 */
package com.seldanix.bubble.util;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class LabelUtil {

	public void setLabel(Label label,float x,float y,float width,float height){
		label.setBounds(x, y, width, height);
		label.setAlignment(Align.center);
		label.setWrap(true);
	}
	
}
