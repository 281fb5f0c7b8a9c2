// Replacement for the uCrop library (not uCrop itself): the builder members the app calls and a small
// activity that crops centred to the asked aspect, scales down to the asked maximum and writes the result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Does the whole crop in onCreate, without UI: reads the source, cuts the largest centred part of the
 * asked aspect, scales it down to fit the asked maximum size, writes PNG (destination ending in .png)
 * or JPEG, and finishes with RESULT_OK (EXTRA_OUTPUT_URI) or UCrop.RESULT_ERROR (EXTRA_ERROR).
 */
public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Uri input = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
            Bitmap source;
            try (InputStream is = getContentResolver().openInputStream(input)) {
                source = BitmapFactory.decodeStream(is);
            }
            if (source == null) {
                throw new IOException("Cannot decode image " + input);
            }
            int w = source.getWidth(), h = source.getHeight();
            int cw = w, ch = h;
            float ax = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), ay = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            if (ax > 0 && ay > 0) {
                if (w * ay > h * ax) {
                    cw = Math.max(1, Math.round(h * ax / ay));
                } else {
                    ch = Math.max(1, Math.round(w * ay / ax));
                }
            }
            Bitmap result = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
            int mw = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), mh = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
            if (mw > 0 && mh > 0 && (cw > mw || ch > mh)) {
                float scale = Math.min((float) mw / cw, (float) mh / ch);
                result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(cw * scale)), Math.max(1, Math.round(ch * scale)), true);
            }
            String path = output.getPath();
            // uCrop picks the format from its compression option, which is JPEG by default. This
            // stub goes by the destination's .png ending instead.
            Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (OutputStream os = getContentResolver().openOutputStream(output)) {
                if (!result.compress(format, 90, os)) {
                    throw new IOException("Cannot write image " + output);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception | OutOfMemoryError e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
