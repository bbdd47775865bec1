/*
 * Keeps one shared libGDX AssetManager for the game and queues its textures, atlases, fonts,
 * sounds, UI layouts and Spine skeletons in groups for the loading screen, common UI, custom mode
 * and game mode. The first getInstance call builds the manager, registers loaders for the custom
 * asset types and checks the device. On a low-spec mobile device it swaps in downscaling texture
 * loaders and switches the shared UI texture parameters to linear filtering without mipmaps. Only
 * loadLoadingAsset blocks until loading ends; the other load methods just queue files, so the
 * caller must drive the manager's update or finishLoading before using the getters. Each screen
 * group has a matching unload method, and dispose drops the whole manager and the singleton so the
 * next getInstance starts fresh.
 */
package com.seldanix.bubble.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.esotericsoftware.spine.SkeletonData;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.spine.MiniTextureAtlasLoader;
import com.seldanix.bubble.spine.MiniTextureLoader;
import com.seldanix.bubble.spine.SkeletonDataLoader;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.ui.plist.PlistAtlas;
import com.qs.ui.plist.PlistAtlasLoader;

import java.util.Locale;

/**
 * <pre>
 * 资源加载类
 * </pre>
 *
 */
public class Assets {
    /**
     * Created lazily by getInstance and set back to null by dispose, so the next getInstance call
     * builds a new manager and runs the device checks again.
     */
    private static Assets _instance;

    /**
     * Stays null until onLocaleChanged runs, which loadLoadingAsset does first; getI18NBundle
     * returns null before that.
     */
    private I18NBundle i18NBundle;

    /**
     * loadCommon queues these paths from index 1 onward, so the entry at index 0 is not queued by
     * that method.
     */
    public static String[] FONT_NAME = {"ui/fnt/sb_24.fnt","ui/fnt/sb_28.fnt",
            "ui/fnt/sb_30.fnt","ui/fnt/sb_72.fnt","ui/fnt/se_48.fnt","fnt/score_48.fnt",
            "fnt/add_48.fnt","fnt/combo_40.fnt"};
    /**
     * Sized from FONT_NAME, so it starts with eight null entries; no method of this class assigns
     * them.
     */
    public BitmapFont[] fonts = new BitmapFont[FONT_NAME.length];

