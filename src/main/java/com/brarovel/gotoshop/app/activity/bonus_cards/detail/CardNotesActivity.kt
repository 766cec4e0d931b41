/*
 * Lets the user edit the notes of one bonus card, received in the "card" extra, and save them when
 * a user is signed in. onCreate must assign card before the menu can use it. Saving sends the
 * card's fields to GlobalBonusCards.updateCardNotes. When a non-null response comes back, the
 * activity updates the cached list and the database, returns the server's card as "updatedCard"
 * with RESULT_OK, and closes. Home closes without setting a result.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.detail

import android.app.Activity
import android.content.res.Configuration
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.handler.BaseHandler
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse
import com.brarovel.gotoshop.app.activity.base.BaseActivity
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.globals.GlobalBonusCards
import com.brarovel.gotoshop.globals.GlobalIntent
import java.util.Locale

class CardNotesActivity : BaseActivity() {

    /**
     * Assigned from the intent in onCreate; after a successful save it is replaced by the card the
     * server returns.
     */
    lateinit var card: BonusCard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the layout and the title string resolve with the saved
        // locale.
        setLocale()
        setContentView(R.layout.activity_card_notes)
        initActionBar()
        title = resources.getString(R.string.notes_uppercased)
        // The cast throws if the extra is absent or of another type.
        card = intent.getSerializableExtra("card") as BonusCard

        val notesEditText = findViewById<EditText>(R.id.notesEditText)
        notesEditText.setText(card.notes, TextView.BufferType.EDITABLE)
    }

    private fun initActionBar() {
        val actionBar = supportActionBar
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setLocale() {
        // The stored locale becomes the JVM default and is applied to the base context's
        // resources.
        val loadedLocale = GlobalIntent.loadLocale(baseContext)
        Locale.setDefault(loadedLocale)
        val config = Configuration()
        config.setLocale(loadedLocale)
        baseContext.resources.updateConfiguration(
            config,
            baseContext.resources.displayMetrics
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The save item appears only when GlobalIntent.getUser() is non-null; otherwise only the
        // home action can be used.
        if (GlobalIntent.getUser() != null) {
            menuInflater.inflate(R.menu.menu_save, menu)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.save_bonus_card -> {
                val notesEditText = findViewById<EditText>(R.id.notesEditText)

                // The edited text goes into card before the request, so card holds it even if
                // saving fails.
                card.notes = notesEditText.text.toString()

                GlobalBonusCards.updateCardNotes(
                    card.id,
                    card.notes,
                    card.number,
                    card.barcodeType,
                    card.cardShopId,
                    card.cardShopName, this,
                    object : BaseHandler.OnLoadListener<BonusCardResponse> {
                        override fun onLoaded(value: BonusCardResponse?) {
                            // The local cache and database take the new notes, the result is set
                            // and the screen closed only when the server returns the card. After
                            // an error or a null response the screen stays open and reports it.
                            value?.let {
                                val cards = GlobalBonusCards.getBonusCards()
                                // Every cached entry with the same id is replaced by the edited
                                // card, and then the whole list is stored back.
                                cards.forEachIndexed { index, cachedCard ->
                                    if (cachedCard.id == card.id) cards[index] = card
                                }
                                GlobalBonusCards.addAllBonusCards(cards)
                                // Captures the edited card before card is reassigned to the
                                // server's copy, so the background write uses the edited id and
                                // notes.
                                val saved = card
                                doAsync {
                                    App.get().db.bonusCardDao().updateNotes(saved.id!!, saved.notes!!)
                                }
                                card = it.card
                                val returnIntent = Intent()
                                returnIntent.putExtra("updatedCard", card)
                                // The result is set before onBackPressed so the caller receives it
                                // when the screen finishes.
                                setResult(Activity.RESULT_OK, returnIntent);
                                onBackPressed()
                            } ?: onError(null)
                        }

                        override fun onError(error: String?) {
                            Toast.makeText(this@CardNotesActivity, R.string.saving_error, Toast.LENGTH_SHORT).show()
                        }
                    })
            }
            android.R.id.home -> {
                onBackPressed()
            }
        }

        // Reports every item as handled, including ids not matched above.
        return true;
    }
}
