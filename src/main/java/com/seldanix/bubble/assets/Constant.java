/*
 * Holds asset names as string constants, grouped by kind. They include texture file names, bare
 * names with no extension, particle paths under particle/, Spine skeleton JSON paths under spine/,
 * atlas file names, and layout names with the PSDJSON_ prefix. The arrays at the end group names
 * of one kind so that code can pick one by index. The class has no logic, and every member is
 * static and final.
 */
package com.seldanix.bubble.assets;

public class Constant {

    /**
     * File name with its .png extension, unlike most bare names here; WHITE and the CUSTOMPATHS
     * entries take the same form.
     */
    public static final String LOADINGBG = "data.png";
    public static final String LOAD_PROCESSBG = "loadPBg";
    public static final String LOAD_PROCESSC = "loadPC";
    public static final String CUSTOM_CLOUD = "customcloud";
    public static final String PROP_LNBG = "propcnbg";
    public static final String PROP_BUYLNBG = "longbg";
    public static final String PROP_BUYSNBG = "shortbg";
    public static final String PROP_SNBG = "propdnbg";
    public static final String PROP_LOCK = "proplock";
    public static final String PROP_LOCKBG = "proplockbg";
    public static final String PROP_INFINITY = "propinfinity";
    public static final String PROP_ADD = "propadd";
    public static final String WHITE = "white.png";
    /**
     * Ball names are strings, not numbers. BALL_P through BALL_O map to the digit strings 1 to 6,
     * BALL_GRAY maps to 8, and the special balls below share the teshu prefix with a number.
     * Comparing them with equals is therefore needed.
     */
    public static final String BALL_SUB = "sub2";
    public static final String BALL_ADD = "add2";
    public static final String BALL_DB = "4";
    public static final String BALL_O = "6";
    public static final String BALL_P = "1";
    public static final String BALL_G = "2";
    public static final String BALL_CB = "3";
    public static final String BALL_R = "5";
    public static final String BALL_GRAY = "8";
    public static final String BALL_H = "teshu2";
    public static final String BALL_C = "teshu3";
    public static final String BALL_I = "teshu4";
    public static final String BALL_CLOUD = "teshu5";
    public static final String BALL_Q = "teshu1";
    public static final String BALL_GHOST = "teshu8";
    public static final String BALL_CH = "teshu7";
    public static final String COMMON_SET = "set2";
    public static final String COMMON_CLOSE = "closeannu";
    public static final String COMMON_PAUSE = "pauseannu";
    public static final String RED_PACKETT_BUBBLE = "redpacket_bubble";
    public static final String TEXTURE_MARK = "markprocess";
    public static final String TEXTURE_MARKBG = "markprocessBg";
    /**
     * Particle names: three are paths under particle/, while PARTICLE_GIFT is a bare name with no
     * folder.
     */
    public static final String PARTICLE_WINSTAR = "particle/xblizi";
    public static final String PARTICLE_GIFT = "box";
    public static final String PARTICLE_PROPDOWN = "particle/daoju";
    public static final String PARTICLE_MARK = "particle/jindutiao";
    /**
     * Every SPINE_ path from here down points to a .json file under spine/.
     */
    public static final String SPINE_CROWN_WIN = "spine/jiesuan_xx.json";
    public static final String SPINE_CROWN_SHOW = "spine/jiesuan_hg.json";
    public static final String SPINE_CROWN_GAME = "spine/p_fk.json";
    public static final String SPINE_ANNUGAME = "spine/anniu_2.json";
    public static final String SPINE_ANNUCOMMON = "spine/anniu_1.json";
    public static final String SPINE_ANNUCUSTOM = "spine/anniu_3.json";
    public static final String SPINE_SPINEBALL = "spine/cq2.json";
    public static final String SPINE_VOICEANNU = "spine/voice.json";
    public static final String SPINE_PROPCOLOR_REMOVE = "spine/csxc.json";
    public static final String SPINE_PROPCROSS = "spine/bubble_hxc.json";
    public static final String SPINE_PROPBOOM = "spine/bubble_qxc.json";
    public static final String SPINE_PROPHALO = "spine/bubble_qq.json";
    public static final String SPINE_PROPRAY = "spine/bubble_jgxc.json";
    public static final String SPINE_PROPSAME = "spine/tsxc.json";
    public static final String SPINE_RAYBORDER = "spine/bubble_g.json";
    public static final String SPINE_HAND = "spine/hand.json";
    public static final String SPINE_SCEEN_GUODU = "spine/guodu.json";//过渡光扫
    public static final String SPINE_BALLDEAL = "spine/color.json";//球颜色转换
    public static final String SPINE_BALLDEALSAME = "spine/tsxc_1.json";//同花消除
    public static final String SPINE_DAILYBTN = "spine/daily.json";
    public static final String SPINE_DAYBOX = "spine/chest.json";
    public static final String SPINE_DAYREWARD = "spine/reward.json";
    public static final String SPINE_DAYSTAR = "spine/xingxing.json";
    public static final String SPINE_RATESTAR = "spine/rate.json";
    public static final String SPINE_GIFT = "spine/box.json";
    public static final String SPINE_WINGIFT = "spine/gift.json";
    public static final String SPINE_WINPRO = "spine/duigou.json";
    public static final String SPINE_STARSG = "spine/xx_sg.json";//结算时星星闪光
    public static final String SPINE_COINSG = "spine/jinbi_sg.json";//结算时金币闪光
    public static final String SPINE_ENCOURAGEWORDS = "spine/gulici.json";//结算文字激励
    public static final String SPINE_ADD10HALO = "spine/guangquan.json";
    public static final String SPINE_ADD10BALLS = "spine/baoshi.json";
    public static final String SPINE_SPECIAL_FOG = "spine/wu.json";
    public static final String SPINE_SETTING = "spine/setting.json";
    public static final String SPINE_LOADING = "spine/loading.json";
    /**
     * Despite the SPINE prefix, this is a bare name with no folder or extension, not a file path.
     */
    public static final String SPINECROWN_NAME = "jin";
    /**
     * Atlas file names, each ending in .atlas.
     */
    public static final String GAMEATLAS = "game.atlas";
    public static final String COMMONATLAS = "common.atlas";
    public static final String LOADINGATLAS = "loading.atlas";
    public static final String CUSTOMATLAS = "custom.atlas";
    public static final String GAMESPINEATLAS = "gameSpine.atlas";
    public static final String REDPACKETATLAS = "redpacket.atlas";
    public static final String CHECKINATLAS = "checkin.atlas";
    /**
     * Layout names for screens and dialogs, given without an extension.
     */
    public static final String PSDJSON_CUSTOM = "customScreen";
    public static final String PSDJSON_GAME = "gameScreen";
    public static final String PSDJSON_PROPSHOP = "PropShopDlg";
    public static final String PSDJSON_LABELPANEL = "LabelPanel";
    public static final String PSDJSON_AD = "adDlg";
    public static final String PSDJSON_7DAILYDLG = "7dayDlg";
    public static final String PSDJSON_GUIDEDLG = "guide";
    public static final String PSDJSON_RATE = "rateDlg";
    public static final String PSDJSON_MOREBALLS = "moreBubblesDlg";
    public static final String PSDJSON_OUTOFBUBBLE = "outOfBubbleDlg";
    public static final String PSDJSON_SETTING = "settingDlg";
    public static final String PSDJSON_WIN = "winDlg";
    public static final String PSDJSON_LOSE = "loseDlg";
    public static final String PSDJSON_READYGO = "readyGoDlg";
    public static final String PSDJSON_GAMESCREEN_EXIT = "gameScreenExitDlg";
    /**
     * These two names differ only by a trailing 1.
     */
    public static final String RAY_POINTBG = "dian";
    public static final String RAY_POINT = "dian1";
    /**
     * Five names bj1 to bj5, so valid indexes run from 0 to 4.
     */
    public static final String[] CUSTOMBGS = new String[]{"bj1", "bj2", "bj3", "bj4", "bj5"};
    /**
     * Eleven entries; index i gives the string for i + 2, so index 0 gives "2" and index 10 gives
     * "12".
     */
    public static final String[] CUSTOMPICSBIG = new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    /**
     * Three names that are not in numeric order (6, 10, 9), so an entry's position, not its
     * number, decides which one an index picks.
     */
    public static final String[] BALL_WS = new String[]{"teshu6", "teshu10", "teshu9"};
    /**
     * Five paths; index i gives ball_(i+1).json, so index 4 gives ball_5.json.
     */
    public static final String[] SPINE_PROPBALLS = new String[]{"spine/ball_1.json", "spine/ball_2.json", "spine/ball_3.json", "spine/ball_4.json", "spine/ball_5.json"};
    public static final String[] PARTICLE_FIREWORKS = new String[]{"particle/yanhua1","particle/l","particle/z"};
    /**
     * Seven names, indexes 0 to 6.
     */
    public static final String[] skins=new String[]{"red","zi","blue","green","yellow","pink","white"};
    /**
     * Six .png files, bp1 to bp6, indexes 0 to 5.
     */
    public static final String[] CUSTOMPATHS = new String[]{"bp1.png", "bp2.png", "bp3.png", "bp4.png", "bp5.png", "bp6.png"};
    public static final int CUSTOMPICSSM = 17;


}
