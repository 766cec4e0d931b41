/*
 * Lets the user edit their profile. The layout binds to an EditProfileModel, and that model's
 * user, password error and progress fields are filled from the activity-scoped ProfileViewModel's
 * LiveData. Saving can start from the bound actions or from the email field's editor action, and
 * it sends name, email and new password to ProfileViewModel.update. Observers and model fields are
 * cleared when the view is destroyed.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.model.user.User
import com.brarovel.gotoshop.app.fragment.base.BaseFragment
import com.brarovel.gotoshop.databinding.FragmentEditProfileBinding
import com.brarovel.gotoshop.utils.ViewUtils
import com.brarovel.gotoshop.view.getString

class EditProfileFragment : BaseFragment(), EditProfileActions {

    //region Views
    private lateinit var binding: FragmentEditProfileBinding
    //endregion

    //region Public
    companion object {
        @JvmStatic
        fun newInstance(): EditProfileFragment = EditProfileFragment()
    }
    //endregion

    //region Private
    private val viewModel: ProfileViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Scoped to the hosting activity, so this is the same instance ProfileActivity creates.
        // activity!! throws if this is first read while the fragment is not attached.
        ViewModelProviders.of(activity!!).get(ProfileViewModel::class.java)
    }

    /**
     * Lives as long as the fragment instance, not its view, which is why onDestroyView clears its
     * fields.
     */
    private val model = EditProfileModel()
    //endregion

    //region Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentEditProfileBinding.inflate(inflater, container, false)
        binding.model = model
        // The layout calls save() through this actions reference.
        binding.actions = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initActionBar(R.string.profile)

        // Returning true consumes the editor action, so the keyboard action key on the email field
        // triggers a save.
        requireView().findViewById<TextInputEditText>(R.id.etEmail).setOnEditorActionListener { _, _, _ ->
            save()
            true
        }

        // A null user clears the form; otherwise the model receives the result of user.copy().
        viewModel.userLiveData.observe(this, Observer<User> { user: User? -> model.user.set(user?.copy()) })
        viewModel.errorLiveData.observe(this, Observer<String> { errorText: String? -> model.passwordError.set(errorText) })
        // A null progress value maps to false, so the progress field never holds null.
        viewModel.progressLiveData.observe(this, Observer<Boolean> { progress: Boolean? -> model.progress.set(progress ?: false)
        })
    }

    override fun onPause() {
        super.onPause()
        ViewUtils.hideKeyboard(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.userLiveData.removeObservers(this)
        viewModel.errorLiveData.removeObservers(this)
        viewModel.progressLiveData.removeObservers(this)
        // The model survives view destruction, so stale values are cleared here; the next
        // onViewCreated refills them from the observers.
        model.user.set(null)
        model.passwordError.set(null)
    }
    //endregion

    //region EditProfileActions
    override fun save() = viewModel.update(binding.etName.getString(), binding.etEmail.getString(), binding.etPassNew.getString())
    //endregion
}
