package app.common.image;

import android.content.Context;

import app.util.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Initialises Universal Image Loader once with the app's default configuration.
 */
public class ImageLoaderConfig {

    public ImageLoaderConfig(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderHelper(context).createConfig());
        }
    }
}
