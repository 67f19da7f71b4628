/*
 * Shows a full-width dialog with three NumberPicker wheels (day label, hour, ten-minute slot) and
 * keeps a formatted date-time string in step with them. The constructor inflates the layout, fills
 * the wheels with defaults in initPickers and builds the Dialog. Every wheel change goes through
 * onValueChange, which updates the matching string field and calls updateTime to rebuild dateTime
 * and the header text. show() also calls updateTime, so the init string given to the constructor
 * is replaced once the dialog appears. The two buttons report back through DateTimeCallback, and
 * only the right one carries dateTime.
 */
package lib.frame.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.frame.R;

/**
 * 封装的操作时间Dialog,提供外部监听事件
 */
public class DateTimePickerDialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    private Calendar calendar;
    private Context context;
    private Dialog dialog;
    private View contentView;
    private NumberPicker datePicker, hourPicker, minutePicker;
    private TextView leftButton, timeText, rightButton;
    // 依次为: 完整时间, 日期, 时, 分
    private String dateTime, dateValue, hourValue, minuteValue;
    private DateTimeCallback listener;
    private String[] dateLabels, minuteValues;
    /**
     * Chosen day in epoch millis, always the current time plus a whole number of days; only its
     * date part matters, because updateTime overwrites the hour and minute.
     */
    private long selectedMillis;
    /**
     * Number of days the date wheel offers, with today first; it is read only in initPickers.
     */
    private  int dayCount= 7;

    /**
     * Builds the whole dialog at once; context must be an Activity, because initViews casts it to
     * read the display height.
     */
    public DateTimePickerDialog(Context context, String init) {
        this.context = context;
        dateTime = init;
        initViews();
    }

    /**
     * Changes the date wheel only the next time initPickers runs; the constructor has already run
     * it with the default of 7, so call initPickers again after this.
     */
    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.dlg_datetime_picker_utils, null);
        leftButton = (TextView) contentView.findViewById(R.id.dlg_datetime_picker_btn_left);
        rightButton = (TextView) contentView.findViewById(R.id.dlg_datetime_picker_btn_right);
        timeText = (TextView) contentView.findViewById(R.id.dlg_datetime_picker_time);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        datePicker = (NumberPicker) contentView.findViewById(R.id.dlg_datetime_picker_date);
        hourPicker = (NumberPicker) contentView.findViewById(R.id.dlg_datetime_picker_hour);
        minutePicker = (NumberPicker) contentView.findViewById(R.id.dlg_datetime_picker_minute);
        // Blocking descendant focus keeps each picker's embedded text field from taking focus and
        // opening the soft keyboard, so values change only by scrolling.
        datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        initPickers();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        // The y offset is the full display height, which pushes the window as far down as the
        // window manager allows.
        lp.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    /**
     * Public so a caller can rebuild the wheels, for example after setDayCount; it resets all
     * three wheels to defaults taken from the current clock.
     */
    public void initPickers() {
        Calendar cal = Calendar.getInstance();
        int cHour = cal.get(Calendar.HOUR_OF_DAY);
        int cMinute = cal.get(Calendar.MINUTE);
        int minuteIndex;
        // Picks the next ten-minute slot after the current minute: 14:37 gives index 4 ("40"),
        // 14:05 gives index 1 ("10"), and 14:52 wraps to index 0 ("00"), which is why the hour
        // below then moves one step further.
        if (50 <= cMinute) {
            minuteIndex = 0;
        } else if (40 <= cMinute) {
            minuteIndex = 5;
        } else if (30 <= cMinute) {
            minuteIndex = 4;
        } else if (20 <= cMinute) {
            minuteIndex = 3;
        } else if (10 <= cMinute) {
            minuteIndex = 2;
        } else {
            minuteIndex = 1;
        }

        dateLabels = new String[dayCount];
        for (int i = 0; i < dayCount; i++) {
            // Each label is the date i whole days after now, with month then day; Calendar months
            // start at 0, hence the +1, so month 3 and day 9 give "3月9日".
            selectedMillis = System.currentTimeMillis() + i * 24L * 3600 * 1000L;
            cal.setTime(new Date(selectedMillis));
            dateLabels[i] = cal.get(Calendar.MONTH) + 1 + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日";
        }
        // 最初显示的是今天
        selectedMillis = System.currentTimeMillis();

        datePicker.setOnValueChangedListener(this);
        // The date wheel holds an index from 0 to dayCount-1, and onValueChange turns that index
        // back into a number of days from now.
        datePicker.setDisplayedValues(dateLabels);
        datePicker.setMinValue(0);
        datePicker.setMaxValue(dateLabels.length - 1);
        datePicker.setValue(0);
        dateValue = dateLabels[0];


        hourPicker.setOnValueChangedListener(this);
        // The hour wheel holds the hour number itself (1..24), not an index, and onValueChange
        // stores it as a string unchanged.
        hourPicker.setMaxValue(24);
        hourPicker.setMinValue(1);

        // The default hour is two hours after now, or three when the minute slot wrapped to "00":
        // at 14:37 the wheels start at 16:40, and at 14:52 at 17:00.
        if (minuteIndex == 0) {
            hourPicker.setValue(cHour + 3);
            hourValue = hourPicker.getValue() + "";
        } else {
            hourPicker.setValue(cHour + 2);
            hourValue = hourPicker.getValue() + "";
        }

        // The minute wheel offers only ten-minute steps; its value is an index into these labels,
        // which is what minuteIndex above counts in.
        minuteValues = new String[]{"00", "10", "20", "30", "40", "50"};
        minutePicker.setOnValueChangedListener(this);
        minutePicker.setDisplayedValues(minuteValues);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minuteValues.length - 1);
        minutePicker.setValue(minuteIndex);
        minuteValue = minuteValues[minuteIndex];
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog show() {
        dialog.show();
        updateTime();
        return dialog;
    }

    /**
     * Takes the date from selectedMillis and appends the hour unpadded, so hour 9 with slot "30"
     * yields "yyyy-MM-dd 9:30".
     */
    public void updateTime() { // 修改界面显示
        calendar = Calendar.getInstance();
        calendar.setTime(new Date(selectedMillis));
        Date date = calendar.getTime();
        date.setHours(Integer.parseInt(hourValue));
        date.setMinutes(Integer.parseInt(minuteValue));
        calendar.setTime(date);
        dateTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " " + hourValue + ":" + minuteValue;
        timeText.setText(dateTime);
    }

    /**
     * Static string helper that does not touch the dialog's state. atmode "index" (any case)
     * splits at the first occurrence of marker and anything else at the last; returnValue "front"
     * (any case) returns the text before it and anything else the text from one character after
     * the marker's start. With "a:b:c" and ":", index/front gives "a" and last/back gives "c"; a
     * missing marker gives an empty string.
     */
    public static String splitAtMarker(String str, String marker, String atmode, String returnValue) {
        int markerIndex;
        if (atmode.equalsIgnoreCase("index")) {
            markerIndex = str.indexOf(marker);
        } else {
            markerIndex = str.lastIndexOf(marker);
        }

        if (returnValue.equalsIgnoreCase("front")) {
            if (markerIndex != -1) {
                return str.substring(0, markerIndex);
            }
            return "";
        } else {
            if (markerIndex != -1) {
                return str.substring(markerIndex + 1, str.length());
            }
            return "";
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) { // 监听点击数字时间事件
        // The pickers are told apart by identity, because one listener serves all three.
        if (picker == datePicker) {
            // The date index is a day offset from this moment: index 2 means now plus 2 ×
            // 86,400,000 ms.
            selectedMillis = System.currentTimeMillis() + newVal * 24L * 3600 * 1000;
            dateValue = dateLabels[newVal];
            updateTime();
        } else if (picker == hourPicker) {
            hourValue = newVal + "";
            updateTime();
        } else if (picker == minutePicker) {
            minuteValue = minuteValues[newVal];
            updateTime();
        }

    }

    /**
     * Sends 0 with null for the left button and 1 with the current dateTime for the right; neither
     * branch dismisses the dialog, and nothing happens while no listener is set.
     */
    @Override
    public void onClick(View v) {
        // 监听点击实现事件
        if (listener != null) {
            if (v == leftButton) {
                listener.onPicked(0, null);
            } else if (v == rightButton) {
                listener.onPicked(1, dateTime);
            }
        }
    }

    public void setListener(DateTimeCallback callback) {
        listener = callback;
    }


    /**
     * 通过实现此接口，返回操作后的数据给对应外部监听调用
     */
    public interface DateTimeCallback {

        /**
         * @param index 0 为点击了左按钮，1 为点击了右按钮
         * @param value 选中的时间，点击左按钮时为 null
         */
        void onPicked(int index, String value);
    }
}
