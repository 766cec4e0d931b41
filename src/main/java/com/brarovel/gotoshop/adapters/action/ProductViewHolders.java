/*
 * Holds direct references to the views of one product row, looked up once per holder so that
 * binding code can set titles, dates, shop icons, the main image, the like state and the before
 * and after prices without searching the layout again. The ids come from two generated resource
 * classes, the app's own R and com.brarovel.skidkaonline.R. Any id missing from the inflated
 * layout leaves its field null, so binding code must match the layout this holder is built on.
 */
package com.brarovel.gotoshop.adapters.action;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.view.LikeDislikeView;

/**
 * Fields have package access and no getters, so binding code in the same package reads and changes
 * them directly.
 */
public class ProductViewHolders extends RecyclerView.ViewHolder {
    TextView textTitle, textComments, textDate, textWhen;
    TextView notAllAddrText;
    ImageView star, starBottom;
    SimpleDraweeView iconShop, iconSecondShop;
    RelativeLayout bottomRect;
    SimpleDraweeView mainImage;
    ImageView iconMap;
    View progressView;
    LikeDislikeView likeDislikeView;
    TextView textName;
    View containerPrice;
    TextView textPriceBefore;
    TextView textPriceAfter;
    ImageButton ibFullScreen;
    /**
     * Each lookup runs once, when the holder is created; a recycled holder keeps the same view
     * references for every later item it shows.
     */
    public ProductViewHolders(View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.title);
        textComments = itemView.findViewById(com.brarovel.skidkaonline.R.id.numComments);
        textDate = itemView.findViewById(R.id.textDate);
        textWhen = itemView.findViewById(R.id.textWhen);
        star = itemView.findViewById(R.id.star);
        starBottom = itemView.findViewById(R.id.star_bottom);
        iconShop = itemView.findViewById(R.id.icon);
        iconSecondShop = itemView.findViewById(com.brarovel.skidkaonline.R.id.secondIcon);
        iconMap = itemView.findViewById(com.brarovel.skidkaonline.R.id.iconMap);
        likeDislikeView = itemView.findViewById(com.brarovel.skidkaonline.R.id.likeDislike);
        progressView = itemView.findViewById(com.brarovel.skidkaonline.R.id.progress);
        bottomRect = itemView.findViewById(com.brarovel.skidkaonline.R.id.bottomRect);
        mainImage = itemView.findViewById(R.id.tImage);
        notAllAddrText = itemView.findViewById(com.brarovel.skidkaonline.R.id.notAllAddresses);
        textName = itemView.findViewById(R.id.name);
        containerPrice = itemView.findViewById(com.brarovel.skidkaonline.R.id.containerPrice);
        textPriceBefore = itemView.findViewById(com.brarovel.skidkaonline.R.id.priceBefore);
        textPriceAfter = itemView.findViewById(com.brarovel.skidkaonline.R.id.priceAfter);
        ibFullScreen = itemView.findViewById(com.brarovel.skidkaonline.R.id.btn_full_screen);
    }
}
