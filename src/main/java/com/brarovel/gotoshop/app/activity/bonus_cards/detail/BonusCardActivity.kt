/*
 * Shows one bonus card with its barcode, either an existing card passed in the intent ("view") or
 * a new one that it saves as soon as it opens ("create"). In create mode the code, type and shop
 * or shop name come from extras and go to GlobalBonusCards.createCard. Only the save callback sets
 * card, and after that the menu, notes and images become usable. The barcode bitmap is drawn with
 * ZXing on open and again when an edit returns. Notes, images and edit screens are started for a
 * result, and each hands back an "updatedCard" that replaces card.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.detail

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.handler.BaseHandler
import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.app.activity.base.BaseActivity
import com.brarovel.gotoshop.app.activity.bonus_cards.add.ScanCodeActivity
import com.brarovel.gotoshop.app.view.bonus_cards.BonusCardsViewHelper
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.globals.GlobalBonusCards
import com.brarovel.gotoshop.globals.GlobalIntent

import java.util.Hashtable
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_bonus_card.*

import retrofit2.Call
import retrofit2.Response

class BonusCardActivity : BaseActivity() {

    /**
     * Set from the intent in view mode, or by the save callback in create mode; reading it before
     * then throws, which is why the menu and the notes and images buttons wait for it.
     */
    lateinit var card: BonusCard
    lateinit var shop: Shop
    /**
     * Read in create mode only when the intent has no "shop" extra.
     */
    lateinit var shopName: String
    /**
     * A missing "mode" extra means "view"; "create" starts a save; any other value runs neither
     * branch and leaves card unset.
     */
    private var mode = "view"

    /**
     * Request codes that let onActivityResult tell apart which child screen is returning.
     */
    val NOTES_CODE = 1022
    val UPDATE_CARD = 1023
    val IMAGES_CODE = 1025

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the layout and its strings load in the saved locale.
        setLocale()
        setContentView(R.layout.activity_bonus_card)

        initActionBar()

        mode = intent.getStringExtra("mode") ?: "view"
        var cardCode = ""
        // Default type, overwritten in both branches: from the card in view mode, from the
        // "barcodeType" extra in create mode.
        var barcodeType = "org.iso.Code128"

        if (mode == "view") {
            card = intent.getSerializableExtra("card") as BonusCard

            title = BonusCardsViewHelper.getShopName(card)
            // The !! throws if the passed card has no number or no barcode type.
            cardCode = card.number!!
            barcodeType = card.barcodeType!!
            barCode.text = card.number
            notesView.visibility = View.VISIBLE
            imagesView.visibility = View.VISIBLE
        } else if (mode == "create") {

            if (intent.hasExtra("shop")) {
                shop = intent.getSerializableExtra("shop") as Shop
            } else if (intent.hasExtra("shopName")) {
                shopName = intent.getStringExtra("shopName") ?: ""
            }

            cardCode = intent.getStringExtra("barCodeValue") ?: ""
            barcodeType = intent.getStringExtra("barcodeType") ?: ""

            // These locals shadow the fields; shopId stays null when only a shop name was given.
            var shopId: String? = null
            var shopName: String? = null
            // A full shop wins over a bare name, and only a shop supplies an id.
            if (this::shop.isInitialized) {
                title = shop.name
                shopId = shop.id.toString()
                shopName = shop.name
            } else {
                title = this.shopName
                shopName = this.shopName
            }

            barCode.text = cardCode
            statusView.visibility = View.VISIBLE
            statusView.background =
                    ContextCompat.getDrawable(this, R.drawable.saving_card_bg)
            statusTextView.text = resources.getString(R.string.saving_card)
            notesView.visibility = View.INVISIBLE
            imagesView.visibility = View.INVISIBLE

            // Notes and images stay hidden until the save succeeds, because their click handlers
            // send card, which is not set yet in create mode. INVISIBLE rather than GONE keeps
            // their layout space.
            GlobalBonusCards.createCard(cardCode,
                    barcodeType,
                    shopId,
                    shopName,
                    this,
                    object : BaseHandler.OnLoadListener<BonusCardResponse> {
                        override fun onLoaded(value: BonusCardResponse?) {
                            // A refused save answers with no body: card stays unset and the
                            // save is reported as failed.
                            if (value == null) return onError(null)
                            card = value.card
                            // Delete and edit are offered now that the card exists.
                            invalidateOptionsMenu()

                            // Success switches the status to the saved background and text, then
                            // after 2000 ms hides it and reveals notes and images.
                            statusView.background =
                                    ContextCompat.getDrawable(this@BonusCardActivity, R.drawable.card_saved_bg)
                            statusTextView.text = resources.getString(R.string.card_saved)
                            // TimerTask runs on a timer thread, so every view change inside it
                            // goes through runOnUiThread.
                            Timer().schedule(object : TimerTask() {
                                override fun run() {
                                    runOnUiThread {
                                        statusView.visibility = View.GONE
                                        notesView.visibility = View.VISIBLE
                                        imagesView.visibility = View.VISIBLE
                                    }
                                }
                            }, 2000);
                        }

                        // On failure the error text shows for 2000 ms and then the status hides,
                        // while notes and images stay hidden and card stays unset.
                        override fun onError(error: String?) {
                            statusTextView.text = resources.getString(R.string.saving_error)
                            Timer().schedule(object : TimerTask() {
                                override fun run() {
                                    runOnUiThread {
                                        statusView.visibility = View.GONE
                                    }
                                }
                            }, 2000);
                        }
                    })
        }
        // onCreate already runs on the UI thread, so this block runs at once; the barcode is drawn
        // whether or not the save later succeeds.
        runOnUiThread {
            try {
                // Maps the stored type string to a ZXing format; any failure here or in encode is
                // caught and its message shown as a toast.
                val barcodeFormat = GlobalBonusCards.barcodeFormat(barcodeType)
                val hintMap: MutableMap<EncodeHintType, Any> =
                        Hashtable()
                hintMap[EncodeHintType.ERROR_CORRECTION] =
                        ErrorCorrectionLevel.L

                val writer = MultiFormatWriter()
                // Asks for a matrix as wide as the screen in pixels and 200 px high, with low
                // error correction.
                val bitMatrix = writer.encode(cardCode, barcodeFormat,
                        Resources.getSystem().displayMetrics.widthPixels, 200, hintMap)
                val width = bitMatrix.width
                val height = bitMatrix.height
                // One bitmap pixel per matrix cell, set cell by cell, so a 1080×200 matrix means
                // 216,000 setPixel calls.
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                for (x in 0 until width) {
                    for (y in 0 until height) {
                        bmp.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                    }
                }
                barcodeImageView.setImageBitmap(bmp)
            } catch (e: Exception) {
                Toast.makeText(applicationContext, e.message, Toast.LENGTH_LONG).show()
            }
        }

        // Sends the current card, and the edited copy comes back under NOTES_CODE.
        notesView.setOnClickListener {
            val intent = Intent(this, CardNotesActivity::class.java)
            intent.putExtra("card", card)
            startActivityForResult(intent, NOTES_CODE)
        }
        imagesView.setOnClickListener {
            val intent = Intent(this, CardImagesActivity::class.java)
            intent.putExtra("card", card)
            startActivityForResult(intent, IMAGES_CODE)
        }
    }

    /**
     * Loads the saved locale, makes it the JVM default and applies it to the base context's
     * resources.
     */
    private fun setLocale() {
        val myLocale = GlobalIntent.loadLocale(baseContext)
        Locale.setDefault(myLocale)
        val config = Configuration()
        config.setLocale(myLocale)
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }

    /**
     * The up arrow this enables arrives in onOptionsItemSelected as android.R.id.home.
     */
    private fun initActionBar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Delete and edit need an auth token and a card, so the menu is only shown to a signed-in user
     * once the card is set (in create mode, after the save).
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val user = GlobalIntent.getUser()

        if (user != null && this::card.isInitialized) {
            menuInflater.inflate(R.menu.menu_details, menu)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                // Create mode closes with RESULT_OK for its caller; view mode goes back as usual.
                if (mode == "create") {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    onBackPressed()
                }

            }
            R.id.action_delete -> {
                // Nothing is deleted until the user picks Yes in this dialog.
                val alertDialog = AlertDialog.Builder(this).create()

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                        resources.getString(R.string.no)) { di, _ ->
                    di.dismiss()
                }

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                        resources.getString(R.string.yes)) { _, _ ->

                    val authToken = GlobalIntent.getAuthToken()

                    // The request is sent with the card id and the current auth token and runs
                    // asynchronously.
                    val call = API.serviceApi.deleteBonusCard(card.id, authToken)
                    call.enqueue(object : SnackBarNoInternetCallback<SuccessResponse>(this) {
                        override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                            // The base callback's onResponse runs first for every response.
                            super.onResponse(call, response)
                            if (response.isSuccessful) {
                                // The card is removed from the local database and from the
                                // GlobalBonusCards list only after the server confirms, and
                                // doAsync keeps the database work off the main thread.
                                doAsync {
                                    App.get().db.bonusCardDao().delete(card)
                                    GlobalBonusCards.getBonusCards().remove(card)
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            } else {
                                // A refused delete keeps the card everywhere and leaves the screen
                                // open.
                                ErrorHandler.handleErrors(response)
                            }
                        }
                    })
                }

                alertDialog.setMessage(resources.getText(R.string.you_sure_you_want_delete_card))
                alertDialog.show()
            }
            R.id.action_edit -> {
                // Editing reuses the scan screen in "edit" mode, and its result comes back under
                // UPDATE_CARD.
                val intent = Intent(this, ScanCodeActivity::class.java)
                intent.putExtra("card", card)
                intent.putExtra("mode", "edit")
                startActivityForResult(intent, UPDATE_CARD)
            }
        }

        // Every item, including unknown ones, is reported as handled.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result other than RESULT_OK leaves card as it was.
        when (requestCode) {
            NOTES_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Only the card object is swapped, so later notes, images, edit or delete
                    // actions use the updated copy.
                    card = data?.getSerializableExtra("updatedCard") as BonusCard
                }
            }
            IMAGES_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    card = data?.getSerializableExtra("updatedCard") as BonusCard
                }
            }
            UPDATE_CARD -> {
                if (resultCode == Activity.RESULT_OK) {
                    // An edit can change the number and the type, so the barcode is redrawn the
                    // same way as in onCreate and the number text is refreshed.
                    card = data?.getSerializableExtra("updatedCard") as BonusCard

                    runOnUiThread {
                        try {
                            // Uses the updated card's type, so a changed format takes effect here.
                            val barcodeFormat = GlobalBonusCards.barcodeFormat(card.barcodeType)
                            val hintMap: MutableMap<EncodeHintType, Any> =
                                    Hashtable()
                            hintMap[EncodeHintType.ERROR_CORRECTION] =
                                    ErrorCorrectionLevel.L

                            val writer = MultiFormatWriter()
                            val bitMatrix = writer.encode(card.number, barcodeFormat,
                                    Resources.getSystem().displayMetrics.widthPixels, 200, hintMap)
                            val width = bitMatrix.width
                            val height = bitMatrix.height
                            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            for (x in 0 until width) {
                                for (y in 0 until height) {
                                    bmp.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                                }
                            }
                            barcodeImageView.setImageBitmap(bmp)
                            barCode.text = card.number
                        } catch (e: Exception) {
                            Toast.makeText(applicationContext, e.message, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }
}
