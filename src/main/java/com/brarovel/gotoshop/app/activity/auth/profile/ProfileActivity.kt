/*
 * Hosts the profile flow. It creates a ProfileViewModel scoped to itself and passes that view
 * model the app's user repository plus itself twice. Its ProfileRouter methods then swap fragments
 * in R.id.container. The show screen sits at the root with no back-stack entry, and the edit
 * screen is pushed on top of it. Moving to login finishes this activity.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.app.activity.auth.LoginActivity
import com.brarovel.gotoshop.app.activity.base.BaseActivity

class ProfileActivity : BaseActivity(), ProfileRouter {

    companion object {
        @JvmStatic
        fun start(activity: Activity) = activity.startActivity(Intent(activity, ProfileActivity::class.java))
    }

    //region Private
    private val viewModel: ProfileViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(ProfileViewModel::class.java)
    }
    //endregion

    //region Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        viewModel.onCreated(this, App.get()
            .userRepository, this)
        // Runs on every onCreate, including recreation, so the show screen always appears first.
        showScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroyed()
    }
    //endregion

    //region ProfileRouter
    override fun showScreen() {
        // Pops only the top entry, so coming back from the edit screen (count 1) undoes that
        // transaction before the show fragment replaces the container. This replace is not added
        // to the back stack.
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStackImmediate()
        val fragment: Fragment = ShowProfileFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    override fun editScreen() {
        // Added to the back stack, so back or the home button returns to the show screen.
        val fragment = EditProfileFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun loginScreen() {
        LoginActivity.start(this)
        // Finishing removes this activity, so back from the login screen does not return here.
        finish()
    }

    override fun resetPasswordScreen() = TODO("not implemented")

    override fun registerScreen() = TODO("not implemented")

    //endregion

    //region Menu
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home acts like back: it pops the edit screen or closes the activity, and the
            // superclass result is still returned.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
    //endregion

}
