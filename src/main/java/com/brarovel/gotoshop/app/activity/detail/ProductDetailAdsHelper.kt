/*
 * Builds one AdMob provider from the placement string, wraps it in a delegate and an AdsManager,
 * and shows it into the container. The show listener switches the container's visibility by
 * outcome, visible on a ready ad and gone on an error. close() clears the manager and drops it, so
 * calls after it do nothing.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.app.ads.AdsManager
import com.brarovel.gotoshop.app.ads.AdsShowListener
import com.brarovel.gotoshop.app.ads.data.AdsDataAdMob
import com.brarovel.gotoshop.app.ads.delegate.AdsProviderDelegate
import com.brarovel.gotoshop.app.ads.provider.AdsProviderFactory
import com.brarovel.gotoshop.app.ads.provider.BaseAdsProvider

/**
 * The ad block of the detail screen: one AdMob banner shown in @id/containerAds, hidden when no ad
 * is served. A layout without that container shows no ad.
 */
class ProductDetailAdsHelper(activity: Activity) {

    /**
     * Null when the container or the provider was missing, and again after close().
     */
    private var manager: AdsManager? = null

    init {
        val container = activity.findViewById<ViewGroup>(R.id.containerAds)
        val provider = AdsProviderFactory.create(AdsDataAdMob(activity.getString(R.string.ads_admob_action_list_placement_id), 1))
        // If either is null, the whole setup is skipped and manager stays null, which makes
        // close() a no-op.
        if (container != null && provider != null) {
            // 0 spans the full width.
            provider.setWidth(0)
            val delegate = AdsProviderDelegate()
            delegate.add(provider)
            manager = AdsManager(delegate).also {
                it.setShowListener(object : AdsShowListener {
                    override fun onReadyToShow(adsProvider: BaseAdsProvider) {
                        container.visibility = View.VISIBLE
                    }

                    override fun onError(adsProvider: BaseAdsProvider, e: Exception) {
                        container.visibility = View.GONE
                    }
                })
                it.show(container, 0)
            }
        }
    }

    fun close() {
        // A second close() finds manager null and does nothing.
        manager?.clear()
        manager = null
    }
}
