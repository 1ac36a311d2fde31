// Stand-in for the image cropper library's CropImage entry point, written from its callers
// (MainActivity, PhotoEditActivity). It starts CropImageActivity and reads back its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /** Result code CropImageActivity returns when reading or writing the image failed. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    /** Extra holding the activity title (a CharSequence). The source Uri is the intent data. */
    public static final String CROP_IMAGE_EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE";
    /** Extra holding the ActivityResult (Serializable) in the returned intent. */
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {}

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** Null for a null intent, else the ActivityResult it carries (null if none). */
    @SuppressWarnings("deprecation") // the typed overload needs API 33
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : (ActivityResult) data.getSerializableExtra(CROP_IMAGE_EXTRA_RESULT);
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CharSequence title;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Taken for the caller; the stand-in has no crop window to draw guidelines on. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(source);
            if (title != null) intent.putExtra(CROP_IMAGE_EXTRA_TITLE, title);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** Either the cropped image's Uri (no error) or the error that stopped the crop. */
    public static final class ActivityResult implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String uri;
        private final Exception error;

        public ActivityResult(Uri uri, Exception error) {
            this.uri = uri == null ? null : uri.toString();
            this.error = error;
        }

        public Uri getUri() {
            return uri == null ? null : Uri.parse(uri);
        }

        public Exception getError() {
            return error;
        }
    }
}
