/*
 * Shows bonus cards in a two-column grid. It first fills the grid from the local database on a
 * background thread, then refreshes it through GlobalBonusCards.loadBonusCards. Each load replaces
 * cardsList and installs a new adapter over it, so the list read by the click handler stays the
 * same as the list shown. Tapping a card opens BonusCardActivity with the card as an extra. The
 * add action, shown only when a user is present, opens CardShopsActivity. Returning from either
 * screen triggers another refresh.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.handler.BaseHandler
import com.brarovel.gotoshop.api.handler.BonusCardsHandler
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.app.activity.ProgressActivityDelegate
import com.brarovel.gotoshop.app.activity.base.NavigationActivity
import com.brarovel.gotoshop.app.activity.bonus_cards.add.CardShopsActivity
import com.brarovel.gotoshop.app.activity.bonus_cards.detail.BonusCardActivity
import com.brarovel.gotoshop.app.adapter.bonus_cards.BonusCardsAdapter
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.globals.GlobalBonusCards
import com.brarovel.gotoshop.globals.GlobalIntent
import com.brarovel.gotoshop.utils.RecyclerItemClickListener

import kotlinx.android.synthetic.main.activity_bonus_cards.*

import java.util.Locale

class BonusCardsActivity : NavigationActivity() {
    /**
     * Never changed in this class, so every refresh asks for page 0.
     */
    private var page: Int = 0
    private val TAG = "BonusCardsActivity_"

    private var progressActivityDelegate: ProgressActivityDelegate? = null
    /**
     * These request codes tell onActivityResult which results come from screens started here. Both
     * codes lead to the same refresh.
     */
    private val CREATE_CARD_CODE = 1234
    private val VIEW_CARD_CODE = 1235

    private val handler = BonusCardsHandler(this)

    /**
     * Replaced as a whole on each load rather than changed in place. The click handler indexes
     * into it by adapter position.
     */
    var cardsList: ArrayList<BonusCard> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bonus_cards)
        mToolbar = toolbar
        setSupportActionBar(toolbar)
        setLocale()
        setTitle(R.string.title_bonus_cards)
        initMenuHeader()
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        // Installs an adapter over the still-empty list, so the grid has an adapter before any
        // data arrives.
        recyclerView!!.adapter = BonusCardsAdapter(cardsList)
        recyclerView!!.addOnItemTouchListener(RecyclerItemClickListener(this, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val card = cardsList[position]
                val intent = Intent(this@BonusCardsActivity, BonusCardActivity::class.java)
                intent.putExtra("card", card)
                startActivityForResult(intent, VIEW_CARD_CODE)
            }
        }))

        // The database read runs off the main thread. All view changes are posted back through
        // runOnUiThread.
        doAsync {
            val cardsDb = App.get().db.bonusCardDao().getAll()
            runOnUiThread {
            // The cast requires getAll to return an ArrayList instance; any other list type throws
            // here.
            cardsList = cardsDb as ArrayList<BonusCard>
            if (!cardsList.isEmpty()) {
                progress.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                text_no_items.visibility = View.GONE
                runOnUiThread { recyclerView!!.adapter = BonusCardsAdapter(cardsList) }
            } else {
                // With nothing cached, the spinner stays visible until updateCards hides it.
                progress.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                text_no_items.visibility = View.GONE
            }
            // The remote refresh runs whether or not the cache had cards.
            updateCards()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        doAsync {
            // Updates only the field. The adapter keeps its current list until the next
            // updateCards.
            cardsList = App.get().db.bonusCardDao().getAll() as ArrayList<BonusCard>
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // With no user, the add action is never inflated, so guests cannot reach
        // CardShopsActivity.
        if (GlobalIntent.getUser() != null) menuInflater.inflate(R.menu.menu_bonus_cards, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.add_bonus_card -> startActivityForResult(Intent(this, CardShopsActivity::class.java), CREATE_CARD_CODE)
        }
        // Returns true for every item, so every selection is reported as consumed.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored.
        if (requestCode == CREATE_CARD_CODE || requestCode == VIEW_CARD_CODE)
            updateCards()
    }

    /**
     * Runs before setTitle in onCreate, so the title is resolved in the saved locale.
     */
    private fun setLocale() {
        val loc = GlobalIntent.loadLocale(baseContext)
        Locale.setDefault(loc)
        val config = Configuration()
        config.setLocale(loc)
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }

    /**
     * On error, the empty message appears only when no cards are already shown. A failed refresh
     * therefore leaves cached cards in place.
     */
    fun updateCards() {
        GlobalBonusCards.loadBonusCards(page, this, object : BaseHandler.OnLoadListListener<BonusCard> {
            override fun onLoaded(list: List<BonusCard>, total: Int) {
                cardsList = list as ArrayList<BonusCard>
                if (!cardsList.isEmpty()) {
                    progress.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    text_no_items.visibility = View.GONE
                    // A fresh adapter is built over the new list instead of updating the old one.
                    runOnUiThread { recyclerView!!.adapter = BonusCardsAdapter(cardsList) }
                } else {
                    progress.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    text_no_items.visibility = View.VISIBLE
                }
            }

            override fun onError(error: String) {
                if (cardsList.isEmpty()) {
                    progress.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    text_no_items.visibility = View.VISIBLE
                }
            }
        })
    }

    companion object {

        private val REQUEST_CODE = 1924

        /**
         * Started for result, so the caller gets onActivityResult with request code 1924 when this
         * screen closes.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, BonusCardsActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