    /**
     * The single manager behind every load, get and unload here; getManager exposes it statically
     * to other code.
     */
    private AssetManager assetManager;
    private Assets() {
        assetManager =  new AssetManager();
        // Loaders for the project's own types must be registered before any load call for those
        // types, so this happens at construction; each one shares the manager's resolver, so paths
        // resolve the same way as built-in types.
        assetManager.setLoader(ManagerUIEditor.class,new ManagerUILoader(assetManager.getFileHandleResolver()));
        assetManager.setLoader(PlistAtlas.class,new PlistAtlasLoader(assetManager.getFileHandleResolver()));
        assetManager.setLoader(SkeletonData.class,new SkeletonDataLoader(assetManager.getFileHandleResolver()));
        // Screen size is read from Gdx.graphics during construction, so the first getInstance call
        // must come after the libGDX application has started.
        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();

        // Any exception in this block, including from the device model lookup, is printed and
        // construction goes on. If it is thrown after setBadPhone, the flag stays set while the
        // default loaders may remain in place.
        try {
            // Desktop is never flagged. Other platforms are flagged when any single test holds:
            // width at most 400, height at most 240, area at most 640*240 = 153600, Android with
            // getVersion below 11, or no GL20 context. For example, 480x320 gives exactly 153600
            // and is flagged, while 800x480 gives 384000 and passes the size tests.
            if(!Gdx.app.getType().equals(Application.ApplicationType.Desktop) && (w <= 400 || h <= 240 || w * h <= 640 * 240 ||
                    (Gdx.app.getType().equals(Application.ApplicationType.Android) && Gdx.app.getVersion() < 11) || Gdx.gl20 == null)){
                // loadLoadingAsset reads this flag and skips data.png for flagged devices.
                BubbleGame.getGame().setBadPhone(true);
                //部分手机需要加特殊处理
                float scale = 0.5f;
                // The version test here does not check the platform type, so any flagged
                // non-desktop device whose getVersion returns 9 also gets 0.3.
                if(BubbleGame.getGame().getDoodleHelper().getModel().equals("LG G7 ThinQ") ||
                        Gdx.app.getVersion() == 9){
                    scale = 0.3f;
                }
                // Replacing the Texture and TextureAtlas loaders means every later texture or
                // atlas load through this manager goes through the scaled loaders, including the
                // atlases in the load methods below.
                assetManager.setLoader(Texture.class,new MiniTextureLoader(assetManager.getFileHandleResolver(),scale));//小图
                assetManager.setLoader(TextureAtlas.class,new MiniTextureAtlasLoader(assetManager.getFileHandleResolver(),scale));
                // These static parameter objects are shared by every later UI layout load. With
                // genMipMaps off, a mipmap minification filter would leave the texture incomplete
                // under OpenGL ES, so both filters are set to Linear together.
                ManagerUILoader.textureParameter.minFilter = Texture.TextureFilter.Linear;
                ManagerUILoader.textureParameter.magFilter = Texture.TextureFilter.Linear;
                ManagerUILoader.textureParameter.genMipMaps = false;
                ManagerUILoader.plistAtlasParameter.minFilter = Texture.TextureFilter.Linear;
                ManagerUILoader.plistAtlasParameter.magFilter = Texture.TextureFilter.Linear;
                ManagerUILoader.plistAtlasParameter.genMipMaps = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the device check and try block, so an Android device at API 15 or lower
        // gets linear, mipmap-free UI textures even on a large screen. For example, an API 14
        // phone at 1080x1920 gets these filters but keeps full-size textures, because the scaled
        // loaders are not installed here.
        if(Gdx.app.getType().equals(Application.ApplicationType.Android) && Gdx.app.getVersion() <= 15){
            ManagerUILoader.textureParameter.minFilter = Texture.TextureFilter.Linear;
            ManagerUILoader.textureParameter.magFilter = Texture.TextureFilter.Linear;
            ManagerUILoader.textureParameter.genMipMaps = false;
            ManagerUILoader.plistAtlasParameter.minFilter = Texture.TextureFilter.Linear;
            ManagerUILoader.plistAtlasParameter.magFilter = Texture.TextureFilter.Linear;
            ManagerUILoader.plistAtlasParameter.genMipMaps = false;
        }
    }

    /**
     * The first call runs the constructor and its device checks; later calls return the same
     * object until dispose clears it.
     */
    public static Assets getInstance() {
        if (_instance == null) {
            _instance = new Assets();
        }
        return _instance;
    }

    public static AssetManager getManager(){
        return getInstance().assetManager;
    }

    /**
     * Returns the bundle built by the latest onLocaleChanged call. A caller that kept an older
     * reference still sees the text of the previous locale.
     */
    public static I18NBundle getI18NBundle() {
        return getInstance().i18NBundle;
    }

    /**
     * 加载loading界面资源
     */
    public void loadLoadingAsset(){
        // The bundle is built first so loading-screen text can be looked up right away.
        // finishLoading at the end blocks the calling thread until the whole queue is done,
        // including anything queued earlier by the other load methods.
        onLocaleChanged(BubbleGame.getGame().doodleHelper.getLocale());
                if(!getInstance().assetManager.isLoaded("white.png",Texture.class)){
                    getInstance().assetManager.load("white.png",Texture.class);
                }
                if(!assetManager.isLoaded("loading.atlas", TextureAtlas.class)) {
                    assetManager.load("loading.atlas", TextureAtlas.class);
                }
                if(!assetManager.isLoaded("spine/loading.json", SkeletonData.class)) {
                    // The double-brace subclass sets atlasfile so the skeleton takes its regions
                    // from loading.atlas, which is queued just above.
                    assetManager.load("spine/loading.json", SkeletonData.class,new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                        atlasfile = "loading.atlas";
                    }});
                }
                // Skipped on flagged devices. disposeLoadingAsset checks isLoaded before
                // unloading, so its absence causes no error there.
                if(!BubbleGame.getGame().isBadPhone() && !assetManager.isLoaded("data.png", Texture.class)) {
                    assetManager.load("data.png", Texture.class);
                }
        // Unlike the other load methods, this one waits here, so the loading screen's assets can
        // be fetched as soon as it returns.
        getInstance().assetManager.finishLoading();
    }

