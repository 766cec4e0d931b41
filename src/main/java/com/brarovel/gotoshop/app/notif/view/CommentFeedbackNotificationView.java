/*
 * Builds the comment push. The tap intent carries the product and comment ids. The large icon is
 * the commenter's photo, fetched with Fresco; the launcher icon is used instead when there is no
 * URL, the result is null or the fetch fails. With a URL, the push is shown from a subscriber
 * callback on the shared threadExecutor. Without one, it is shown at once on the caller's thread.
 */
package com.brarovel.gotoshop.app.notif.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.notif.model.CommentFeedbackNotificationModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

/**
 * push notification
 */
public class CommentFeedbackNotificationView extends BaseNotificationView<CommentFeedbackNotificationModel> {
    public static final int ID = 4;
    /**
     * Per-instance flag, set in onNewResultImpl just before the push is shown.
     */
    boolean userImageLoaded = false;
    /** One image thread for all comment pushes, so no push leaves a thread behind. */
    private static final ExecutorService threadExecutor = Executors.newFixedThreadPool(1);

    public CommentFeedbackNotificationView(Context context, String title, String text) {
        super(context, title, text);
    }

    @Override
    public void showNotification(CommentFeedbackNotificationModel data) {
        final NotificationCompat.Builder builder = getBuilder();

        Intent actionIntent = getActionIntent(ID);
        // data must not be null, since its getters are called straight away.
        actionIntent.putExtra(EXTRA_NOTIFICATION_PRODUCT_ID, data.getProductId());
        actionIntent.putExtra(EXTRA_NOTIFICATION_COMMENT_ID, data.getCommentId());

        builder.setContentIntent(getPendingIntent(actionIntent));

        //Load user photo into bitmap using fresco
        // Without a photo URL, the launcher icon is used and the push is shown at once.
        String userPhotoUrl = data.getUserPhotoUrl();
        if (!TextUtils.isEmpty(userPhotoUrl)) {
            // FULL_FETCH as the lowest permitted level allows a network fetch; progressive
            // rendering is off, so one final image is delivered rather than partial scans.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(userPhotoUrl))
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(false)
                    .build();

            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                    .fetchDecodedImage(imageRequest, getContext());


            // When a URL is given, this subscriber is the only path to show(); if neither callback
            // runs, no push appears.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // A photo that is no bitmap, such as an animated one, arrives as null; the
                    // launcher icon stands in, as on failure.
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
                    }
                    // The pipeline's bitmap is only valid during this callback, so show is called
                    // here, building the notification before the reference can be released.
                    if (!bitmap.isRecycled()) {
                        userImageLoaded = true;
                        builder.setLargeIcon(bitmap);
                        if (userImageLoaded) {
                            show(builder);
                        }
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(),
                            R.mipmap.ic_launcher));
                    show(builder);

                    // Closing releases the pipeline's resources for this request.
                    dataSource.close();
                }
            }, threadExecutor);

        } else {
            // Shown synchronously on the calling thread.
            builder.setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher));
            show(builder);
        }
    }
}
