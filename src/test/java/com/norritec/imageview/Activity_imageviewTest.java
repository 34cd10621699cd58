/*
 * Opens Activity_imageview with a large PNG, once by file path and once by a storage-access
 * document URI, and checks the decoded size each way. It then checks the toast shown when a path
 * does not decode.
 */
package com.norritec.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.android.externalstorage.ExternalStorageProvider;
import com.norritec.sdrefresh.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_imageviewTest {

    /**
     * Builds the screen with the given intent and returns what the zoom view shows, which is null
     * when no picture was set.
     */
    static Drawable show(Intent intent) {
        Activity_imageview activity = Robolectric.buildActivity(Activity_imageview.class, intent).setup().get();
        return ((ImageViewTouch) activity.findViewById(R.id.image)).getDrawable();
    }

    @Test
    public void showsAPictureFromAPathOrADocument() throws Exception {
        File png = new File(Environment.getExternalStorageDirectory(), "big.png");
        // A 4200 x 2100 picture, 2:1; the NATIVE graphics mode lets it actually be encoded and
        // decoded.
        ImageIO.write(new BufferedImage(4200, 2100, BufferedImage.TYPE_INT_RGB), "png", png);

        // fitted into 4/3 of the 320 px short side (426) by the sample size 16
        Drawable fromPath = show(new Intent().putExtra("ImageFullpathname", png.getAbsolutePath()));
        // 4200 / 16 = 262.5 and 2100 / 16 = 131.25, both rounded down.
        assertEquals(262, fromPath.getIntrinsicWidth());
        assertEquals(131, fromPath.getIntrinsicHeight());

        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        // Registers the external storage documents provider so the content URI can be opened.
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
        // halved once: halving again would take the height under 1024
        Drawable fromUri = show(new Intent().putExtra("STORAGE_ACCESS_FRAMEWORK",
                DocumentsContract.buildDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:big.png")));
        // The URI path uses a different bound: 4200 x 2100 halved once gives 2100 x 1050.
        assertEquals(2100, fromUri.getIntrinsicWidth());
        assertEquals(1050, fromUri.getIntrinsicHeight());
    }

    @Test
    public void saysSoWhenThePathDoesNotDecode() {
        // A path that does not exist leaves the view without a drawable.
        assertNull(show(new Intent().putExtra("ImageFullpathname", "/no/such/picture.png")));
        assertEquals("Failed to load the image", ShadowToast.getTextOfLatestToast());
    }
}
