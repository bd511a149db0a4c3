/*
 * Shows a screen with a single activate button that opens the flik settings page through the
 * activity's navigator as a WebPageAjax action. When the view is created it clears the stored
 * after-login redirect, resets the onboarding flag and wires the button.
 */
package com.dratarel.mobile.hybrid.fragment

import android.os.Bundle
import android.view.View

import com.dratarel.mobile.hybrid.AppSettings
import com.dratarel.mobile.hybrid.AppState
import com.dratarel.mobile.hybrid.HalApplication
import com.dratarel.mobile.hybrid.R
import com.dratarel.mobile.hybrid.activity.AppNavigator
import com.dratarel.mobile.hybrid.databinding.FragmentFlikActivateBinding

class FlikActivateFragment : BaseNativeFragment() {

    companion object {
        const val PAGE_NAME = "flik_activate"
    }

    private var _binding: FragmentFlikActivateBinding? = null
    /**
     * Works only after onViewCreated has assigned _binding; reading it earlier throws.
     */
    private val binding get() = _binding!!

    private fun onActivateClicked(view: View?) {
        activity?.navigator?.openUrl(HalApplication.flikSettingsPath, AppNavigator.OpenAction.WebPageAjax)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentFlikActivateBinding.bind(view)

        // Runs on every creation of this view, so any pending after-login redirect is dropped
        // while this screen is shown.
        AppSettings.PropertiesKeys.afterLoginRedirect = null

        AppState.onboardingDone = false

        binding.btnActivate.setOnClickListener { onActivateClicked(it) }
    }

    override fun pageName(): String {
        return PAGE_NAME
    }

    override fun useFragmentLayoutId(): Int {
        return R.layout.fragment_flik_activate
    }

    override fun useTitleId(): Int {
        return R.string.flik_menu_label_flik
    }

}
