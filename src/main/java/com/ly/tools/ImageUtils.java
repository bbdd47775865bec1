/*
 * Compresses an image file toward a byte limit and reports the outcome through a listener rather
 * than a return value. compress first compares the file size with the limit, then decodes the
 * image (optionally at half size, with 16-bit color for jpg/jpeg names) and re-encodes it at full
 * quality. If the result is still too large and looping is on, it lowers JPEG quality in steps.
 * The extension found by getExtensionName picks both the decode setting and the output format, and
 * any exception inside compress is passed to compressFail.
 */
package com.ly.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageUtils {

    /**
     * 压缩后的监听
     */
    public interface OnCompressListener {


        /**
         * 无需压缩
         *
         * @param sourceFile 原图
         */
        void compressNoNecessary(String sourceFile);

        /**
         * 压缩成功后调用，返回压缩后的图片文件
         *
         * @param bytes 压缩后的文件
         */
        void compressSuccess(byte[] bytes);

        /**
         * 当压缩过程出现问题时调用
         *
         * @param sourceFile 原图
         * @param error      错误信息
         */
        void compressFail(String sourceFile, String error);
    }

    /**
     * 实现图片压缩
     *
     * @param sourcePath   源图路径地址
     * @param maxSize      所需小于的内存
     * @param isScale      是否需要按比例缩小（一半）
     * @param isLoop       是否多次压缩
     * @param mCompressing 压缩回调监听
     */
    public static void compress(String sourcePath, int maxSize, boolean isScale, boolean isLoop, OnCompressListener mCompressing) {
        try {
            int quality = 100;
            Bitmap bitmap;
            // Both the limit and the file length are in bytes; a path with no file has length 0,
            // so it is reported as not needing compression.
            if (new File(sourcePath).length() < maxSize) { // 不需要满足目标大小
                mCompressing.compressNoNecessary(sourcePath);
                return;
            }

            // 得到图片的宽，高
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds on, this decode only fills the size fields and returns no
            // bitmap, so the flag is cleared before the real decode reuses the same options.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, options);
            options.inJustDecodeBounds = false;

            // 压缩格式
            String ext = getExtensionName(sourcePath);

            // RGB_565 has no alpha channel, so it is applied only to jpg/jpeg names.
            if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)) {
                //PNG格式的图片不支持
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }

            if (isScale) {
                //按比例缩小成一半
                options.inSampleSize = 2;
            }
            // If this returns null, the compress call below throws, and the catch reports it
            // through compressFail.
            bitmap = BitmapFactory.decodeFile(sourcePath, options);


            Bitmap.CompressFormat format;
            // Anything not named png, including an empty extension, is encoded as JPEG.
            if ("png".equalsIgnoreCase(ext)) {
                format = Bitmap.CompressFormat.PNG;
            } else {
                format = Bitmap.CompressFormat.JPEG;
            }

            // 开始压缩
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(format, quality, baos);

            if (baos.toByteArray().length < maxSize) { // 不需要重复压缩
                mCompressing.compressSuccess(baos.toByteArray());
                return;
            }

            if (isLoop) { // 重复压缩多次
                if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)) { // 支持压缩格式
                    // Quality goes 100, 90, 80, 70, so there are at most three extra encodes; the
                    // loop stops at 70 even if the data is still over the limit.
                    while (quality > 70 && baos.toByteArray().length > maxSize) {
                        baos.reset();// 重置baos
                        quality -= 10;// 每次都减少10
                        bitmap.compress(format, quality, baos);// 按新的图片质量，压缩
                    }
                }
            }
            // Reached also when the data is still over the limit, so compressSuccess does not
            // promise the size was met.
            mCompressing.compressSuccess(baos.toByteArray());

        } catch (Exception e) {
            mCompressing.compressFail(sourcePath, e.toString());
        }
    }

    /**
     * 返回文件的扩展名
     *
     * @param filename 文件路径
     */
    public static String getExtensionName(String filename) {
        // Example: "a/b.JPG" gives "JPG"; "a/b." and "a/b" give "", because the dot must exist and
        // must not be the last character.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }


}
