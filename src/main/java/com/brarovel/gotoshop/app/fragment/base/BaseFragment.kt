/*
 * Base fragment that treats its host activity as a BaseActivity and forwards action bar setup to
 * it.
 */
package com.brarovel.gotoshop.app.fragment.base

import androidx.fragment.app.Fragment
import com.brarovel.gotoshop.safty
import com.brarovel.gotoshop.app.activity.base.BaseActivity

open class BaseFragment : Fragment() {

    protected fun initActionBar(resId: Int) {
        safty {
            (activity as BaseActivity).initActionBar(resId)
        }
    }

    /**
     * This cast is not wrapped, so it throws if the host is not a BaseActivity or the fragment is
     * detached.
     */
    protected val baseActivity: BaseActivity
        get() = activity as BaseActivity
}
