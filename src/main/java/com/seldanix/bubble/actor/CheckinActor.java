/*
 * Draws one day cell of a check-in calendar. It shows a background, the day's one or two digit
 * sprites and an overlay chosen by status. The three-argument setPosition lays the sprites out
 * around the cell centre and then calls setup. setup compares the day with the check-in date from
 * the game's helper to set status. status stays null until setup runs, through that setPosition or
 * setVisible(true), so one of them must run before draw.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;

public class CheckinActor extends Group {
    private int day;
    private Sprite checkedin;
    private Sprite inProgress;
    private Sprite day1;
    private Sprite day2;
    private Sprite background_btn;
    private Sprite redPacket;
    private Sprite withdraw_notice;
    private CheckInStatus status;
    private BubbleGame game;

    public CheckinActor(BubbleGame game, int day) {
        this.day = day;
        this.game = game;
        TextureAtlas atlas = Assets.getInstance().getCheckinAtlas();
        this.setOrigin(Align.center);//保证动作的中心
        setSize(200, 200);
        background_btn = new Sprite(atlas.findRegion("background_btn"));
        checkedin = new Sprite(atlas.findRegion("checked"));
        inProgress = new Sprite(atlas.findRegion("collect_progress"));
        redPacket = new Sprite(atlas.findRegion("redpacket"));
        withdraw_notice = new Sprite(atlas.findRegion("withdraw_notice"));

        // Days of 10 and up are split into two digit sprites; day 15 uses "number_1" and
        // "number_5".
        if (day < 10) {
            day1 = new Sprite(atlas.findRegion("number_" + day));
            day2 = null;
        } else {
            day1 = new Sprite(atlas.findRegion("number_" + day / 10));
            day2 = new Sprite(atlas.findRegion("number_" + day % 10));
        }
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

            }
        });
    }


    /**
     * Sprites ignore the actor's transform, so they get parent coordinates here. The two-argument
     * setPosition does not re-lay them out.
     */
    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x, y, alignment);
        float centerX = this.getX() + this.getWidth() / 2;
        float centerY = this.getY() + this.getHeight() / 2;
        background_btn.setCenter(centerX, centerY);
        checkedin.setCenter(centerX, centerY);
        redPacket.setCenter(centerX, centerY);
        inProgress.setCenter(centerX, centerY);
        // The notice is placed by its lower-left corner, not by its centre.
        withdraw_notice.setPosition(centerX + 16, centerY + 36);
        if (day2 == null) {
            day1.setCenter(centerX, centerY + 4);
        } else {
            day1.setCenter(centerX - 15, centerY + 4);
            day2.setCenter(centerX + 15, centerY + 4);
        }
        setup();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            setup();
        }
    }

    private void setup() {
        int checkinDate = game.getDoodleHelper().getCheckinDate();
        // With checkinDate 3, days 1 to 3 are Checkedin, day 4 is OnProgress, and day 5 onward is
        // Pending.
        if (checkinDate > day - 1) {
            status = CheckInStatus.Checkedin;
        } else if (checkinDate == day - 1) {
            status = CheckInStatus.OnProgress;
        } else {
            status = CheckInStatus.Pending;
        }
        // On days 2, 5, 10, 20 and 30, any status other than Checkedin becomes Withdraw.
        if (day == 2 || day == 5 || day == 10 || day == 20 || day == 30) {
            if (status != CheckInStatus.Checkedin) {
                status = CheckInStatus.Withdraw;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The sprites ignore parentAlpha and the actor's colour. Pending adds no overlay, and
        // children drawn by super.draw appear on top.
        background_btn.draw(batch);
        day1.draw(batch);
        if (day2 != null) {
            day2.draw(batch);
        }
        switch (status) {
            case Checkedin:
                checkedin.draw(batch);
                break;
            case OnProgress:
                inProgress.draw(batch);
                break;
            case Withdraw:
                redPacket.draw(batch);
                withdraw_notice.draw(batch);
                break;
        }
        super.draw(batch, parentAlpha);
    }

    private enum CheckInStatus{Checkedin, OnProgress, Pending, Withdraw}
}
