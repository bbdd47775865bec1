/*
 * Full-screen 720x1280 daily check-in panel: a mirrored, tiled background is drawn behind a
 * vertically scrolling, 2100-tall path of 30 day markers, and a back button hides the panel. A
 * two-line header of digit images shows the check-in date and today's progress. The constructor
 * builds the path group first, wraps it in the scroll pane, then lays the header into that same
 * group so it scrolls with the path. Each time the panel is made visible, setupTitle re-reads both
 * numbers from the doodle helper and swaps the digit images and their positions.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.actor.CheckinActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.stage.ShipeiExtendViewport;
import com.seldanix.bubble.util.MyScrollPane;

public class DailyCheckinDlg extends Group
{
    private TextureRegion background;
    private Image backBtn;
    /**
     * Scrollable content holding the path, the markers and the header images; createScrollPath,
     * createTitle and setupTitle all work on this field.
     */
    private Group dailyCheckin;

    private BubbleGame game;


    public DailyCheckinDlg(BubbleGame game)
    {
        this.game = game;
        float width = 720;
        float height = 1280;
        setSize(width, height);

        // The region is set to 720x1280 texels, and with MirroredRepeat wrap any part beyond the
        // texture's own size is filled by mirrored copies instead of stretching.
        Texture t = new Texture(Gdx.files.internal("path_rect.png"));
        t.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
        background = new TextureRegion(t);
        background.setRegion(0, 0, (int)width, (int)height);

        TextureAtlas atlas = Assets.getInstance().getCheckinAtlas();
        backBtn = new Image(atlas.findRegion("checkin_back"));
        backBtn.setPosition(10, height - backBtn.getHeight() - 10);

        // dailyCheckin must be assigned before createScrollPath, which reads the field rather than
        // taking a parameter; createTitle then puts the header inside the scrolled content, not
        // fixed on screen.
        dailyCheckin = createPath();
        addActor(createScrollPath());
        createTitle(dailyCheckin);

        // Added after the scroll pane so it draws on top, receives touches first and stays put
        // while the content scrolls.
        addActor(backBtn);

        backBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                setVisible(false);
            }
        });
    }

    /**
     * Showing re-lays out the header so it reflects values changed since construction; hiding only
     * hides.
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if(visible)
        {
            setupTitle(dailyCheckin);
        }
    }

    private void setupData()
    {
    }

    private Image sub_title_date;
    private Image sub_title_day1;
    private Image sub_title_day2;
    private Image sub_title_total;
    private Image title_date;
    private Image title_day1;
    private Image title_day2;
    private Image title_total;
    /**
     * Digit regions are looked up by prefix plus one digit, tens first. Only the first digit of
     * each number is attached here; setupTitle attaches the second when the value has two digits,
     * and the same layout rules run again on every later show.
     */
    private void createTitle(Group group)
    {
        int date = game.getDoodleHelper().getCheckinDate();
        int checkinPrize = game.getDoodleHelper().getTodayCheckinProgress();

        TextureAtlas atlas = Assets.getInstance().getCheckinAtlas();
        title_total = new Image(atlas.findRegion("total_checkin"));
        title_date = new Image(atlas.findRegion("title_date"));
        title_day1 = new Image(atlas.findRegion("td_"+date/10));
        title_day2 = new Image(atlas.findRegion("td_"+date%10));
        sub_title_total = new Image(atlas.findRegion("std_daily_collected"));
        sub_title_date = new Image(atlas.findRegion("std_daily_progress"));
        sub_title_day1 = new Image(atlas.findRegion("std_"+checkinPrize/10));
        sub_title_day2 = new Image(atlas.findRegion("std_"+checkinPrize%10));
        group.addActor(title_total);
        group.addActor(title_day1);
        group.addActor(title_date);

        group.addActor(sub_title_total);
        group.addActor(sub_title_day1);
        group.addActor(sub_title_date);

        setupTitle(group);
    }

    private void setupTitle(Group group)
    {
        TextureAtlas atlas = Assets.getInstance().getCheckinAtlas();
        int date = game.getDoodleHelper().getCheckinDate();
        int checkinPrize = game.getDoodleHelper().getTodayCheckinProgress();

        // For a single digit the first image takes the whole value and the second is detached;
        // calling remove on an actor with no parent does nothing in scene2d, so repeated shows are
        // harmless.
        if(date < 10)
        {
            title_day1.setDrawable(new TextureRegionDrawable(atlas.findRegion("td_"+date)));
            title_day2.remove();
        }
        else
        {
            title_day1.setDrawable(new TextureRegionDrawable(atlas.findRegion("td_"+date/10)));
            title_day2.setDrawable(new TextureRegionDrawable(atlas.findRegion("td_"+date%10)));
        }

        if(checkinPrize < 10)
        {
            sub_title_day1.setDrawable(new TextureRegionDrawable(atlas.findRegion("std_"+checkinPrize)));
            sub_title_day2.remove();
        }
        else
        {
            sub_title_day1.setDrawable(new TextureRegionDrawable(atlas.findRegion("std_"+checkinPrize/10)));
            sub_title_day2.setDrawable(new TextureRegionDrawable(atlas.findRegion("std_"+checkinPrize%10)));
        }

        float baseY = group.getHeight() - 150;
        float baseX = date>=10?460:480;

        // Example, date=12: the total label's right edge is at 460, the digits sit at 445 and 510,
        // and title_date starts at 460+65+65=590. With date=5: baseX is 480, the digit sits at 465
        // and title_date at 545.
        float date_x= baseX+65;

        title_total.setPosition(baseX, baseY, Align.right);
        title_day1.setPosition(baseX-15, baseY+10, Align.left);
        if(date>=10)
        {
            title_day2.setPosition(baseX+50, baseY+10, Align.left);
            date_x += 65;
        }

        title_date.setPosition(date_x, baseY, Align.left);

        // The second line sits one label height lower. progress_x follows the right edge of the
        // digits using the real image widths, with small negative offsets (-3, -8, -10) that pull
        // the digits tighter together.
        baseY -= title_total.getHeight();
        baseX = checkinPrize>=10?340:360;

        float progress_x = baseX+sub_title_day1.getWidth()-3;

        sub_title_total.setPosition(baseX, baseY, Align.right);
        sub_title_day1.setPosition(baseX, baseY+4, Align.left);
        if(checkinPrize>=10)
        {
            sub_title_day2.setPosition(progress_x-8, baseY+4, Align.left);
            progress_x += (sub_title_day2.getWidth()-10);
        }
        sub_title_date.setPosition(progress_x, baseY, Align.left);

        // Reattach only when unparented, so a digit that is already attached keeps its place in
        // the draw order.
        if(date>=10 && title_day2.getParent() == null)
        {
            group.addActor(title_day2);
        }

        if(checkinPrize>=10 && sub_title_day2.getParent() == null)
        {
            group.addActor(sub_title_day2);
        }
    }

    /**
     * An empty style gives no background or scroll bar drawables. Only vertical scrolling is
     * allowed, with no overscroll; the dialog-sized pane over the 2100-tall content leaves 820
     * pixels of travel.
     */
    private MyScrollPane createScrollPath()
    {
        Group p = dailyCheckin;
        ScrollPane.ScrollPaneStyle title_AllpointPaneStyle = new ScrollPane.ScrollPaneStyle();
        final MyScrollPane scrollPane = new MyScrollPane(p, title_AllpointPaneStyle);

        scrollPane.setupFadeScrollBars(0.2f,0.2f);

        p.setTouchable(Touchable.enabled);
        scrollPane.setOverscroll(false, false);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSize(720, 1280);
        scrollPane.setPosition(0, 0);
        scrollPane.setVisible(true);
        return scrollPane;
    }

    /**
     * Rows are spaced by the curve height minus the line height, starting at y=200 and going
     * upward.
     */
    private Group createPath()
    {
        Group path = new Group();
        path.setSize(720, 2100);

        TextureAtlas checkinAtlas = Assets.getInstance().getCheckinAtlas();

        TextureRegion line = checkinAtlas.findRegion("path_line");
        TextureRegion daal = checkinAtlas.findRegion("path_curve");

        float space = daal.getRegionHeight() - line.getRegionHeight();
        int ro = 0;
        Image l;
        CheckinActor actor;
        // Ten straight row segments, centred at x=360.
        for(int i=0;i<10;i++)
        {
            l = new Image(line);
            l.setPosition(360, 200+i*space, Align.center);
            path.addActor(l);
        }

        // Curved joins alternate sides: five upright ones on the right at x=596 starting at even
        // rows, and four turned 180 degrees on the left, so the rows read as one winding path.
        for(int i=0;i<5;i++)
        {
            l = new Image(daal);
            l.setPosition(596, 200+i*2*space-line.getRegionHeight()/2f, Align.bottomLeft);
            path.addActor(l);
        }
        for(int i=1;i<5;i++)
        {
            l = new Image(daal);
            l.setRotation(180);
            l.setPosition(175, 200+(i*2+1)*space-line.getRegionHeight(), Align.center);
            path.addActor(l);
        }

        for(int i=0;i<10;i++)
        {
            float y = 200+i*space;
            // x = 360-(j-2)*200 gives columns 160, 360 and 560 for j = 3, 2 and 1. Bottom row 0
            // gets 30, 29, 28 from left to right, row 1 gets 25, 26, 27, and top row 9 gets 1, 2,
            // 3. Each number from 1 to 30 is used once, with day 1 at top-left.
            for(int j=3;j>0;j--)
            {
                // day numbers run in a snake, alternating direction on each row
                ro = 30-(i+1)*3 + (i%2==0?j:(4-j));
                actor = new CheckinActor(game, ro);
                actor.setPosition(360-(j-2)*200, y, Align.center);
                path.addActor(actor);
            }


        }

        return path;
    }

    /**
     * The background is painted first, at the viewport's offset and scale, so it fills the fitted
     * 720x1280 area beneath the children.
     */
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        ShipeiExtendViewport viewport = BubbleGame.getShipeiExtendViewport();
        batch.draw(background, viewport.getModX(), viewport.getModY(), 720*viewport.getModScale(), viewport.getModScale()*1280);
        super.draw(batch, parentAlpha);
    }

    private void addScrollListener()
    {
        dailyCheckin.addListener(new InputListener() {

            int draggingPointer = -1;
            float lastY;
            float amountY;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (draggingPointer != -1) return false;
                if (pointer == 0 && button != 0) return false;
                lastY = y;
                draggingPointer = pointer;
                amountY = 0;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == draggingPointer) {
                    draggingPointer = -1;
                    dailyCheckin.moveBy(0, amountY);
                }
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer != draggingPointer) return;

                amountY += y - lastY;
                lastY = y;
                if(Math.abs(amountY) > 14)
                {
                    Gdx.app.log("GameScreen scroll", "y="+y+" lastY="+lastY+" scroll="+amountY);
                    float step = amountY * 0.8F;
                    dailyCheckin.moveBy(0, amountY);
                    amountY -= step;
                }

            }
        });
    }
}
