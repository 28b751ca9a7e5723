package com.qualarex.brucezh.infosystem.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.qualarex.brucezh.infosystem.AppTestBase;

import org.bytedeco.javacpp.Loader;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BitmapUtilTest extends AppTestBase {

    /** A printed ID card, or a flat grey blur. */
    public static Bitmap card(boolean sharp) {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(sharp ? 0xffffffff : 0xffa0a0a0);
        if (sharp) {
            Paint paint = new Paint();
            paint.setTextSize(36);
            for (int y = 50; y < 600; y += 50) {
                canvas.drawText("公民身份号码 110108199001021234", 10, y, paint);
            }
        }
        return bitmap;
    }

    @Test
    public void fileIsSampledToFitOrNullWhenUnreadable() throws Exception {
        File file = new File(app.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            card(true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bitmap quarter = BitmapUtil.getBitmapFromFile(file.getPath(), 200, 150);
        assertEquals(200, quarter.getWidth());
        assertEquals(150, quarter.getHeight());
        Bitmap half = BitmapUtil.getBitmapFromFile("file://" + file.getPath(), 300, 300);
        assertEquals(400, half.getWidth());
        assertEquals(800, BitmapUtil.getBitmapFromFile(file.getPath(), 800, 800).getWidth());

        File text = new File(app.getCacheDir(), "note.jpg");
        Files.write(text.toPath(), "not an image".getBytes());
        assertNull(BitmapUtil.getBitmapFromFile(text.getPath(), 100, 100));
        assertNull(BitmapUtil.getBitmapFromFile(new File(app.getCacheDir(), "none.jpg").getPath(), 100, 100));
    }

    @Test
    public void openCvJudgesSharpAndBlurredShots() {
        Loader.load(org.bytedeco.opencv.opencv_java.class);
        assertFalse(BitmapUtil.isBlurByOpenCV(card(true)));
        assertTrue(BitmapUtil.isBlurByOpenCV(card(false)));
        byte[] jpeg = BitmapUtil.getBytesFromBitmap(card(true));
        Bitmap small = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(BitmapUtil.isBlurByOpenCV(Bitmap.createScaledBitmap(
                Bitmap.createScaledBitmap(small, 80, 60, true), 800, 600, true)));
    }
}
