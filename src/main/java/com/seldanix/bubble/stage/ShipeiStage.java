package com.seldanix.bubble.stage;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The screens' stage, drawn with the game's shared viewport and batch.
 */
public class ShipeiStage extends Stage {
    public ShipeiStage(Viewport viewport, Batch batch) {
        super(viewport, batch);
    }
}
