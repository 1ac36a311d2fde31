// Stand-in for the image cropper library's CropImageView, written from its callers
// (MainActivity, PhotoEditActivity). They only name CropImageView.Guidelines.ON, so no view code.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
