// Stand-in for Android-Image-Cropper's CropImageActivity: asks the system for an image
// (ACTION_GET_CONTENT, image/*; ACTION_PICK where nothing answers that), copies it into the app's
// cache and returns the copy's file:// Uri as the result, uncropped. A failure returns
// CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error; a cancelled pick returns RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            } catch (ActivityNotFoundException e) {
                try {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
                } catch (ActivityNotFoundException e2) {
                    setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                            new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, e2));
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) return;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            try {
                result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(copy(data.getData())));
                setResult(RESULT_OK, result);
            } catch (IOException | SecurityException e) {
                result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
            }
        }
        finish();
    }

    private File copy(Uri source) throws IOException {
        // The bytes are copied unchanged, so the file keeps the picked image's format despite the
        // .jpg name, whereas the library writes a re-encoded image, JPEG by default.
        File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) throw new IOException("Cannot read " + source);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
