/*
 * Checks that dragging StickerView's bottom-right handle round the centre rotates the drawn
 * sticker. A 96 px square, blue with a black left half, is laid out in a 400 px view and turned a
 * quarter by touch events. It is then drawn to a bitmap whose pixels are read inside the sticker
 * and just beyond its top edge.
 */
package com.cylafen.chestphotoeditor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.cylafen.chestphotoeditor.views.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    @Test
    public void scaleHandleTurnsTheStickerAboutItsCentre() {
        Bitmap sticker = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.BLUE);
        new Canvas(sticker).drawRect(0, 0, 48, 96, new Paint()); // left half black
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        view.setBitmap(sticker);
        // Exact 400 px specs fix the view's size, so the sticker's centre is (200, 200) and each
        // corner lies 48 px off it on both axes.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);

        // Centred at (200, 200), 96 px: the handle at the bottom-right corner goes a quarter turn
        // round to the bottom-left, so the left half turns to the top, at the same size.
        for (int[] point : new int[][]{{MotionEvent.ACTION_DOWN, 248}, {MotionEvent.ACTION_MOVE, 152}, {MotionEvent.ACTION_UP, 152}}) {
            // Each event takes its x from the array and keeps y at 248, so the handle goes from
            // (248, 248) to (152, 248). Both points are 48√2 px from the centre, so the scale
            // stays 1.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, point[0], point[1], 248, 0));
        }
        view.setInEdit(false);
        Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // After the turn the sticker spans y 152 to 248. So 170 lies in the top half, now black;
        // 230 lies in the blue half; and 140 lies above the top edge.
        assertEquals(Color.BLACK, drawn.getPixel(200, 170));
        assertEquals(Color.BLUE, drawn.getPixel(200, 230));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(200, 140));
    }
}
