/*
 * Lets the user type an open-pay auth code and sends it to activity.loadOpenPayQr once it passes
 * validation. Pressing GO on the keyboard clicks the validate button, so keyboard and button share
 * one path. The field is prefilled from the page's authCode value when one is given. Back returns
 * to the open-pay home screen instead of the default back behaviour.
 */
package com.dratarel.mobile.hybrid.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dratarel.mobile.hybrid.R
import com.dratarel.mobile.hybrid.utils.FormValidator
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener

class OpenPayManualInputFormFragment : BaseNativeFragment() {

    var authCodeInput:EditText? = null

    override fun useFragmentLayoutId(): Int {
        return R.layout.fragment_open_pay_manual_input
    }

    override fun useTitleId(): Int {
        return R.string.openpay_manual_input_form_title
    }

    override fun useBackPressed(): Boolean {
        activity?.navigator?.openFragment(OpenPayMainFragment::class.java)
        // Returns true even when no navigator was available and nothing opened.
        return true
    }

    override fun pageName(): String {
        return "open_pay_manual_input_form"
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        authCodeInput = v.findViewById<View>(R.id.open_pay_manual_input_form_auth_code) as EditText
        val validateButton = v.findViewById<Button>(R.id.open_pay_manual_input_form_button)
        authCodeInput?.setOnEditorActionListener({
                v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId === EditorInfo.IME_ACTION_GO) {
                validateButton.performClick()
            }
            false
        })
        validateButton.setOnClickListener(object : OnSafeClickListener() {
            override fun onSafeClick(v: View) {
                if (validateForm()) {
                    val code: String = authCodeInput?.text.toString()
                    // The false argument is passed as given. Nothing in this code shows what it
                    // controls.
                    activity.loadOpenPayQr(code, false)
                }
            }
        })

        // Prefill the auth code when one is passed in the page data
        val code: String? = jsonData.getString("authCode")
        // TextUtils.isEmpty is true for both null and "", so the field is left alone when authCode
        // is missing or blank.
        if(!TextUtils.isEmpty(code)){
            authCodeInput?.setText(code)
        }
    }

    /**
     * Two validators run in order, each with its own message. The first checks that the field
     * holds digits, with the mandatory-field message. The second requires exactly six digits, with
     * the length message. Because && short-circuits, an empty field shows only the mandatory
     * error. For example, "12345" passes the first check and fails the second, while "123456"
     * passes both.
     */
    private fun validateForm(): Boolean {
        val v1 = FormValidator(halApplication)
            .addRegex(authCodeInput, "[0-9]{1,}", getString(R.string.common_modal_label_error_mandatory_field))
        val v2 = FormValidator(halApplication)
            .addRegex(authCodeInput, "^[0-9]{6}$", getString(R.string.common_label_error_validation_min_length))

        return v1.validate() && v2.validate()
    }
}
