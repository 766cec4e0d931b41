// View accessors of layout activity_bonus_cards, in the form BonusCardsActivity imports them.
package kotlinx.android.synthetic.main.activity_bonus_cards

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.brarovel.gotoshop.R

/**
 * toolbar, recyclerView and progress share names with accessors in other layout packages, so an
 * activity gets whichever set it imports.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.progress: View get() = findViewById(R.id.progress)
/**
 * Each accessor is named after its id, underscores included.
 */
val Activity.text_no_items: TextView get() = findViewById(R.id.text_no_items)
