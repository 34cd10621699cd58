/*
 * Sets up Universal Image Loader and shows images through it. An instance holding a Context builds
 * a configuration whose default options show the pic48 drawable while loading, for an empty URI
 * and on failure, cache both in memory and on disk, and fade images in. The static displayImage
 * loads a URL into an ImageView through the shared loader singleton and toggles an optional
 * progress bar. The library expects a configuration like this one to be passed to the loader's
 * init before displayImage is called.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norritec.sdrefresh.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoaderHelper {
    /**
     * Used only by createConfig to build the configuration.
     */
    Context context;

    public ImageLoaderHelper(Context ctx)
    {
        context =ctx;
    }

    /**
     * Create default config for universalImageLoader
     * @return ImageLoaderConfiguration
     */
    public ImageLoaderConfiguration createConfig()
    {
        // pic48 is passed to three builder calls, and 300 to the fade-in displayer.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic48)
                .showImageForEmptyUri(R.drawable.pic48)
                .showImageOnFail(R.drawable.pic48)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // WeakMemoryCache keeps bitmaps through weak references, so the garbage collector can
        // reclaim them under memory pressure.
        ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(option)
                .memoryCache(new WeakMemoryCache())
                .build();
        return imageLoaderConfig;
    }

    /**
     * progressBar may be null; every callback checks for it before use.
     */
    public static void displayImage(String url, ImageView iv, final ProgressBar progressBar)
    {

        ImageLoader.getInstance().displayImage(url, iv, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (progressBar!=null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Shown when loading starts and hidden in each of the failed, complete and
                // cancelled callbacks, so it does not stay visible once a load ends.
                if (progressBar!=null)
                    progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (progressBar!=null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (progressBar!=null)
                    progressBar.setVisibility(View.GONE);
            }
        });
    }
}
