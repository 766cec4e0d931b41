/*
 * Picks product image URLs, turns drawables into bitmaps, scales bitmap icons, and loads or
 * prefetches images from the network.
 */
package com.brarovel.gotoshop.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.products.Product;

import java.io.InputStream;
import java.net.URL;

public class ImageUtils {
    private static final String TAG = "ImageUtils_";

    public static String getImageUrl(Context context, Product item) {
        // With data saver on, the 336 image is used. Otherwise the full image is used, falling
        // back to the 336 one when its source is empty. The setting's default comes from a
        // resource.
        Boolean isDataSaver = PrefUtils.getBoolean(context, R.string.pref_key_data_saver,
                context.getResources().getBoolean(R.bool.default_enable_data_saver_settings));
        String imgSmall = item.getImage336().getSrc();
        String img;
        if (isDataSaver) {
            img = imgSmall;
        } else {
            img = item.getImagefull().getSrc();
        }
        if (TextUtils.isEmpty(img)) {
            img = imgSmall;
        }
        return img;
    }

    /**
     * Ignores the data saver setting and the context; the full image is chosen whenever its source
     * is non-empty.
     */
    public static String getFullImageUrl(Context context, Product item) {
        String imgSmall = item.getImage336().getSrc();
        String img = item.getImagefull().getSrc();
        if (TextUtils.isEmpty(img)) {
            img = imgSmall;
        }
        return img;
    }

    public static Drawable loadImageFromWebOperations(String url) {
        // Reads the stream synchronously, so Android requires this to run off the main thread. Any
        // failure, including a malformed URL, is printed and gives null.
        try (InputStream is = new URL(url).openStream()) {
            return Drawable.createFromStream(is, "src name");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned rather than a copy, so changing the result
        // changes the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size report -1 and are drawn into a 1x1 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the passed drawable's bounds as a side effect.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }


    public static Drawable resizeMapIcons(Resources r, Drawable iconDrawable, int scaleCoeficient) {
        // The current drawable must be a BitmapDrawable, or the cast throws. The factor is an
        // integer, so a 24x24 icon with factor 2 becomes 48x48, scaled without filtering.
        Bitmap imageBitmap = ((BitmapDrawable) iconDrawable.getCurrent()).getBitmap();

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                imageBitmap, (imageBitmap.getWidth() * scaleCoeficient),
                (imageBitmap.getHeight() * scaleCoeficient), false);

        return new BitmapDrawable(r, resizedBitmap);
    }

    public static void prefetch(String url) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        // Only fills Fresco's disk cache; nothing is decoded into memory, and no caller context is
        // passed.
        imagePipeline.prefetchToDiskCache(imageRequest, null);
    }

}
