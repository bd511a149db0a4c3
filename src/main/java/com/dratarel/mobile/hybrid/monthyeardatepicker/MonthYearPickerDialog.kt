package com.dratarel.mobile.hybrid.monthyeardatepicker

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dratarel.mobile.hybrid.R
import com.dratarel.mobile.hybrid.activity.MainActivity
import java.text.DateFormatSymbols
import java.util.Calendar

class MonthYearPickerDialog(
    private val title: String,
    private val minDate: Long,
    private val maxDate: Long,
    private val selectedDate: Calendar,
    private val callback: DatePickerDialog.OnDateSetListener?
) : DialogFragment() {
    /**
     * The framework re-creates the fragment through this constructor; the page's callback is gone
     * then, so onCreate closes the dialog.
     */
    constructor() : this("", 0L, 0L, Calendar.getInstance(), null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) dismiss()
    }

    /**
     * Both start at the current time until initCalendarBounds replaces or shifts them.
     */
    private val minCalendar = Calendar.getInstance()
    private val maxCalendar = Calendar.getInstance()

    /**
     * Populate the month picker with the month labels.
     */
    private fun populateMonthPicker(picker: NumberPicker) {
        picker.minValue = 1
        picker.maxValue = 12
        // Calendar.MONTH is zero-based while the picker runs 1 to 12, so March (2) is shown as 3.
        picker.value = selectedDate[Calendar.MONTH] + 1

        // Fix the String value display to not be rotated
        picker.wrapSelectorWheel = false
        val displayedValues = mutableListOf<String>()

        for (i in 1..12) {
            getMonthName(i)?.let { displayedValues.add(it) }
        }

        picker.displayedValues = displayedValues.toTypedArray()
    }

    /**
     * Handle some extra initialization of the years picker.
     */
    private fun initYearPicker(picker: NumberPicker) {
        picker.minValue = minCalendar[Calendar.YEAR]
        picker.maxValue = maxCalendar[Calendar.YEAR]
        picker.value = selectedDate[Calendar.YEAR]

        // Fix the String value display to not be rotated
        picker.wrapSelectorWheel = false
    }

    /**
     * Get the label for the given month.
     */
    private fun getMonthName(month: Int): String? {
        // The host must be MainActivity, or this cast throws.
        val mainActivity = activity as MainActivity
        // The months array is zero-based, hence month - 1, and it uses the user's configured
        // locale rather than the device default.
        var monthName = DateFormatSymbols.getInstance(mainActivity.app.settings.languages.locale).months[month - 1]
        // Strips leading and trailing spaces and control characters.
        monthName = monthName.trim { it <= ' ' }

        return monthName
    }

    /**
     * Set the dialog title.
     */
    private fun setTitleText(view: TextView) {
        view.text = title
    }

    /**
     * Handle the calendar min and max logic.
     */
    private fun initCalendarBounds() {
        // A zero bound means none was given, and the limit falls back to ten years from now in
        // that direction.
        if (minDate != 0L) {
            minCalendar.timeInMillis = minDate
        } else {
            minCalendar.add(Calendar.YEAR, -10)
        }

        if (maxDate != 0L) {
            maxCalendar.timeInMillis = maxDate
        } else {
            maxCalendar.add(Calendar.YEAR, 10)
        }
    }

    /**
     * Attach the value change listeners that keep the month within the min and max bounds.
     */
    private fun attachValueListeners(
        monthPicker: NumberPicker,
        yearPicker: NumberPicker
    ) {
        // In a boundary year, a month past the bound snaps back to it. For example, with the
        // minimum in April and that year selected, choosing February resets the month to 4.
        monthPicker.setOnValueChangedListener { picker: NumberPicker?, oldVal: Int, newVal: Int ->
            // Care about not allowing past dates
            if (yearPicker.value == minCalendar[Calendar.YEAR]
                && newVal < minCalendar[Calendar.MONTH] + 1
            ) {
                monthPicker.value = minCalendar[Calendar.MONTH] + 1
            }

            // Care about not allowing future dates
            if (yearPicker.value == maxCalendar[Calendar.YEAR]
                && newVal > maxCalendar[Calendar.MONTH] + 1
            ) {
                monthPicker.value = maxCalendar[Calendar.MONTH] + 1
            }
        }

        // A year change re-checks the month already shown, because moving onto a boundary year can
        // leave it outside the allowed range.
        yearPicker.setOnValueChangedListener { picker: NumberPicker?, oldVal: Int, newVal: Int ->
            // Care about not allowing past dates
            if (newVal == minCalendar[Calendar.YEAR]
                && monthPicker.value < minCalendar[Calendar.MONTH] + 1
            ) {
                monthPicker.value = minCalendar[Calendar.MONTH] + 1
            }

            // Care about not allowing future dates
            if (newVal == maxCalendar[Calendar.YEAR]
                && monthPicker.value > maxCalendar[Calendar.MONTH] + 1
            ) {
                monthPicker.value = maxCalendar[Calendar.MONTH] + 1
            }
        }
    }

    /**
     * Bounds must be set before the pickers are filled, because the year range and the month
     * clamping read minCalendar and maxCalendar.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.month_year_picker_dialog, null)

        val titleView = view.findViewById(R.id.month_year_dialog_title) as TextView
        val monthPicker = view.findViewById(R.id.month_year_dialog_month_picker) as NumberPicker
        val yearPicker = view.findViewById(R.id.month_year_dialog_year_picker) as NumberPicker

        // Set the title
        setTitleText(titleView)

        // Handle the min and max values
        initCalendarBounds()

        // Populate the month picker
        populateMonthPicker(monthPicker)

        // Populate the year picker
        this.initYearPicker(yearPicker)

        // Attach the value change listeners
        this.attachValueListeners(monthPicker, yearPicker)

        // Build into a usable dialog
        builder.setView(view)
            .setPositiveButton(R.string.common_button_ok) { dialog: DialogInterface?, _: Int -> callback?.onDateSet(null, yearPicker.value, monthPicker.value - 1, 1) }
            .setNegativeButton(R.string.common_button_cancel) { dialog: DialogInterface?, _: Int -> getDialog()!!.cancel() }

        return builder.create()
    }
}
