/* Small working replacement for the date picker library (the code names it c.a.a.a.a): a dialog with
 * year, month and day wheels limited to a range, a title line, a cancel and a submit button. */
package c.a.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class a {
    /** Told the picked date, month 1-based, when submit is pressed. */
    public interface h {
        void b(String year, String month, String day);
    }

    /** Told each wheel change: b the year, a the month, c the day. */
    public interface g_2 {
        void a(int index, String item);

        void b(int index, String item);

        void c(int index, String item);
    }

    private final Dialog dialog;
    private final TextView cancel, title, submit;
    private final View line;
    private final LinearLayout top;
    private final NumberPicker year, month, day;
    private int[] min = {1900, 1, 1}, max = {2100, 12, 31};
    private h onPick;
    private g_2 onWheel;

    public a(Activity activity) {
        dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        top = new LinearLayout(activity);
        top.setGravity(Gravity.CENTER_VERTICAL);
        cancel = new TextView(activity);
        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        submit = new TextView(activity);
        submit.setText("确定");
        top.addView(cancel);
        top.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        top.addView(submit);
        line = new View(activity);
        LinearLayout wheels = new LinearLayout(activity);
        year = new NumberPicker(activity);
        month = new NumberPicker(activity);
        day = new NumberPicker(activity);
        for (NumberPicker wheel : new NumberPicker[]{year, month, day}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.US, "%02d", value);
                }
            });
        }
        root.addView(top);
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        root.addView(wheels);
        dialog.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPick != null) {
                    onPick.b(j0(), i0(), f0());
                }
                a();
            }
        });
        year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limit();
                if (onWheel != null) {
                    onWheel.b(newVal - year.getMinValue(), j0());
                }
            }
        });
        month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limit();
                if (onWheel != null) {
                    onWheel.a(newVal - month.getMinValue(), i0());
                }
            }
        });
        day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onWheel != null) {
                    onWheel.c(newVal - day.getMinValue(), f0());
                }
            }
        });
        w0(min[0], min[1], min[2]);
    }

    /** Keeps the month and day wheels inside the range and the month's length. */
    private void limit() {
        int y = year.getValue();
        month.setMinValue(y == min[0] ? min[1] : 1);
        month.setMaxValue(y == max[0] ? max[1] : 12);
        int m = month.getValue();
        Calendar c = Calendar.getInstance();
        c.set(y, m - 1, 1);
        day.setMinValue(y == min[0] && m == min[1] ? min[2] : 1);
        day.setMaxValue(y == max[0] && m == max[1] ? max[2] : c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static String two(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    public void u0(int y, int m, int d) {
        max = new int[]{y, m, d};
        year.setMaxValue(y);
        limit();
    }

    public void v0(int y, int m, int d) {
        min = new int[]{y, m, d};
        year.setMinValue(y);
        limit();
    }

    /** Selects a date, month 1-based. */
    public void w0(int y, int m, int d) {
        year.setMinValue(min[0]);
        year.setMaxValue(max[0]);
        year.setValue(y);
        limit();
        month.setValue(m);
        limit();
        day.setValue(d);
    }

    public String j0() {
        return String.valueOf(year.getValue());
    }

    public String i0() {
        return two(month.getValue());
    }

    public String f0() {
        return two(day.getValue());
    }

    public void s0(h listener) {
        onPick = listener;
    }

    public void t0(g_2 listener) {
        onWheel = listener;
    }

    /** The title line. */
    public void v(CharSequence text) {
        title.setText(text);
    }

    /** The cancel button's text. */
    public void s(CharSequence text) {
        cancel.setText(text);
    }

    public View m() {
        return cancel;
    }

    public void k() {
        dialog.show();
    }

    public void a() {
        dialog.dismiss();
    }

    public void f(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void F(boolean cancelOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /** Whether the wheels wrap around at their ends. */
    public void B(boolean wrap) {
        year.setWrapSelectorWheel(wrap);
        month.setWrapSelectorWheel(wrap);
        day.setWrapSelectorWheel(wrap);
    }

    /** Whether the dividing line under the top bar shows. */
    public void q0(boolean show) {
        line.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The top bar's padding, in pixels. */
    public void y(int padding) {
        top.setPadding(padding, padding, padding, padding);
    }

    public void t(int color) {
        line.setBackgroundColor(color);
    }

    public void u(int color) {
        cancel.setTextColor(color);
    }

    public void w(int color) {
        submit.setTextColor(color);
    }

    public void x(int color) {
        title.setTextColor(color);
    }

    public void D(int color) {
        year.setTextColor(color);
    }

    public void E(int color) {
        month.setTextColor(color);
    }

    public void C(int color) {
        day.setTextColor(color);
    }
}
