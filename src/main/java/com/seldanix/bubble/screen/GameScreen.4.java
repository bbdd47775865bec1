package com.seldanix.bubble.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.seldanix.bubble.BubbleState;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo.ColorType;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.MyParticleActor;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class GameScreen extends BaseScreen {
	private float topHeight;
	private int maxH;
	public LabelPanel labelPanel;
	private MySpineGroup add10Btn;
	private Runnable gameEndCheckerRunnable;

	private boolean showingRedPacket;

	private Level level;
	private MyParticleActor propRtop;
	private int ballNum;
	private BubbleActor[][] bubbles;
	private Actor delayActor;
	private Actor touchCtrlActor;
	private Mark markInfo;

	private int propType;
	private int colorfulNum;
	private LinkedList<BubbleActor> propSignList;
	private GuideInfo guideInfo;
	public GuideMaskGroup guideMaskGroup;
	private Actor guideClickActor;

	private void dealPropLogic(){
		Gdx.app.log("GameScene", "dealPropLogic");
		if(markInfo.propType != 4){
			currentBall.setState(BubbleState.DEAL);
		}
		switch (colorfulNum){
			case 0:
				break;
			case 1:
				LinkedList<BubbleActor> aroundBall = new LinkedList<BubbleActor>();
				ColorType colorType = null;
				int differentColorNum = 0;
				for (BubbleActor bubbleActor : propSignList) {
					if(bubbleActor.getColorType().getNumber() < 6){
						colorType = bubbleActor.getColorType();
						differentColorNum ++;
						List<BubbleActor> list = getNeighborBubblesByState(bubbleActor.getH(), bubbleActor.getL(), ColorType.CRYSTAL);
						aroundBall.addAll(list);
					}
				}
				// The HashSet drops crystals that touch more than one prop target. The prop
				// targets themselves are then taken out so they are not dyed.
				LinkedList<BubbleActor> newAroundBall = new LinkedList<BubbleActor>(new HashSet<BubbleActor>(aroundBall));
				newAroundBall.removeAll(propSignList);
				for (BubbleActor bubbleActor : newAroundBall) {
					// differentColorNum counts qualifying prop bubbles, not distinct colors. With
					// three or more, the crystals are removed; otherwise they are dyed with the
					// last color seen.
					if(differentColorNum > 2){
						bubbleActor.setState(BubbleState.BCOLORFUL);
					}else{
						bubbleActor.setState(BubbleState.BCOLORFULDYE);
						bubbleActor.setCrystleReadyColor(colorType);
					}
				}
				newAroundBall.clear();
				break;
			default:
				LinkedList<BubbleActor> list2 = new LinkedList<BubbleActor>();
				for (BubbleActor bubbleActor : propSignList) {
					if(bubbleActor.getColorType().getNumber() < 6){
						aroundBall = getNeighborBubblesByState(bubbleActor.getH(), bubbleActor.getL(), ColorType.CRYSTAL);
						for (BubbleActor bubble : aroundBall) {
							if(bubble.getCrystleReadyColor() != null){
								// IRON marks a crystal that touches two different colors. Such a
								// crystal is removed below instead of dyed.
								if(bubble.getCrystleReadyColor() != bubbleActor.getColorType()){
									bubble.setCrystleReadyColor(ColorType.IRON);
								}
							}else{
								bubble.setCrystleReadyColor(bubbleActor.getColorType());
							}
						}
						list2.addAll(aroundBall);
					}
				}
				list2.removeAll(propSignList);
				for (BubbleActor bubbleActor : list2) {
					if(bubbleActor == null || bubbleActor.getCrystleReadyColor() == null){
						continue;
					}
					if(bubbleActor.getCrystleReadyColor() == ColorType.IRON){
						bubbleActor.setState(BubbleState.BCOLORFUL);
					}else{
						bubbleActor.setState(BubbleState.BCOLORFULDYE);
					}
				}
				list2.clear();
				break;
		}
		for (BubbleActor bubbleActor : propSignList) {
			// Holes, iron, ghostType 2 and bubbles already gone from the grid keep their state.
			if(bubbleActor.getColorType() != ColorType.IRON && bubbleActor.getColorType() != ColorType.HOLE
					&& bubbleActor.getGhostType() != 2 && bubbleActor.getColorType() != ColorType.INTERVALHOLE
					&& bubbles[bubbleActor.getH()][bubbleActor.getL()] != null){
				if(markInfo.propType == 1){
					bubbleActor.setState(BubbleState.BCOLORFUL);
				}else {
					bubbleActor.setState(BubbleState.DEAL);
					bubbleActor.setDealOrder(0);
				}
			}
		}
		// The marks are cleared so the next prop starts from an empty list.
		propSignList.clear();
	}
	private BubbleActor currentBall;
	//消除同色气泡；有三个以上同色时返回false。
	private boolean dealSameLogic() {
		Gdx.app.log("GameScene", "dealSameLogic");
		boolean end = true;
		I18NBundle bundle = Assets.getI18NBundle();
		LinkedList<BubbleActor> sameBubbles = getSameColors(currentBall);
		if(sameBubbles == null){
			return end;
		}
		boolean canPop = false;
		// The pop score is per shot and is rebuilt from the matched bubbles below.
		this.markInfo.popScore = 0;
		if(sameBubbles.size() >= 3){
			// 720 is the widest x, so any real position lowers minX. popX is the midpoint, e.g. x
			// 100 and 300 give 200.
			float minX = 720;
			float maxX = 0;
			float minY = Float.MAX_VALUE;
			for (BubbleActor bubbleActor : sameBubbles) {
				this.markInfo.popScore += this.markInfo.switchMark(bubbleActor.getColorType(), true) * this.markInfo.getPopMarkMutiple();
				Vector2 position = bubbleActor.getRealPosition(topHeight);
				minX = Math.min(minX,position.x);
				maxX = Math.max(maxX,position.x);
				minY = Math.min(minY,position.y);
				dealCrystal(bubbleActor);
				bubbleActor.setState(BubbleState.DEAL);
			}
			canPop = true;
			this.markInfo.popX = (minX + maxX) *0.5f;
			this.markInfo.popY = minY;
			this.markInfo.isShowPop = false;
			// The combo label shows only when a combo was already running, that is from the second
			// consecutive pop.
			if(this.markInfo.getPopCombo() != 0){
				this.markInfo.isShowPop = true;
			}
			this.markInfo.addPopCombo();
			if(guideInfo.isShow6GuideFirst()){
				guideMaskGroup.show(640,BubbleGame.getShipeiExtendViewport().getModY()/2+152,200,200);
				labelPanel.show(bundle.get("create_rocketfire"), 1, null, 0.2f,true);
				guideArrAction(propBalls[4].getX(1), propBalls[4].getY(2) + 100, 0f,
						forever(sequence(moveBy(0, 120, 0.5f), moveBy(0, -120, 0.5f))), false,false);
			}
			end = false;
			sameBubbles.clear();
		}else{
			// 清除所有已标记气泡
			for (BubbleActor bubbleActor : sameBubbles) {
				bubbleActor.setDeal(true);
				bubbleActor.setDealOrder(0);
			}
			// 若消除不成功, 则连击中断
			if (this.markInfo.propType == -1) {
				this.markInfo.clearPopCombo();
				this.markInfo.isShowPop = false;
				// A full gauge (7) survives a broken combo; a partial one is lost.
				if(this.markInfo.freeRadioNum < 7){
					this.markInfo.freeRadioNum = 0;
				}
			}
			sameBubbles.clear();
		}
		if(this.markInfo.freeRadioNum == 7 && getGame().screenLogic.customNum >= 6
				&& this.markInfo.propType==-1 && canPop){
			if(guideInfo.isShowRadioFinish()){
				guideArrAction(propBalls[4].getX(1), propBalls[4].getY(1), 0f,null, false,true);
				guideClickActor.setTouchable(Touchable.disabled);
			}
			this.markInfo.isShowRadioFull = true;
		}
		if(canPop && this.markInfo.getFreeRadioNum() > 1 &&
				this.markInfo.getFreeRadioNum() <= 7){
			radioLabelAction();
		}else if(this.markInfo.freeRadioNum == 0){
			radioProcessClear();
		}
		if(getGame().screenLogic.customNum >= 6){
				if(this.markInfo.getFreeRadioNum() > 0){
					propRtop.setVisible(true);
					// The float cast avoids integer division. For example, 3 of 7 puts the marker
					// at about 40.7 of 95.
					propRtop.setX((float)this.markInfo.getFreeRadioNum() / 7f * 95f);
				}
				if(this.markInfo.getFreeRadioNum() >= 7){
					propRtop.setVisible(false);
					propRtop.setX(0);
				}
			propBalls[4].setProcess((float)this.markInfo.getFreeRadioNum()/7f);
		}
		return end;
	}
	
	/**
	 * True when the bubble is not in any removal state: DEAL, BDROP, BCOLORFUL or BHOLE.
	 */
	boolean isDealSate(BubbleActor bubbleActor){
		return bubbleActor.getState() != BubbleState.DEAL && bubbleActor.getState() != BubbleState.BDROP
				&& bubbleActor.getState() != BubbleState.BCOLORFUL && bubbleActor.getState() != BubbleState.BHOLE;
	}
	
	private PropGroup[] propBalls;
	/**
	 * Flood-fill from every live bubble in row 0 through getNeighborBubblesByDeal. Any bubble
	 * still flagged as deal afterwards and not already being removed is set to BDROP. Every other
	 * bubble gets the flag set back to true, so the flag is true on all bubbles between calls.
	 */
	private void dealDropLogic() {
		Gdx.app.log("GameScene", "dealDropLogic");
		List<BubbleActor> allNeighborBubbles = new LinkedList<BubbleActor>();
		BubbleActor root;
		for(int k = 0, size = bubbles[0].length; k < size; k++){
			root = bubbles[0][k];
			if(root == null) continue;
			if(!isDealSate(root)){
				continue;
			}
			allNeighborBubbles.add(root);
			root.setDeal(false);
			while(!allNeighborBubbles.isEmpty()){
				BubbleActor bubbleActor = allNeighborBubbles.get(0);
				// remove(0) on a LinkedList is constant time, so the list works as a FIFO queue
				// and the search runs breadth-first.
				allNeighborBubbles.remove(0);
				List<BubbleActor> nes = getNeighborBubblesByDeal(bubbleActor.getH(), bubbleActor.getL());
				allNeighborBubbles.addAll(nes);
			}
			allNeighborBubbles.clear();
		}
		for (BubbleActor[] bbs : bubbles) {
			for (BubbleActor bubbleActor : bbs) {
				if(bubbleActor == null) continue;
				if(bubbleActor.isDeal() && isDealSate(bubbleActor)){
					bubbleActor.setState(BubbleState.BDROP);
				}else{
					bubbleActor.setDeal(true);
				}
			}
		}
	}

	private void dealMoveBallLogic(float delayTime){
		Gdx.app.log("GameScene", "dealMoveBallLogic delayTime"+delayTime);
		int h, l;
		if(markInfo.isShowRadioFull){
			markInfo.isShowRadioFull = false;
			showRadioFull(true, delayTime);
		}
		Vector2 position = null;
		// With propType 4 the current ball is never marked DEAL, and position stays null.
		if(markInfo.propType != 4){
			position = currentBall.getRealPosition(topHeight);
		}
		int max_h = 0;
		float minX = 720.0f;
		float maxX = 0;
		boolean canColorChange = false;
		int dropScore = 0;
		
		int changeX = 0;
		boolean canBoomEnd = false;
		boolean hasHit = false;
		int maxOrder = 0;
		boolean canShowRedPacket = false;
		// First pass: removed bubbles leave the grid and start animations staggered by dealOrder.
		// For example, order 3 starts 0.24s after delayTime. BDROP bubbles are only scored here,
		// so max_h is complete before any drop animation starts.
		for(int i = 0; i < this.maxH; i++) {
			for(int j = 0; j < 11; j++) {
				BubbleActor ac = bubbles[i][j];
				if(ac == null) continue;
				if(ac.getState() == BubbleState.DEAL){
					h = ac.getH();
					l = ac.getL();
					bubbles[h][l] = null;
					if(ac.getPropType() != -1){
						addDealPropAction(ac, delayTime);
					}else {
						if(ac.getColorType() == ColorType.CRYSTAL){
							addDealAction(ac, delayTime + ac.getDealOrder() * 0.08f);
						}else {
							addDealAction(ac, delayTime + ac.getDealOrder()*0.08f);
						}
						dealSubAddBall(ac,delayTime + ac.getDealOrder()*0.08f);
					}
					maxOrder = Math.max(ac.getDealOrder(),maxOrder);
					canShowRedPacket |= ac.hasRedPacket();
				} else if(ac.getState() == BubbleState.BCOLORFUL){
					h = ac.getH();
					l = ac.getL();
					bubbles[h][l] = null;
					dealSubAddBall(ac, delayTime + ac.getDealOrder() * 0.08f);
					addColorFulAction(ac, delayTime + ac.getDealOrder() * 0.08f);
					maxOrder = Math.max(ac.getDealOrder(),maxOrder);
					canShowRedPacket |= ac.hasRedPacket();
				} else if(ac.getState() == BubbleState.BCOLORFULDYE) {
					ac.setState(BubbleState.BSTAY);
					dealCrystalAction(ac, delayTime);
					canColorChange = true;					
				} else if(ac.getState() == BubbleState.BHIT){
					ac.setState(BubbleState.BSTAY);
					dealHitAction(ac, position,delayTime);
					hasHit = true;
				} else if(ac.getState() == BubbleState.BHOLE){
					bubbles[ac.getH()][ac.getL()] = null;
					dealHoleAction(ac, delayTime);
					canBoomEnd = true;
					canShowRedPacket |= ac.hasRedPacket();
				} else if(ac.getState() == BubbleState.BDROP) {
					max_h = Math.max(max_h, ac.getH());
					// 得分
					if(this.markInfo.propType == -1){
						Vector2 temp = ac.getRealPosition(topHeight);
						minX = Math.min(minX,temp.x);
						maxX = Math.max(maxX,temp.x);
						dropScore += this.markInfo.switchMark(ac.getColorType(), false) * this.markInfo.getDropMarkMutiple();
						
						if(guideInfo.isCanClick2BoomGuide()){
							guideInfo.is2BoomOnce = false;
							guideClickActor.setTouchable(Touchable.enabled);
						}
					}
				}
			}
		}
		if(isWin()){
			getGame().screenLogic.gameWin = true;
		}
		if(this.ballNum < 11 && !add10Btn.isVisible()){
			add10Btn.setVisible(true);
			add10Btn.getAnimationState().setAnimation(0, "1", false);
		}
		this.markInfo.clearDrop();
		this.markInfo.setDrop(dropScore, (minX+maxX)*0.5f, BubbleGame.getShipeiExtendViewport().getModY()+300);
		// The last flag is true only for a plain shot with no hole and no chained removal.
		subAddNumAction(delayTime,canColorChange,canBoomEnd==false&&this.markInfo.propType==-1 && maxOrder==0);
		// Later steps wait for the last staggered removal, plus 0.25s when a hit animation runs.
		delayTime += maxOrder * 0.08f;
		if(hasHit){
			delayTime+=0.25f;
		}
		

		for(int i = 0; i < this.maxH; i++){
			for(int j = 0; j < 11; j++){
				BubbleActor ac = bubbles[i][j];
				if(ac == null) {
					continue;
				}
				if(ac.getState() == BubbleState.BSTAY){
					ac.setState(BubbleState.BSTAY);
					if(ac.isChangeColor()){
						dealChangeColor(ac, delayTime);
					}
				}else if(ac.getState() == BubbleState.BMOVE) {
					ac.setState(BubbleState.BSTAY);
					if(ac.isChangeColor()){
						dealChangeColor(ac, delayTime);
					}
				}else if(ac.getState() == BubbleState.BDROP) {
					canShowRedPacket |= ac.hasRedPacket();
					bubbles[ac.getH()][ac.getL()] = null;
					// Without a prop, each of the first drops while freeBoomNum is below 20 adds
					// 20 to the bomb value. For example, 3 drops give 300.
					if(this.markInfo.freeBoomNum<20 && this.markInfo.propType==-1){
						dealDropAction(ac, !getGame().screenLogic.gameWin, delayTime, max_h);
						changeX += 20;
					}else{
						dealDropAction(ac, false, delayTime, max_h);
					}
				}
			}
		}
		propBalls[0].setV(240 + changeX);

		guideBoom();

		int count = dealMoveLogic();

		if(this.markInfo.propType == 2 && count != 0){
			delayTime += 0.3f;
		}

		float delay2 = 0;
		
		if(count != 0) {
			delay2 = dealMoveBallAction(count, delayTime);
		} else {
			correctPosition(delayTime);
		}
		// ballNum never goes below 0.
		if(this.ballNum >0){
			this.ballNum--;
		}
		if(isFail()) {
			this.markInfo.setFail(true);
		}
		updateBallNum();
		
		if(this.markInfo.propType == -1) {
			changeBall();
		}else{
			changeBallProp();
		}
		// Touch is disabled only after the animations end, and only when no row move is pending.
		if(!getGame().screenLogic.gameWin && count == 0){
			touchCtrlActor.clearActions();
			touchCtrlActor.addAction(delay(delayTime+delay2,touchable(Touchable.disabled)));
		}
		if(!getGame().screenLogic.gameWin && !this.markInfo.isFail()){
			showNoForgetProp();
		}
		// On failure the end check also waits for the row move animation.
		if(this.markInfo.isFail()){
			delayTime += delay2;
		}
		
		// The flag is ORed so a pending red packet is kept until the end checker consumes it.
		this.showingRedPacket |= canShowRedPacket;
		// This uses the runnable stored by the last getGameEndCheckerRunnable call.
		delayActor.addAction(delay(delayTime, run(gameEndCheckerRunnable)));
	}

	private Runnable getShowRedPacketRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				Gdx.app.error("GameScreen", "showOpenRedpacket ");
				getGame().getDoodleHelper().showOpenRedpacket(level.getLevelNum());
			}
		};
	}

	private Runnable getLevelPassRedPacketRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				Gdx.app.error("GameScreen", "showPassLevelRedpacket ");
				getGame().getDoodleHelper().showPassLevelRedpacket(level.getLevelNum());
			}
		};
	}
	/**
	 * Each call replaces the stored runnable. It clears showingRedPacket so each red packet is
	 * offered once, and it skips red packets in the audit version.
	 */
	public Runnable getGameEndCheckerRunnable(){
		gameEndCheckerRunnable = new Runnable() {
			@Override
			public void run() {
				if(showingRedPacket){
					showingRedPacket = false;
					Gdx.app.error("GameScreen", "Add RedPacket Action=" + getGame().getDoodleHelper().isAuditVersion());
					if (!getGame().getDoodleHelper().isAuditVersion()) {
						getStage().addAction(delay(0.8f, Actions.run(getShowRedPacketRunnable())));
					}
				}
				if (getGame().screenLogic.gameWin) {
					Gdx.app.error("GameScreen", "Add LevelPass RedPacket Action audit=" + getGame().getDoodleHelper().isAuditVersion());
					if (!getGame().getDoodleHelper().isAuditVersion()) {
						getStage().addAction(delay(4f, Actions.run(getLevelPassRedPacketRunnable())));
					}
					// The prop mode is reset before the win flow runs.
					markInfo.propType = -1;
					gameWin();
					getGame().getDoodleHelper().onLevelEnd(level.getLevelNum(), true, markInfo.score, markInfo.crownNum);
				}else if(markInfo.isFail()) {
					gameFail();
					getGame().getDoodleHelper().onLevelEnd(level.getLevelNum(), false, markInfo.score, markInfo.crownNum);
				}
			}
		};
		return gameEndCheckerRunnable;
	}

	void guideBoom(){
		I18NBundle bundle = Assets.getI18NBundle();
		if(guideInfo.isShow2BoomGuide()){
			// The fire-bomb guide waits 1.3s so the drop animations play first. is2BoomComplete is
			// set only when the label panel runs its action.
			guideMaskGroup.addAction(delay(1.3f,run(new Runnable() {
				@Override
				public void run() {
					guideMaskGroup.show(74, BubbleGame.getShipeiExtendViewport().getModY()/2+152, 200, 200);
					labelPanel.show(bundle.get("create_firebomb"), 1, Actions.run(new Runnable() {
						@Override
						public void run() {
							guideInfo.is2BoomComplete = true;	
						}
					}), 0.2f,true);
					guideArrAction(propBalls[0].getX(1), propBalls[0].getY(2) + 100, 0f,
							forever(sequence(moveBy(0, 120, 0.5f), moveBy(0, -120, 0.5f))), false,false);
				}
			})));
		}		
	}
	
	/**
	 * A throwaway actor waits delayTime, then snaps every staying or moving bubble to its grid
	 * position, then removes itself. after() has no other actions to wait for on a new actor.
	 */
	void correctPosition(float delayTime) {
		Gdx.app.log("GameScene", "correctPosition delayTime" + delayTime);
		Actor delayActor = new Actor();
		getGroup().addActor(delayActor);
		delayActor.addAction(after(sequence(delay(delayTime), run(new Runnable() {
			@Override
			public void run() {
				for(BubbleActor[] bbs : bubbles) {
					for(BubbleActor ac : bbs) {
						if(ac == null) {
							continue;
						}
						if(ac.getState() == BubbleState.BSTAY || ac.getState() == BubbleState.BMOVE) {
							Vector2 vect = ac.getRealPosition(topHeight);
							ac.setPosition(vect.x, vect.y, Align.center);
						}
					}
				}
			}
		}), removeActor())));
	}

}
