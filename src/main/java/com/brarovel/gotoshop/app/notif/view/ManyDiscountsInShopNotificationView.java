/*
 * Builds the shop push. The tap intent carries the shop id. The large icon is the image at
 * data.getShopImgUrl(), fetched with Fresco and decoded on threadExecutor. On success the decoded
 * bitmap becomes the large icon; on failure the launcher icon does.
 */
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
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.notif.model.ManyDiscountsInShopNotificationModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

/**
 * push notification view
 */
public class ManyDiscountsInShopNotificationView extends BaseNotificationView<ManyDiscountsInShopNotificationModel> {
    public static final int ID = 3;
    /** One image thread for all shop-discount pushes, so no push leaves a thread behind. */
    private static final ExecutorService threadExecutor = Executors.newSingleThreadExecutor();

    public ManyDiscountsInShopNotificationView(Context context, String title, String text) {
        super(context, title, text);
    }

    @Override
    public void showNotification(ManyDiscountsInShopNotificationModel data) {

        final NotificationCompat.Builder builder = getBuilder();

        Intent actionIntent = getActionIntent(ID);
        actionIntent.putExtra(BaseNotificationView.EXTRA_NOTIFICATION_SHOP_ID, data.getShopId());
        builder.setContentIntent(getPendingIntent(actionIntent));

        // Image callbacks run on threadExecutor. The push is shown only from one of the callbacks,
        // never directly from this method.

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(data.getShopImgUrl()))
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();

        // The shop URL is required: Uri.parse throws on null, and there is no path that shows this
        // push without a fetch.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, getContext());


        // If neither callback runs, for example when the request is cancelled, no push is shown.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A null bitmap, as for an image that is not a bitmap, is passed on as it is,
                // which leaves the builder without a large icon.
                builder.setLargeIcon(bitmap);
                // show builds the notification inside the callback, while the pipeline's bitmap is
                // still valid.
                show(builder);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                builder.setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(),
                        R.mipmap.ic_launcher));
                show(builder);

                // Releases the request's resources after the fallback push is posted.
                dataSource.close();
            }
        }, threadExecutor);
    }
}