    /**
     * Only queues the files; it never waits and nothing here unloads them except dispose, so
     * sounds stay loaded across screen changes. Each isLoaded guard stops a repeat call from
     * queueing a file that is already loaded.
     */
    public void loadSound() {
        if(!assetManager.isLoaded("sound/Music.ogg",Music.class)){
            // Loaded as Music rather than Sound, unlike every other entry in this method.
            assetManager.load("sound/Music.ogg", Music.class);
        }
        if(!assetManager.isLoaded("sound/ui_button1.ogg", Sound.class)){
            assetManager.load("sound/ui_button1.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/bubble_switch.ogg", Sound.class)){
            assetManager.load("sound/bubble_switch.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/bubble_attach.ogg", Sound.class)){
            assetManager.load("sound/bubble_attach.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/bubble_bounce.ogg", Sound.class)){
            assetManager.load("sound/bubble_bounce.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/bubble_pop.ogg", Sound.class)){
            assetManager.load("sound/bubble_pop.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/bubble_drop.ogg", Sound.class)){
            assetManager.load("sound/bubble_drop.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/item_ready.ogg", Sound.class)){
            assetManager.load("sound/item_ready.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/fireball_ready.ogg", Sound.class)){
            assetManager.load("sound/fireball_ready.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/starlight_ready.ogg", Sound.class)){
            assetManager.load("sound/starlight_ready.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/rainbow_ready.ogg", Sound.class)){
            assetManager.load("sound/rainbow_ready.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/lightning_ready.ogg", Sound.class)){
            assetManager.load("sound/lightning_ready.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/laser_ready.ogg", Sound.class)){
            assetManager.load("sound/laser_ready.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/fireball_use.ogg", Sound.class)){
            assetManager.load("sound/fireball_use.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/rainbow_use.ogg", Sound.class)){
            assetManager.load("sound/rainbow_use.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/lightning_use.ogg", Sound.class)){
            assetManager.load("sound/lightning_use.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/laser_use.ogg", Sound.class)){
            assetManager.load("sound/laser_use.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/bubble_fly.ogg", Sound.class)){
            assetManager.load("sound/bubble_fly.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/Bronze.ogg", Sound.class)){
            assetManager.load("sound/Bronze.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/spike_bubble.ogg", Sound.class)){
            assetManager.load("sound/spike_bubble.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/foggy_bubble.ogg", Sound.class)){
            assetManager.load("sound/foggy_bubble.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/Silver.ogg", Sound.class)){
            assetManager.load("sound/Silver.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/Gold.ogg", Sound.class)){
            assetManager.load("sound/Gold.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/daily_chest.ogg", Sound.class)){
            assetManager.load("sound/daily_chest.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/get_coin.ogg", Sound.class)){
            assetManager.load("sound/get_coin.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/open_box.ogg", Sound.class)){
            assetManager.load("sound/open_box.ogg", Sound.class);
        }
        if(!assetManager.isLoaded("sound/starlight_use.ogg", Sound.class)){
            assetManager.load("sound/starlight_use.ogg", Sound.class);
        }
    }

    /**
     * 语言改变
     */
    public void onLocaleChanged(Locale locale) {
        // The simple-formatter flag is global and is read when a bundle is created, so it is set
        // before createBundle. With it on, only plain {0}-style placeholders are replaced and
        // MessageFormat quoting rules do not apply.
        I18NBundle.setSimpleFormatter(true);
        System.out.println("onLocaleChanged languge : "+locale.getLanguage());
        // createBundle picks the properties file matching the locale under i18n/MyBundle and falls
        // back toward the base file. It throws if no base bundle exists. The new bundle replaces
        // the field without reloading any of the queued assets.
        i18NBundle = I18NBundle.createBundle(Gdx.files.internal("i18n/MyBundle"), locale,"utf-8");
    }

    /**
     * 加载所有资源
     */
    public void loadAssert(){
        // Only queues both groups; the caller still has to finish loading before using the custom
        // or game assets.
        loadCustomAssert();
        loadGameAssert();
    }

