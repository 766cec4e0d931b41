/*
 * Shows the front or back photo of a bonus card. The caller puts a serializable BonusCard under
 * "card" and, optionally, a side under "photoSide" in the arguments. onViewCreated reads them once
 * the layout exists, clips the image view to its outline on Lollipop and later, and loads the
 * chosen side's photo URI into the Fresco view. If that photo is null or empty, the camera
 * placeholder icon stays visible and no image is loaded.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.detail

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard

class CardImageFragment : Fragment() {

    /**
     * Filled from the arguments in onViewCreated; reading it earlier, or without a "card"
     * argument, throws.
     */
    lateinit var card: BonusCard
    /**
     * "front" selects photoFront; any other value selects photoBack.
     */
    var cardImageSide = "front"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_card_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a "card" argument, nothing below runs and the layout keeps its defaults.
        arguments?.takeIf { it.containsKey("card") }?.apply {
            card = getSerializable("card") as BonusCard
            cardImageSide = getString("photoSide") ?: "front"

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clipping to the outline makes the photo follow the view's outline shape instead
                // of its rectangle.
                requireView().findViewById<SimpleDraweeView>(R.id.mainImage)?.clipToOutline = true
            }

            when (cardImageSide) {
                "front" -> {
                    card.photoFront?.let {
                        // An empty URI is treated like no photo.
                        if (it.isNotEmpty()) {
                            requireView().findViewById<ImageView>(R.id.cameraIcon)?.visibility =
                                View.GONE
                            requireView().findViewById<SimpleDraweeView>(R.id.mainImage)
                                ?.setImageURI(card.photoFront)
                        }
                    }
                }
                else -> {
                    card.photoBack?.let {
                        if (it.isNotEmpty()) {
                            requireView().findViewById<ImageView>(R.id.cameraIcon)?.visibility =
                                View.GONE
                            requireView().findViewById<SimpleDraweeView>(R.id.mainImage)
                                ?.setImageURI(card.photoBack)
                        }
                    }
                }
            }
        }
    }

}
