/*
 * Renders a string into a libGDX Pixmap using Android text drawing, as the FreeListener used for
 * the game's fonts. One Paint is made lazily and reused, so each call resets the size, color and
 * style it needs. The text is drawn into an ARGB bitmap, encoded as PNG and decoded back into a
 * Pixmap.
 */
package com.seldanix.bubble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.seldanix.bubble.assets.FreeListener;
import com.seldanix.bubble.assets.FreePaint;

import java.io.ByteArrayOutputStream;

public class AndroidBitmapFont implements FreeListener {

    private Paint paint = null;



    /**
     * Packs libGDX float channels into an Android ARGB int. Example: (r 1, g 0.5, b 0, a 1) gives
     * a 255, r 255, g 127, b 0, which packs to 0xFFFF7F00.
     */
    private int getColor(Color color) {
        int a = (int) (255 * color.a);
        int r = (int) (255 * color.r);
        int g = (int) (255 * color.g);
        int b = (int) (255 * color.b);
        int c = 0;
        a = a << 24;
        r = r << 16;
        g = g << 8;
        c = c | a;
        c = c | r;
        c = c | g;
        c = c | b;
        return c;
    }

    @Override
    public Pixmap getFontPixmap(String str, FreePaint paint) {
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
        }
        this.paint.setTextSize(paint.getTextSize());
        Paint.FontMetrics fm = this.paint.getFontMetrics();
        int w = (int) this.paint.measureText(str);
        // Height runs from ascent to descent so every glyph fits; width is the measured advance of
        // the string.
        int h = (int) (fm.descent - fm.ascent);
        // An empty string measures 0 wide, and a zero-size bitmap cannot be created, so a square
        // the size of the text is used instead.
        if (w == 0) {
            w = paint.getTextSize();
            h = w;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With a stroke color, an outline pass is drawn first in that color, and the fill pass
        // below is drawn over it.
        if (paint.getStrokeColor() != null) {
            this.paint.setColor(getColor(paint.getStrokeColor()));
            this.paint.setStrokeWidth(paint.getStrokeWidth());
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setUnderlineText(false);
            this.paint.setStrikeThruText(false);
            this.paint.setFakeBoldText(true);
            // Drawing the baseline at -ascent puts the top of the tallest glyph at y = 0.
            canvas.drawText(str, 0, -fm.ascent, this.paint);
            this.paint.setFakeBoldText(false);
        } else {
            this.paint.setUnderlineText(paint.getUnderlineText());
            this.paint.setStrikeThruText(paint.getStrikeThruText());
            this.paint.setFakeBoldText(paint.getFakeBoldText());
        }
        // Resets the stroke width so the fill pass does not widen the glyphs.
        this.paint.setStrokeWidth(0);
        this.paint.setColor(getColor(paint.getColor()));
        canvas.drawText(str, 0, -fm.ascent, this.paint);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
        byte[] b = buffer.toByteArray();
        Pixmap pixmap = new Pixmap(b, 0, b.length);
        return pixmap;
    }
}
