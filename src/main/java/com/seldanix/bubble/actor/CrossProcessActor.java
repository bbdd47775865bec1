package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.process.DrawBg;

/**
 * Horizontal progress bar. The actor has the bar region's size and is centred on (x, y). The
 * background is drawn at the actor's position and the bar, offset by (exX, exY), is shown from
 * its left end up to the current progress. A new progress value is reached by growing the bar at
 * the speed set with setV (units per second); a smaller value is shown at once. When the growing
 * bar reaches the full width, the background's processComplete is called once.
 */
public class CrossProcessActor extends ProcessActor {
    private final TextureRegion bar;
    private float exX, exY;
    /** When set, the background is drawn over the bar. */
    private boolean top;
    /** Width of the bar currently shown. */
    private float shown;
    private boolean complete;

    public CrossProcessActor(DrawBg drawBg, TextureRegion bar, float x, float y) {
        super(drawBg);
        this.bar = bar;
        setSize(bar.getRegionWidth(), bar.getRegionHeight());
        setPosition(x, y, Align.center);
    }

    public void setExX(float exX) {
        this.exX = exX;
    }

    public void setExY(float exY) {
        this.exY = exY;
    }

    public void setTop() {
        top = true;
    }

    /**
     * Full width of the bar, over which progress 0..1 is shown.
     */
    public float getTWidth() {
        return bar.getRegionWidth();
    }

    @Override
    public void init() {
        super.init();
        shown = 0;
        complete = false;
    }

    /**
     * Shows the progress at once, without the growing animation or the completion call.
     */
    public void setProcessComplete(float ps) {
        setProcess(ps);
        shown = process * getTWidth();
        complete = process >= 1;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        float target = process * getTWidth();
        if (shown < target) {
            shown = Math.min(target, shown + velocity * delta);
            if (shown >= getTWidth() && !complete) {
                complete = true;
                drawBg.processComplete();
            }
        } else if (shown > target) {
            shown = target;
            complete = false;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float old = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if (!top) super.draw(batch, parentAlpha);
        if (shown > 0) {
            float part = shown / getTWidth();
            float u2 = bar.getU() + (bar.getU2() - bar.getU()) * part;
            batch.draw(bar.getTexture(), getX() + exX, getY() + exY, shown, getHeight(),
                    bar.getU(), bar.getV2(), u2, bar.getV());
        }
        if (top) super.draw(batch, parentAlpha);
        batch.setPackedColor(old);
    }
}
