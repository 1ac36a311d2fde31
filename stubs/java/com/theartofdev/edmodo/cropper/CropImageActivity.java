// Stand-in for the image cropper library's CropImageActivity, written from its callers
// (MainActivity, PhotoEditActivity). It shows the source image (intent data) and a "Crop" button.
// With no crop window to drag, Crop saves the whole image as a JPEG in the cache dir and returns
// RESULT_OK with its file Uri; a read or write failure returns result code 204
// (CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) with the error. Back returns RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private Bitmap bitmap;
    private Exception readError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence title = getIntent().getCharSequenceExtra(CropImage.CROP_IMAGE_EXTRA_TITLE);
        if (title != null) setTitle(title);
        try {
            bitmap = decode(getIntent().getData());
        } catch (Exception e) {
            readError = e;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        root.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) throw new FileNotFoundException("No source image");
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) throw new FileNotFoundException("Cannot open " + uri);
            Bitmap decoded = BitmapFactory.decodeStream(in);
            if (decoded == null) throw new IOException("Cannot decode " + uri);
            return decoded;
        }
    }

    /** Writes the image inside the crop window (the whole image) and returns its Uri. */
    private void crop() {
        try {
            if (bitmap == null) throw readError;
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("Cannot write " + file);
            }
            finishWith(RESULT_OK, new CropImage.ActivityResult(Uri.fromFile(file), null));
        } catch (Exception e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new CropImage.ActivityResult(null, e));
        }
    }

    private void finishWith(int resultCode, CropImage.ActivityResult result) {
        setResult(resultCode, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result));
        finish();
    }
}
