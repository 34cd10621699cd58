package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norritec.sdrefresh.R;

public class ImageLoaderHelper {
    Context context;

    /**
     * The context is kept for createConfig only. displayImage is static and does not use it.
     */
    public ImageLoaderHelper(Context ctx)
    {
        context =ctx;
    }

    /**
     * Create default config for universalImageLoader
     * @return ImageLoaderConfiguration
     */
    public b.a.a.b.e createConfig()
    {
        // pic48 is passed to three builder calls, and 300 to b_2.
        b.a.a.b.c_2 option = new b.a.a.b.c_2.b_2()
                .c(R.drawable.pic48)
                .a(R.drawable.pic48)
                .b(R.drawable.pic48)
                .a(true)
                .b(true)
                .a(b.a.a.b.j.d.EXACTLY)
                .a(new b.a.a.b.l.b_2(300))
                .a();

        b.a.a.b.e imageLoaderConfig = new b.a.a.b.e.b_2(context)
                .a(option)
                .a(new b.a.a.a.b.c.c_2())
                .a();
        return imageLoaderConfig;
    }

    /**
     * progressBar may be null. Every callback checks it before changing visibility. One callback
     * shows the bar, and the other three hide it.
     */
    public static void displayImage(String url, ImageView iv, final ProgressBar progressBar)
    {

        b.a.a.b.d.b().a(url, iv, new b.a.a.b.o.a_2() {
            @Override
            public void a(String imageUri, View view, b.a.a.b.j.b_2 failReason) {
                if (progressBar!=null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void b(String imageUri, View view) {
                if (progressBar!=null)
                    progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void a(String imageUri, View view, Bitmap loadedImage) {
                if (progressBar!=null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void a(String imageUri, View view) {
                if (progressBar!=null)
                    progressBar.setVisibility(View.GONE);
            }
        });
    }
}
