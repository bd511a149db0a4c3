/*
 * Offers the security-question reactivation feature. The enable button opens
 * ReactivationFormStepOneFragment, and the disable button returns to the home view. The companion
 * holds the feature name, which is also used as the page name, a key string, and isFeatureEnabled,
 * which reads the REACTIVATION_ENABLED preference.
 */
package com.dratarel.mobile.hybrid.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.dratarel.mobile.hybrid.AppSettings
import com.dratarel.mobile.hybrid.HalApplication
import com.dratarel.mobile.hybrid.R
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener
import com.dratarel.mobile.hybrid.viewmodel.ReactivationViewModel

class ReactivationQuestionsFeatureFragment : BaseNativeFragment() {
    private var viewModel: ReactivationViewModel? = null

    companion object companion {
        const val featureName = "security_question_feature"
        var autoResetKey: String = "firstTimeAfterReactivationLogin"

        /**
         * Returns false when the preference has never been stored.
         */
        fun isFeatureEnabled(app:HalApplication):Boolean = app.settings.getBoolean(AppSettings.PreferencesKeys.REACTIVATION_ENABLED, false)
    }

    override fun useFragmentLayoutId(): Int = R.layout.reactivation_feature

    override fun useTitleId(): Int = R.string.reactivation_security_question_page_title

    override fun pageName(): String = featureName

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        if(viewModel == null)
            viewModel = ViewModelProvider(this).get(ReactivationViewModel::class.java)

        val enableButton = v.findViewById<Button>(R.id.security_questions_enable_button)
        val disableButton = v.findViewById<Button>(R.id.security_questions_disable_button)

        enableButton.setOnClickListener(object : OnSafeClickListener() {
            override fun onSafeClick(v: View) {
                // With a session active, step one hides the username row and returns here on back.
                activity.navigator.openFragment(ReactivationFormStepOneFragment::class.java)
            }
        })


        disableButton.setOnClickListener(object : OnSafeClickListener() {
            override fun onSafeClick(v: View) {
                // Goes home without writing any setting in this code, so the feature's preference
                // is left as it was.
                activity.navigator.openHomeView()
            }
        })
    }

}
