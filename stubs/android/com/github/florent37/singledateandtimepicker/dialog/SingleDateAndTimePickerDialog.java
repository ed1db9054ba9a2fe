// Small working stand-in for the date-and-time picker dialog, so the app's code runs without it:
// display() shows the platform DatePickerDialog and reports the chosen day to the listener.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public final class SingleDateAndTimePickerDialog {
    private SingleDateAndTimePickerDialog() {
    }

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {
        private final Context context;
        private Date defaultDate;
        private Listener listener;
        // Stored only; the platform date picker has no such options.
        private boolean bottomSheet, curved, minutes = true, hours = true, days = true,
                month, years, daysOfMonth;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder bottomSheet() { bottomSheet = true; return this; }
        public Builder curved() { curved = true; return this; }
        public Builder displayMinutes(boolean v) { minutes = v; return this; }
        public Builder displayHours(boolean v) { hours = v; return this; }
        public Builder displayDays(boolean v) { days = v; return this; }
        public Builder displayMonth(boolean v) { month = v; return this; }
        public Builder displayYears(boolean v) { years = v; return this; }
        public Builder displayDaysOfMonth(boolean v) { daysOfMonth = v; return this; }
        public Builder defaultDate(Date date) { defaultDate = date; return this; }
        public Builder listener(Listener listener) { this.listener = listener; return this; }

        /** Shows a DatePickerDialog at defaultDate (else today); the pick keeps that time of day. */
        public void display() {
            final Calendar cal = Calendar.getInstance();
            if (defaultDate != null) cal.setTime(defaultDate);
            new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    cal.set(year, month, dayOfMonth);
                    if (listener != null) listener.onDateSelected(cal.getTime());
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
        }
    }
}
