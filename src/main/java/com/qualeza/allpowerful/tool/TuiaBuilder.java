/*
 * Fills the public request fields for the index/serving ad call. build() puts the device id, OS,
 * network type and the installed package names from MainActivity.tuiaApplicationInfos into a
 * TuiaMdModel, and encodes that model as md. It then stamps the time and computes a SHA-1
 * signature over these values. The fields stay unset until build() runs, and each call overwrites
 * them.
 */
package com.qualeza.allpowerful.tool;

import com.seldanix.bubble.DataCollection;
import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.model.TuiaMdModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TuiaBuilder {
    public static String TuiaappKey = "YOUR_TUIA_APP_KEY";
    public static String TuiaadslotId = "306557";

    //广告位id
    public String adslotId;
    //广告位key
    public String appKey;
    //时间戳
    public long timestamp;
    //随机值
    public String nonce;
    //md修饰
    public String md;
    //签名
    public String signature;
    //防刷 imei或安卓
    public String device_id;

    public void build() {
        this.appKey = TuiaappKey;
        this.adslotId = TuiaadslotId;

        TuiaMdModel tuiaMdModel = new TuiaMdModel();
        tuiaMdModel.imei = DataCollection.get().imei;
        tuiaMdModel.device_id = tuiaMdModel.imei;
        tuiaMdModel.api_version = "1.0.0";
        tuiaMdModel.os = "Android";
        // Codes 1 to 4 map to wifi, 2G, 3G and 4G; any other code leaves nt unassigned here.
        int nt = NetUtils.getNetworkState(ApApplication.appContext);
        if (nt == 1) {
            tuiaMdModel.nt = "wifi";
        } else if (nt == 2) {
            tuiaMdModel.nt = "2G";
        } else if (nt == 3) {
            tuiaMdModel.nt = "3G";
        } else if (nt == 4) {
            tuiaMdModel.nt = "4G";
        }
        String apps = "";
        // Joins package names with commas: a.b and c.d give "a.b,c.d", and an empty list gives an
        // empty string.
        for (int i = 0; i < MainActivity.tuiaApplicationInfos.size(); i++) {
            //包名，多个包名用逗号隔开
            if (i == 0) {
                apps = MainActivity.tuiaApplicationInfos.get(i).packageName;
            } else {
                apps = apps + "," + MainActivity.tuiaApplicationInfos.get(i).packageName;
            }
        }
        tuiaMdModel.apps = apps;

        md = tuiaMdModel.getMd(tuiaMdModel);
        timestamp = System.currentTimeMillis();
        nonce = "987654";
        try {
            // On NoSuchAlgorithmException the stack trace is printed and signature keeps its
            // earlier value, which is null on the first build.
            signature = sha1("YOUR_TUIA_APP_SECRET", md, timestamp + "", nonce);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        device_id = tuiaMdModel.imei;
    }

    public static String sha1(String appSecret, String md, String timeStamp, String nonce) throws NoSuchAlgorithmException {
        String str = "";
        str += "appSecret=" + appSecret;
        str += "&md=" + md;
        str += "&nonce=" + nonce;
        str += "&timestamp=" + timeStamp;
        byte[] digest = null;
        StringBuffer hexstr = null;
        // The signed text has the form appSecret=S&md=M&nonce=N&timestamp=T and is encoded with
        // the platform default charset.
        digest = MessageDigest.getInstance("SHA1").digest(str.getBytes());
        hexstr = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two. So byte
            // 0x0a becomes "0a", and the 20-byte digest becomes 40 lowercase characters.
            hexstr.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }
        return hexstr.toString();
    }

}
