/*
 * Shows product or catalog images over an activity in a full-screen overlay and hides the overlay
 * again on back. Two layouts are handled: one with a viewPager_fullScreen pager and no full_view
 * container, and one with full_view holding a pager, a zoomable image and a progress bar.
 * showFullScreenImages fills a pager with an ImageSliderAdapter and links the tab indicator to it.
 * showFullScreenImage loads one image through the Fresco pipeline into the zoom view.
 * onBackPressed undoes either state and reports whether it hid anything.
 */
package com.brarovel.gotoshop.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.material.tabs.TabLayout;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.action.FullscreenViewPager;
import com.brarovel.gotoshop.adapters.action.ImageSliderAdapter;
import com.brarovel.gotoshop.api.model.catalog.CatalogImage;
import com.brarovel.gotoshop.api.model.products.Product;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FullScreenImageUtils {
    /**
     * Fresco delivers the full-screen image callbacks on these two threads; the pool is shared by
     * every call, so at most two results are handled at once.
     */
    private static ExecutorService executorServiceForFullScreenImages = Executors.newFixedThreadPool(2);

    public static boolean onBackPressed(Activity activity) {
        FullscreenViewPager galleryViewPager = activity.findViewById(R.id.viewPager_fullScreen);
        View fullView = activity.findViewById(R.id.full_view);
        TabLayout tabLayout = activity.findViewById(com.brarovel.skidkaonline.R.id.tab_layout);
        // The tab indicator is hidden on every call, even when nothing else is visible and the
        // method returns false.
        tabLayout.setVisibility(View.GONE);
        // full_view is checked first, so when both are visible one back press hides only full_view
        // and the next one hides the pager.
        if (fullView != null && fullView.getVisibility() == View.VISIBLE) {
            fullView.setVisibility(View.GONE);
            return true;

        } else if (galleryViewPager != null && galleryViewPager.getVisibility() == View.VISIBLE) {
            galleryViewPager.setVisibility(View.GONE);
            return true;

        }
        // False means nothing was hidden.
        return false;
    }

    public static void showFullScreenImages(Activity activity, List<CatalogImage> images) {
        FullscreenViewPager viewPager = activity.findViewById(R.id.viewPager_fullScreen);
        final View fullView = activity.findViewById(R.id.full_view);
        boolean isFullScreen = true;
        // Activity without full_view: the standalone pager itself becomes the overlay.
        if (viewPager != null && fullView == null) {
            viewPager.setVisibility(View.VISIBLE);
            TabLayout tabLayout = activity.findViewById(com.brarovel.skidkaonline.R.id.tab_layout);
            tabLayout.setVisibility(View.VISIBLE);
            ImageSliderAdapter adapter = new ImageSliderAdapter(activity, images, isFullScreen);
            viewPager.setAdapter(adapter);
            // Passing true makes the tabs refresh when the adapter's content changes.
            tabLayout.setupWithViewPager(viewPager, true);
        } else if (fullView != null) {
            fullView.setVisibility(View.VISIBLE);
            FullscreenViewPager fullViewPager = activity.findViewById(R.id.full_view_pager);
            TabLayout tabLayout = activity.findViewById(com.brarovel.skidkaonline.R.id.tab_layout);
            ImageViewTouch imageFull = activity.findViewById(R.id.zoom_image);
            ProgressBar progressBar = activity.findViewById(R.id.progress_bar);

            imageFull.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            fullViewPager.setVisibility(View.VISIBLE);
            ImageSliderAdapter adapter = new ImageSliderAdapter(activity, images, isFullScreen);
            fullViewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(fullViewPager, true);
        }
    }
    /**
     * Shows one product image zoomable in full_view. Without full_view it returns at once; a null
     * product only reveals the overlay.
     */
    public static void showFullScreenImage(Activity activity, Product product) {

        final View fullView = activity.findViewById(R.id.full_view);
        if (fullView != null) {
            fullView.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        if (product != null) {
            // The full-size source is preferred; the 336 image is used only when that source is
            // null or empty.
            String url = product.getImagefull().getSrc();
            if (TextUtils.isEmpty(url)) {
                url = product.getImage336().getSrc();
            }

            final ImageViewTouch imageFull = activity.findViewById(R.id.zoom_image);
            final ProgressBar progressBar = activity.findViewById(R.id.progress_bar);
            final FullscreenViewPager fullViewPager = activity.findViewById(R.id.full_view_pager);
            final TabLayout tabLayout = activity.findViewById(com.brarovel.skidkaonline.R.id.tab_layout);

            // The gallery pager and tabs are hidden so this single image replaces any gallery
            // shown before.
            imageFull.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            fullViewPager.setVisibility(View.GONE);

            if (progressBar != null) {
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
            }

            // Clearing the old image keeps a previous product's picture from showing while the new
            // one loads. FIT_TO_SCREEN then fits the new one to the view.
            imageFull.setImageDrawable(null);
            imageFull.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            final Context context = activity.getApplicationContext();
            // Fetches and decodes the image with no view attached; the progress bar stays
            // indeterminate until one of the callbacks below ends it.
            Fresco.getImagePipeline()
                    .fetchDecodedImage(ImageRequest.fromUri(url), context)
                    .subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        public void onNewResultImpl(final Bitmap bitmap) {
                            // The result arrives on the executor thread, so the view is updated
                            // through post. The pipeline's bitmap is valid only until this
                            // returns, so the view gets a copy (null when the image is no bitmap).
                            final Bitmap copy = bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
                            imageFull.post(() -> {
                                imageFull.setImageBitmap(copy);
                                if (progressBar != null) {
                                    progressBar.setIndeterminate(false);
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onFailureImpl(DataSource dataSource) {
                            if (progressBar != null) {
                                // Posted because this callback runs on the executor thread; every
                                // failure shows the no_internet message.
                                progressBar.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(progressBar.getContext(), progressBar.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                        progressBar.setIndeterminate(false);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }, executorServiceForFullScreenImages);
        }
    }

}
