/*
 * Scans a linear barcode with the camera and uses it either to start a new bonus card or to change
 * the number of an existing one. onCreate reads the mode and the shop data from the launching
 * intent, limits the scanner to one-dimensional formats and asks for camera permission if needed.
 * The camera runs only between onResume and onPause, and each decoded code arrives in
 * handleResult. In edit mode the card is saved to the server and, on success, to the in-memory
 * list and the local database, then returned to the caller. Otherwise the code and its type are
 * handed to BonusCardActivity, which receives the forwarded result.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.add

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.handler.BaseHandler
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.app.activity.base.BaseActivity
import com.brarovel.gotoshop.app.activity.bonus_cards.detail.BonusCardActivity
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.globals.GlobalBonusCards
import com.brarovel.gotoshop.globals.GlobalIntent
import java.util.Locale
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScanCodeActivity : BaseActivity(), ZXingScannerView.ResultHandler {
    /**
     * Created in onCreate, which runs before onResume, so the later non-null assertions hold
     * during the normal lifecycle.
     */
    private var mScannerView: ZXingScannerView? = null
    /**
     * Request code passed with the camera permission request.
     */
    private val requestCode = 10001
    private lateinit var shopName: String
    private lateinit var shop: Shop
    private val CREATE_CARD_CODE = 1234
    /**
     * Only "edit" takes the update path in handleResult; "create" and any other value open the
     * new-card screen.
     */
    private var mode = "create"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the layout and the title are loaded, so they use the stored locale.
        setLocale()

        setContentView(R.layout.activity_scan_code)

        title = resources.getString(R.string.scan_card)

        mode = intent.getStringExtra("mode") ?: "create"

        when (mode) {
            "create" -> {
                // Only one of shop and shopName is set here; handleResult checks whether shop is
                // initialized to decide which one to pass on. A missing shopName becomes an empty
                // string.
                if (intent.hasExtra("shop"))
                    shop = intent.getSerializableExtra("shop") as Shop
                else
                    shopName = intent.getStringExtra("shopName") ?: ""
            }
        }


        mScannerView = ZXingScannerView(this)

        // Only linear barcode formats are decoded, so a QR code is ignored.
        val formatList: ArrayList<BarcodeFormat> = arrayListOf<BarcodeFormat>(
            BarcodeFormat.CODE_128,
            BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93,
            BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8,
            BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E,
            BarcodeFormat.UPC_EAN_EXTENSION
        )
        mScannerView!!.setFormats(formatList)

        setContentView(mScannerView)
        // If permission is denied, the scanner is still started in onResume.
        if (ContextCompat.checkSelfPermission(
                this.applicationContext,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_DENIED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                requestCode
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers this activity for results before the camera starts.
        mScannerView!!.setResultHandler(this)
        mScannerView!!.startCamera()
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the screen is not in front.
        mScannerView!!.stopCamera()
    }

    /**
     * Applies the locale saved through GlobalIntent to both the JVM default and the base context's
     * resources.
     */
    private fun setLocale() {
        val locale = GlobalIntent.loadLocale(baseContext)
        Locale.setDefault(locale)
        val config = Configuration()
        config.setLocale(locale)
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }

    override fun handleResult(rawResult: Result) {
        val barCodeValue = rawResult.text

        // Converts the ZXing format into the barcode type value that the card model stores.
        val barcodeType = GlobalBonusCards.barcodeType(rawResult.barcodeFormat)

        when (mode) {
            "edit" -> {
                // Edit mode requires a "card" extra; without one the cast fails.
                var card = intent.getSerializableExtra("card") as BonusCard

                card.number = barCodeValue
                card.barcodeType = barcodeType

                GlobalBonusCards.updateCardNotes(
                    card.id, card.notes, card.number,
                    card.barcodeType, card.cardShopId, card.cardShopName, this,
                    object :
                        BaseHandler.OnLoadListener<BonusCardResponse> {
                        // Only a non-null response updates the local list and database, returns
                        // the server's copy of the card to the caller under "updatedCard" and
                        // closes the screen. A null response or an error leaves it open, reports
                        // the failure and scans again.
                        override fun onLoaded(value: BonusCardResponse?) {
                            if (value != null) {
                                val cards = GlobalBonusCards.getBonusCards()
                                // Replaces the list entry whose id matches the edited card; if no
                                // id matches, the list is saved unchanged.
                                cards.forEachIndexed{ index, localCard ->
                                    if( localCard.id == card.id )
                                        cards[index] = card
                                }

                                GlobalBonusCards.addAllBonusCards(cards)
                                // The local database update runs off the main thread. id, number
                                // and barcodeType must be non-null here; the last two were set
                                // from the scan.
                                val edited = card
                                doAsync {
                                    App.get().db.bonusCardDao().let {
                                        it.updateBarcode(edited.id!!, edited.number!!, edited.barcodeType!!)
                                    }
                                }
                                card = value.card

                                val intent = Intent()
                                intent.putExtra("updatedCard", card)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else onError(null)
                        }

                        override fun onError(error: String?) {
                            Toast.makeText(this@ScanCodeActivity, R.string.saving_error, Toast.LENGTH_SHORT).show()
                            mScannerView!!.resumeCameraPreview(this@ScanCodeActivity)
                        }
                    })
            }

            else -> {
                val intent = Intent(this, BonusCardActivity::class.java)
                // A shop object takes precedence over a plain shop name.
                if (this::shop.isInitialized)
                    intent.putExtra("shop", shop)
                else
                    intent.putExtra("shopName", shopName)
                intent.putExtra("barCodeValue", barCodeValue)
                intent.putExtra("barcodeType", barcodeType)
                intent.putExtra("mode", "create")

                // The new card's result goes straight back to the screen that asked for it.
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
                // Removes the scanner so that going back from the new card skips it.
                finish()
            }
        }
    }

    /**
     * Closes the screen without setting a result.
     */
    fun onFailedScan() {
        finish()
    }
}
