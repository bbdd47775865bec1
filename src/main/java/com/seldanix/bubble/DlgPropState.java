/*
 * Manages three prop slots in a dialog, each one a Group passed in by the caller. The constructor
 * adds a lock image and two count backgrounds to every slot and finds the slot's "add" child.
 * setWhichBuy(level) chooses which prop id, if any, each slot offers, rebuilds the slot's Spine
 * ball and calls setProp to show either the owned count or the add button. setProp reads the count
 * from the game data and expects children named "la", "bg_1" and "bg_2". whichBuy starts as all
 * zeros, so setWhichBuy should run before setProp or getWhichBuy.
 */
package com.seldanix.bubble;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.spine.MySpineActor;

public class DlgPropState {

    private MySpineActor[] propBalls;
    private Group[] toBuy;
    private int[] whichBuy;
    private Image[] locks;
    private Image[] proplnbgs;
    private Image[] propsnbg;
    private Actor[] adds;
    BubbleGame game;
    private int currentBuy;

    /**
     * toBuy must hold at least three groups, each with an "add" child; a missing child leaves
     * adds[s] null and the getX call below throws.
     */
    public DlgPropState(BubbleGame game, Group[] toBuy){
        this.game = game;
        propBalls = new MySpineActor[3];
        this.toBuy = toBuy;
        locks = new Image[3];
        proplnbgs = new Image[3];
        propsnbg = new Image[3];
        whichBuy = new int[3];
        adds = new Actor[3];
        for(int s =0;s<3;s++){
            locks[s] = new Image(Assets.getInstance().getCommonAtlas().findRegion("proplock"));
            toBuy[s].addActor(locks[s]);
            locks[s].setPosition(toBuy[s].getWidth()/2,toBuy[s].getHeight()/2,Align.center);
            proplnbgs[s] = new Image(Assets.getInstance().getCommonAtlas().findRegion("longbg"));
            propsnbg[s] = new Image(Assets.getInstance().getCommonAtlas().findRegion("shortbg"));
            adds[s] = toBuy[s].findActor("add");
            proplnbgs[s].setPosition(adds[s].getX(Align.center),adds[s].getY(Align.center),Align.center);
            propsnbg[s].setPosition(adds[s].getX(Align.center),adds[s].getY(Align.center),Align.center);
            // Each insert goes directly after add in draw order, so the result is add, then
            // propsnbg, then proplnbgs, and setProp shows at most one of the two.
            toBuy[s].addActorAfter(adds[s],proplnbgs[s]);
            toBuy[s].addActorAfter(adds[s],propsnbg[s]);
        }
    }

    /**
     * Returns the prop id for a slot index from 0 to 2, or -1 once setWhichBuy has locked that
     * slot.
     */
    public int getWhichBuy(int currenChange) {
        return whichBuy[currenChange];
    }

    public void setCurrentBuy(int currentBuy){
        this.currentBuy = currentBuy;
    }

    public int getCurrentBuy(){
        return currentBuy;
    }


    /**
     * A count of 10 or more shows the long background and 1 to 9 the short one, so 12 gets longbg
     * and 3 gets shortbg; zero or less hides the label and shows add over bg_1.
     */
    public void setProp(int choice){
        int count = game.getGameData().getPropNum(whichBuy[choice]);
        Label la = toBuy[choice].findActor("la");
        Actor ba1 = toBuy[choice].findActor("bg_1");
        Actor ba2 = toBuy[choice].findActor("bg_2");
        if(count>0){
            la.setText(String.valueOf(count));
            la.setVisible(true);
            adds[choice].setVisible(false);
            proplnbgs[choice].setVisible(count>=10);
            propsnbg[choice].setVisible(count<10);
            ba1.setVisible(false);
            ba2.setVisible(true);
        }else {
            adds[choice].setVisible(true);
            la.setVisible(false);
            proplnbgs[choice].setVisible(false);
            propsnbg[choice].setVisible(false);
            ba1.setVisible(true);
            ba2.setVisible(false);
        }


    }


    /**
     * Above level 24 the slots get ids 1, 2 and 3; otherwise slot 0 gets id 0 above level 4, slot
     * 1 gets id 4 above level 6 and slot 2 gets id 1 above level 13. At level 10 this gives {0, 4,
     * -1}, so the third slot stays locked.
     */
    public void setWhichBuy(int level){
        for (int i =0;i<3;i++){
            whichBuy[i] = -1;
        }
        if(level>24){
            whichBuy[0] = 1;
            whichBuy[1] = 2;
            whichBuy[2] = 3;
        }else{
            if(level>4){
                whichBuy[0] = 0;
            }
            if(level>6){
                whichBuy[1] = 4;
            }
            if(level>13){
                whichBuy[2] = 1;
            }
        }
        for(int p = 0;p<whichBuy.length;p++){
            // The previous ball is removed first so that repeated calls do not stack Spine actors
            // in the slot.
            if(propBalls[p] !=null){
                propBalls[p].remove();
                propBalls[p] = null;
            }
            if(whichBuy[p]>=0){
                // The loop picks the SPINE_PROPBALLS entry whose index equals the id; an id
                // outside 0 to 4 creates no ball, but the slot is still unlocked.
                for(int j=0;j<5;j++){
                    if(j==whichBuy[p]){
                        propBalls[p] = new MySpineActor(BubbleGame.getRender(), Constant.SPINE_PROPBALLS[j]);
                        propBalls[p].setAnimation("animation");
                        propBalls[p].setPosition(toBuy[p].getWidth()/2,toBuy[p].getHeight()/2+4,Align.center);
                        // The ball is inserted just below add in draw order, so the add button and
                        // the count backgrounds draw over it.
                        toBuy[p].addActorBefore(adds[p],propBalls[p]);
                    }
                }
                toBuy[p].setTouchable(Touchable.enabled);
                locks[p].setVisible(false);
                setProp(p);
            }else{
                // A locked slot ignores touches, hides its count, add button and backgrounds, and
                // shows bg_1 with the lock image.
                toBuy[p].setTouchable(Touchable.disabled);
                adds[p].setVisible(false);
                toBuy[p].findActor("la").setVisible(false);
                toBuy[p].findActor("bg_1").setVisible(true);
                toBuy[p].findActor("bg_2").setVisible(false);
                proplnbgs[p].setVisible(false);
                propsnbg[p].setVisible(false);
                locks[p].setVisible(true);
            }
        }



    }

}