    /**
     * 常用资源
     */
    public void loadCommon(){
        // One parameter object with the "ui/" prefix is shared by every layout queued in this
        // method.
        ManagerUILoader.ManagerUIParameter parameter = new ManagerUILoader.ManagerUIParameter("ui/");
        assetManager.load("ui/" + "settingDlg" + ".json", ManagerUIEditor.class, parameter);
        assetManager.load("ui/" + "rateDlg" + ".json", ManagerUIEditor.class, parameter);
        assetManager.load("ui/" + "adDlg" + ".json", ManagerUIEditor.class, parameter);
        assetManager.load("ui/" + "PropShopDlg" + ".json", ManagerUIEditor.class, parameter);
        // These layouts and this font are queued without an isLoaded check. getFont returns this
        // font once the queue has finished.
        assetManager.load("ui/fnt/yh.fnt",BitmapFont.class,ManagerUILoader.bitmapFontParameter);
        if(!assetManager.isLoaded("common.atlas",TextureAtlas.class))
            assetManager.load("common.atlas",TextureAtlas.class);
        // Starts at 1, so with eight names it queues indices 1 through 7, which is seven fonts,
        // all sharing the static bitmapFontParameter.
        for (int i=1;i<FONT_NAME.length;i++){
            if(!assetManager.isLoaded(FONT_NAME[i],BitmapFont.class)) {
                assetManager.load(FONT_NAME[i], BitmapFont.class, ManagerUILoader.bitmapFontParameter);
            }
        }
        // Every skeleton in this method names common.atlas, queued just above, as the atlas for
        // its regions.
        if(!assetManager.isLoaded("spine/anniu_1.json", SkeletonData.class)) {
            assetManager.load("spine/anniu_1.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "common.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/voice.json", SkeletonData.class)) {
            assetManager.load("spine/voice.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "common.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/setting.json", SkeletonData.class)) {
            assetManager.load("spine/setting.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "common.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/rate.json", SkeletonData.class)) {
            assetManager.load("spine/rate.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "common.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/guangquan.json", SkeletonData.class)) {
            assetManager.load("spine/guangquan.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "common.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/jinbi_sg.json", SkeletonData.class)) {
            assetManager.load("spine/jinbi_sg.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "common.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/reward.json", SkeletonData.class)) {
            assetManager.load("spine/reward.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "common.atlas";
            }});
        }
        // Each path in Constant.SPINE_PROPBALLS gets its own parameter instance, all pointing at
        // common.atlas.
        for (int i = 0; i < Constant.SPINE_PROPBALLS.length; i++) {
            if(!assetManager.isLoaded(Constant.SPINE_PROPBALLS[i], SkeletonData.class)) {
                assetManager.load(Constant.SPINE_PROPBALLS[i], SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                    atlasfile = "common.atlas";
                }});
            }
        }
    }

    /**
     * 自定义模式资源
     */
    public void loadCustomAssert(){
        // Queues the custom-mode group only. disposeCustomAsset unloads every asset queued here,
        // so the two must be kept in step when entries are added.
        ManagerUILoader.ManagerUIParameter parameter = new ManagerUILoader.ManagerUIParameter("ui/");
        assetManager.load("ui/" + "customScreen" + ".json", ManagerUIEditor.class, parameter);
        assetManager.load("ui/" + "readyGoDlg" + ".json", ManagerUIEditor.class, parameter);
        assetManager.load("ui/" + "7dayDlg" + ".json", ManagerUIEditor.class, parameter);
        // Each path is loaded as a standalone Texture. disposeCustomAsset walks the same list to
        // unload them.
        for(String s:Constant.CUSTOMPATHS){
            if(!assetManager.isLoaded(s,Texture.class)) {
                assetManager.load(s,Texture.class);
            }
        }
        if(!assetManager.isLoaded("custom.atlas",TextureAtlas.class))
            assetManager.load("custom.atlas",TextureAtlas.class);
        // The skeletons below all take their regions from custom.atlas, queued on the line above.
        if(!assetManager.isLoaded("spine/chest.json", SkeletonData.class)) {
            assetManager.load("spine/chest.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "custom.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/anniu_3.json", SkeletonData.class)) {
            assetManager.load("spine/anniu_3.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "custom.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/box.json", SkeletonData.class)) {
            assetManager.load("spine/box.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "custom.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/xingxing.json", SkeletonData.class)) {
            assetManager.load("spine/xingxing.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "custom.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/xx_sg.json", SkeletonData.class)) {
            assetManager.load("spine/xx_sg.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "custom.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/daily.json", SkeletonData.class)) {
            assetManager.load("spine/daily.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "custom.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/guanka.json", SkeletonData.class)) {
            assetManager.load("spine/guanka.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "custom.atlas";
            }});
        }
    }

    /**
     * 游戏模式资源
     */
    public void loadGameAssert(){
        // Queues the game-mode group. disposeGameAsset unloads every asset queued here, so new
        // entries need a matching unload there.
        ManagerUILoader.ManagerUIParameter parameter = new ManagerUILoader.ManagerUIParameter("ui/");
        assetManager.load("ui/" + "gameScreen" + ".json", ManagerUIEditor.class, parameter);
        assetManager.load("ui/" + "moreBubblesDlg" + ".json", ManagerUIEditor.class, parameter);
        assetManager.load("ui/" + "winDlg" + ".json", ManagerUIEditor.class, parameter);
        assetManager.load("ui/" + "outOfBubbleDlg" + ".json", ManagerUIEditor.class, parameter);
        assetManager.load("ui/" + "loseDlg" + ".json", ManagerUIEditor.class, parameter);
        assetManager.load("ui/" + "guide" + ".json", ManagerUIEditor.class, parameter);
        assetManager.load("ui/" + "LabelPanel" + ".json", ManagerUIEditor.class,parameter);
        // Four atlases are queued. The skeletons below name either game.atlas or gameSpine.atlas,
        // so both must stay in this method.
        if(!assetManager.isLoaded("game.atlas",TextureAtlas.class))
            assetManager.load("game.atlas",TextureAtlas.class);
        if(!assetManager.isLoaded("gameSpine.atlas",TextureAtlas.class))
            assetManager.load("gameSpine.atlas",TextureAtlas.class);
        if(!assetManager.isLoaded("redpacket.atlas",TextureAtlas.class))
            assetManager.load("redpacket.atlas",TextureAtlas.class);
        if(!assetManager.isLoaded("checkin.atlas",TextureAtlas.class))
            assetManager.load("checkin.atlas",TextureAtlas.class);
        if(!assetManager.isLoaded("spine/anniu_2.json", SkeletonData.class)) {
            assetManager.load("spine/anniu_2.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "game.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/bubble_jgxc.json", SkeletonData.class)) {
            assetManager.load("spine/bubble_jgxc.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "gameSpine.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/bubble_hxc.json", SkeletonData.class)) {
            assetManager.load("spine/bubble_hxc.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "gameSpine.atlas";
            }});
        }
        // Queued with no parameter object, unlike its neighbours, so no atlasfile is passed to
        // SkeletonDataLoader for this skeleton.
        if(!assetManager.isLoaded("spine/bubble_qxc.json", SkeletonData.class)) {
            assetManager.load("spine/bubble_qxc.json", SkeletonData.class);
        }
        if(!assetManager.isLoaded("spine/bubble_qq.json", SkeletonData.class)) {
            assetManager.load("spine/bubble_qq.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "game.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/gift.json", SkeletonData.class)) {
            assetManager.load("spine/gift.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "game.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/csxc.json", SkeletonData.class)) {
            assetManager.load("spine/csxc.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "gameSpine.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/hand.json", SkeletonData.class)) {
            assetManager.load("spine/hand.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "game.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/wu.json", SkeletonData.class)) {
            assetManager.load("spine/wu.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "game.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/bubble_g.json", SkeletonData.class)) {
            assetManager.load("spine/bubble_g.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "game.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/jiesuan_hg.json", SkeletonData.class)) {
            assetManager.load("spine/jiesuan_hg.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "gameSpine.atlas";
            }});
        }

        if(!assetManager.isLoaded("spine/p_fk.json", SkeletonData.class)) {
            assetManager.load("spine/p_fk.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "gameSpine.atlas";
            }});
        }

        if(!assetManager.isLoaded("spine/baoshi.json", SkeletonData.class)) {
            assetManager.load("spine/baoshi.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "game.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/cq2.json", SkeletonData.class)) {
            assetManager.load("spine/cq2.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "game.atlas";
            }});
        }
        if(!assetManager.isLoaded("spine/tsxc.json", SkeletonData.class)) {
            assetManager.load("spine/tsxc.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "game.atlas";
            }});
        }

        if(!assetManager.isLoaded("spine/jiesuan_xx.json", SkeletonData.class)) {
            assetManager.load("spine/jiesuan_xx.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "gameSpine.atlas";
            }});
        }

        if(!assetManager.isLoaded("spine/tsxc_1.json", SkeletonData.class)) {
            assetManager.load("spine/tsxc_1.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "gameSpine.atlas";
            }});
        }

        if(!assetManager.isLoaded("spine/color.json", SkeletonData.class)) {
            assetManager.load("spine/color.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "game.atlas";
            }});
        }

