/*
 * Lets the user create or edit a timing entry for one device, made of an on half and an off half.
 * Each half fires at a clock time or at an offset from today's sunrise or sunset, with an action
 * group and child. init reads the passed device and optional setting, starts location updates and
 * restores or defaults the widgets, and only then sets mInit so listeners react to the user. The
 * pickers and check boxes keep mShowTime, mPrecision and their off-row twins current. The OK menu
 * item runs an add or update task that rebuilds the setting from the widgets, sends it through
 * TimeSettingAct and returns it as the result.
 */
package com.telsanex.jankun.main.coordinator;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;
import com.telsanex.core.act.TimeSettingAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.BaseResponse;
import com.telsanex.core.model.DevActChild;
import com.telsanex.core.model.DevactModel;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.TimeSetting;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Serves as the single click and check listener for its own widgets: onClick dispatches on the
 * view id, and onCheckedChanged dispatches on the widget instance.
 */
public class AddTimingActivity extends ToolbarActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Selectors passed to showTimePicker, showNumberPicker, showDoublePicker and getSunsetsText.
     * They are only compared with ==, so the values only need to be distinct.
     */
    private static final int TYPE_ON = 2;
    private static final int TYPE_OFF = 5;
    private static final int TYPE_SUNRISE_ON = 0;
    private static final int TYPE_SUNSET_ON = 1;
    private static final int TYPE_SUNRISE_OFF = 3;
    private static final int TYPE_SUNSET_OFF = 4;
    private static final int TYPE_TIMING_MODE_ON = 6;
    private static final int TYPE_TIMING_MODE_OFF = 7;

    /**
     * Matched in onActivityResult, which restarts this screen when the system location settings
     * screen returns.
     */
    private static final int SETTING_REQUEST_CODE = 500;

    /**
     * Trigger boxes. The single-shot box and the seven day boxes exclude each other through
     * onCheckedChanged.
     */
    private CheckBox mSingleCheckBox;
    private CheckBox mMondayCheckBox;
    private CheckBox mTuesdayCheckBox;
    private CheckBox mWednesdayCheckBox;
    private CheckBox mThursdayCheckBox;
    private CheckBox mFridayCheckBox;
    private CheckBox mSaturdayCheckBox;
    private CheckBox mSundayCheckBox;

    /**
     * Each row chooses between a clock time (the time radio) and a sun time (the sunsets radio).
     * Clicking a radio swaps which layout is visible.
     */
    private RadioButton mOnTimeRadioButton;
    private RadioButton mOnSunsetsRadioButton;
    private RadioButton mOffTimeRadioButton;
    private RadioButton mOffSunsetsRadioButton;

    /**
     * Within a row, checking sunrise clears sunset and checking sunset clears sunrise. The plain
     * on and off boxes have no listener and only feed the action flags at save time.
     */
    private CheckBox mOnSunriseCheckBox;
    private CheckBox mOnSunsetCheckBox;
    private CheckBox mOnCheckBox;
    private CheckBox mOffSunriseCheckBox;
    private CheckBox mOffSunsetCheckBox;
    private CheckBox mOffCheckBox;

    private RelativeLayout mOnSunriseLayout;
    private RelativeLayout mOnSunsetLayout;
    private RelativeLayout mOnLayout;
    private RelativeLayout mOffSunriseLayout;
    private RelativeLayout mOffSunsetLayout;
    private RelativeLayout mOffLayout;

    /**
     * Hold the sunrise and sunset rows of each half. They are shown in place of mOnLayout or
     * mOffLayout while the sun radio is selected.
     */
    private RelativeLayout mSunsetsOnLayout;
    private RelativeLayout mSunsetsOffLayout;

    /**
     * The ...Text views show the offset label. The ...TimeText views show the resulting HH:mm
     * clock time.
     */
    private HelveticaTextView mOnSunriseText;
    private HelveticaTextView mOnSunsetText;
    private HelveticaTextView mOnText;
    private HelveticaTextView mOnSunriseTimeText;
    private HelveticaTextView mOnSunsetTimeText;
    private HelveticaTextView mOnTimeText;
    private HelveticaTextView mOffSunriseText;
    private HelveticaTextView mOffSunsetText;
    private HelveticaTextView mOffText;
    private HelveticaTextView mOffSunriseTimeText;
    private HelveticaTextView mOffSunsetTimeText;
    private HelveticaTextView mOffTimeText;

    /**
     * Show the chosen action as "group:child". Saving and the double picker split this text on ":"
     * to look the rows up again.
     */
    private HelveticaTextView mModelOnText;
    private HelveticaTextView mModelOffText;

    private List<String> mSunriseOptions;
    private List<String> mSunsetOptions;
    private List<String> mTimingModelOptions;
    private List<String> mTimingModelValues;
    /**
     * Offsets in minutes, parallel by index to the sunrise and sunset option labels. Index 6 holds
     * "0", so label 6 is the zero-offset label that getSunsetsText falls back to.
     */
    private List<String> mPrecisions = Arrays.asList("-120", "-90", "-60", "-45", "-30", "-15", "0", "15", "30", "45", "60", "90", "120");

    /**
     * Picker of the most recently opened single-column dialog; it is replaced each time one opens.
     */
    private NumberPicker mNumberPicker;

    /**
     * Device passed in by the caller. It supplies the device number and the resource type code,
     * and that code decides how the action is saved.
     */
    private Device mDevice;

    /**
     * Setting passed in for editing, or null when adding. The update task writes its changes into
     * this same object.
     */
    private TimeSetting mTimeSetting;

    /**
     * Minute offset for the on row, always one of mPrecisions. mPrecision1 holds the same for the
     * off row.
     */
    private String mPrecision;

    private String mPrecision1;

    /**
     * False while init restores state, so that onCheckedChanged only recolours text. It is set
     * true at the end of init.
     */
    private boolean mInit;

    /**
     * HH:mm time saved for the on row, and mShowTime1 is the off row's. The time picker, the
     * offset picker and the sun check boxes update them.
     */
    private String mShowTime;

    private String mShowTime1;

    /**
     * True once sun times can be computed, either from a fix or from a stored sun-mode setting. It
     * gates the sunsets radios and stops further fixes from being applied.
     */
    private boolean mHasLocation;

    /**
     * Coordinates of the first fix. They stay 0 when no fix arrived, and the update task treats
     * that as having no fix.
     */
    private double mLatitude;

    private double mLongitude;

    /**
     * Position used for the sun calculation, taken either from the fix or from the stored setting.
     */
    private Location mLocation;

    /**
     * Today's official sunrise and sunset as epoch milliseconds in the default time zone. They are
     * 0 until computed, and getTime uses them only when they are above 1.
     */
    private long mSunriseTime;

    private long mSunsetTime;

    /**
     * Setting built by whichever task ran last; onPostExecute hands it back to the caller.
     */
    private TimeSetting mReturnTimingSetting;

    /**
     * Kept so that onDestroy can stop the updates started in setSunsets.
     */
    private LocationManager mLocationManager;

    private LocationListener mLocationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_timing);

        init();
    }

    @Override
    protected void onDestroy() {
        // Both fields stay null until setSunsets has registered, so updates are removed only if
        // they were requested.
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }

    @Override
    public void init() {
        // Keeps onCheckedChanged in its restore-only mode until every widget has its starting
        // state.
        mInit = false;
        mTimeSetting = (TimeSetting) getIntent().getSerializableExtra("time_setting");
        initToolbar();
        ((HelveticaTextView)toolbar.findViewById(R.id.title)).setText(R.string.add_timing);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // These labels must line up by index with mPrecisions, because every offset lookup relies
        // on that.
        mSunriseOptions = Arrays.asList(getResources().getStringArray(R.array.sunrise_options));
        mSunsetOptions = Arrays.asList(getResources().getStringArray(R.array.sunset_options));

        mDevice = (Device) getIntent().getSerializableExtra("device");

        mOnSunriseText = (HelveticaTextView) findViewById(R.id.sunrise_on_text);
        mOnSunriseTimeText = (HelveticaTextView) findViewById(R.id.sunrise_on_time);
        mOnSunsetText = (HelveticaTextView) findViewById(R.id.sunset_on_text);
        mOnSunsetTimeText = (HelveticaTextView) findViewById(R.id.sunset_on_time);
        mOnText = (HelveticaTextView) findViewById(R.id.open_text);
        mOnTimeText = (HelveticaTextView) findViewById(R.id.open_time);

        mOffSunriseText = (HelveticaTextView) findViewById(R.id.sunrise_off_text);
        mOffSunriseTimeText = (HelveticaTextView) findViewById(R.id.sunrise_off_time);
        mOffSunsetText = (HelveticaTextView) findViewById(R.id.sunset_off_text);
        mOffSunsetTimeText = (HelveticaTextView) findViewById(R.id.sunset_off_time);
        mOffText = (HelveticaTextView) findViewById(R.id.off_text);
        mOffTimeText = (HelveticaTextView) findViewById(R.id.off_time);

        mModelOnText = (HelveticaTextView) findViewById(R.id.model_on);
        mModelOffText = (HelveticaTextView) findViewById(R.id.model_off);

        mOnTimeRadioButton = (RadioButton) findViewById(R.id.radio_on_time);
        mOnSunsetsRadioButton = (RadioButton) findViewById(R.id.radio_on_sunsets);
        mOffTimeRadioButton = (RadioButton) findViewById(R.id.radio_on_time_off);
        mOffSunsetsRadioButton = (RadioButton) findViewById(R.id.radio_on_sunsets_off);

        mOnSunriseCheckBox = (CheckBox) findViewById(R.id.sunrise_checkbox_on);
        mOnSunsetCheckBox = (CheckBox) findViewById(R.id.sunset_checkbox_on);
        mOnCheckBox = (CheckBox) findViewById(R.id.open_checkbox);
        mOffSunriseCheckBox = (CheckBox) findViewById(R.id.sunrise_checkbox_off);
        mOffSunsetCheckBox = (CheckBox) findViewById(R.id.sunset_checkbox_off);
        mOffCheckBox = (CheckBox) findViewById(R.id.off_checkbox);

        mSingleCheckBox = (CheckBox) findViewById(R.id.checkbox_single);
        mMondayCheckBox = (CheckBox) findViewById(R.id.checkbox_monday);
        mTuesdayCheckBox = (CheckBox) findViewById(R.id.checkbox_tuesday);
        mWednesdayCheckBox = (CheckBox) findViewById(R.id.checkbox_wednesday);
        mThursdayCheckBox = (CheckBox) findViewById(R.id.checkbox_thursday);
        mFridayCheckBox = (CheckBox) findViewById(R.id.checkbox_friday);
        mSaturdayCheckBox = (CheckBox) findViewById(R.id.checkbox_saturday);
        mSundayCheckBox = (CheckBox) findViewById(R.id.checkbox_sunday);

        mOnSunriseLayout = (RelativeLayout) findViewById(R.id.open_sunrise_layout);
        mOnSunsetLayout = (RelativeLayout) findViewById(R.id.open_sunset_layout);
        mOnLayout = (RelativeLayout) findViewById(R.id.open_layout);
        mOffSunriseLayout = (RelativeLayout) findViewById(R.id.off_sunrise_layout);
        mOffSunsetLayout = (RelativeLayout) findViewById(R.id.off_sunset_layout);
        mOffLayout = (RelativeLayout) findViewById(R.id.off_layout);

        mSunsetsOnLayout = (RelativeLayout) findViewById(R.id.sunsets_open_layout);
        mSunsetsOffLayout = (RelativeLayout) findViewById(R.id.sunsets_off_layout);

        // The activity handles these clicks itself. The plain on and off boxes get no listener and
        // are only read when saving.
        mModelOnText.setOnClickListener(this);
        mModelOffText.setOnClickListener(this);

        mOnSunriseLayout.setOnClickListener(this);
        mOnSunsetLayout.setOnClickListener(this);
        mOnLayout.setOnClickListener(this);
        mOffSunriseLayout.setOnClickListener(this);
        mOffSunsetLayout.setOnClickListener(this);
        mOffLayout.setOnClickListener(this);

        mOnTimeRadioButton.setOnClickListener(this);
        mOnSunsetsRadioButton.setOnClickListener(this);
        mOffTimeRadioButton.setOnClickListener(this);
        mOffSunsetsRadioButton.setOnClickListener(this);

        // Only the sun boxes are wired here. The day boxes are wired at the end of
        // initTimingSetting.
        mOnSunriseCheckBox.setOnCheckedChangeListener(this);
        mOnSunsetCheckBox.setOnCheckedChangeListener(this);
        mOffSunriseCheckBox.setOnCheckedChangeListener(this);
        mOffSunsetCheckBox.setOnCheckedChangeListener(this);

        // Requests location before the state is restored, so a fix that arrives later replaces the
        // sun times on screen.
        setSunsets();

        initTimingSetting();

        mInit = true;
    }

    /**
     * Either fills in defaults for a new setting or copies every stored field of mTimeSetting into
     * the widgets. It then attaches the day-box listeners.
     */
    private void initTimingSetting() {
        if (mTimeSetting == null) {
            // A new setting starts as single-shot, in clock mode for both rows, with zero offsets.
            mSingleCheckBox.setChecked(true);
            mSingleCheckBox.setTextColor(getResources().getColor(R.color.white));
            // performClick runs onClick, which shows the clock layouts for both rows.
            mOnTimeRadioButton.performClick();
            mOffTimeRadioButton.performClick();
            mOnTimeText.setText(new SimpleDateFormat("HH:mm").format(new Date()));
            // 15 * 60 * 1000 is fifteen minutes in milliseconds. For example, at 23:50 the off
            // time shows 00:05.
            mOffTimeText.setText(new SimpleDateFormat("HH:mm").format(new Date(new Date().getTime() + 15 * 60 * 1000)));
            // The saved times are copied from the displayed text, so they stay in HH:mm form.
            mShowTime = mOnTimeText.getText().toString();
            mShowTime1 = mOffTimeText.getText().toString();
            mPrecision = "0";
            mPrecision1 = "0";
            // The sun boxes already have their listener, but with mInit false these calls only
            // recolour their text.
            mOnSunsetCheckBox.setChecked(false);
            mOnSunriseCheckBox.setChecked(false);
            mOnCheckBox.setChecked(true);
            mOffSunriseCheckBox.setChecked(false);
            mOffSunsetCheckBox.setChecked(false);
            mOffCheckBox.setChecked(true);
        } else {
            mShowTime = mTimeSetting.getFShowTime();
            mShowTime1 = mTimeSetting.getFShowTime1();
            mPrecision = mTimeSetting.getFPrecision();
            mPrecision1 = mTimeSetting.getFPrecision1();

            // A setting in a sun mode was saved with a fix, so its stored coordinates stand in for
            // one: the sun mode stays selected, the sun times are computed from them below, and
            // later fixes are ignored.
            if (mTimeSetting.isUseSunTime() || mTimeSetting.isUseSunTime1()) {
                mHasLocation = true;
            }

            if (mTimeSetting.isUseSunTime()) {
                mOnSunsetsRadioButton.performClick();
            } else {
                mOnTimeRadioButton.performClick();
            }

            if (mTimeSetting.isUseSunTime1()) {
                mOffSunsetsRadioButton.performClick();
            } else {
                mOffTimeRadioButton.performClick();
            }

            // The off row's labels also go through the ON types, which pick labels from the off
            // row's own mode and offset. For example, mode "2" with precision "-15" gives sunrise
            // label 6 and sunset label 5.
            mOnSunriseText.setText(getSunsetsText(TYPE_SUNRISE_ON, mTimeSetting.getFIsUseSunTime(), mTimeSetting.getFPrecision()));
            mOnSunsetText.setText(getSunsetsText(TYPE_SUNSET_ON, mTimeSetting.getFIsUseSunTime(), mTimeSetting.getFPrecision()));
            mOffSunriseText.setText(getSunsetsText(TYPE_SUNRISE_ON, mTimeSetting.getFIsUseSunTime1(), mTimeSetting.getFPrecision1()));
            mOffSunsetText.setText(getSunsetsText(TYPE_SUNSET_ON, mTimeSetting.getFIsUseSunTime1(), mTimeSetting.getFPrecision1()));

            // The clock rows show the stored times directly, with no offset applied.
            mOnTimeText.setText(mTimeSetting.getFShowTime());
            mOffTimeText.setText(mTimeSetting.getFShowTime1());

            // setSunsets runs first, but its location callback arrives asynchronously. When no fix
            // has come in yet, the sun times are computed here from the coordinates stored with
            // the setting, so getTime has a value to offset.
            if (mLocation == null) {
                mLocation = new Location(mTimeSetting.getFLatitude(), mTimeSetting.getFLongitude());
                SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(mLocation, TimeZone.getDefault());
                mSunriseTime = calculator.getOfficialSunriseCalendarForDate(Calendar.getInstance()).getTime().getTime();
                mSunsetTime = calculator.getOfficialSunsetCalendarForDate(Calendar.getInstance()).getTime().getTime();
            }
            // Each displayed sun time is today's computed time shifted by that row's own label.
            // For example, sunrise at 06:10 with a "-30" label (-1,800,000 ms) shows 05:40. The
            // stored FSunriseTime text is shifted instead only when mSunriseTime is 1 or less.
            mOnSunriseTimeText.setText(getTime(mTimeSetting.getFSunriseTime(), mSunriseTime, Long.valueOf(mPrecisions.get(mSunriseOptions.indexOf(mOnSunriseText.getText().toString()))) * 1000 * 60));
            mOffSunriseTimeText.setText(getTime(mTimeSetting.getFSunriseTime(), mSunriseTime, Long.valueOf(mPrecisions.get(mSunriseOptions.indexOf(mOffSunriseText.getText().toString()))) * 1000 * 60));

            mOnSunsetTimeText.setText(getTime(mTimeSetting.getFSunsetTime(), mSunsetTime, Long.valueOf(mPrecisions.get(mSunsetOptions.indexOf(mOnSunsetText.getText().toString()))) * 1000 * 60));
            mOffSunsetTimeText.setText(getTime(mTimeSetting.getFSunsetTime(), mSunsetTime, Long.valueOf(mPrecisions.get(mSunsetOptions.indexOf(mOffSunsetText.getText().toString()))) * 1000 * 60));

            // FIsUseSunTime "1" means sunrise and "2" means sunset. With mInit false these checks
            // do not overwrite mShowTime, so it keeps the stored value.
            mOnSunriseCheckBox.setChecked(mTimeSetting.getFIsUseSunTime().equals("1"));
            mOnSunsetCheckBox.setChecked(mTimeSetting.getFIsUseSunTime().equals("2"));
            mOnCheckBox.setChecked(mTimeSetting.isActionUse());

            mOffSunriseCheckBox.setChecked(mTimeSetting.getFIsUseSunTime1().equals("1"));
            mOffSunsetCheckBox.setChecked(mTimeSetting.getFIsUseSunTime1().equals("2"));
            mOffCheckBox.setChecked(mTimeSetting.isActionUse1());

            // The trigger has one character per box, in the order written by
            // getWeekTriggerSetting. Any other length leaves the day boxes as the layout defines
            // them.
            String trigger = mTimeSetting.getFCTrigger();
            if (trigger.length() == 8) {
                mSingleCheckBox.setChecked("1".equals(trigger.substring(0, 1)));
                mMondayCheckBox.setChecked("1".equals(trigger.substring(1, 2)));
                mTuesdayCheckBox.setChecked("1".equals(trigger.substring(2, 3)));
                mWednesdayCheckBox.setChecked("1".equals(trigger.substring(3, 4)));
                mThursdayCheckBox.setChecked("1".equals(trigger.substring(4, 5)));
                mFridayCheckBox.setChecked("1".equals(trigger.substring(5, 6)));
                mSaturdayCheckBox.setChecked("1".equals(trigger.substring(6, 7)));
                mSundayCheckBox.setChecked("1".equals(trigger.substring(7, 8)));

                // Checked boxes are drawn white and the others t_black, which matches what
                // onCheckedChanged does later.
                mSingleCheckBox.setTextColor("1".equals(trigger.substring(0, 1)) ?  getResources().getColor(R.color.white) : getResources().getColor(R.color.t_black));
                mMondayCheckBox.setTextColor("1".equals(trigger.substring(1, 2)) ?  getResources().getColor(R.color.white) : getResources().getColor(R.color.t_black));
                mTuesdayCheckBox.setTextColor("1".equals(trigger.substring(2, 3)) ?  getResources().getColor(R.color.white) : getResources().getColor(R.color.t_black));
                mWednesdayCheckBox.setTextColor("1".equals(trigger.substring(3, 4)) ?  getResources().getColor(R.color.white) : getResources().getColor(R.color.t_black));
                mThursdayCheckBox.setTextColor("1".equals(trigger.substring(4, 5)) ?  getResources().getColor(R.color.white) : getResources().getColor(R.color.t_black));
                mFridayCheckBox.setTextColor("1".equals(trigger.substring(5, 6)) ?  getResources().getColor(R.color.white) : getResources().getColor(R.color.t_black));
                mSaturdayCheckBox.setTextColor("1".equals(trigger.substring(6, 7)) ?  getResources().getColor(R.color.white) : getResources().getColor(R.color.t_black));
                mSundayCheckBox.setTextColor("1".equals(trigger.substring(7, 8)) ?  getResources().getColor(R.color.white) : getResources().getColor(R.color.t_black));
            }

            // Finds the action groups by the stored key numbers. If no row matches, the list is
            // empty and get(0) throws.
            DevactModel devactModel = DevactModel.find(DevactModel.class, "key = ?", String.valueOf(mTimeSetting.getFKeyNum())).get(0);
            DevactModel devactModel1 = DevactModel.find(DevactModel.class, "key = ?", String.valueOf(mTimeSetting.getFKeyNum1())).get(0);

            List<DevActChild> children = DevActChild.find(DevActChild.class, "parent_key = ?", devactModel.getKey());
            List<DevActChild> children1 = DevActChild.find(DevActChild.class, "parent_key = ?", devactModel1.getKey());

            // Rebuilds the "group:child" label from the child whose key equals the stored value.
            // If no child matches, the label is left unchanged.
            for (DevActChild child : children) {
                if (child.getKey().equals(mTimeSetting.getFValue())) {
                    mModelOnText.setText(devactModel.getValue() + ":" + child.getValue());
                }
            }

            for (DevActChild child : children1) {
                if (child.getKey().equals(mTimeSetting.getFValue1())) {
                    mModelOffText.setText(devactModel1.getValue() + ":" + child.getValue());
                }
            }
        }

        // Attached only now because, while mInit is false, any check change repaints its box
        // t_black, which would undo the colours set above.
        mSingleCheckBox.setOnCheckedChangeListener(this);
        mMondayCheckBox.setOnCheckedChangeListener(this);
        mTuesdayCheckBox.setOnCheckedChangeListener(this);
        mWednesdayCheckBox.setOnCheckedChangeListener(this);
        mThursdayCheckBox.setOnCheckedChangeListener(this);
        mFridayCheckBox.setOnCheckedChangeListener(this);
        mSaturdayCheckBox.setOnCheckedChangeListener(this);
        mSundayCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Opens a clock dialog seeded from the row's current HH:mm text, then writes the chosen time
     * back to that row and to its saved time.
     */
    private void showTimePicker(final int type) {
        int hours = 0;
        int minutes = 0;
        // If the text cannot be parsed, the dialog opens at 00:00.
        try {
            if (type == TYPE_ON) {
                hours = Integer.valueOf(mOnTimeText.getText().toString().split(":")[0]);
                minutes = Integer.valueOf(mOnTimeText.getText().toString().split(":")[1]);
            } else {
                hours = Integer.valueOf(mOffTimeText.getText().toString().split(":")[0]);
                minutes = Integer.valueOf(mOffTimeText.getText().toString().split(":")[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The final true selects 24-hour mode, which matches the HH:mm format.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // 0 + h concatenates a leading zero, so hour 7 and minute 5 become "07:05".
                String h = String.valueOf(hourOfDay);
                String m = String.valueOf(minute);

                if (hourOfDay < 10) {
                    h = 0 + h;
                }

                if (minute < 10) {
                    m = 0 + m;
                }

                String time = h + ":"  + m;
                // Any type other than TYPE_ON edits the off row.
                if (type == TYPE_ON) {
                    mOnTimeText.setText(time);
                    mShowTime = time;
                } else {
                    mOffTimeText.setText(time);
                    mShowTime1 = time;
                }
            }
        }, hours, minutes, true);
        timePickerDialog.show();
    }

    /**
     * Offers the sunrise or sunset offset labels in one picker. A change applies at once, so OK
     * and Cancel both only close the dialog and neither reverts it.
     */
    private void showNumberPicker(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.single_number_picker, null);
        mNumberPicker = (NumberPicker) view.findViewById(R.id.number_picker);

        if (type == TYPE_SUNRISE_OFF || type == TYPE_SUNRISE_ON) {
            mNumberPicker.setDisplayedValues(mSunriseOptions.toArray(new String[mSunriseOptions.size()]));
            mNumberPicker.setMaxValue(mSunriseOptions.size() - 1);
            // Starts the picker at the label the row currently shows. With no match, it keeps its
            // initial value.
            for (int i = 0; i < mSunriseOptions.size(); i++) {
                if (type == TYPE_SUNRISE_ON) {
                    if (mOnSunriseText.getText().toString().equals(mSunriseOptions.get(i))) {
                        mNumberPicker.setValue(i);
                    }
                } else if (type == TYPE_SUNRISE_OFF) {
                    if (mOffSunriseText.getText().toString().equals(mSunriseOptions.get(i))) {
                        mNumberPicker.setValue(i);
                    }
                }
            }
        } else if (type == TYPE_SUNSET_OFF || type == TYPE_SUNSET_ON) {
            mNumberPicker.setDisplayedValues(mSunsetOptions.toArray(new String[mSunsetOptions.size()]));
            mNumberPicker.setMaxValue(mSunsetOptions.size() - 1);
            for (int i = 0; i < mSunsetOptions.size(); i++) {
                if (type == TYPE_SUNSET_ON) {
                    if(mOnSunsetText.getText().toString().equals(mSunsetOptions.get(i))) {
                        mNumberPicker.setValue(i);
                    }
                } else if (type == TYPE_SUNSET_OFF) {
                    if(mOffSunsetText.getText().toString().equals(mSunsetOptions.get(i))) {
                        mNumberPicker.setValue(i);
                    }
                }
            }
        }

        mNumberPicker.setMinValue(0);

        builder.setView(view);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The picked index maps straight to an offset through mPrecisions, and the time is
                // recomputed from the base sun time. For example, index 7 ("15") with sunset at
                // 18:40 gives 18:55, and mShowTime takes that value too.
                if (type == TYPE_SUNRISE_ON) {
                    mOnSunriseText.setText(mSunriseOptions.get(newVal));
                    mPrecision = mPrecisions.get(mSunriseOptions.indexOf(mSunriseOptions.get(newVal)));
                    mShowTime = getTime(mOnSunriseTimeText.getText().toString(), mSunriseTime, Long.valueOf(mPrecision) * 1000 * 60);
                    mOnSunriseTimeText.setText(mShowTime);
                } else if (type == TYPE_SUNRISE_OFF) {
                    mOffSunriseText.setText(mSunriseOptions.get(newVal));
                    mPrecision1 = mPrecisions.get(mSunriseOptions.indexOf(mSunriseOptions.get(newVal)));
                    mShowTime1 = getTime(mOffSunriseTimeText.getText().toString(), mSunriseTime, Long.valueOf(mPrecision1) * 1000 * 60);
                    mOffSunriseTimeText.setText(mShowTime1);
                } else if (type == TYPE_SUNSET_ON) {
                    mOnSunsetText.setText(mSunsetOptions.get(newVal));
                    mPrecision = mPrecisions.get(mSunsetOptions.indexOf(mSunsetOptions.get(newVal)));
                    mShowTime = getTime(mOnSunsetTimeText.getText().toString(), mSunsetTime, Long.valueOf(mPrecision) * 1000 * 60);
                    mOnSunsetTimeText.setText(mShowTime);
                } else if (type == TYPE_SUNSET_OFF) {
                    mOffSunsetText.setText(mSunsetOptions.get(newVal));
                    mPrecision1 = mPrecisions.get(mSunsetOptions.indexOf(mSunsetOptions.get(newVal)));
                    mShowTime1 = getTime(mOffSunsetTimeText.getText().toString(), mSunsetTime, Long.valueOf(mPrecision1) * 1000 * 60);
                    mOffSunsetTimeText.setText(mShowTime1);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Shows two linked pickers: the first lists every action group by display value, the second
     * lists that group's children. The chosen pair is written to the row as "group:child".
     */
    private void showDoublePicker(final int type) {
        // Both lists are rebuilt each time the dialog opens, and the listeners below read them, so
        // they always describe this dialog.
        mTimingModelOptions = new ArrayList<>();
        mTimingModelValues = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.double_number_picker, null);

        final NumberPicker numberPicker1 = (NumberPicker) view.findViewById(R.id.number_picker1);
        final NumberPicker numberPicker2 = (NumberPicker) view.findViewById(R.id.number_picker2);
        // Offers every stored action group, in the order the store lists them.
        List<DevactModel> devactModels = DevactModel.listAll(DevactModel.class);
        for (DevactModel devactModel : devactModels) {
            mTimingModelOptions.add(devactModel.getValue());
        }

        numberPicker1.setDisplayedValues(mTimingModelOptions.toArray(new String[mTimingModelOptions.size()]));
        numberPicker1.setMaxValue(mTimingModelOptions.size() - 1);
        numberPicker1.setMinValue(0);
        builder.setView(view);

        // Preselects the group named before the ":" of the row's label. Without a match, the first
        // picker keeps its initial position.
        for (int i = 0; i < mTimingModelOptions.size(); i++) {
            if (type == TYPE_TIMING_MODE_ON) {
                if (mTimingModelOptions.get(i).equals(mModelOnText.getText().toString().split(":")[0])) {
                    numberPicker1.setValue(i);
                    break;
                }
            } else {
                if (mTimingModelOptions.get(i).equals(mModelOffText.getText().toString().split(":")[0])) {
                    numberPicker1.setValue(i);
                    break;
                }
            }

        }

        // Groups are looked up by display value, so the first row with that value wins.
        DevactModel deviceAct = DevactModel.find(DevactModel.class, "value = ?", mTimingModelOptions.get(numberPicker1.getValue())).get(0);
        // Children come as display strings, and their order gives the second picker's indices.
        mTimingModelValues = deviceAct.getSubValues();

        // A NumberPicker rejects displayed values shorter than its range. So a longer list is set
        // before the maximum is raised, and a shorter one after it is lowered. For example, going
        // from 5 children (max 4) to 3 sets max 2 first, then the 3 labels.
        if (mTimingModelValues.size() - 1 > numberPicker2.getMaxValue()) {
            numberPicker2.setDisplayedValues(mTimingModelValues.toArray(new String[mTimingModelValues.size()]));
            numberPicker2.setMaxValue(mTimingModelValues.size() - 1);
        } else {
            numberPicker2.setMaxValue(mTimingModelValues.size() - 1);
            numberPicker2.setDisplayedValues(mTimingModelValues.toArray(new String[mTimingModelValues.size()]));
        }

        try {
            numberPicker2.setDisplayedValues(mTimingModelValues.toArray(new String[mTimingModelValues.size()]));
            numberPicker2.setMaxValue(mTimingModelValues.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Preselects the child named after the ":", so the label must contain one.
        for (int i = 0; i < mTimingModelValues.size(); i++) {
            if (type == TYPE_TIMING_MODE_ON) {
                if (mTimingModelValues.get(i).equals(mModelOnText.getText().toString().split(":")[1])) {
                    numberPicker2.setValue(i);
                    Log.d("", "");
                    break;
                }
            } else {
                if (mTimingModelValues.get(i).equals(mModelOffText.getText().toString().split(":")[1])) {
                    numberPicker2.setValue(i);
                    break;
                }
            }

        }

        // Runs with initPicker2 false so the preselected child stays. It writes the label right
        // away, which remains even if the user cancels.
        setNumberPicker2(type, numberPicker1, numberPicker2, false);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Changing the group reloads the children and resets the selection to the first child.
        numberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setNumberPicker2(type, numberPicker1, numberPicker2, true);
            }
        });

        // Reads mTimingModelValues, which setNumberPicker2 keeps in step with the group shown in
        // the first picker.
        numberPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (type == TYPE_TIMING_MODE_ON) {
                    mModelOnText.setText(mTimingModelOptions.get(numberPicker1.getValue()) + ":" + mTimingModelValues.get(picker.getValue()));
                } else if (type == TYPE_TIMING_MODE_OFF) {
                    mModelOffText.setText(mTimingModelOptions.get(numberPicker1.getValue()) + ":" + mTimingModelValues.get(picker.getValue()));
                }
            }
        });
        builder.create().show();
    }

    /**
     * Loads the children of the group selected in numberPicker1 into numberPicker2 and
     * mTimingModelValues, optionally resets the child to 0, and writes the row label. It is shared
     * by the dialog setup and group changes.
     */
    private void setNumberPicker2(int type, NumberPicker numberPicker1, NumberPicker numberPicker2, boolean initPicker2) {
        DevactModel deviceAct = DevactModel.find(DevactModel.class, "value = ?", mTimingModelOptions.get(numberPicker1.getValue())).get(0);
        mTimingModelValues = deviceAct.getSubValues();

        // Uses the same range-safe order as showDoublePicker, so that lists of any length can
        // replace each other.
        if (mTimingModelValues.size() - 1 > numberPicker2.getMaxValue()) {
            numberPicker2.setDisplayedValues(mTimingModelValues.toArray(new String[mTimingModelValues.size()]));
            numberPicker2.setMaxValue(mTimingModelValues.size() - 1);
        } else {
            numberPicker2.setMaxValue(mTimingModelValues.size() - 1);
            numberPicker2.setDisplayedValues(mTimingModelValues.toArray(new String[mTimingModelValues.size()]));
        }

        // Both branches reset the child to the first entry.
        if (initPicker2) {
            if (type == TYPE_TIMING_MODE_ON) {
                numberPicker2.setValue(0);
            } else {
                numberPicker2.setValue(0);
            }
        }

        // Types other than the two model types write no label.
        if (type == TYPE_TIMING_MODE_ON) {
            mModelOnText.setText(mTimingModelOptions.get(numberPicker1.getValue()) + ":" + mTimingModelValues.get(numberPicker2.getValue()));
        } else if (type == TYPE_TIMING_MODE_OFF) {
            mModelOffText.setText(mTimingModelOptions.get(numberPicker1.getValue()) + ":" + mTimingModelValues.get(numberPicker2.getValue()));
        }
    }

    /**
     * Returns an HH:mm time. When time is above 1, it is that sun time plus the delay, and the
     * text matters only for null. Otherwise it is the HH:mm text plus the delay, wrapping past
     * midnight, so "00:10" with -15 minutes gives "23:55". Null gives "", and unparsable text
     * comes back unchanged.
     */
    private String getTime(String defaultTime, long time, long delay) {
        if (defaultTime == null) {
            defaultTime = "";
        } else {
            if (time > 1) {
                defaultTime = new SimpleDateFormat("HH:mm").format(new Date(time + delay));
            } else {
                try {
                    Date defaultDate = new SimpleDateFormat("HH:mm").parse(defaultTime);
                    defaultTime = new SimpleDateFormat("HH:mm").format(new Date(defaultDate.getTime() + delay));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return defaultTime;
    }

    /**
     * Maps a stored mode ("1" sunrise, "2" sunset) and an offset to the label to show; the
     * precision must be one of mPrecisions. Example: the sunset type with mode "2" and precision
     * "-15" gives sunset label 5. A row in another mode gets label 6, the zero offset.
     */
    private String getSunsetsText(int type, String useSunTime, String precision) {
        if (type == TYPE_SUNRISE_ON || type == TYPE_SUNRISE_OFF) {
            return useSunTime.equals("1") && type == TYPE_SUNRISE_ON ? mSunriseOptions.get(mPrecisions.indexOf(precision)) : useSunTime.equals("1") && type == TYPE_SUNRISE_OFF ? mSunsetOptions.get(mPrecisions.indexOf(precision)) : mSunriseOptions.get(6);
        } else {
            return useSunTime.equals("2") && type == TYPE_SUNSET_ON ? mSunsetOptions.get(mPrecisions.indexOf(precision)) : useSunTime.equals("2") && type == TYPE_SUNSET_OFF ? mSunsetOptions.get(mPrecisions.indexOf(precision)) : mSunsetOptions.get(6);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the location settings screen, restarts this screen with its original
        // intent and forwards its result to the original caller. This way init and setSunsets run
        // again with the new provider state.
        if (requestCode == SETTING_REQUEST_CODE) {
            startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
        }
    }

    /**
     * Registers one listener with both the network and GPS providers, first warning when both are
     * off. The first fix computes today's sunrise and sunset and shows them, unshifted, in all
     * four sun rows.
     */
    private void setSunsets() {
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location location) {
                // Only the first usable fix is applied, but updates keep arriving until onDestroy
                // removes them.
                if (!mHasLocation) {
                    mHasLocation = true;
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    mLocation = new Location(location.getLatitude(), location.getLongitude());
                    // The sunrise-sunset library computes the official times for the current date
                    // in the device's default time zone.
                    SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(mLocation, TimeZone.getDefault());
                    mSunriseTime = calculator.getOfficialSunriseCalendarForDate(Calendar.getInstance()).getTime().getTime();
                    mSunsetTime = calculator.getOfficialSunsetCalendarForDate(Calendar.getInstance()).getTime().getTime();
                    mOnSunriseTimeText.setText(new SimpleDateFormat("HH:mm").format(new Date(mSunriseTime)));
                    mOffSunriseTimeText.setText(new SimpleDateFormat("HH:mm").format(new Date(mSunriseTime)));
                    mOnSunsetTimeText.setText(new SimpleDateFormat("HH:mm").format(new Date(mSunsetTime)));
                    mOffSunsetTimeText.setText(new SimpleDateFormat("HH:mm").format(new Date(mSunsetTime)));
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d("", "");
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.d("", "");
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.d("", "");
            }
        };

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Only checks whether the providers are switched on.
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The dialog offers the system location settings. The updates below are requested whatever
        // the answer.
        if (!isGPSEnabled && !isNetworkEnabled) {
            AlertUtil.showDialog(AddTimingActivity.this, R.string.no_location_alert, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, SETTING_REQUEST_CODE);
                }
            });
        }
        // A minimum time and distance of zero ask for updates as often as the provider produces
        // them.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        // Stored so that onDestroy can unregister this same listener.
        mLocationManager = locationManager;
        mLocationListener = locationListener;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the account menu with its item retitled OK, and that item's click sends the
        // setting.
        getMenuInflater().inflate(R.menu.menu_account, menu);
        menu.findItem(R.id.action_change_account).setTitle(R.string.ok);

        setRightText(menu.findItem(R.id.action_change_account), R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null mTimeSetting means this screen was opened to add a new setting.
                if (mTimeSetting == null) {
                    new AddTimingSettingTask().execute();
                } else {
                    new UpdateTimingSettingTask().execute();
                }
            }
        });
        return true;
    }

    // Eight flags: single-shot first, then Monday through Sunday.
    private String getWeekTriggerSetting() {
        StringBuilder sb = new StringBuilder();

        sb.append(mSingleCheckBox.isChecked() ? "1" : "0");
        sb.append(mMondayCheckBox.isChecked() ? "1" : "0");
        sb.append(mTuesdayCheckBox.isChecked() ? "1" : "0");
        sb.append(mWednesdayCheckBox.isChecked() ? "1" : "0");
        sb.append(mThursdayCheckBox.isChecked() ? "1" : "0");
        sb.append(mFridayCheckBox.isChecked() ? "1" : "0");
        sb.append(mSaturdayCheckBox.isChecked() ? "1" : "0");
        sb.append(mSundayCheckBox.isChecked() ? "1" : "0");

        // Single-shot gives "10000000" and Monday to Friday gives "01111100", the same format that
        // initTimingSetting parses.
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller gets no setting back.
        finish();
    }

    /**
     * Keeps single-shot and the weekdays mutually exclusive, and sunrise and sunset exclusive
     * within each row. Checking a sun box also copies that row's displayed time into the saved
     * time.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every uncheck, and every change while mInit is false, falls to the else branch, which
        // only turns the text t_black.
        if (isChecked && mInit) {
            if (buttonView == mSingleCheckBox) {
                // Each uncheck re-enters this method and recolours that box. Unchecking one box
                // leaves the others alone, so all eight boxes can end up clear.
                mMondayCheckBox.setChecked(false);
                mTuesdayCheckBox.setChecked(false);
                mWednesdayCheckBox.setChecked(false);
                mThursdayCheckBox.setChecked(false);
                mFridayCheckBox.setChecked(false);
                mSaturdayCheckBox.setChecked(false);
                mSundayCheckBox.setChecked(false);
                buttonView.setTextColor(getResources().getColor(R.color.white));
            } else if (buttonView == mMondayCheckBox ||
                    buttonView == mTuesdayCheckBox ||
                    buttonView == mWednesdayCheckBox ||
                    buttonView == mThursdayCheckBox ||
                    buttonView == mFridayCheckBox ||
                    buttonView == mSaturdayCheckBox ||
                    buttonView == mSundayCheckBox) {
                mSingleCheckBox.setChecked(false);
                buttonView.setTextColor(getResources().getColor(R.color.white));
            } else if (buttonView == mOnSunriseCheckBox) {
                mOnSunsetCheckBox.setChecked(false);
                // The sun row's text already includes its offset, so the saved time does too.
                mShowTime = mOnSunriseTimeText.getText().toString();
            } else if (buttonView == mOnSunsetCheckBox) {
                mOnSunriseCheckBox.setChecked(false);
                mShowTime = mOnSunsetTimeText.getText().toString();
            } else if (buttonView == mOffSunriseCheckBox) {
                mOffSunsetCheckBox.setChecked(false);
                mShowTime1 = mOffSunriseTimeText.getText().toString();
            } else if (buttonView == mOffSunsetCheckBox) {
                mOffSunriseCheckBox.setChecked(false);
                mShowTime1 = mOffSunsetTimeText.getText().toString();
            }
        } else {
            buttonView.setTextColor(getResources().getColor(R.color.t_black));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.model_on:
                showDoublePicker(TYPE_TIMING_MODE_ON);
                break;
            // Clock mode shows the time row and hides the sun rows.
            case R.id.radio_on_time:
                mSunsetsOnLayout.setVisibility(View.GONE);
                mOnLayout.setVisibility(View.VISIBLE);
                break;
            // Sun mode needs a position. Without one, an alert is shown and the click falls back
            // to clock mode, which also checks the time radio.
            case R.id.radio_on_sunsets:
                if (mHasLocation) {
                    mSunsetsOnLayout.setVisibility(View.VISIBLE);
                    mOnLayout.setVisibility(View.GONE);
                } else {
                    AlertUtil.showAlert(this, R.string.no_location_alert);
                    mOnTimeRadioButton.performClick();
                }
                break;
            case R.id.open_layout:
                showTimePicker(TYPE_ON);
                break;
            case R.id.open_sunrise_layout:
                showNumberPicker(TYPE_SUNRISE_ON);
                break;
            case R.id.open_sunset_layout:
                showNumberPicker(TYPE_SUNSET_ON);
                break;
            case R.id.model_off:
                showDoublePicker(TYPE_TIMING_MODE_OFF);
                break;
            case R.id.radio_on_time_off:
                mSunsetsOffLayout.setVisibility(View.GONE);
                mOffLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.radio_on_sunsets_off:
                if (mHasLocation) {
                    mSunsetsOffLayout.setVisibility(View.VISIBLE);
                    mOffLayout.setVisibility(View.GONE);
                } else {
                    AlertUtil.showAlert(this, R.string.no_location_alert);
                    mOffTimeRadioButton.performClick();
                }
                break;
            case R.id.off_layout:
                showTimePicker(TYPE_OFF);
                break;
            case R.id.off_sunrise_layout:
                showNumberPicker(TYPE_SUNRISE_OFF);
                break;
            case R.id.off_sunset_layout:
                showNumberPicker(TYPE_SUNSET_OFF);
                break;
        }
    }

    /**
     * Rewrites mTimeSetting from the widgets on a background thread and sends it with the user's
     * credentials. On result 1 it returns the setting to the caller.
     */
    class UpdateTimingSettingTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Returned unchanged, and so shown as an error code, when no stored user exists.
            int ret = 204;
            UserAct act = new UserAct(AddTimingActivity.this);
            User user = act.getUser();

            if (user != null) {

                mTimeSetting.setFUserAccount(mTimeSetting.getFUserAccount());
                mTimeSetting.setFType(mTimeSetting.getFType());
                // The device number is taken from the device passed in.
                mTimeSetting.setFTypeNo(mDevice.getFDeviceNo());
                mTimeSetting.setFKeyNum(mTimeSetting.getFKeyNum());
                // FAction is "-1" when none of the on row's three boxes is checked, and "1"
                // otherwise. The resource-type block below may replace it with the group key.
                mTimeSetting.setFAction(!mOnSunriseCheckBox.isChecked() && !mOnSunsetCheckBox.isChecked() && !mOnCheckBox.isChecked() ? "-1" : "1");
                mTimeSetting.setFValue(mTimeSetting.getFValue());

                // If the sun radio is chosen but neither sun box is checked, FIsUseSunTime keeps
                // its previous value.
                if (mOnTimeRadioButton.isChecked()) {
                    mTimeSetting.setFIsUseSunTime("0");
                } else if (mOnSunriseCheckBox.isChecked()) {
                    mTimeSetting.setFIsUseSunTime("1");
                } else if (mOnSunsetCheckBox.isChecked()) {
                    mTimeSetting.setFIsUseSunTime("2");
                }

                // mPrecision is written even in clock mode, holding the last offset picked or
                // loaded.
                mTimeSetting.setFPrecision(mPrecision);
                mTimeSetting.setFShowTime(mShowTime);
                mTimeSetting.setFIsActionUse(!mOnSunriseCheckBox.isChecked() && !mOnSunsetCheckBox.isChecked() && !mOnCheckBox.isChecked() ? "0" : "1");
                mTimeSetting.setFKeyNum1(mTimeSetting.getFKeyNum1());
                // An active off row uses "0" rather than the on row's "1".
                mTimeSetting.setFAction1(!mOffSunriseCheckBox.isChecked() && !mOffSunsetCheckBox.isChecked() && !mOffCheckBox.isChecked() ? "-1" : "0");
                mTimeSetting.setFValue1(mTimeSetting.getFValue1());


                if (mOffTimeRadioButton.isChecked()) {
                    mTimeSetting.setFIsUseSunTime1("0");
                } else if (mOffSunriseCheckBox.isChecked()) {
                    mTimeSetting.setFIsUseSunTime1("1");
                } else if (mOffSunsetCheckBox.isChecked()) {
                    mTimeSetting.setFIsUseSunTime1("2");
                }

                mTimeSetting.setFPrecision1(mPrecision1);
                mTimeSetting.setFShowTime1(mShowTime1);
                // FIsActionUse1 is "0" when no off-row box is checked and "1" otherwise, the same
                // rule as for the on row.
                mTimeSetting.setFIsActionUse1(!mOffSunriseCheckBox.isChecked() && !mOffSunsetCheckBox.isChecked() && !mOffCheckBox.isChecked() ? "0" : "1");
                mTimeSetting.setFTrigger(getWeekTriggerSetting());
                mTimeSetting.setFCTrigger(getWeekTriggerSetting());
                // A zero coordinate means no fix arrived in this screen, so the stored value is
                // kept.
                mTimeSetting.setFLatitude(mLatitude != 0 ? String.valueOf(mLatitude) : String.valueOf(mTimeSetting.getFLatitude()));
                mTimeSetting.setFLongitude(mLongitude != 0 ? String.valueOf(mLongitude) : String.valueOf(mTimeSetting.getFLongitude()));
                // The device's time zone id is stored alongside the coordinates.
                mTimeSetting.setFZoneInfo(TimeZone.getDefault().getID());
                // Stores today's computed base times without any offset.
                mTimeSetting.setFSunriseTime(new SimpleDateFormat("HH:mm").format(new Date(mSunriseTime)));
                mTimeSetting.setFSunsetTime(new SimpleDateFormat("HH:mm").format(new Date(mSunsetTime)));
                mTimeSetting.setFIsUse("1");
                mTimeSetting.setFIsFavorties(mTimeSetting.getFIsFavorties());

                // Groups are found by the display value before the ":" of each label, so each
                // label must name an existing group.
                DevactModel devactModel = DevactModel.find(DevactModel.class, "value = ?", mModelOnText.getText().toString().split(":")[0]).get(0);
                DevactModel devactModel1 =  DevactModel.find(DevactModel.class, "value = ?", mModelOffText.getText().toString().split(":")[0]).get(0);
                // Type "00001" stores the group key as the action. Type "00002" stores it as the
                // value, and the action keeps its flag. Any other type stores the group key, the
                // child key and the key number.
                if (mDevice.getFResTypeCode().equals("00001")) {
                    mTimeSetting.setFAction(devactModel.getKey());
                    mTimeSetting.setFAction1(devactModel1.getKey());
                } else if (mDevice.getFResTypeCode().equals("00002")) {
                    mTimeSetting.setFValue(devactModel.getKey());
                    mTimeSetting.setFValue1(devactModel1.getKey());
                } else {
                    // Children are looked up by display text within the chosen group.
                    DevActChild child = DevActChild.find(DevActChild.class, "parent_key = ? and value = ?", devactModel.getKey(), mModelOnText.getText().toString().split(":")[1]).get(0);
                    DevActChild child1 = DevActChild.find(DevActChild.class, "parent_key = ? and value = ?", devactModel1.getKey(), mModelOffText.getText().toString().split(":")[1]).get(0);
                    mTimeSetting.setFAction(devactModel.getKey());
                    mTimeSetting.setFAction1(devactModel1.getKey());
                    mTimeSetting.setFValue(child.getKey());
                    mTimeSetting.setFValue1(child1.getKey());
                    mTimeSetting.setFKeyNum(devactModel.getKey());
                    mTimeSetting.setFKeyNum1(devactModel1.getKey());
                }

                // Kept for onPostExecute, which returns this same object to the caller.
                mReturnTimingSetting = mTimeSetting;

                TimeSettingAct tsAct = new TimeSettingAct(AddTimingActivity.this);
                // Runs on the background thread, and its integer result decides success in
                // onPostExecute.
                ret = tsAct.updateDeviceTimeSetting(user.getFUserAccount(), user.getFPassword(), mTimeSetting);
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only 1 counts as success. Any other value is passed to AlertUtil as the code to
            // show.
            if (result == 1) {
                // Reuses the starting intent, so its other extras go back along with the new
                // setting.
                Intent intent = getIntent();
                intent.putExtra("time_setting", mReturnTimingSetting);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                AlertUtil.showDialog(AddTimingActivity.this, result);
            }
        }
    }

    /**
     * Builds a fresh TimeSetting from the widgets and sends it as a new entry. It returns the
     * setting together with the number that comes back in the response message.
     */
    class AddTimingSettingTask extends AsyncTask<Void, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(Void... params) {
            UserAct act = new UserAct(AddTimingActivity.this);
            User user = act.getUser();
            TimeSetting ts = new TimeSetting();
            ts.setFTypeNo(mDevice.getFDeviceNo());
            ts.setFAction(!mOnSunriseCheckBox.isChecked() && !mOnSunsetCheckBox.isChecked() && !mOnCheckBox.isChecked() ? "-1" : "1");
            // Starts empty and is filled below only for the resource types that use it.
            ts.setFValue("");
            if (mOnTimeRadioButton.isChecked()) {
                ts.setFIsUseSunTime("0");
            } else if (mOnSunriseCheckBox.isChecked()) {
                ts.setFIsUseSunTime("1");
            } else if (mOnSunsetCheckBox.isChecked()) {
                ts.setFIsUseSunTime("2");
            }
            ts.setFPrecision(mPrecision);
            ts.setFShowTime(mShowTime);
            ts.setFIsActionUse(!mOnSunriseCheckBox.isChecked() && !mOnSunsetCheckBox.isChecked() && !mOnCheckBox.isChecked() ? "0" : "1");
            ts.setFAction1(!mOffSunriseCheckBox.isChecked() && !mOffSunsetCheckBox.isChecked() && !mOffCheckBox.isChecked() ? "-1" : "0");
            ts.setFValue1("");
            if (mOffTimeRadioButton.isChecked()) {
                ts.setFIsUseSunTime1("0");
            } else if (mOffSunriseCheckBox.isChecked()) {
                ts.setFIsUseSunTime1("1");
            } else if (mOffSunsetCheckBox.isChecked()) {
                ts.setFIsUseSunTime1("2");
            }
            ts.setFPrecision1(mPrecision1);
            ts.setFShowTime1(mShowTime1);
            ts.setFIsActionUse1(!mOffSunriseCheckBox.isChecked() && !mOffSunsetCheckBox.isChecked() && !mOffCheckBox.isChecked() ? "0" : "1");
            ts.setFTrigger(getWeekTriggerSetting());
            ts.setFCTrigger(getWeekTriggerSetting());
            // Without a fix these become String.valueOf(0.0), that is "0.0".
            ts.setFLatitude(String.valueOf(mLatitude));
            ts.setFLongitude(String.valueOf(mLongitude));
            ts.setFZoneInfo(TimeZone.getDefault().getID());
            ts.setFIsUse("1");
            // New entries are marked in use and not favourite.
            ts.setFIsFavorties("0");

            DevactModel devactModel = DevactModel.find(DevactModel.class, "value = ?", mModelOnText.getText().toString().split(":")[0]).get(0);
            DevactModel devactModel1 =  DevactModel.find(DevactModel.class, "value = ?", mModelOffText.getText().toString().split(":")[0]).get(0);
            // Uses the same resource-type split as the update task.
            if (mDevice.getFResTypeCode().equals("00001")) {
                ts.setFAction(devactModel.getKey());
                ts.setFAction1(devactModel1.getKey());
            } else if (mDevice.getFResTypeCode().equals("00002")) {
                ts.setFValue(devactModel.getKey());
                ts.setFValue1(devactModel1.getKey());
            } else {
                // Each child is found by its display text within the chosen group. A missing match
                // makes get(0) throw.
                DevActChild child = DevActChild.find(DevActChild.class, "parent_key = ? and value = ?", devactModel.getKey(), mModelOnText.getText().toString().split(":")[1]).get(0);
                DevActChild child1 = DevActChild.find(DevActChild.class, "parent_key = ? and value = ?", devactModel1.getKey(), mModelOffText.getText().toString().split(":")[1]).get(0);
                ts.setFAction(devactModel.getKey());
                ts.setFAction1(devactModel1.getKey());
                ts.setFValue(child.getKey());
                ts.setFValue1(child1.getKey());
                ts.setFKeyNum(devactModel.getKey());
                ts.setFKeyNum1(devactModel1.getKey());
            }

            // Assigned before the call so that onPostExecute can attach the returned number.
            mReturnTimingSetting = ts;

            TimeSettingAct tsAct = new TimeSettingAct(AddTimingActivity.this);
            // Needs a stored user, and the returned response decides success.
            return tsAct.addDeviceTimeSetting(user.getFUserAccount(), user.getFPassword(), ts);
        }

        @Override
        protected void onPostExecute(BaseResponse response) {
            // Code 200 means the entry was added, and the message carries its new number.
            if (response.getCode() == 200) {
                Intent intent = getIntent();
                mReturnTimingSetting.setFTimeSettingNo(response.getMessage());
                intent.putExtra("time_setting", mReturnTimingSetting);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Any other code is passed to AlertUtil to be shown.
                AlertUtil.showDialog(AddTimingActivity.this, response.getCode());
            }
        }
    }
}
