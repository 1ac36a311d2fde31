package com.cylafen.chestphotoeditor.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cylafen.chestphotoeditor.models.Sticker;
import com.cylafen.chestphotoeditor.utilities.Utilities;
import com.cylafen.smartymenphotoeditor.utilities.MzInstantProgressDialog;
import com.cylafen.smartymenphotoeditor.utilities.MzProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import kotlin.Unit;

/**
 * Downloads the sticker set named by the "name" extra (a collection's path) from the sticker host,
 * one zip per collection, and unpacks it where Sticker.getStickers looks. Returns RESULT_OK once
 * the set is on disk; a failed download or a cancelled dialog returns no OK.
 */
public class StickerDownloadActivity extends AppCompatActivity {
    private MzProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String name = getIntent().getStringExtra("name");
        progressDialog = MzInstantProgressDialog.showProgress(this, () -> {
            finish();
            return Unit.INSTANCE;
        });
        new Thread(() -> {
            boolean downloaded = download(name);
            runOnUiThread(() -> onDownloadEnd(downloaded));
        }).start();
    }

    private boolean download(String name) {
        File zipFile = new File(getCacheDir(), name + ".zip");
        // The sticker host can be pointed elsewhere with the sticker.path system property.
        String stickerPath = System.getProperty("sticker.path", Utilities.STICKER_PATH);
        try {
            try (InputStream in = new URL(stickerPath + name + ".zip").openStream();
                 OutputStream out = new FileOutputStream(zipFile)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
            }
            Utilities.Companion.unzip(zipFile, Sticker.getStickerDirectory(getFilesDir(), name));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            zipFile.delete();
        }
    }

    private void onDownloadEnd(boolean downloaded) {
        // A cancelled dialog has already finished the screen.
        if (isFinishing()) return;
        progressDialog.dismiss();
        if (downloaded) {
            setResult(RESULT_OK);
        } else {
            Toast.makeText(this, "Failed to download stickers.", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
