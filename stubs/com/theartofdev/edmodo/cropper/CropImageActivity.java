/*
 * Stand-in for Android-Image-Cropper's crop screen (library not served). It shows the image with
 * the crop area drawn over it: the central 80% of the image, or its central square with a fixed
 * aspect ratio. "Crop" writes that area to a file in the cache and returns its Uri; back cancels.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private Bitmap source;
    private Rect cropArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri sourceUri = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        try (InputStream in = getContentResolver().openInputStream(sourceUri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropArea = getCropArea(source.getWidth(), source.getHeight(), getIntent().getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(Bitmap.createBitmap(source, cropArea.left, cropArea.top, cropArea.width(), cropArea.height()));
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> saveAndFinish());
        layout.addView(crop);
        setContentView(layout);
    }

    static Rect getCropArea(int width, int height, boolean fixAspectRatio) {
        if (fixAspectRatio) {
            int side = Math.min(width, height);
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            return new Rect(left, top, left + side, top + side);
        }
        int marginX = width / 10;
        int marginY = height / 10;
        return new Rect(marginX, marginY, width - marginX, height - marginY);
    }

    private void saveAndFinish() {
        Bitmap cropped = Bitmap.createBitmap(source, cropArea.left, cropArea.top, cropArea.width(), cropArea.height());
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out));
        setResult(RESULT_OK, result);
        finish();
    }
}
