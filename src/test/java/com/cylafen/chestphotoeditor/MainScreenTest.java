/*
 * Robolectric tests of the launcher screen, run with native graphics against the SERVER address
 * prefix of the base class. Tests that depend on the feed set the feed.url system property before
 * starting the app through AppHost, then wait on the feed list. Other tests cover the fixed banner
 * list, the rate dialog on back, and the full photo path: the permission request, then the
 * chooser, then the cropper, then the edit screen. Results are read as the intents the activity
 * started, the latest toast or the latest dialog.
 */
package com.cylafen.chestphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cylafen.chestphotoeditor.activities.MainActivity;
import com.cylafen.chestphotoeditor.activities.PhotoEditActivity;
import com.cylafen.chestphotoeditor.utilities.SessionManager;
import com.cylafen.chestphotoeditor.utilities.Utilities;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends WithStandInServer {

    @Test
    public void startShowsBothListsAndHoldsTheSession() throws Exception {
        // With this feed address the test checks only that the feed list has an adapter, not its
        // rows.
        System.setProperty("feed.url", SERVER + "missing.php?pn=");
        MainActivity activity = AppHost.startApp();
        RecyclerView feed = activity.findViewById(R.id.recyclerView);
        RecyclerView banners = activity.findViewById(R.id.rvMoreApps1);
        assertNotNull(feed.getAdapter());
        // The banner list always holds six fixed entries, whatever the feed returns.
        assertEquals(6, banners.getAdapter().getItemCount());
        assertNotNull(SessionManager.INSTANCE.getPreferences());
        // Terminating the application must leave SessionManager with no preferences.
        RuntimeEnvironment.getApplication().onTerminate();
        assertNull(SessionManager.INSTANCE.getPreferences());
    }

    @Test
    public void feedFillsTheListAndATapOpensTheStorePage() throws Exception {
        System.setProperty("feed.url", SERVER + "NewApps.php?pn=");
        MainActivity activity = AppHost.startApp();
        RecyclerView feed = activity.findViewById(R.id.recyclerView);
        // Waits for three feed apps; position 1 is the feed's second app.
        AppHost.idleUntil(() -> feed.getAdapter().getItemCount() == 3);
        ImageView icon = AppHost.clickItem(feed, 1).findViewById(R.id.ivIcon);
        assertEquals(Uri.parse("market://details?id=com.example.feedapp.two"), shadowOf(activity).getNextStartedActivity().getData());
        // Picasso loads the icon asynchronously, so the test waits for it after the tap.
        AppHost.idleUntil(() -> icon.getDrawable() != null);
    }

    @Test
    public void failedOrEmptyFeedLeavesTheListAndTheScreen() throws Exception {
        // The first address is an unreachable loopback port and the second gives an empty feed;
        // both must leave zero rows and the screen still running.
        for (String url : new String[]{"http://127.0.0.1:1/NewApps.php?pn=", SERVER + "empty.json?pn="}) {
            System.setProperty("feed.url", url);
            MainActivity activity = AppHost.startApp();
            RecyclerView feed = activity.findViewById(R.id.recyclerView);
            // The test uses settle rather than idleUntil because there is no change to wait for.
            AppHost.settle();
            assertEquals(0, feed.getAdapter().getItemCount());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void bannerTapOpensThatPackagesStorePage() throws Exception {
        MainActivity activity = AppHost.startApp();
        // Banner 3, the fourth entry of the fixed list, opens the store page of a specific
        // package.
        AppHost.clickItem(activity.findViewById(R.id.rvMoreApps1), 3);
        assertEquals(Uri.parse("market://details?id=com.cylafen.echomirror"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backAsksToRate() throws Exception {
        MainActivity activity = AppHost.startApp();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("RATE US", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("CANCEL", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Rating finishes the screen as well as opening the store page.
        AppHost.idleUntil(activity::isFinishing);
        assertEquals(Uri.parse("market://details?id=com.cylafen.chestphotoeditor"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void pickedPhotoIsCroppedAndOpensTheEditScreen() throws Exception {
        MainActivity activity = AppHost.startApp();
        activity.findViewById(R.id.btnStart).performClick();
        // Start first asks for read permission; the queued intents are then cleared, so the next
        // read returns only the chooser.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both the grant and the callback are simulated: Robolectric's granted state, plus a
        // direct call with the request code.
        activity.onRequestPermissionsResult(Utilities.REQUEST_READ_PERMISSION, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // A cancelled pick shows this toast and starts nothing further.
        assertEquals("Failed to load image from gallery.", ShadowToast.getTextOfLatestToast());

        Uri photo = AppHost.writePhoto(60, 40, Color.RED);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        // startNext builds the cropper from the queued intent by peeking, so the intent is still
        // there for the next read.
        CropImageActivity cropper = AppHost.startNext(activity);
        Intent cropRequest = shadowOf(activity).getNextStartedActivity();

        shadowOf(activity).receiveResult(cropRequest, Activity.RESULT_CANCELED, null);
        // Cancelling the crop must not open the edit screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Pressing the cropper's Crop button gives a RESULT_OK result, whose intent is handed back
        // as the crop result.
        AppHost.findByText(cropper.getWindow().getDecorView(), "Crop").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(activity).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the cropped image's URI, not the original photo's.
        assertEquals(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri(), edit.getData());
    }
}
