/*
 * Holds a row meant for an ad: a frame to place the ad view in and a progress bar, both looked up
 * once and exposed through getters for the code that binds the row.
 */
package com.brarovel.gotoshop.adapters.action;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;

public class AdsViewHolder extends RecyclerView.ViewHolder {

    private final FrameLayout containerAds;
    private final ProgressBar progressBar;

    public AdsViewHolder(@NonNull View itemView) {
        super(itemView);

        containerAds = itemView.findViewById(R.id.containerAds);
        progressBar = itemView.findViewById(R.id.progressBar);

    }

    public FrameLayout getContainerAds() {
        return containerAds;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
