/*
 * Banner image loader that draws each slide with Glide, applying GlideRoundTransform with 10 and
 * an error drawable. An Integer path is loaded as a resource id, and anything else as a URL
 * string. A relative URL string is completed with BASE_URL.
 */
package com.quavovik.tm_own_find.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.config.TMServerConfig;
import com.quavovik.tm_own_find.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    Context context;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        this.context = context;
        RequestOptions options = new RequestOptions().error(R.drawable.icon_banner_tianqi).transform(new GlideRoundTransform(context, 10));
        // Any path that is not an Integer is cast to String, so other types throw
        // ClassCastException.
        if (path instanceof Integer) {
            Glide.with(context).load((Integer)path).apply(options).into(imageView);
        } else {
            Glide.with(context).load(getRealUrl((String) path)).apply(options).into(imageView);
        }
    }

    private String getRealUrl(String path) {
        String url = "";
        if (path.startsWith("http")) {
            url = path;
        } else {
            url = TMServerConfig.BASE_URL + path;
        }
        return url;
    }
}
