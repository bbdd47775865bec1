package com.ly.tools;

import java.io.FileOutputStream;

public class FileUtils {

    /**
     * 将一个byte数组保存成文件
     *
     * @param path        保存路径
     * @param bytesBuffer byte数组
     */
    public static void saveFileByByteArray(String path, byte[] bytesBuffer) {
        // Writes over any existing file at path. A failure is only printed, so the caller gets no
        // sign that nothing was saved.
        // 二进制写入
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(bytesBuffer);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
