/*
 * Supplies the pages of a catalog's image pager, creating one view per image when the pager asks
 * and removing it when the page is dropped. In zoomable mode each page is a pinch-zoom view loaded
 * through Glide, which first shows a copy at a fifth of full size. Otherwise each page is an image
 * sized by the image's aspect ratio that opens all the images full screen when tapped.
 */
package com.brarovel.gotoshop.adapters.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.brarovel.gotoshop.api.model.catalog.CatalogImage;
import com.brarovel.gotoshop.app.view.AdjustableImageView;
import com.brarovel.gotoshop.utils.FullScreenImageUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSliderAdapter extends PagerAdapter {

    private static ExecutorService executorServiceForFullScreenImages = Executors.newFixedThreadPool(2);

    private Context context;
    private List<CatalogImage> list;
    private Boolean isZoomable;

    public ImageSliderAdapter(Context context, List<CatalogImage> list, Boolean isZoomable) {
        this.context = context;
        this.list = list;
        this.isZoomable = isZoomable;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CatalogImage catalogImage = list.get(position);
        if (isZoomable) {

            PhotoView photoView = new PhotoView(context);
            Glide.with(context).load(catalogImage.getSrc()).thumbnail(0.2f).into(photoView);
            // Zoom goes up to 5x, with 3x as the middle zoom level.
            photoView.setMaximumScale(5);
            photoView.setMediumScale(3);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        } else {
            AdjustableImageView imageView = new AdjustableImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageURI(Uri.parse(catalogImage.getSrc()));
            // Width over height in floating point: an 800 by 600 image gives about 1.33.
            imageView.setAspectRatio((float) catalogImage.getW() / catalogImage.getH());

            // A tap opens the whole list, not just this image, and needs the context to be an
            // Activity.
            imageView.setOnClickListener(v -> FullScreenImageUtils.showFullScreenImages((Activity) context, list));
            container.addView(imageView, 0);
            return imageView;


        }
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check matches a
        // page to its view.
        return view == object;
    }
}
