/*
 * Holds the asset path of each music track and sound effect as a string constant, all pointing to
 * .ogg files under the sound folder. SoundPlayer compares a requested name against several of
 * these constants with equals, so callers must pass these exact strings for the volume and
 * rate-limit rules there to apply.
 */
package com.seldanix.bubble.music;

public class SoundData {

	public static final String mainSceenMusic= "sound/Music.ogg";

	public static final String open_box = "sound/open_box.ogg";
	public static final String fireball_ready= "sound/fireball_ready.ogg";
	public static final String fireball_use= "sound/fireball_use.ogg";
	public static final String lightning_ready= "sound/lightning_ready.ogg";
	public static final String lightning_use= "sound/lightning_use.ogg";
	public static final String rainbow_ready= "sound/rainbow_ready.ogg";
	public static final String rainbow_use= "sound/rainbow_use.ogg";
	public static final String laser_ready= "sound/laser_ready.ogg";
	public static final String laser_use= "sound/laser_use.ogg";
	public static final String starlight_use= "sound/starlight_use.ogg";
	public static final String bubble_bounce= "sound/bubble_bounce.ogg";
	public static final String bubble_drop= "sound/bubble_drop.ogg";
	public static final String bubble_pop= "sound/bubble_pop.ogg";
	public static final String bubble_fly= "sound/bubble_fly.ogg";
	public static final String item_ready= "sound/item_ready.ogg";
	/**
	 * The constant name differs from its file: it resolves to the starlight_ready sound file.
	 */
	public static final String same_ready= "sound/starlight_ready.ogg";
	public static final String ui_button1= "sound/ui_button1.ogg";
	public static final String bubble_switch= "sound/bubble_switch.ogg";
	public static final String bubble_attach= "sound/bubble_attach.ogg";
	public static final String get_coin= "sound/get_coin.ogg";
	public static final String daily_chest= "sound/daily_chest.ogg";

	/**
	 * SoundPlayer plays these three at 0.8 volume and routes them through the bounce/attach group,
	 * so only one of them can start within a 200 ms window and at most three instances stay alive.
	 */
	public static final String Bronze= "sound/Bronze.ogg";
	public static final String Silver= "sound/Silver.ogg";
	public static final String Gold= "sound/Gold.ogg";
	public static final String spike_bubble= "sound/spike_bubble.ogg";
	public static final String foggy_bubble= "sound/foggy_bubble.ogg";


}
