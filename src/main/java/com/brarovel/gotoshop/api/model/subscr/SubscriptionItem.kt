/*
 * Observable, serializable view model of one subscription for data binding; each bindable setter
 * raises its BR change so bound views refresh. It is built either by copying another item or from
 * a stored Subscription, whose shops string is a keyword or comma-separated ids resolved against a
 * given shop list. The all-shops and favorite-shops flags are nullable overrides that fall back to
 * whether the shop list is empty.
 */
package com.brarovel.gotoshop.api.model.subscr

import android.text.TextUtils
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.BR
import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.utils.FavoriteShopsUtils
import java.io.Serializable

class SubscriptionItem() : BaseObservable(), Serializable {
    @get:Bindable
    var subscriberId: Int? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.subscriberId)
        }

    @get:Bindable
    var city: City? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.city)
        }
    @get:Bindable
    var shops: MutableList<Shop>? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.shops)
            // Going through the isInAllShops setter also notifies BR.inAllShops; a null or empty
            // list means all shops.
            isInAllShops = value == null || value.isEmpty()
        }

    private var inAllShops: Boolean? = null

    private var inFavoriteShops: Boolean? = null

    @get:Bindable
    var position: Int? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.position)
        }

    @get:Bindable
    var isInFavoriteShops: Boolean
        get() {
            // With the favorite-shops feature off this is always false, whatever is stored.
            if (!FavoriteShopsUtils.isEnabled(App.get())) {
                return false
            }
            // Without an explicit value an empty list counts as favorites; a null list gives
            // false.
            val inFavoriteShops = inFavoriteShops ?: shops?.isEmpty()
            return inFavoriteShops == true
        }
        set(value) {
            inFavoriteShops = value
            notifyPropertyChanged(BR.inFavoriteShops)
        }

    @get:Bindable
    var isInAllShops: Boolean
        get() {
            val inAllShops = inAllShops ?: shops?.isEmpty()
            return inAllShops == true
        }
        set(value) {
            inAllShops = value
            notifyPropertyChanged(BR.inAllShops)
        }

    constructor(item: SubscriptionItem) : this() {
        city = item.city
        subscriberId = item.subscriberId
        shops = item.shops
        position = item.position
        // The list instance is shared, not duplicated, and inFavoriteShops stays null so it is
        // derived from that list.
        inAllShops = item.shops == null || item.shops!!.isEmpty()
    }

    constructor(subscription: Subscription, city: City, allShops: List<Shop>): this() {
        subscriberId = subscription.id
        this.city = city
        // Assigning the list runs the setter, which sets inAllShops to true before the reset
        // below.
        this.shops = mutableListOf()
        // left unset so that it is derived from the shops list
        inAllShops = null
        // Keywords return early: "all" keeps the empty list flagged as all shops, "favorite" sets
        // the favorite flag only.
        if (ALL_SHOPS == subscription.shops) {
            inAllShops = true
            return
        } else if (FAVORITE_SHOPS == subscription.shops) {
            inFavoriteShops = true
            inAllShops = false
            return
        }
        // Empty and non-numeric pieces are dropped, e.g. "3,abc,,7" gives [3, 7].
        val shopIds = subscription.shops?.split(",")?.filter { digits ->
            digits.isNotEmpty() && TextUtils.isDigitsOnly(digits)
        }?.map { number ->
            number.toInt()
        }
        // Ids without a matching shop are skipped and order follows the string; if none match, the
        // list stays empty and isInAllShops reads true.
        val targetShops = shopIds?.mapNotNull { id ->
            allShops.find {
                it.id != null && it.id == id
            }
        }
        targetShops?.forEach {
            this.shops?.add(it)
        }
    }

    companion object {
        const val ALL_SHOPS = "all"
        const val FAVORITE_SHOPS = "favorite"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as SubscriptionItem
        // Two items without a subscriberId are equal to each other.
        return when {
            subscriberId != null -> subscriberId == that.subscriberId
            else -> that.subscriberId == null
        }
    }

    override fun hashCode(): Int {
        return if (subscriberId != null) subscriberId.hashCode() else 0
    }
}
