package com.dratarel.mobile.hybrid.model

import android.text.Html
import android.text.Spanned

/**
 * Every field has a default, so an empty instance has the warning off and both label texts empty.
 */
data class OtpPhishingLabelResponse(
    val otpResultPhishingWarningLabelDisplayed: Boolean = false,
    private val otpResultPhishingLabelText_en: String = "",
    private val otpResultPhishingLabelText_sl: String = ""
) {
    fun getFormattedEnText(): Spanned = getFormattedText(otpResultPhishingLabelText_en)

    fun getFormattedSlText(): Spanned = getFormattedText(otpResultPhishingLabelText_sl)

    /**
     * Takes in an HTML string and converts it into a formatted Spanned object.
     *
     * @param fullHtmlString   The entire HTML string to be formatted.
     * @return                 The formatted Spanned object.
     */
    private fun getFormattedText(fullHtmlString: String): Spanned {
        // The label text is parsed as HTML, so its markup becomes styling instead of being shown
        // as literal tags.
        return Html.fromHtml(fullHtmlString)
    }
}
