package com.seldanix.bubble.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Keeps the whole design area (minWorldWidth x minWorldHeight) visible and fills the screen by
 * extending the world on the longer side, half on each side of the design area. The camera stays
 * on the centre of the design area, so the design area keeps the coordinates 0..minWorldWidth and
 * 0..minWorldHeight and the visible world runs from -xmore to minWorldWidth + xmore and from
 * -ymore to minWorldHeight + ymore.
 */
public class ShipeiExtendViewport extends Viewport {
    private final float minWorldWidth;
    private final float minWorldHeight;
    /** Extra world width on each side of the design area. */
    private float xmore;
    /** Extra world height above and below the design area. */
    private float ymore;
    /** Scale that makes a design-sized image cover the visible world. */
    private float modScale = 1;

    public ShipeiExtendViewport(float minWorldWidth, float minWorldHeight) {
        this.minWorldWidth = minWorldWidth;
        this.minWorldHeight = minWorldHeight;
        setCamera(new OrthographicCamera());
        setWorldSize(minWorldWidth, minWorldHeight);
        // Screens read the margins while they are built, before the first resize, so they are
        // measured from the current screen size right away.
        measure(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        getCamera().viewportWidth = getWorldWidth();
        getCamera().viewportHeight = getWorldHeight();
        getCamera().position.set(minWorldWidth / 2, minWorldHeight / 2, 0);
        getCamera().update();
    }

    /**
     * A screen without area (not laid out yet) keeps the previous measurement.
     */
    private void measure(int screenWidth, int screenHeight) {
        if (screenWidth <= 0 || screenHeight <= 0) return;
        float worldWidth = minWorldWidth;
        float worldHeight = minWorldHeight;
        if (screenWidth * minWorldHeight > screenHeight * minWorldWidth) {
            // Wider than the design: the height fits, the width grows.
            worldWidth = minWorldHeight * screenWidth / screenHeight;
        } else {
            worldHeight = minWorldWidth * screenHeight / screenWidth;
        }
        setWorldSize(worldWidth, worldHeight);
        setScreenBounds(0, 0, screenWidth, screenHeight);
        xmore = (worldWidth - minWorldWidth) / 2;
        ymore = (worldHeight - minWorldHeight) / 2;
        modScale = Math.max(worldWidth / minWorldWidth, worldHeight / minWorldHeight);
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        measure(screenWidth, screenHeight);
        apply(centerCamera);
    }

    @Override
    public void apply(boolean centerCamera) {
        super.apply(false);
        if (centerCamera) {
            getCamera().position.set(minWorldWidth / 2, minWorldHeight / 2, 0);
            getCamera().update();
        }
    }

    public float getModScale() {
        return modScale;
    }

    /**
     * Left edge of the visible world. A design-sized image placed here and scaled by
     * getModScale() from its bottom-left corner covers the visible world.
     */
    public float getModX() {
        return -xmore;
    }

    /**
     * Bottom edge of the visible world (see getModX()).
     */
    public float getModY() {
        return -ymore;
    }

    public float getXmore() {
        return xmore;
    }

    public float getYmore() {
        return ymore;
    }
}
