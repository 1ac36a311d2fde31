/*
 * Robolectric tests of the edit screen at a fixed 480 by 800 dp size, with one test at 320 by 480.
 * Each test opens the screen on a 300 by 200 red PNG through open(). It then opens a tool through
 * a toolbar row or a button and waits until that tool is laid out as the only child of
 * frameFragment. Tools are driven with clicks and with synthetic touch events sent through the
 * overlay; closing a tool must empty and hide the frame. Sticker and filter results are checked as
 * pixels of the bitmap shown in ivOriginalPhoto.
 */
package com.cylafen.chestphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cylafen.chestphotoeditor.activities.PhotoEditActivity;
import com.cylafen.chestphotoeditor.activities.PhotoPreviewActivity;
import com.cylafen.chestphotoeditor.activities.StickerDownloadActivity;
import com.cylafen.chestphotoeditor.fragments.FilterPhotoFragment;
import com.cylafen.chestphotoeditor.fragments.StickerEditFragment;
import com.cylafen.chestphotoeditor.models.Sticker;
import com.cylafen.chestphotoeditor.models.StickerCollectionCategory;
import com.cylafen.chestphotoeditor.utilities.Utilities;
import com.cylafen.chestphotoeditor.views.StickerView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class PhotoEditTest extends WithStandInServer {
    /**
     * Opaque red; Color.rgb sets alpha to 255, so it compares directly with getPixel.
     */
    private static final int RED = Color.rgb(255, 0, 0);

    /** Opens the edit screen on a red photo as MainActivity does after a crop, and waits for it. */
    private static ActivityController<PhotoEditActivity> open() throws Exception {
        AppHost.setUpHost();
        Uri photo = AppHost.writePhoto(300, 200, RED);
        ActivityController<PhotoEditActivity> controller = Robolectric.buildActivity(PhotoEditActivity.class,
                new Intent().setClassName("com.cylafen.chestphotoeditor", PhotoEditActivity.class.getName()).setData(photo)).setup();
        // The photo loads asynchronously, so open returns only once the ImageView holds a bitmap.
        AppHost.idleUntil(() -> photoOf(controller.get()) != null);
        return controller;
    }

    private static Bitmap photoOf(Activity activity) {
        // The ImageView is assumed to hold a BitmapDrawable; null means nothing has loaded yet.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivOriginalPhoto)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private static View openTool(PhotoEditActivity activity, Runnable opener) {
        opener.run();
        ViewGroup frame = activity.findViewById(R.id.frameFragment);
        // A tool counts as open when frameFragment holds exactly one child with a nonzero width,
        // so coordinates built from getWidth are valid.
        AppHost.idleUntil(() -> frame.getChildCount() == 1 && frame.getChildAt(0).getWidth() > 0);
        return frame.getChildAt(0);
    }

    private static void closeTool(PhotoEditActivity activity, Runnable closer) {
        closer.run();
        ViewGroup frame = activity.findViewById(R.id.frameFragment);
        AppHost.idleUntil(() -> frame.getChildCount() == 0);
        // Closing must also hide the frame, not only empty it.
        assertEquals(View.GONE, frame.getVisibility());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the point is in the view's own
        // coordinates.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Sent through dispatchTouchEvent, so a container offers the event to its children,
        // topmost first.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * One MOVE goes straight to the end point, so the whole drag happens in a single step.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void tap(View view, float x, float y) {
        // A tap is a drag of zero length: DOWN, a MOVE in place, then UP.
        drag(view, x, y, x, y);
    }

    @Test
    public void editScreenShowsThePhotoAndTheArmsStickerToolbar() throws Exception {
        PhotoEditActivity activity = open().get();
        Bitmap photo = photoOf(activity);
        assertEquals(RED, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
        RecyclerView toolbar = activity.findViewById(R.id.rvToolbarItems);
        // There is one toolbar row per sticker collection of category 0.
        assertEquals(StickerCollectionCategory.getStickerList(0).size(), toolbar.getAdapter().getItemCount());
    }

    @Test
    public void collectionWithNoStickersDownloadsItsSetAndListsIt() throws Exception {
        // sticker.path sends the download to the stickers folder under SERVER;
        // StickerDownloadActivity reads it through System.getProperty.
        System.setProperty("sticker.path", SERVER + "stickers/");
        PhotoEditActivity activity = open().get();
        View tool = openTool(activity, () -> AppHost.clickItem(activity.findViewById(R.id.rvToolbarItems), 0));
        assertEquals("Muscle Arms", ((TextView) tool.findViewById(R.id.tvToolName)).getText().toString());
        RecyclerView stickers = tool.findViewById(R.id.rvFilters);
        // Before the download the collection has nothing on disk, so its list starts hidden.
        assertEquals(View.INVISIBLE, stickers.getVisibility());

        tool.findViewById(R.id.btnDownload).performClick();
        Intent download = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The extra carries the collection path of toolbar row 0.
        assertEquals("arms_muscle", download.getStringExtra("name"));
        StickerDownloadActivity downloader = Robolectric.buildActivity(StickerDownloadActivity.class, download).setup().get();
        // The download runs on a background thread, and the screen finishes after the unzip and
        // setResult.
        AppHost.idleUntil(downloader::isFinishing);
        // The progress dialog is dismissed before the screen finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(downloader).getResultCode());

        // Hands the OK back to the edit screen, which then shows the unpacked set and hides the
        // download button.
        shadowOf(activity).receiveResult(download, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(View.GONE, tool.findViewById(R.id.btnDownload).getVisibility());
        // The zip for this collection holds two sticker images.
        assertEquals(2, stickers.getAdapter().getItemCount());
    }

    @Test
    public void failedOrCancelledDownloadReturnsNoOk() throws Exception {
        // An unreachable loopback port makes the download fail, which gives the failure toast.
        System.setProperty("sticker.path", "http://127.0.0.1:1/");
        Intent download = new Intent().setClassName("com.cylafen.chestphotoeditor", StickerDownloadActivity.class.getName()).putExtra("name", "arms_tattoo");
        StickerDownloadActivity failed = Robolectric.buildActivity(StickerDownloadActivity.class, download).setup().get();
        AppHost.idleUntil(failed::isFinishing);
        assertNotEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());
        assertEquals("Failed to download stickers.", ShadowToast.getTextOfLatestToast());

        // A listening socket that never replies keeps the download thread waiting, so cancelling
        // the progress dialog is what ends this screen.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("sticker.path", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            StickerDownloadActivity cancelled = Robolectric.buildActivity(StickerDownloadActivity.class, download).setup().get();
            ShadowDialog.getLatestDialog().cancel();
            AppHost.idleUntil(cancelled::isFinishing);
            // The cancel path finishes without setting RESULT_OK.
            assertNotEquals(Activity.RESULT_OK, shadowOf(cancelled).getResultCode());
        }
    }

    @Test
    public void stickersArePlacedByTouchAndOkayDrawsThemIn() throws Exception {
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        // The tattoo set is unzipped straight into its sticker directory, so toolbar row 1 opens
        // with stickers and needs no download.
        Utilities.Companion.unzip(new File("stubs/server/stickers/arms_tattoo.zip"), Sticker.getStickerDirectory(filesDir, "arms_tattoo"));
        PhotoEditActivity activity = open().get();
        Bitmap original = photoOf(activity);

        // First pass: a sticker is added and then cancelled, which must leave the very same bitmap
        // object in place.
        View cancelled = openTool(activity, () -> AppHost.clickItem(activity.findViewById(R.id.rvToolbarItems), 1));
        AppHost.clickItem(cancelled.findViewById(R.id.rvFilters), 0);
        closeTool(activity, () -> cancelled.findViewById(R.id.btnCancel).performClick());
        assertSame(original, photoOf(activity));

        View tool = openTool(activity, () -> AppHost.clickItem(activity.findViewById(R.id.rvToolbarItems), 1));
        ViewGroup overlay = tool.findViewById(R.id.frameOverlayContainer);
        AppHost.clickItem(tool.findViewById(R.id.rvFilters), 0); // purple sticker A
        AppHost.clickItem(tool.findViewById(R.id.rvFilters), 1); // cyan sticker B, on top
        StickerView a = (StickerView) overlay.getChildAt(0);
        StickerView b = (StickerView) overlay.getChildAt(1);
        // Stickers get a size only after a layout pass of the overlay.
        AppHost.idleUntil(() -> b.getWidth() > 0);
        float cx = overlay.getWidth() / 2f, cy = overlay.getHeight() / 2f, half = 48; // stickers are 96 px, centred

        // The overlay offers the press to its top child first, so B is the one hit and moved 100
        // px left.
        drag(overlay, cx, cy, cx - 100, cy); // moves B off A
        tap(overlay, cx, cy); // B is missed, A takes it
        // The press makes A the edited sticker; the opacity bar shows its full opacity as 100, and
        // a setting of 50 halves A's alpha.
        SeekBar opacity = tool.findViewById(R.id.sbStickerOpacity);
        assertEquals(100, opacity.getProgress());
        opacity.setProgress(50);
        assertEquals(0.5f, a.getAlpha(), 0.001f);
        tap(overlay, cx + half, cy - half); // A's to-top handle
        // The raised sticker becomes the overlay's last child, drawn on top.
        assertSame(a, overlay.getChildAt(1));
        // The handle sits 48,48 from the centre, about 68 px, and is dragged to 72,72, about 102
        // px. The ratio is 1.5 with no change of angle, so A grows to 144 px around the centre.
        drag(overlay, cx + half, cy + half, cx + half * 1.5f, cy + half * 1.5f); // A's scale handle: 1.5 times
        tap(overlay, cx - 100, cy); // B into edit
        tap(overlay, cx - 100 - half, cy - half); // B's delete handle
        // Deleting B leaves only A in the overlay.
        assertEquals(1, overlay.getChildCount());

        // Ratios from overlay pixels to photo pixels, used to find the same spots in the result
        // bitmap.
        float scaleX = original.getWidth() / (float) overlay.getWidth(), scaleY = original.getHeight() / (float) overlay.getHeight();
        closeTool(activity, () -> tool.findViewById(R.id.btnOkay).performClick());
        Bitmap result = photoOf(activity);
        // At the centre, A lies at half opacity over red, so red blends to (156 + 255) / 2 and
        // blue to 176 / 2, within 8 for rounding.
        int halfPurple = result.getPixel((int) (cx * scaleX), (int) (cy * scaleY));
        assertEquals((156 + 255) / 2, Color.red(halfPurple), 8);
        assertEquals(176 / 2, Color.blue(halfPurple), 8);
        // A point 1.3 half-widths right of centre, about 62 px out, is covered only because A grew
        // to a half-width of 72 px; it must match the centre pixel.
        assertEquals(halfPurple, result.getPixel((int) ((cx + half * 1.3f) * scaleX), (int) (cy * scaleY)));
        // B's former place is plain red, so the deleted sticker leaves no trace.
        assertEquals(RED, result.getPixel((int) ((cx - 100) * scaleX), (int) (cy * scaleY)));
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp") // small enough that Picasso's memory cache can keep the photo
    public void filterOkayAndUnfilteredThumbnailGiveTheRightPhoto() throws Exception {
        PhotoEditActivity activity = open().get();
        // Three passes: no tap keeps the pixel, a tap on thumbnail 1 changes it, and 1 then 0
        // returns to the unfiltered thumbnail, so the pixel matches again.
        for (int[] taps : new int[][]{{}, {1}, {1, 0}}) {
            int before = photoOf(activity).getPixel(10, 10);
            View tool = openTool(activity, () -> activity.findViewById(R.id.btnFilters).performClick());
            RecyclerView filters = tool.findViewById(R.id.rvFilters);
            AppHost.idleUntil(() -> filters.getAdapter() != null);
            // The strip holds 19 thumbnails; going by the third pass, position 0 is the unfiltered
            // one.
            assertEquals(19, filters.getAdapter().getItemCount());
            for (int position : taps) AppHost.clickItem(filters, position);
            closeTool(activity, () -> tool.findViewById(R.id.btnOkay).performClick());
            Bitmap after = photoOf(activity);
            // The bitmap shown must not be one that was recycled during filtering.
            assertFalse(after.isRecycled());
            assertEquals(taps.length != 1, after.getPixel(10, 10) == before);
        }
        // A second screen on the same intent loads the photo again, and that bitmap must not come
        // back recycled.
        PhotoEditActivity again = Robolectric.buildActivity(PhotoEditActivity.class, activity.getIntent()).setup().get();
        AppHost.idleUntil(() -> photoOf(again) != null);
        assertFalse(photoOf(again).isRecycled());
    }

    @Test
    public void cropFromTheEditScreenReopensItWithTheCroppedPhoto() throws Exception {
        ActivityController<PhotoEditActivity> controller = open();
        PhotoEditActivity activity = controller.get();
        activity.findViewById(R.id.btnCrop).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop starts from the photo this screen was opened with.
        assertEquals(activity.getIntent().getData(), crop.getData());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        AppHost.findByText(cropper.getWindow().getDecorView(), "Crop").performClick();
        // The cropper's own result code and intent are passed back to the edit screen.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The screen is recreated on the cropped photo, so the controller's activity changes; the
        // test waits for the new one to show its photo.
        AppHost.idleUntil(() -> controller.get() != activity && photoOf(controller.get()) != null);
        assertEquals(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri(), controller.get().getIntent().getData());
        controller.get().onBackPressed();
        // The recreated screen counts as edited, so back warns about unsaved work.
        assertEquals("Don't Save", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void saveWritesTheEditedPhotoAndOpensThePreview() throws Exception {
        PhotoEditActivity activity = open().get();
        View save = activity.findViewById(R.id.btnSavePhoto);
        save.performClick();
        // An unedited photo is not saved.
        assertEquals("Nothing to save.", ShadowToast.getTextOfLatestToast());

        View tool = openTool(activity, () -> activity.findViewById(R.id.btnFilters).performClick());
        // Okaying the filter tool, even with no filter chosen, counts as an edit.
        closeTool(activity, () -> tool.findViewById(R.id.btnOkay).performClick());
        save.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getData().getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        // The name must be APE__, then eight digits, six digits and three digits, then .jpg.
        assertTrue(saved.getName().matches("APE__\\d{8}_\\d{6}_\\d{3}\\.jpg"));
        assertTrue(saved.length() > 0);

        save.performClick();
        // A second save with no new edit opens the preview of the same file.
        assertEquals(preview.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backClosesAnOpenToolElseAsksToLeave() throws Exception {
        PhotoEditActivity activity = open().get();
        activity.onBackPressed();
        // With no edits, back asks a plain Yes question.
        assertEquals("Yes", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).getText().toString());

        openTool(activity, () -> activity.findViewById(R.id.btnFilters).performClick());
        // Back with a tool open closes the tool instead of leaving the screen.
        closeTool(activity, activity::onBackPressed);

        View tool = openTool(activity, () -> activity.findViewById(R.id.btnFilters).performClick());
        closeTool(activity, () -> tool.findViewById(R.id.btnOkay).performClick());
        activity.onBackPressed();
        AlertDialog unsaved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Don't Save", unsaved.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        // Choosing Don't Save finishes the screen.
        unsaved.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(activity::isFinishing);
    }
}
