package com.dratarel.mobile.hybrid.web.api;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.JsonData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The page asks for a date: {"data":[{"id":"dueDate","date":"17.12.2026","minDate":"01.12.2026",
 * "maxDate":"31.12.2027"}]}, the dates written in "format" (default dd.MM.yyyy); with
 * "monthYearOnly":true it asks for a month (e.g. "format":"MM.yyyy", and a "title"). The native
 * picker opens at the date, within the bounds, and the choice goes back to the page through
 * DoSetDate: the date and id, and for a month also the format, the month (1-12) and the year.
 */
public class OnOpenDatePicker extends AbstractOnWebEvent {
    private static final String DEFAULT_FORMAT = "dd.MM.yyyy";

    public OnOpenDatePicker(MainActivity activity) {
        super(activity);
    }

    @Override
    public String buildScript(String args) {
        JsonData data = JsonData.fromJson(args);
        final String id = data.getString("id");
        final String format = data.getString("format") == null ? DEFAULT_FORMAT : data.getString("format");
        final boolean monthYearOnly = data.getBoolean("monthYearOnly");
        final String title = data.getString("title") == null ? "" : data.getString("title");
        final SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ROOT);
        final Date date = parse(dateFormat, data.getString("date"));
        final Date minDate = parse(dateFormat, data.getString("minDate"));
        final Date maxDate = parse(dateFormat, data.getString("maxDate"));
        final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String chosen = dateFormat.format(new GregorianCalendar(year, month, dayOfMonth).getTime());
                new DoSetDate(activity).execute(monthYearOnly
                        ? DoSetDate.buildDateJsonWithFormat(chosen, id, format, String.valueOf(month + 1), String.valueOf(year))
                        : DoSetDate.buildDateJson(chosen, id));
            }
        };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showDatePicker(date, maxDate == null ? null : maxDate.getTime(),
                        minDate == null ? null : minDate.getTime(), listener, monthYearOnly, title);
            }
        });
        return null;
    }

    /** A date the page leaves out, or writes in another form, is none: the picker opens at today, unbounded. */
    private static Date parse(SimpleDateFormat format, String value) {
        try {
            return value == null ? null : format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
