package com.brarovel.gotoshop.app.notif.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.products.ImageFull;
import com.brarovel.gotoshop.app.notif.model.OneDiscountNotificationModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

/**
 * push notification view
 */
public class OneDiscountNotificationView extends BaseNotificationView<OneDiscountNotificationModel> {
    public static final int ID = 1;
    /**
     * One image thread for all these pushes, so no push leaves a thread behind, and the product
     * and shop callbacks run one after the other.
     */
    private static final ExecutorService threadExecutor = Executors.newFixedThreadPool(1);
    /**
     * These flags gate show(). Whichever image callback finishes last, with the other flag already
     * set, shows the push.
     */
    boolean bigImageLoaded = false;
    boolean shopImageLoaded = false;

    public OneDiscountNotificationView(Context context, String title, String text) {
        super(context, title, text);
    }

    @Override
    public void showNotification(final OneDiscountNotificationModel data) {
        final NotificationCompat.Builder builder = getBuilder();

        ImageFull productImg = data.getProductImg();

        Intent actionIntent = getActionIntent(ID);
        // A tap opens SplashActivity with type 1 and the discount id.
        actionIntent.putExtra(EXTRA_NOTIFICATION_DISCOUNT_ID, data.getDiscountId());
        builder.setContentIntent(getPendingIntent(actionIntent));

        //Load product and shop images into bitmaps using fresco
        // The product image is decoded at its own reported width and height. getW() and getH() are
        // unboxed, so both must be present.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(productImg.getSrc()))
                .setResizeOptions(new ResizeOptions(productImg.getW().intValue(), productImg.getH().intValue()))
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, getContext());


        // The pool has one thread, so each callback sees the flag the other one set. Each keeps a
        // copy of its bitmap, as the pipeline may recycle its own once the callback returns and
        // the push may be shown from the other callback.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A picture that is no bitmap arrives as null and counts as not loaded.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bigImageLoaded = true;
                    // Creating a NotificationCompat.BigPictureStyle to display the big picture
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap.copy(bitmap.getConfig(), false));
                    builder.setStyle(bigPictureStyle);
                    if (shopImageLoaded) {
                        show(builder);
                    }
                }
            }

            // bigImageLoaded stays false here. The push is therefore shown only when the product
            // picture loads.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                dataSource.close();
            }
        }, threadExecutor);


        ImageRequest shopImageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(data.getShopImgUrl()))
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();

        DataSource<CloseableReference<CloseableImage>> shopDataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(shopImageRequest, getContext());


        shopDataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A shop image that is no bitmap arrives as null; the launcher icon stands in.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
                }
                if (!bitmap.isRecycled()) {
                    shopImageLoaded = true;
                    builder.setLargeIcon(bitmap.copy(bitmap.getConfig(), false));
                    if (bigImageLoaded) {
                        show(builder);
                    }
                }
            }

            // A shop image failure still counts as loaded, with the launcher icon as fallback, so
            // only the product picture is required.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                builder.setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(),
                        R.mipmap.ic_launcher));
                shopImageLoaded = true;
                if (bigImageLoaded) {
                    show(builder);
                }

                dataSource.close();
            }
        }, threadExecutor);
    }
}
