// View accessors of layout activity_card_shops, in the form CardShopsActivity imports them.
package kotlinx.android.synthetic.main.activity_card_shops

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brarovel.gotoshop.R

/**
 * Each getter looks the view up by id on every read, so it returns whatever the current content
 * holds under that id.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
/**
 * Typed EditText, so the getString extension from com.brarovel.gotoshop.view applies.
 */
val Activity.etSearch: EditText get() = findViewById(R.id.etSearch)
val Activity.progress: View get() = findViewById(R.id.progress)
val Activity.shopNameView: View get() = findViewById(R.id.shopNameView)
val Activity.shopNameTextView: TextView get() = findViewById(R.id.shopNameTextView)
