/*
 * Shows a bonus card's front and back images in a tabbed pager and lets the user replace the image
 * on the current page with a photo from the camera or the gallery. onCreate reads the card from
 * the "card" extra, builds the pager and wires a dialog that either asks for a permission or
 * starts an activity for a result, with the same request codes in both cases. onActivityResult
 * turns the returned image into a Bitmap and passes it to GlobalBonusCards.updateCardImages as the
 * front or the back image, depending on the page being shown. When that call succeeds, the
 * returned card replaces the field, is saved to the local database in the background and the pager
 * adapter is rebuilt. The up button hands the current card back to the caller as "updatedCard".
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.detail

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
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

class CardImagesActivity : BaseActivity() {
    /**
     * Request code used both for the camera permission request and for the camera activity result;
     * onActivityResult matches camera results by this value.
     */
    val REQUEST_IMAGE_CAPTURE = 1
    /**
     * Request code used both for the storage permission request and for the gallery pick; it must
     * differ from REQUEST_IMAGE_CAPTURE so onActivityResult can tell the two results apart.
     */
    val PICK_IMAGE = 2
    /**
     * Starts as the card from the intent and is replaced by the server's card after each
     * successful upload, so the up button always returns the latest version.
     */
    lateinit var card: BonusCard
    lateinit var selectedFrontImage: Bitmap
    lateinit var selectedBackImage: Bitmap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_images)

        // Runs before the title lookup below, so the title string comes from the locale that
        // GlobalIntent returns.
        setLocale()
        initActionBar()
        title = resources.getString(R.string.images_uppercased)

        // The caller must put a BonusCard under "card"; if the extra is missing or of another
        // type, this non-null cast throws and the activity fails to start.
        card = intent.getSerializableExtra("card") as BonusCard

        val pager = findViewById<ViewPager>(R.id.pager)
        // The adapter gets the card itself, so the pages show the images of this exact card
        // object; after each update a new adapter is set instead of changing this one.
        pager.adapter = ImagesCollectionPagerAdapter(supportFragmentManager, card, this)

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // Makes one tab per adapter page, titled from the adapter, and keeps tab selection and
        // swiping in step.
        tabLayout.setupWithViewPager(findViewById(R.id.pager))

        findViewById<Button>(R.id.addImageButton).setOnClickListener {
            // Positive is the camera, negative is the gallery and neutral only closes the dialog.
            val alertDialog: AlertDialog = AlertDialog.Builder(this).create()
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.camera)) { _, _ ->
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        REQUEST_IMAGE_CAPTURE
                    )
                } else {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // If no installed app handles ACTION_IMAGE_CAPTURE, the exception is caught
                    // and the tap does nothing.
                    try {
                        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            }
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.library)) { _, _ ->
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    // As with the camera, this only asks for the permission and does not open the
                    // picker in this tap.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        PICK_IMAGE
                    )
                } else {
                    val getIntent = Intent()
                    getIntent.type = "image/*"
                    getIntent.action = Intent.ACTION_GET_CONTENT
                    startActivityForResult(Intent.createChooser(getIntent, resources.getString(R.string.select_image)), PICK_IMAGE)
                }
            }
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, resources.getString(R.string.cancel)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            alertDialog.setMessage(resources.getText(R.string.select_image_source))
            alertDialog.show()
        }
    }

    private fun initActionBar() {
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setLocale() {
        // Sets the process default locale and the base context's resources to the saved locale, so
        // string lookups after this use it.
        val locale: Locale = GlobalIntent.loadLocale(baseContext)
        Locale.setDefault(locale)
        val config = Configuration()
        config.setLocale(locale)
        // The Configuration is new and holds only the locale, so only the locale is taken from it
        // here.
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }

    /**
     * Returns true for every menu item, but only the home (up) item does anything.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                val intent = Intent()
                // Puts the current card in the result before leaving, so the calling screen
                // receives images uploaded while this screen was open.
                intent.putExtra("updatedCard", card)
                setResult(Activity.RESULT_OK, intent)
                onBackPressed()
            }
        }
        return true
    }

    /**
     * Both branches follow the same steps: get a Bitmap, choose front or back from the page shown
     * now, upload it, then refresh the card, the database and the pager. A cancelled result or an
     * unknown request code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Page 0 of the pager is the front side, any other page is the back side
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // Without an output file the camera returns only a small thumbnail bitmap in the
            // "data" extra; a result without one is ignored.
            val imageBitmap = data?.extras?.get("data") as? Bitmap ?: return
            // The page is read when the result arrives, so the side that gets updated is the page
            // the user is on at that moment.
            val pager = findViewById<ViewPager>(R.id.pager)
            if (pager.currentItem != 0)
                // This is the back side: the front argument is null and the bitmap goes in the
                // back slot. The other card fields are sent unchanged.
                GlobalBonusCards.updateCardImages(
                    card.id,
                    card.notes,
                    card.number,
                    card.barcodeType,
                    card.cardShopId,
                    card.cardShopName,
                    null,
                    imageBitmap,
                    this,
                    object : BaseHandler.OnLoadListener<BonusCardResponse> {
                        // A null response does nothing: no toast and no change to the card.
                        override fun onLoaded(value: BonusCardResponse?) {
                            if (value != null) {
                                card = value.card
                                // The database write runs off the main thread, and the adapter is
                                // replaced right away without waiting for it.
                                doAsync {
                                    App.get().db.bonusCardDao().updateCard(card)
                                }
                                val pager = findViewById<ViewPager>(R.id.pager)
                                pager.adapter = ImagesCollectionPagerAdapter(supportFragmentManager, card, this@CardImagesActivity)
                            }
                        }

                        // The error text is not shown; the user only sees a generic saving-error
                        // toast.
                        override fun onError(error: String?) {
                            Toast.makeText(this@CardImagesActivity, R.string.saving_error, Toast.LENGTH_SHORT).show()
                        }
                    })
            else
                GlobalBonusCards.updateCardImages(
                    card.id,
                    card.notes,
                    card.number,
                    card.barcodeType,
                    card.cardShopId,
                    card.cardShopName,
                    imageBitmap,
                    null,
                    this,
                    object : BaseHandler.OnLoadListener<BonusCardResponse> {
                        // This is the front side (page 0): the bitmap goes in the front slot and
                        // the back is null. The handling of the response matches the back-side
                        // listener.
                        override fun onLoaded(value: BonusCardResponse?) {
                            if (value != null) {
                                card = value.card
                                doAsync {
                                    App.get().db.bonusCardDao().updateCard(card)
                                }
                                val pager = findViewById<ViewPager>(R.id.pager)
                                pager.adapter = ImagesCollectionPagerAdapter(supportFragmentManager, card, this@CardImagesActivity)
                            }
                        }

                        override fun onError(error: String?) {
                            Toast.makeText(this@CardImagesActivity, R.string.saving_error, Toast.LENGTH_SHORT).show()
                        }
                    })
        } else if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // A missing Intent or Uri ends the method with no upload.
            data?.data?.let { selectedImg ->
                val bitmap: Bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // On API 28 and above the image is decoded with ImageDecoder; older versions
                    // use MediaStore's getBitmap. Both read the full image through the content
                    // resolver on the calling thread.
                    ImageDecoder.decodeBitmap(ImageDecoder.createSource(this.contentResolver, selectedImg))
                } else {
                    MediaStore.Images.Media.getBitmap(this.contentResolver, selectedImg)
                }
                val pager = findViewById<ViewPager>(R.id.pager)
                // Same choice of front or back as in the camera branch, made from the page shown
                // when the result arrives.
                if (pager.currentItem != 0) {
                    GlobalBonusCards.updateCardImages(
                        card.id,
                        card.notes,
                        card.number,
                        card.barcodeType,
                        card.cardShopId,
                        card.cardShopName,
                        null,
                        bitmap,
                        this,
                        object : BaseHandler.OnLoadListener<BonusCardResponse> {
                            // If the response is non-null, the new card is saved in the background
                            // and the pager is rebuilt to show the new back image.
                            override fun onLoaded(value: BonusCardResponse?) {
                                if (value != null) {
                                    card = value.card
                                    doAsync {
                                        App.get().db.bonusCardDao().updateCard(card)
                                    }
                                    val pager = findViewById<ViewPager>(R.id.pager)
                                    pager.adapter =
                                        ImagesCollectionPagerAdapter(supportFragmentManager, card, this@CardImagesActivity)
                                }
                            }

                            override fun onError(error: String?) {
                                Toast.makeText(this@CardImagesActivity, R.string.saving_error, Toast.LENGTH_SHORT).show()
                            }
                        })
                } else
                    GlobalBonusCards.updateCardImages(
                        card.id,
                        card.notes,
                        card.number,
                        card.barcodeType,
                        card.cardShopId,
                        card.cardShopName,
                        bitmap,
                        null,
                        this,
                        object : BaseHandler.OnLoadListener<BonusCardResponse> {
                            override fun onLoaded(value: BonusCardResponse?) {
                                if (value != null) {
                                    // Logs photoFront of the card as it was before the response
                                    // replaces it.
                                    Log.d("GTS", "Image front after: ${card.photoFront}")
                                    card = value.card
                                    doAsync {
                                        App.get().db.bonusCardDao().updateCard(card)
                                    }
                                    val pager = findViewById<ViewPager>(R.id.pager)
                                    pager.adapter =
                                        ImagesCollectionPagerAdapter(supportFragmentManager, card, this@CardImagesActivity)
                                }
                            }

                            override fun onError(error: String?) {
                                Toast.makeText(this@CardImagesActivity, R.string.saving_error, Toast.LENGTH_SHORT).show()
                            }
                        })
            }
        }
    }
}
