/*
 * Runs the first step of account reactivation in one of two modes, chosen by whether a session is
 * active. With a session, the username row is hidden, only the email is checked, and the user goes
 * straight to step two. Without a session, the session flag is set to false, username and email
 * are both checked, and a trustee ID is requested through ReactivationViewModel. Its LiveData then
 * drives a progress indicator and either opens step two or shows an error dialog. The entered
 * username, email and the returned trustee ID are kept in companion fields that outlive this
 * fragment.
 */
package com.dratarel.mobile.hybrid.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.dratarel.mobile.hybrid.HalApplication
import com.dratarel.mobile.hybrid.R
import com.dratarel.mobile.hybrid.activity.MainActivity
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.common.ResponseStatus
import com.dratarel.mobile.hybrid.model.reactivation.CheckCredentials
import com.dratarel.mobile.hybrid.utils.FormValidator
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener
import com.dratarel.mobile.hybrid.viewmodel.ReactivationViewModel

class ReactivationFormStepOneFragment : BaseNativeFragment() {

    private var viewModel: ReactivationViewModel? = null
    private var usernameInput:EditText? = null
    private var emailInput:EditText? = null
    /**
     * Set from the session state in onViewCreated. useBackPressed reads it too, so back behaviour
     * follows the mode the view was built in.
     */
    private var securityQuestionsInit:Boolean = false

    /**
     * These are process-wide static values shared by every instance. They keep the last entered
     * email and username, and the last trustee ID, until they are overwritten. trusteeId stays 0
     * until the first successful response.
     */
    companion object {
        var username:String? = null
        var email:String? = null
        var stepPageName:String = "reactivation_step_one"
        var trusteeId = 0
    }
    override fun useFragmentLayoutId(): Int {
        return R.layout.reactivation_step_one
    }

    override fun useTitleId(): Int {
        // The title depends on the session state at the moment it is asked for, not on
        // securityQuestionsInit.
        return if (halApplication.isSessionActive) R.string.reactivation_security_questions_init_title else R.string.reactivation_form_title
    }

    override fun pageName(): String {
        return stepPageName
    }

    override fun shouldOverrideView(activity: MainActivity, view: String): Class<out AbstractBaseFragment?>? {
        return null
    }

    override fun useBackPressed(): Boolean {
        // In session mode, back returns to the security-question feature screen and reports the
        // press as handled. Otherwise false leaves back to the default handling.
        if(securityQuestionsInit) {
            activity.navigator.openFragment(ReactivationQuestionsFeatureFragment::class.java)
            return true
        }
        return false
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        securityQuestionsInit = halApplication.isSessionActive
        // The view model is fetched only once per fragment instance, so a rebuilt view keeps the
        // same request state.
        if(viewModel == null)
            viewModel = ViewModelProvider(this).get(ReactivationViewModel::class.java)

        usernameInput = v.findViewById<View>(R.id.reactivation_step_one_username) as EditText
        emailInput = v.findViewById<View>(R.id.reactivation_step_one_email) as EditText
        if(securityQuestionsInit) (v.findViewById<View>(R.id.reactivation_username_container) as LinearLayout).visibility = View.GONE
        else HalApplication.getInstance().setSessionActive(false)
        val nextButton = v.findViewById<Button>(R.id.reactivation_step_one_next_button)
        nextButton.setOnClickListener(object : OnSafeClickListener() {
            override fun onSafeClick(v: View) {
                // The email is stored before any validation, so the companion field can hold a
                // value that then fails the checks.
                email = emailInput!!.text.toString()
                // If the email check fails in session mode, control falls to validateUsername,
                // which checks the email again together with the username field.
                if(securityQuestionsInit && validateEmail())
                    activity.navigator.openFragment(ReactivationFormStepTwoFragment::class.java)
                else if(validateUsername()) {
                    username = usernameInput!!.text.toString()
                    // The request starts before the observer may be attached. LiveData gives a
                    // newly active observer its latest value, so a result posted in between still
                    // arrives.
                    viewModel!!.requestTrusteeId(username!!, email!!)
                    // The observer is added only while the LiveData has no active one, so repeated
                    // taps do not stack handlers. Its owner is this fragment's view, so it is
                    // removed when this view is gone.
                    if(!viewModel!!.getTrusteeIdLiveData().hasActiveObservers()) {
                        viewModel!!.getTrusteeIdLiveData().observe(viewLifecycleOwner) { response: CustomResponse<CheckCredentials> ->
                            val status = response.component1()
                            val credentials = response.component2()
                            when (status) {
                                ResponseStatus.LOADING -> showProgress()
                                ResponseStatus.SUCCESS -> {
                                    hideProgress()
                                    // Assumes a SUCCESS response always carries credentials. The
                                    // ID is stored for later steps before navigating.
                                    trusteeId = credentials!!.trusteeId
                                    activity.navigator.openFragment(ReactivationFormStepTwoFragment::class.java)
                                }
                                // An empty result and an error both show the same
                                // incorrect-credentials dialog.
                                ResponseStatus.EMPTY, ResponseStatus.ERROR -> {
                                    hideProgress()
                                    activity.showNativeDialog(
                                        activity, activity.getString(R.string.common_label_error),
                                        activity.getString(R.string.reactivation_form_error_incorrect_credentials),
                                        activity.getString(R.string.common_button_ok), null, null, null, null
                                    )
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The username validator runs first and its result is stored, so both validators always run
     * and errors show on both fields at once. The return value is true only when both fields pass.
     */
    private fun validateUsername():Boolean {
        val usernameValidator = FormValidator(halApplication)
            .addRegexRes(usernameInput, R.string.setting_reactivation_input_regex,getString(R.string.common_modal_label_error_mandatory_field))
        val usernameValid = usernameValidator.validate()
        return validateEmail() && usernameValid
    }

    /**
     * Checks in two stages: first the general reactivation input regex with the mandatory-field
     * message, then the email format regex only if the first passes. The field therefore shows one
     * error at a time.
     */
    private fun validateEmail():Boolean {
        val emailValidator = FormValidator(halApplication)
            .addRegexRes(emailInput, R.string.setting_reactivation_input_regex,getString(R.string.common_modal_label_error_mandatory_field))
        if (emailValidator.validate()) {
            val emailFormatValidator = FormValidator(halApplication)
                .addRegexRes(emailInput, R.string.setting_email_regex,getString(R.string.common_label_error_validation_invalid_format))
            return emailFormatValidator.validate()
        }
        return false
    }

}
