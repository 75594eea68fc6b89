// Stand-in for com.tsongkha.spinnerdatepicker.DatePicker (not served): day, month and year
// NumberPickers kept within the min/max dates. Months are zero-based, as in Calendar.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class DatePicker extends LinearLayout {
    private final NumberPicker day;
    private final NumberPicker month;
    private final NumberPicker year;
    private final String[] monthNames = Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12);
    final Calendar current = Calendar.getInstance();
    private final Calendar min;
    private final Calendar max;
    Runnable onChange;

    DatePicker(Context context, Calendar date, Calendar min, Calendar max, boolean showDay) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        day = addPicker(context);
        month = addPicker(context);
        year = addPicker(context);
        if (!showDay) day.setVisibility(View.GONE);
        this.min = min;
        this.max = max;
        current.setTimeInMillis(date.getTimeInMillis());
        NumberPicker.OnValueChangeListener changed = (picker, oldValue, newValue) -> {
            current.set(year.getValue(), month.getValue(), 1);
            current.set(Calendar.DAY_OF_MONTH,
                    Math.min(day.getValue(), current.getActualMaximum(Calendar.DAY_OF_MONTH)));
            update();
        };
        day.setOnValueChangedListener(changed);
        month.setOnValueChangedListener(changed);
        year.setOnValueChangedListener(changed);
        update();
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return picker;
    }

    private void update() {
        if (current.before(min)) current.setTimeInMillis(min.getTimeInMillis());
        if (current.after(max)) current.setTimeInMillis(max.getTimeInMillis());
        int y = current.get(Calendar.YEAR);
        int m = current.get(Calendar.MONTH);
        year.setMinValue(min.get(Calendar.YEAR));
        year.setMaxValue(max.get(Calendar.YEAR));
        year.setWrapSelectorWheel(false);
        year.setValue(y);

        boolean minYear = y == min.get(Calendar.YEAR);
        boolean maxYear = y == max.get(Calendar.YEAR);
        int firstMonth = minYear ? min.get(Calendar.MONTH) : 0;
        int lastMonth = maxYear ? max.get(Calendar.MONTH) : 11;
        month.setDisplayedValues(null);
        month.setMinValue(firstMonth);
        month.setMaxValue(lastMonth);
        month.setDisplayedValues(Arrays.copyOfRange(monthNames, firstMonth, lastMonth + 1));
        month.setValue(m);

        boolean minMonth = minYear && m == min.get(Calendar.MONTH);
        boolean maxMonth = maxYear && m == max.get(Calendar.MONTH);
        day.setMinValue(minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1);
        day.setMaxValue(maxMonth ? max.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(current.get(Calendar.DAY_OF_MONTH));
        if (onChange != null) onChange.run();
    }
}
