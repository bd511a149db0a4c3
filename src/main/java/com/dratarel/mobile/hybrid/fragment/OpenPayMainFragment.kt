/*
 * Shows the open-pay home screen, where one button opens a QR scan screen and the other opens a
 * form for typing the code by hand. The layout comes from a view binding kept in a field, so
 * onCreateView must run before onViewCreated, which reads that field with !! to attach both click
 * listeners. The scan path loads the scanner fragment class by name and passes it a JsonData whose
 * QR_TYPE is QR_OPEN_PAY. The manual path opens OpenPayManualInputFormFragment by class with no
 * extra data.
 */
package com.dratarel.mobile.hybrid.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratarel.mobile.hybrid.R
import com.dratarel.mobile.hybrid.activity.AppNavigator
import com.dratarel.mobile.hybrid.activity.MainActivity
import com.dratarel.mobile.hybrid.databinding.FragmentOpenPayHomeBinding
import com.dratarel.mobile.model.JsonData

class OpenPayMainFragment : BaseNativeFragment() {
    private var binding: FragmentOpenPayHomeBinding? = null

    override fun useFragmentLayoutId(): Int {
        return R.layout.fragment_open_pay_home
    }

    override fun useTitleId(): Int {
        return R.string.openpay_main_title
    }

    override fun pageName(): String {
        return "openpay_home"
    }

    private fun openPhotoPay(ctx: OpenPayMainFragment, view: View?) {
        // The scan screen is resolved by its fully qualified name at run time, so renaming or
        // moving that class breaks this call with a ClassNotFoundException, not a compile error.
        val fragment: Class<*> =
            Class.forName("com.dratarel.mobile.hybrid.photopay.PhotoPayFragment")
        val data = JsonData()
        // This key tells the scan screen which kind of QR flow to run.
        data.setString("QR_TYPE", "QR_OPEN_PAY")
        val activity: MainActivity? = ctx.activity
        // If the fragment has no activity or the activity has no navigator, the tap is ignored
        // without any message.
        if (activity != null) {
            val navigator: AppNavigator? = activity.navigator
            if (navigator != null) {
                navigator.navigateToView(fragment, data, ctx)
            }
        }
    }

    private fun openManualInput(ctx: OpenPayMainFragment, view: View?) {
        val activity: MainActivity? = ctx.activity
        if (activity != null) {
            val navigator: AppNavigator? = activity.navigator
            if (navigator != null) {
                navigator.openFragment(OpenPayManualInputFormFragment::class.java)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentOpenPayHomeBinding.inflate(inflater, container, false)
        val rootView: View = binding!!.root
        return rootView
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        val ctx: OpenPayMainFragment = this
        binding!!.openPayScanButton
            .setOnClickListener(View.OnClickListener { view ->
                openPhotoPay(
                    ctx,
                    view
                )
            })
        binding!!.openPayManualButton
            .setOnClickListener(View.OnClickListener { view ->
                openManualInput(
                    ctx,
                    view
                )
            })
    }
}
