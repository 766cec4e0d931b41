/*
 * Shows the user's profile by binding a ShowProfileModel to the layout and copying
 * ProfileViewModel's progress and user LiveData into that model. The view model is scoped to the
 * host activity, not to this fragment. The host must implement ProfileRouter, which receives the
 * edit action from the options menu. Logout from the layout's actions is handed straight to the
 * view model.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.app.fragment.base.BaseFragment
import com.brarovel.gotoshop.databinding.FragmentShowProfileBinding

class ShowProfileFragment : BaseFragment(), ShowProfileActions {

    companion object {

        @JvmStatic
        fun newInstance(): Fragment = ShowProfileFragment()
    }

    val model = ShowProfileModel()
    private lateinit var binding: FragmentShowProfileBinding
    private lateinit var router: ProfileRouter
    /**
     * Built on first access from activity!!, so it must not be read before the fragment is
     * attached, or it throws.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProviders.of(activity!!).get(ProfileViewModel::class.java) }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Without this flag onCreateOptionsMenu is never called, and the edit action would not
        // appear.
        setHasOptionsMenu(true)
        // Throws ClassCastException if the hosting activity does not implement ProfileRouter.
        router = activity as ProfileRouter
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentShowProfileBinding.inflate(inflater, container, false)
        binding.model = model
        binding.actions = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initActionBar(R.string.profile)

        // Observing with the fragment as owner stops delivery once the fragment's lifecycle is
        // destroyed.
        viewModel.progressLiveData.observe(this, Observer {
            // A null emission is treated as not loading.
            model.progress.set(it ?: false)
        })
        viewModel.userLiveData.observe(this, Observer {
            model.user.set(it)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.app_edite_profile, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun logout() {
        viewModel.logout()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> router.editScreen()
        }
        // Still returns the superclass result, so the edit selection is not reported as consumed
        // here.
        return super.onOptionsItemSelected(item)
    }
}
