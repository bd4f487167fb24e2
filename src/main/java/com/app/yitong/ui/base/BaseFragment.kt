/*
 * Inflates the layout the subclass names, without attaching it to the container. Once the view
 * exists it runs initView, then initData, so data loading can use views already set up.
 */
package com.app.yitong.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    abstract fun setLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    fun showToast(msg: String) {
        // requireContext throws when the fragment is not attached, so call this only while it is.
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
