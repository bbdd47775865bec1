package com.seldanix.bubble.game;

import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Touch listener of the game board's control layer; GameScreen supplies the aiming and shooting
 * through touchDown, touchDragged and touchUp.
 */
public class ControlLayer extends InputListener {
}
