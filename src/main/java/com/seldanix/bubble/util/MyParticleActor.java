package com.seldanix.bubble.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A particle effect as an actor. The effect file is read from the internal files and its images
 * come from the atlas regions named prefix + image name. The effect is emitted at the actor's
 * position and only runs while the actor is visible; the actor's rotation turns the emission
 * angle.
 */
public class MyParticleActor extends Actor {
    public final ParticleEffect particleEffect;
    private float appliedRotation;

    public MyParticleActor(String effect, TextureAtlas atlas, String prefix) {
        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal(effect), atlas, prefix);
    }

    /**
     * Shows the actor and restarts the effect from the beginning.
     */
    public void start() {
        setVisible(true);
        particleEffect.setPosition(getX(), getY());
        particleEffect.reset();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (getRotation() != appliedRotation) {
            float turn = getRotation() - appliedRotation;
            for (ParticleEmitter emitter : particleEffect.getEmitters()) {
                ParticleEmitter.ScaledNumericValue angle = emitter.getAngle();
                angle.setLow(angle.getLowMin() + turn, angle.getLowMax() + turn);
                angle.setHigh(angle.getHighMin() + turn, angle.getHighMax() + turn);
            }
            appliedRotation = getRotation();
        }
        if (!isVisible()) return;
        particleEffect.setPosition(getX(), getY());
        particleEffect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        particleEffect.draw(batch);
    }
}
