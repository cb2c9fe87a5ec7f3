// Stand-in for hamsaa's Persian date picker (not served): a dialog with year, month and day pickers
// over the Jalali calendar, the chained setters that the app calls, and both listener forms.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;
import saman.zamani.persiandate.PersianDate;

public class PersianDatePickerDialog {
    private final Context context;
    private PersianCalendar initDate = new PersianCalendar();
    private int minYear = initDate.getPersianYear() - 100, maxYear = initDate.getPersianYear() + 10;
    private boolean todayButtonVisible;
    private String positiveButtonString = "تایید", negativeButtonString = "انصراف", todayButtonString = "امروز";
    private int titleColor = 0xFF222222, actionTextColor = 0xFF1E88E5, titleType;
    private Listener listener;
    private PersianPickerListener pickerListener;
    private AlertDialog dialog;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setInitDate(PersianCalendar date, boolean forceMode) {
        if (date != null) initDate = date;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int minYear) { this.minYear = minYear; return this; }
    public PersianDatePickerDialog setMaxYear(int maxYear) { this.maxYear = maxYear; return this; }
    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) { todayButtonVisible = visible; return this; }
    /**
     * Ignored in this stub, which always shows an AlertDialog; the library can show the picker in
     * a bottom sheet instead.
     */
    public PersianDatePickerDialog setShowInBottomSheet(boolean inBottomSheet) { return this; }
    public PersianDatePickerDialog setPositiveButtonString(String text) { positiveButtonString = text; return this; }
    public PersianDatePickerDialog setNegativeButton(String text) { negativeButtonString = text; return this; }
    public PersianDatePickerDialog setTodayButton(String text) { todayButtonString = text; return this; }
    public PersianDatePickerDialog setTitleColor(int color) { titleColor = color; return this; }
    public PersianDatePickerDialog setActionTextColor(int color) { actionTextColor = color; return this; }
    /**
     * Stored but never read here, so the title always reads day, month name and year; in the
     * library the title type picks what the title shows.
     */
    public PersianDatePickerDialog setTitleType(int type) { titleType = type; return this; }
    public PersianDatePickerDialog setListener(Listener listener) { this.listener = listener; return this; }
    public PersianDatePickerDialog setListener(PersianPickerListener listener) { pickerListener = listener; return this; }

    public void show() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextColor(titleColor);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 8);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        NumberPicker year = picker(minYear, maxYear, Math.max(minYear, Math.min(maxYear, initDate.getPersianYear())));
        NumberPicker month = picker(1, 12, initDate.getPersianMonth());
        NumberPicker day = picker(1, 31, initDate.getPersianDay());
        NumberPicker.OnValueChangeListener update = (p, o, n) -> {
            PersianDate first = new PersianDate().initJalaliDate(year.getValue(), month.getValue(), 1);
            day.setMaxValue(first.getMonthDays());
            title.setText(day.getValue() + " " + first.monthName() + " " + year.getValue());
        };
        year.setOnValueChangedListener(update);
        month.setOnValueChangedListener(update);
        day.setOnValueChangedListener(update);
        update.onValueChange(day, 0, 0);
        pickers.addView(day);
        pickers.addView(month);
        pickers.addView(year);
        root.addView(title);
        root.addView(pickers);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(root)
                .setPositiveButton(positiveButtonString, (d, w) -> {
                    PersianCalendar chosen = new PersianCalendar();
                    chosen.setPersianDate(year.getValue(), month.getValue(), day.getValue());
                    if (listener != null) listener.onDateSelected(chosen);
                    if (pickerListener != null) pickerListener.onDateSelected(pickerDate(chosen));
                })
                .setNegativeButton(negativeButtonString, (d, w) -> d.dismiss())
                .setOnDismissListener(d -> {
                    if (listener != null) listener.onDismissed();
                    if (pickerListener != null) pickerListener.onDismissed();
                });
        if (todayButtonVisible) builder.setNeutralButton(todayButtonString, null);
        dialog = builder.create();
        dialog.setOnShowListener(d -> {
            if (todayButtonVisible) dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
                PersianCalendar today = new PersianCalendar();
                year.setValue(today.getPersianYear());
                month.setValue(today.getPersianMonth());
                day.setValue(today.getPersianDay());
                update.onValueChange(day, 0, 0);
            });
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(actionTextColor);
        });
        dialog.show();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        return p;
    }

    private static PersianPickerDate pickerDate(PersianCalendar c) {
        return new PersianPickerDate() {
            @Override public int getPersianYear() { return c.getPersianYear(); }
            @Override public int getPersianMonth() { return c.getPersianMonth(); }
            @Override public int getPersianDay() { return c.getPersianDay(); }
            @Override public String getPersianMonthName() { return c.getPersianMonthName(); }
        };
    }
}
