/*
 * Shows the photo whose URI arrives as intent data, loaded into the image view with Picasso. It
 * offers rate, share and back actions, each taking a View so it can serve as a click handler.
 * Without a URI the screen finishes at once, before any view lookup.
 */
package com.cylafen.chestphotoeditor.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cylafen.chestphotoeditor.R;
import com.cylafen.chestphotoeditor.utilities.Utilities;
import com.squareup.picasso.Picasso;

public class PhotoPreviewActivity extends AppCompatActivity {
    private ImageView ivPreview;
    private LinearLayout adContainer;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        photoUri = getIntent().getData();
        if (photoUri == null) {
            finish();
            // The return is needed because finish() does not stop onCreate, so setupUI and
            // showPhoto would otherwise run with a null URI.
            return;
        }
        setupUI();
        showPhoto();
    }

    private void setupUI() {
        ivPreview = findViewById(R.id.ivPreview);
        adContainer = findViewById(R.id.adContainer);

     }

    private void showPhoto() {
        Picasso.get().load(photoUri).into(ivPreview);
    }

    public void rateApp(View view) {
        Utilities.Companion.rateApp(this);
    }

    public void goBack(View view) {
        finish();
    }

    public void sharePhoto(View view) {
        // Shares the same URI that is on display.
        Utilities.Companion.sharePhoto(this, photoUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }
}
