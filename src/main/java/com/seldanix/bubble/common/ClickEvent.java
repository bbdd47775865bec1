/*
 * Marker scene2d event that CommonClickListener fires when a ClickHandler leaves a click
 * unhandled.
 */
package com.seldanix.bubble.common;

import com.badlogic.gdx.scenes.scene2d.Event;

public class ClickEvent extends Event {
}
