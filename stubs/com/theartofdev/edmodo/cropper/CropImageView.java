// Stand-in for Android-Image-Cropper's CropImageView: only its Guidelines setting is used here
// (there is no cropping view).
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
