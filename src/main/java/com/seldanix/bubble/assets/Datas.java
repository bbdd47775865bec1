/*
 * Shared numeric constants: a 720 by 1280 target screen size, a limit of 300 for maxCustomNum, a
 * line width, one shared Random and two mode ids.
 */
package com.seldanix.bubble.assets;

import java.util.Random;

public class Datas{
    public static final int ScreenHeight = 1280;	//缩放至 1280
    public static final int ScreenWidth = 720;		// 缩放至 720
    public static final int maxCustomNum = 300;
    public static final float lineWidth = 8;
    /**
     * A single Random instance shared by every caller of kRandom.
     */
    public static final Random kRandom = new Random();

    public static final int AMODE = 0;
    public static final int BMODE = 1;
}
