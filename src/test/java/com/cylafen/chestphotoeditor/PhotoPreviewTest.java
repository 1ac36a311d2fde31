/*
 * Drives PhotoPreviewActivity under Robolectric with native graphics. One test opens it on a photo
 * written through AppHost, waits for the preview to load, then clicks share, rate and back in turn
 * and checks each result. The other test opens it with no data and expects it to be finishing
 * right after setup.
 */
package com.cylafen.chestphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.cylafen.chestphotoeditor.activities.PhotoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewTest {

    @Test
    public void previewShowsTheSavedPhotoAndSharesRatesAndCloses() throws Exception {
        AppHost.setUpHost();
        Uri saved = AppHost.writePhoto(60, 40, Color.BLUE);
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, new Intent().setData(saved)).setup().get();
        ImageView preview = activity.findViewById(R.id.ivPreview);
        // The clicks come only after the ImageView holds a drawable, so they act on a loaded
        // preview.
        AppHost.idleUntil(() -> preview.getDrawable() != null);

        activity.findViewById(R.id.btnShare).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent must be
        // read before the next click.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected stream Uri carries the int value of the same colour passed to writePhoto.
        assertEquals(Uri.parse("content://com.cylafen.chestphotoeditor/external/Pictures/photo" + Color.BLUE + ".png"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.btnRate).performClick();
        assertEquals(Uri.parse("market://details?id=com.cylafen.chestphotoeditor"), shadowOf(activity).getNextStartedActivity().getData());
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewWithoutAPhotoCloses() {
        assertTrue(Robolectric.buildActivity(PhotoPreviewActivity.class, new Intent()).setup().get().isFinishing());
    }
}
