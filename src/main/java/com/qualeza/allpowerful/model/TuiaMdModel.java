/*
 * Serializes device and app details into a compact string. getMd turns a model into JSON with
 * Gson, gzips the bytes through zip, then Base64-encodes the result without line breaks.
 */
package com.qualeza.allpowerful.model;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class TuiaMdModel {

    /**
     * api_version : 1.0.0
     * os : ios
     * imei : 1111
     * nt : 2g
     * apps : []
     * device_id : 1111
     * longitude : 1.111
     * latitude : 2.222
     */

    public String api_version;
    public String os;
    public String imei;
    public String nt;
    public String apps;
    public String device_id;
    public String longitude;
    public String latitude;


    /**
     * Encodes the model passed in, not this instance. On IOException the error is printed and the
     * initial empty value is returned.
     */
    public String getMd(TuiaMdModel tuiaMdModel) {
        String md = "";
        Gson gson = new Gson();
        String json = gson.toJson(tuiaMdModel);
        byte[] zip;
        try {
            // getBytes uses the platform default charset.
            zip = zip(json.getBytes());
            md = Base64.encodeToString(zip, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return md;
    }


    private static byte[] zip(byte[] str) throws IOException {
        // Null or empty input returns a zero-length array without writing any gzip header.
        if ((str == null) || (str.length == 0)) {
            return new byte[0];
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(str);
            // finish writes the gzip trailer before the buffer is copied; without it, toByteArray
            // could miss the final bytes.
            gzip.finish();
            gzip.close();
            byte[] zip = out.toByteArray();
            out.close();
            return zip;
        }
    }
}
