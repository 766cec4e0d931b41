/*
 * Lets the user pick a shop for a new bonus card. It fetches the shop list from the API, shows it
 * in a RecyclerView, filters it as the user types, and sends either the chosen shop or the typed
 * name to ScanCodeActivity. mShopList holds the full fetched result, and adapterShopList holds
 * what the adapter displays. Filtering rebuilds adapterShopList from mShopList. The search field
 * stays disabled until a successful fetch sets mShopList.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.add

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.api.model.shop.ShopsWrapper
import com.brarovel.gotoshop.app.activity.base.BaseActivity
import com.brarovel.gotoshop.app.adapter.bonus_cards.add.CardShopsAdapter
import com.brarovel.gotoshop.app.view.DividerItemDecoration
import com.brarovel.gotoshop.globals.GlobalIntent
import com.brarovel.gotoshop.utils.RecyclerItemClickListener

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.activity_card_shops.*

import retrofit2.Call
import retrofit2.Response

class CardShopsActivity : BaseActivity(), TextWatcher {
    /**
     * Full unfiltered list, assigned only in a successful response, so code must check
     * isInitialized before reading it when no fetch may have completed.
     */
    lateinit var mShopList: ArrayList<Shop>
    /**
     * The very list object held by the current adapter. Filtering mutates it in place, and click
     * positions index into it, so it must always match what is on screen.
     */
    private var adapterShopList: ArrayList<Shop> = ArrayList()
    private val CREATE_CARD_CODE = 1234

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the layout's strings resolve in the saved locale.
        setLocale()
        setContentView(R.layout.activity_card_shops)

        initActionBar()

        title = resources.getString(R.string.select_shop)

        recyclerView.addOnItemTouchListener(RecyclerItemClickListener(this, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position refers to the filtered list, not mShopList.
                val shop = adapterShopList[position]
                val intent = Intent(this@CardShopsActivity, ScanCodeActivity::class.java)
                intent.putExtra("shop", shop)
                // With FORWARD_RESULT and finish(), ScanCodeActivity's result goes straight back
                // to whoever started this picker.
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
                finish()
            }
        }))

        // Shown only when a non-empty search matches no shop, offering the typed text as a custom
        // shop name.
        shopNameView.visibility = View.GONE

        shopNameView.setOnClickListener {
            val intent = Intent(this@CardShopsActivity, ScanCodeActivity::class.java)
            val shopName = findViewById<TextView>(R.id.shopNameTextView)
            intent.putExtra("shopName", shopName.text.toString())
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
            finish()
        }

        etSearch.addTextChangedListener(this)
        etSearch.isEnabled = false

        progress.visibility = View.VISIBLE
        progress.animate()
        // On failure, only the spinner is hidden, and the search field stays disabled.
        API.serviceApi.getCardShops(9999, "1,2").enqueue(object : SnackBarNoInternetCallback<ShopsWrapper>(this) {
            override fun onResponse(call: Call<ShopsWrapper>, response: Response<ShopsWrapper>) {
                super.onResponse(call, response)
                progress.visibility = View.GONE
                progress.clearAnimation()
                if (response.isSuccessful) {
                    adapterShopList = response.body()!!.shops as ArrayList<Shop>

                    // A shallow copy, so clearing adapterShopList while filtering leaves the full
                    // list intact.
                    mShopList = adapterShopList.clone() as ArrayList<Shop>
                    etSearch.isEnabled = true

                    recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter = CardShopsAdapter(adapterShopList)
                }
            }

            override fun onFailure(call: Call<ShopsWrapper>, t: Throwable) {
                super.onFailure(call, t)
                progress.visibility = View.GONE
                progress.clearAnimation()
            }
        })
    }

    private fun initActionBar() {
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setLocale() {
        val locale = GlobalIntent.loadLocale(baseContext)
        Locale.setDefault(locale)

        val config = Configuration()
        config.setLocale(locale)

        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        // Returns true for every item, so all menu events are consumed here.
        return true
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // Clears in place because the adapter shares this list; notifyDataSetChanged then redraws
        // it.
        adapterShopList.clear()
        if (s.isNotEmpty()) {
            for (shop in mShopList) {
                // Case-insensitive substring match. For example, "ma" keeps both "Mango" and
                // "Karma".
                if (shop.name!!.toLowerCase().contains(s.toString().toLowerCase()))
                    adapterShopList.add(shop)
            }

            // With no match, the list is swapped for the typed name so the user can still
            // continue.
            if (adapterShopList.isEmpty()) {
                shopNameView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                shopNameTextView.text = s.toString()
            } else {
                shopNameView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
            recyclerView.adapter!!.notifyDataSetChanged()
        } else if (this::mShopList.isInitialized) {
            shopNameView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            adapterShopList = mShopList.clone() as ArrayList<Shop>
            recyclerView.adapter = CardShopsAdapter(adapterShopList)
            etSearch.clearFocus()
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
    }
}
