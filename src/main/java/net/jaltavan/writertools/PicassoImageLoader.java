package net.jaltavan.writertools;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.veinhorn.scrollgalleryview.loader.MediaLoader;

/**
 * Gallery loader for one image url, fetched with Picasso into the page or thumbnail it is given.
 */
public class PicassoImageLoader implements MediaLoader {
    private String url;

    public PicassoImageLoader(String url) {
        this.url = url;
    }

    @Override
    public void loadMedia(Context context, ImageView imageView) {
        // An empty entry (what is left after the last image is deleted) has nothing to load, and
        // Picasso refuses an empty path.
        if (url == null || url.isEmpty()) {
            return;
        }
        Picasso.get().load(url).into(imageView);
    }
}
