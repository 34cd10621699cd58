/*
 * Opens one image in a zoomable ImageViewTouch, using either a file path ("ImageFullpathname") or
 * a content Uri ("STORAGE_ACCESS_FRAMEWORK") from the launching intent's extras. Path images are
 * decoded by the library's DecodeUtils, capped at a size derived from the screen. Uri images go
 * through loadBitmap, which reads the bounds first and then decodes with a power-of-two sample
 * size. Both routes set the bitmap with the same zoom arguments and attach a listener that only
 * logs scale details. If both extras are present, both are loaded in turn and the Uri image
 * replaces the path image.
 */
package com.norritec.imageview;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.sdrefresh.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.imagezoom.utils.DecodeUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Activity_imageview extends AppCompatActivity {


    ImageViewTouch imageView;
    Context context = this;

    /**
     * Returns the decoded bitmap, or null when a FileNotFoundException is caught inside the try; a
     * failure to open the Uri happens before the try and reaches the caller as an IOException.
     */
    private Bitmap loadBitmap(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFD = context.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFD.getFileDescriptor();

        try {
            int REQUIRED_SIZE = 1024;
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, o);
            // Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                // Halving continues only while both halved sides stay at least 1024. E.g.
                // 4000x3000 halves once to 2000x1500 (scale 2), then stops because 1000 < 1024.
                // Any image with a side under 2048 keeps scale 1 and decodes at full size.
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize makes the decoder keep one pixel in every scale along each axis, e.g. 2
            // gives a quarter of the pixels.
            o2.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, o2);
            parcelFD.close();
            return bitmap;
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    /**
     * Decodes a file path through DecodeUtils with both bounds set to max, where max is the
     * shorter screen side divided by 0.75. E.g. a 1080x2340 screen gives 1080 / 0.75 = 1440. A
     * failed decode shows a toast instead of an image.
     */
    public void showImagePath(String path) {
        Uri myuri = Uri.fromFile(new File(path));
        Log.d("image", myuri.toString());

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int max = (int) (w / 0.75);

        Bitmap bm = DecodeUtils.decode(this, myuri, max, max);
        if (bm != null) {
            Log.v("sdrefreshapp", "screen size: " + dm.widthPixels + "x" + dm.heightPixels);
            Log.v("sdrefreshapp", "bitmap size: " + bm.getWidth() + "x" + bm.getHeight());

            // Passes no initial matrix and zoom bounds of -1.0 and 8.0, the same arguments
            // showImageUri uses, so both sources behave alike.
            imageView.setImageBitmap(bm, null, -1.0f, 8.0f);
            // The listener only logs scale values and the display type whenever the drawable
            // changes.
            imageView.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {
                public void onDrawableChanged(final Drawable drawable) {
                    Log.v("sdrefreshapp", "image scale: " + imageView.getScale() + "/" + imageView.getMinScale());
                    Log.v("sdrefreshapp", "scale type: " + imageView.getDisplayType() + "/" + imageView.getScaleType());
                }
            });
        } else {
            Toast.makeText(this, "Failed to load the image", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        imageView = findViewById(R.id.image);
        // Set before any image is loaded, so the first bitmap is already laid out with this
        // display type.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            String fullpathname = bundle.getString("ImageFullpathname");
            // Normalising null to empty lets a single length check skip path loading when there is
            // no path.
            if (fullpathname == null) fullpathname = "";

            if (fullpathname.length() != 0) {
                showImagePath(fullpathname);
            }

            // Checked independently of the path extra, so a Uri given alongside a path is shown
            // last and replaces it.
            Uri storageUri = bundle.getParcelable("STORAGE_ACCESS_FRAMEWORK");
            if (storageUri != null) {
                showImageUri(storageUri);
            }


        }

    }

    /**
     * An IOException from loadBitmap is printed and leaves bitmap null; unlike showImagePath, this
     * failure shows no toast and the view stays empty.
     */
    public void showImageUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = loadBitmap(uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap, null, -1.0f, 8.0f);
            imageView.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {

                public void onDrawableChanged(final Drawable drawable) {
                    Log.v("sdrefreshapp", "image scale: " + imageView.getScale() + "/" + imageView.getMinScale());
                    Log.v("sdrefreshapp", "scale type: " + imageView.getDisplayType() + "/" + imageView.getScaleType());
                }
            });
        }
    }
}
