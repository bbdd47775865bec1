/*
 * Shows a transient text message inside the panel. Each show call removes the previous label,
 * positions a new one with the game's label helper, and queues a fade-in, an optional
 * fade-out-and-hide, then an optional caller action. The overloads fill in the stored y, a zero
 * delay, or forever=false. The panel starts hidden and never takes touch input.
 */
package com.seldanix.bubble.myGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;

public class LabelPanel extends BaseGroup {
	private Label label;
	/**
	 * Text colour given to every label this panel creates.
	 */
	Color color = new Color(32f/255,57f/255f,86f/255,1f);
	BubbleGame game;
	float y;
	public LabelPanel(BubbleGame game,float y){
		super("LabelPanel");
		this.game = game;
		this.y = y;
		setVisible(false);
		setTouchable(Touchable.disabled);
	}

	/**
	 * The int delay becomes the float delay time, and forever is false, so the message fades out
	 * again.
	 */
	public void show(String text,int fontIndex,int delay,Action action){
		show(text,fontIndex,action,delay,false);
	}
	public void show(float y,String text,int fontIndex,Action action,boolean forever){
		show(y,text,fontIndex,action,0,forever);
	}
	public void show(String text,int fontIndex,Action action,boolean forever){
		show(y,text,fontIndex,action,0,forever);
	}

	public void show(String text,int fontIndex,Action action,float delayTime,boolean forever){
		show(y,text,fontIndex,action,delayTime,forever);
	}

	public void show(float y,String text,int fontIndex,Action action,float delayTime,boolean forever){
		// Moves the panel so its vertical centre sits at y.
		setY(y,Align.center);

		Label.LabelStyle style = new Label.LabelStyle();
		BitmapFont font = Assets.getInstance().getFont();
		style.font = font;

		// Only one message is shown at a time; the old label is detached before the new one is
		// made.
		if(label!=null){
			label.remove();
			label = null;
		}

		int line = countLines(text);
		label = new Label(text,style);
		label.setColor(color);

		// The text box is 568 wide and centred horizontally, and is raised 20 units per counted
		// line break; for example, two breaks raise it by 40.
		game.getLabelUtil().setLabel(label, getWidth()/2-284, getHeight()/2-95+line*20,568,180);
		addActor(label);

		// Alpha is set to 0 before the panel becomes visible, so the text does not flash at full
		// opacity. Earlier actions are not cleared, so rapid repeated shows run their sequences
		// side by side.
		SequenceAction action1 = Actions.sequence(Actions.delay(delayTime), Actions.alpha(0f),Actions.visible(true), Actions.fadeIn(0.5f, Interpolation.exp10Out));
		if(!forever){
			action1.addAction(Actions.fadeOut(0.3f, Interpolation.exp10In));
			action1.addAction(Actions.visible(false));
		}
		if(action!=null)
			action1.addAction(action);
		addAction(action1);
	}

	public void hide(){
		addAction(Actions.sequence(Actions.fadeOut(0.3f, Interpolation.exp10In),Actions.visible(false)));
	}

	/**
	 * Counts '\n' characters except in the last two positions; for example, "a\nb\n" checks only
	 * indices 0 and 1 and returns 1, and strings shorter than 3 return 0.
	 */
	private static int countLines(String str){
		int count = 0;
		int len = str.length()-2;
		for(int i=0;i<len;i++){
			if(str.charAt(i)=='\n'){
				++count;
			}
		}
		return count;
	}

}
