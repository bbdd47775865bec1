/*
 * Holds one shared record of device, locale, app and account fields, filled in from Android and
 * utility-library lookups. get() creates the singleton lazily through init(). init() reads phone
 * identifiers only when READ_PHONE_STATE is granted, falls back through two other device-id
 * sources, and loads or creates a stored install UUID. uid and token are read from the same
 * preferences store that saveToken writes, so a saved login survives restarts. wallet,
 * signProgress and isAuditVersion are never assigned here and keep their defaults until other code
 * sets them.
 */
package com.seldanix.bubble;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.model.BubbleSignProgress;
import com.qualeza.allpowerful.model.BubbleWallet;

import java.util.TimeZone;
import java.util.UUID;

public class DataCollection {
    /**
     * These are the preferences file name and keys; renaming any of them hides the values already
     * stored, and a fresh uuid is then generated.
     */
    static String SP_NAME = "luck_bubble";
    static String KEY_UUID = "lb_uuid";
    static String KEY_TOKEN = "lb_token";
    static String KEY_UID = "lb_uid";

    public String device_id;
    public String imei;
    public String imei_sub;
    public String oaid;     // 暂时没有
    public String rom_version;
    public String rom_name;
    public String os_version;
    public  String device_name;
    public String device_model;   // manufacturer
    public String language;
    public String country;
    public String time_zone;
    public String screen_size;           // "宽*高"
    public String latitude;
    public String longitude;
    public String network_state;             // 1:wifi   2:其它
    public String app_id;
    public String app_version;
    public String scene;
    public String perform;
    public String sc;
    public  String vs;
    public String uuid;
    public int closeRedpacketCount;

    public String uid;
    public String token;

    public BubbleWallet wallet;
    public BubbleSignProgress signProgress;
    public boolean isAuditVersion = false;
    static DataCollection sInstance;
    /**
     * Reached only through get(); it creates sInstance if needed, overwrites its device fields and
     * returns it.
     */
    private static DataCollection init(){
        if (sInstance == null)
                sInstance = new DataCollection();

        if (ActivityCompat.checkSelfPermission(ApApplication.appContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            sInstance.imei = PhoneUtils.getIMEI();
            sInstance.imei_sub = PhoneUtils.getMEID();

            sInstance.device_id = PhoneUtils.getDeviceId();
        }
        // The device id falls back from the telephony id to the Android ID and then to the
        // library's unique device id, and each step runs only when the result so far is null or
        // empty.
        if (TextUtils.isEmpty(sInstance.device_id))
            sInstance.device_id = DeviceUtils.getAndroidID();
        if (TextUtils.isEmpty(sInstance.device_id))
            sInstance.device_id = DeviceUtils.getUniqueDeviceId();

        sInstance.device_name = DeviceUtils.getModel();
        sInstance.device_model = DeviceUtils.getManufacturer();
        sInstance.os_version = DeviceUtils.getSDKVersionName();
        sInstance.rom_version = RomUtils.getRomInfo().getVersion();
        sInstance.rom_name = RomUtils.getRomInfo().getName();
        sInstance.language = LanguageUtils.getAppContextLanguage().getLanguage();
        sInstance.country = LanguageUtils.getAppContextLanguage().getCountry();
        sInstance.time_zone = TimeZone.getDefault().getID();
        sInstance.screen_size = ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight();
        // network_state is "1" when Wi-Fi is connected and "2" in any other state, including no
        // connection at all.
        sInstance.network_state =  "1";
        if (!NetworkUtils.isWifiConnected())
            sInstance.network_state =  "2";

        // These values are fixed for every record; app_version and vs both hold the same version
        // name.
        sInstance.app_id = "1";
        sInstance.app_version = AppUtils.getAppVersionName();
        sInstance.scene = "50000";
        sInstance.perform = AppUtils.getAppPackageName();

        // sc is read from the application's manifest meta-data.
        sInstance.sc = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
        sInstance.vs = AppUtils.getAppVersionName();
        SPUtils sp = SPUtils.getInstance(SP_NAME);
        // The stored uuid is reused across launches; only an empty value triggers a new random
        // UUID, which is written back so later launches see the same one.
        sInstance.uuid = sp.getString(KEY_UUID);
        if (TextUtils.isEmpty(sInstance.uuid))
        {
            sInstance.uuid = UUID.randomUUID().toString();
            sp.put(KEY_UUID, sInstance.uuid);
        }
        // uid and token stay empty until saveToken has run at least once on this install.
        sInstance.uid = sp.getString(KEY_UID);
        sInstance.token = sp.getString(KEY_TOKEN);
        return sInstance;
    }

    /**
     * init runs only on the first call, so the device and network fields reflect the state at that
     * moment and are not refreshed later.
     */
    public static DataCollection get(){
        if (sInstance == null)
            init();

        GsonUtils.toJson(sInstance);
        return sInstance;
    }

    /**
     * Returns the current wall-clock time in milliseconds since the epoch, read fresh on each
     * call.
     */
    public long getCtime()
    {
        return System.currentTimeMillis();
    }

    /**
     * Memory and preferences are updated together, so get() on a later launch reloads the same
     * token and uid pair.
     */
    public void saveToken(String token, String uid) {

        this.token = token;
        this.uid = uid;

        SPUtils sp = SPUtils.getInstance(SP_NAME);
        sp.put(KEY_UID, uid);
        sp.put(KEY_TOKEN, token);
    }
}
