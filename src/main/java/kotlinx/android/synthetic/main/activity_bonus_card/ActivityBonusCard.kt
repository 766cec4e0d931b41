// View accessors of layout activity_bonus_card, in the form BonusCardActivity imports them.
package kotlinx.android.synthetic.main.activity_bonus_card

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brarovel.gotoshop.R

/**
 * Each getter runs findViewById on every read and caches nothing, so it finds its view only while
 * the activity's content holds that id, as after setContentView with this layout.
 */
val Activity.barCode: TextView get() = findViewById(R.id.barCode)
val Activity.barcodeImageView: ImageView get() = findViewById(R.id.barcodeImageView)
val Activity.notesView: View get() = findViewById(R.id.notesView)
val Activity.imagesView: View get() = findViewById(R.id.imagesView)
val Activity.statusView: View get() = findViewById(R.id.statusView)
val Activity.statusTextView: TextView get() = findViewById(R.id.statusTextView)
