// Stand-in for com.tsongkha.spinnerdatepicker.DatePickerDialog (not served): an AlertDialog holding
// a DatePicker; OK calls onDateSet(view, year, zero-based month, day).
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, int spinnerTheme, OnDateSetListener callback, boolean showTitle,
                     boolean showDay, Calendar date, Calendar min, Calendar max) {
        super(context);
        Context pickerContext = spinnerTheme != 0 ? new ContextThemeWrapper(context, spinnerTheme) : context;
        DatePicker picker = new DatePicker(pickerContext, date, min, max, showDay);
        setView(picker);
        if (showTitle) {
            picker.onChange = () -> setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(picker.current.getTime()));
            picker.onChange.run();
        }
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (callback != null) {
                Calendar c = picker.current;
                callback.onDateSet(picker, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> { });
    }
}
