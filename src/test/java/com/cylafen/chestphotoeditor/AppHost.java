/*
 * Test helpers that drive the app under Robolectric the way a device would. setUpHost points
 * external storage at a folder under target and creates every provider the manifest declares.
 * startApp then launches the manifest's launcher activity, and startNext follows an intent that an
 * activity started. idleUntil and settle advance the main looper in steps while also sleeping in
 * real time, so background threads can post back. clickItem, findByText and writePhoto let tests
 * tap list rows, find views by their text and write solid-colour PNG photos into the public
 * Pictures folder.
 */
package com.cylafen.chestphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * What Android does around the app, done for Robolectric: the manifest's providers, the launcher
 * intent and the main looper; and the test photos.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Creates the manifest's providers, as Android does when the app starts, and gives the device
     * one external storage, with the public folders in it, as Android has them.
     */
    @SuppressWarnings("unchecked")
    public static void setUpHost() throws Exception {
        // The storage root and the public directories are both set from this one absolute path.
        Path storage = Paths.get("target", "external-storage").toAbsolutePath();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Context context = RuntimeEnvironment.getApplication();
        // Providers are created by class name from the package info, so a provider class that
        // cannot be loaded fails setup with ClassNotFoundException.
        for (ProviderInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(info.name));
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startApp() throws Exception {
        // Host setup runs first, so providers exist before the launcher activity is created.
        setUpHost();
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        Intent launch = packageManager.getLaunchIntentForPackage(context.getPackageName());
        // The launcher class comes from the manifest's launch intent; a package without one gives
        // a null intent and fails here.
        Class<T> launcher = (Class<T>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) throws Exception {
        // peek leaves the intent queued, so a test can still read it afterwards with
        // getNextStartedActivity.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        Class<T> target = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round advances the looper by 50 ms and sleeps 20 ms of real time, letting
            // background threads finish and post to the main thread; the deadline is measured in
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(20_000_000);
        }
    }

    /** Runs the main looper for a second and a half, as the screen settles. */
    public static void settle() {
        // Thirty rounds of 50 ms of looper time and 50 ms of real sleep, which gives 1.5 s of
        // each.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(50_000_000);
        }
    }

    public static View clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A row exists only after layout, so the test waits until its holder appears.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        return item;
    }

    public static View findByText(View view, String text) {
        // The search is depth first and the first match wins; only the exact text of a TextView,
        // buttons included, counts.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Uri writePhoto(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        // The colour is part of the file name, so photos of different colours never overwrite each
        // other, while the same colour reuses one file.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo" + color + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
