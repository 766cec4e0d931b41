/*
 * Supplies a two-page pager of CardImageFragment instances for one bonus card, with only the
 * current page resumed. Each fragment receives the card and a "photoSide" argument. Index 0 maps
 * to "front" and any other index to "back". Page titles follow the same split.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.detail

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard

class ImagesCollectionPagerAdapter(
    fm: FragmentManager,
    private val card: BonusCard,
    val context: Context
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(i: Int): Fragment {
        // A new fragment and bundle are built on each call; any index above 0, such as 1, gets
        // "back".
        val fragment = CardImageFragment()
        val args = Bundle()
        args.putSerializable("card", card)

        when (i) {
            0 -> {
                args.putString("photoSide", "front")
            }
            else -> {
                args.putString("photoSide", "back")
            }
        }

        fragment.arguments = args

        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.resources.getString(R.string.front_side)
            else -> context.resources.getString(R.string.back_side)
        }
    }

    override fun getCount(): Int {
        // The fixed count limits positions to 0 and 1.
        return 2
    }
}
