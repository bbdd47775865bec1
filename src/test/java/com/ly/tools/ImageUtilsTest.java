/*
 * Checks under Robolectric which callback ImageUtils.compress makes for a small PNG written to the
 * cache directory. The listener records each callback it gets, in order.
 */
package com.ly.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUtilsTest {

    /** A PNG still too large after the first pass is handed back, as PNG is not compressed again. */
    @Test
    public void loopedCompressionOfAPngAnswers() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        // A 64 x 64 solid red bitmap, saved as PNG at quality 100.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final List<String> answers = new ArrayList<>();
        ImageUtils.compress(png.getPath(), 10, false, true, new ImageUtils.OnCompressListener() {
            @Override
            public void compressNoNecessary(String sourceFile) {
                answers.add("not needed");
            }

            @Override
            public void compressSuccess(byte[] bytes) {
                answers.add("compressed");
            }

            @Override
            public void compressFail(String sourceFile, String error) {
                answers.add(error);
            }
        });
        // Exactly one callback, compressSuccess, is expected. Any other callback, or an extra
        // call, changes the list's text.
        assertEquals("[compressed]", answers.toString());
    }
}
