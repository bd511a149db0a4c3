/*
 * Formats amounts using decimal and grouping separators read from app settings, defaulting to a
 * comma decimal and dot grouping.
 */
package com.dratarel.mobile.hybrid.utils

import com.dratarel.mobile.hybrid.AppSettings
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

object Utils {

    /**
     * Groups digits in threes, keeps at least one integer digit and exactly two fraction digits,
     * so 1234567.5 becomes 1.234.567,50 with the defaults.
     */
    private const val DECIMAL_PATTERN = "###,###,###,###,###,##0.00"

    /**
     * A null or multi-character setting throws IllegalArgumentException, because
     * DecimalFormatSymbols accepts only single chars.
     */
    private fun toSeparatorChar(separator: String?): Char {
        if (separator == null || separator.length != 1) {
            throw IllegalArgumentException("Invalid separator found: $separator")
        }
        return separator.toCharArray()[0]
    }

    fun formatAmount(amount: BigDecimal, appSettings: AppSettings): String {
        val decFormatSymbols = DecimalFormatSymbols()
        decFormatSymbols.decimalSeparator = toSeparatorChar(
            appSettings.getStringOrDefault(
                AppSettings.PropertiesKeys.AMOUNT_DECIMAL_SEPARATOR, ","))
        decFormatSymbols.groupingSeparator = toSeparatorChar(
            appSettings.getStringOrDefault(
                AppSettings.PropertiesKeys.AMOUNT_GROUP_SEPARATOR, "."))
        val formatter = DecimalFormat(DECIMAL_PATTERN, decFormatSymbols)
        return formatter.format(amount)
    }
}