        if(!assetManager.isLoaded("spine/duigou.json", SkeletonData.class)) {
            assetManager.load("spine/duigou.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "game.atlas";
            }});
        }

        if(!assetManager.isLoaded("spine/gulici.json", SkeletonData.class)) {
            assetManager.load("spine/gulici.json", SkeletonData.class, new SkeletonDataLoader.SkeletonDataParameter(1f) {{
                atlasfile = "game.atlas";
            }});
        }
    }

    /**
     * AssetManager.get throws if the file is not loaded yet, so each getter here needs its load
     * method's queue to have finished first.
     */
    public TextureAtlas getGameAtlas() {
        return assetManager.get("game.atlas",TextureAtlas.class);
    }

    public TextureAtlas getLoadingAtlas(){
        return assetManager.get("loading.atlas",TextureAtlas.class);
    }

    public TextureAtlas getCustomAtlas(){
        return assetManager.get("custom.atlas",TextureAtlas.class);
    }

    public TextureAtlas getRedPacketAtlas(){
        return assetManager.get("redpacket.atlas",TextureAtlas.class);
    }

    public TextureAtlas getCheckinAtlas(){
        return assetManager.get("checkin.atlas",TextureAtlas.class);
    }

    public TextureAtlas getCommonAtlas(){
        return assetManager.get("common.atlas",TextureAtlas.class);
    }

    /**
     * This class queues no PlistAtlas itself, so the path must already have been loaded through
     * this manager under that type.
     */
    public PlistAtlas getPlist(String path){
        return assetManager.get(path,PlistAtlas.class);
    }

    /**
     * Returns the font queued by loadCommon; it throws if that queue has not finished.
     */
    public BitmapFont getFont(){
        return assetManager.get("ui/fnt/yh.fnt",BitmapFont.class);
    }

    /**
     * unload on a file the manager does not know throws, so each step checks isLoaded first.
     * unload lowers a reference count, so an asset loaded more than once may stay in memory after
     * one call.
     */
    public void disposeCustomAsset(){
        for(String s:Constant.CUSTOMPATHS){
            if(assetManager.isLoaded(s, Texture.class)) {
                assetManager.unload(s);
            }
        }
        if(assetManager.isLoaded("ui/" + "customScreen" + ".json", ManagerUIEditor.class)) {
            assetManager.unload("ui/" + "customScreen" + ".json");
        }
        if(assetManager.isLoaded("ui/" + "readyGoDlg" + ".json", ManagerUIEditor.class)) {
            assetManager.unload("ui/" + "readyGoDlg" + ".json");
        }
        if(assetManager.isLoaded("ui/" + "7dayDlg" + ".json", ManagerUIEditor.class)) {
            assetManager.unload("ui/" + "7dayDlg" + ".json");
        }
        // The atlas and the skeletons that name it are removed in the same call, so custom mode
        // must run loadCustomAssert again before it is reused.
        if(assetManager.isLoaded("custom.atlas", TextureAtlas.class)) {
            assetManager.unload("custom.atlas");
        }
        if(assetManager.isLoaded("spine/box.json", SkeletonData.class)) {
            assetManager.unload("spine/box.json");
        }
        if(assetManager.isLoaded("spine/chest.json", SkeletonData.class)) {
            assetManager.unload("spine/chest.json");
        }
        if(assetManager.isLoaded("spine/xx_sg.json", SkeletonData.class)) {
            assetManager.unload("spine/xx_sg.json");
        }
        if(assetManager.isLoaded("spine/daily.json", SkeletonData.class)) {
            assetManager.unload("spine/daily.json");
        }
        if(assetManager.isLoaded("spine/guanka.json", SkeletonData.class)) {
            assetManager.unload("spine/guanka.json");
        }
        if(assetManager.isLoaded("spine/anniu_3.json", SkeletonData.class)) {
            assetManager.unload("spine/anniu_3.json");
        }
        if(assetManager.isLoaded("spine/xingxing.json", SkeletonData.class)) {
            assetManager.unload("spine/xingxing.json");
        }
    }

    /**
     * Removes the game-mode group in a different order from how it was loaded; each step is
     * guarded by isLoaded, so a partly loaded group can still be unloaded.
     */
    public void disposeGameAsset(){
        if(assetManager.isLoaded("ui/" + "gameScreen" + ".json", ManagerUIEditor.class)) {
            assetManager.unload("ui/" + "gameScreen" + ".json");
        }
        if(assetManager.isLoaded("ui/" + "moreBubblesDlg" + ".json", ManagerUIEditor.class)) {
            assetManager.unload("ui/" + "moreBubblesDlg" + ".json");
        }

        if(assetManager.isLoaded("ui/" + "winDlg" + ".json", ManagerUIEditor.class)) {
            assetManager.unload("ui/" + "winDlg" + ".json");
        }
        if(assetManager.isLoaded("ui/" + "outOfBubbleDlg" + ".json", ManagerUIEditor.class)) {
            assetManager.unload("ui/" + "outOfBubbleDlg" + ".json");
        }
        if(assetManager.isLoaded("spine/anniu_2.json", SkeletonData.class)) {
            assetManager.unload("spine/anniu_2.json");
        }
        if(assetManager.isLoaded("spine/gift.json", SkeletonData.class)) {
            assetManager.unload("spine/gift.json");
        }
        if(assetManager.isLoaded("spine/hand.json", SkeletonData.class)) {
            assetManager.unload("spine/hand.json");
        }
        if(assetManager.isLoaded("ui/" + "loseDlg" + ".json", ManagerUIEditor.class)) {
            assetManager.unload("ui/" + "loseDlg" + ".json");
        }
        if(assetManager.isLoaded("ui/" + "guide" + ".json", ManagerUIEditor.class)) {
            assetManager.unload("ui/" + "guide" + ".json");
        }
        if(assetManager.isLoaded("ui/" + "LabelPanel" + ".json", ManagerUIEditor.class)) {
            assetManager.unload("ui/" + "LabelPanel" + ".json");
        }

        // All four game atlases go here, together with every skeleton that named them.
        if(assetManager.isLoaded("game.atlas", TextureAtlas.class)) {
            assetManager.unload("game.atlas");
        }
        if(assetManager.isLoaded("gameSpine.atlas", TextureAtlas.class)) {
            assetManager.unload("gameSpine.atlas");
        }
        if(assetManager.isLoaded("redpacket.atlas", TextureAtlas.class)) {
            assetManager.unload("redpacket.atlas");
        }
        if(assetManager.isLoaded("checkin.atlas", TextureAtlas.class)) {
            assetManager.unload("checkin.atlas");
        }
        if(assetManager.isLoaded("spine/bubble_jgxc.json", SkeletonData.class)) {
            assetManager.unload("spine/bubble_jgxc.json");
        }
        if(assetManager.isLoaded("spine/bubble_hxc.json", SkeletonData.class)) {
            assetManager.unload("spine/bubble_hxc.json");
        }
        if(assetManager.isLoaded("spine/bubble_qxc.json", SkeletonData.class)) {
            assetManager.unload("spine/bubble_qxc.json");
        }
        if(assetManager.isLoaded("spine/bubble_qq.json", SkeletonData.class)) {
            assetManager.unload("spine/bubble_qq.json");
        }
        if(assetManager.isLoaded("spine/csxc.json", SkeletonData.class)) {
            assetManager.unload("spine/csxc.json");
        }
        if(assetManager.isLoaded("spine/wu.json", SkeletonData.class)) {
            assetManager.unload("spine/wu.json");
        }
        if(assetManager.isLoaded("spine/jiesuan_hg.json", SkeletonData.class)) {
            assetManager.unload("spine/jiesuan_hg.json");
        }

        if(assetManager.isLoaded("spine/p_fk.json", SkeletonData.class)) {
            assetManager.unload("spine/p_fk.json");
        }

        if(assetManager.isLoaded("spine/baoshi.json", SkeletonData.class)) {
            assetManager.unload("spine/baoshi.json");
        }
        if(assetManager.isLoaded("spine/cq2.json", SkeletonData.class)) {
            assetManager.unload("spine/cq2.json");
        }
        if(assetManager.isLoaded("spine/tsxc.json", SkeletonData.class)) {
            assetManager.unload("spine/tsxc.json");
        }
        if(assetManager.isLoaded("spine/jiesuan_xx.json", SkeletonData.class)) {
            assetManager.unload("spine/jiesuan_xx.json");
        }
        if(assetManager.isLoaded("spine/color.json", SkeletonData.class)) {
            assetManager.unload("spine/color.json");
        }

        if(assetManager.isLoaded("spine/tsxc_1.json", SkeletonData.class)) {
            assetManager.unload("spine/tsxc_1.json");
        }

        if(assetManager.isLoaded("spine/duigou.json", SkeletonData.class)) {
            assetManager.unload("spine/duigou.json");
        }
        if(assetManager.isLoaded("spine/gulici.json", SkeletonData.class)) {
            assetManager.unload("spine/gulici.json");
        }

        if(assetManager.isLoaded("spine/bubble_g.json", SkeletonData.class)) {
            assetManager.unload("spine/bubble_g.json");
        }
    }

    /**
     * Goes through getManager, which resolves to the singleton's manager. white.png, queued by
     * loadLoadingAsset, is not unloaded here and stays loaded.
     */
    public void disposeLoadingAsset(){
        if(getManager().isLoaded("spine/loading.json", SkeletonData.class))
            getManager().unload("spine/loading.json");
        if(getManager().isLoaded("loading.atlas", TextureAtlas.class))
            getManager().unload("loading.atlas");
        if(getManager().isLoaded("data.png", Texture.class))
            getManager().unload("data.png");
    }

    /**
     * clear unloads every asset and empties the queue before the manager itself is disposed.
     * Clearing the singleton means any Assets reference still held points at a disposed manager.
     * The static ManagerUILoader parameters keep whatever filters the constructor set.
     */
    public void dispose() {
        assetManager.clear();
        assetManager.dispose();
        _instance = null;
    }

    /**
     * Logs the atlas and then writes each of its regions to its own PNG file through the overload
     * below.
     */
    public void saveBack(TextureAtlas atlas){
        Gdx.app.log("Texture SaveBack",atlas.toString());
        saveBack(atlas.getRegions());
    }

    /**
     * Each region's name becomes its file name, so two regions with the same name write to the
     * same file and the later one overwrites the earlier.
     */
    public void saveBack(Array<TextureAtlas.AtlasRegion> regions){
        Gdx.app.log("Texture SaveBack",""+regions.size);
        for (TextureAtlas.AtlasRegion region:regions){
            saveTexture(region,region.name);
        }
    }

    private void saveTexture(TextureRegion tex, String name) {
        // The path is relative to local storage and climbs two directories before
        // textures/loading.
        FileHandle handle = Gdx.files.local("../../textures/loading/"+name+".png");
        Texture t = tex.getTexture();
        TextureData data = t.getTextureData();
        // prepare must run before consumePixmap. For file-backed texture data this reads the
        // page's pixels into a Pixmap that can be sampled on the CPU.
        data.prepare();
        Pixmap pixmap = data.consumePixmap();
        // The UVs are scaled to pixel offsets and truncated toward zero. For example, u = 0.25 on
        // a 1024-wide page gives x = 256, and v = 0.5 on a 512-high page gives y = 256. Both
        // TextureRegion and Pixmap measure from the top-left, so no flip is needed.
        int x = (int)(tex.getU()*t.getWidth());
        int y = (int)(tex.getV()*t.getHeight());
        int w = tex.getRegionWidth();
        int h = tex.getRegionHeight();
        System.out.println(handle.path()+" : "+t.getWidth()+":"+t.getHeight()+"\t"+w+":"+h);
        // Copies the w by h block starting at (x, y) on the page into a new pixmap of the same
        // format, placed at its origin.
        Pixmap newpixmap = new Pixmap(w,h,pixmap.getFormat());
        newpixmap.drawPixmap(pixmap,0,0,x,y,w,h);
        PixmapIO.writePNG(handle, newpixmap);
        // Pixmaps hold native memory, so the copy is freed once it has been written.
        newpixmap.dispose();
        // disposePixmap reports whether the caller owns the consumed pixmap; disposing it when it
        // returns false would destroy pixels the texture data still uses.
        if (data.disposePixmap()) {
            pixmap.dispose();
        }
    }
}
