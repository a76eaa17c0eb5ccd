/*
 * Binds a list of TimeSetting entries to list rows and lets each row switch or delete its entry
 * through background tasks. getView reuses rows through a ViewHolder kept in the view tag. It
 * fills in the open and close times, the sun icons, a frequency label built from the trigger
 * string, and action labels looked up in DevactModel and DevActChild rows. The switch and the
 * delete button start SwitchTimingTask or DeleteTimingTask, which read the stored user, call
 * TimeSettingAct off the main thread and show the shared progress bar while they run. The adapter
 * keeps the list it is given, so a successful delete also changes the caller's list.
 */
package com.telsanex.jankun.main.coordinator;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.telsanex.core.act.TimeSettingAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.DevActChild;
import com.telsanex.core.model.DevactModel;
import com.telsanex.core.model.TimeSetting;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.List;

public class TimingAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: DeleteTimingTask removes from it, the hosting screen adds to
     * it, and getCount and getView read from it.
     */
    private List<TimeSetting> mTimingSettings;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * One bar serves all rows; each task shows it in onPreExecute and hides it in onPostExecute,
     * so with overlapping tasks the first one to finish hides it.
     */
    private ProgressBar mProgressBar;

    public TimingAdapter(List<TimeSetting> timeSettings, Context context, ProgressBar progressBar) {
        mTimingSettings = timeSettings;
        mContext = context;
        mProgressBar = progressBar;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mTimingSettings.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Declared final so the click listeners built below can capture this row's entry.
        final TimeSetting timeSetting = mTimingSettings.get(position);

        // Only a fresh view is inflated and has its child views looked up; a recycled view carries
        // its holder in the tag, so the lookups are skipped.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_timing_setting_container, null);
            holder.openLayout = (LinearLayout) convertView.findViewById(R.id.open_layout);
            holder.closeLayout = (LinearLayout) convertView.findViewById(R.id.close_layout);
            holder.openTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_open_time);
            holder.closeTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_close_time);
            holder.frequencyTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_frequency);
            holder.deleteTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_delete);
            holder.modelTextView1 = (HelveticaTextView) convertView.findViewById(R.id.tv_open);
            holder.modelTextView2 = (HelveticaTextView) convertView.findViewById(R.id.tv_close);
            holder.timingSwitch = (Switch) convertView.findViewById(R.id.switch_view);
            holder.sunriseImage = (ImageView) convertView.findViewById(R.id.img_sunrise);
            holder.sunsetImage = (ImageView) convertView.findViewById(R.id.img_sunset);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both sections are set to VISIBLE or GONE on every bind because a recycled row keeps the
        // visibility left by the entry it showed before; only the exact string "1" shows a
        // section.
        if ("1".equals(timeSetting.getFIsActionUse())) {
            holder.openLayout.setVisibility(View.VISIBLE);
        } else {
            holder.openLayout.setVisibility(View.GONE);
        }

        if ("1".equals(timeSetting.getFIsActionUse1())) {
            holder.closeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.closeLayout.setVisibility(View.GONE);
        }

        holder.openTextView.setText(timeSetting.getFShowTime());
        holder.closeTextView.setText(timeSetting.getFShowTime1());

        String trigger = timeSetting.getFCTrigger();

        // A null value, or any value other than "1", leaves the switch off.
        holder.timingSwitch.setChecked(timeSetting.getFIsUse() != null && timeSetting.getFIsUse().equals("1"));

        holder.sunriseImage.setVisibility(timeSetting.isUseSunTime() ? View.VISIBLE : View.GONE);
        holder.sunsetImage.setVisibility(timeSetting.isUseSunTime1() ? View.VISIBLE : View.GONE);

        // A leading "1" wins over all other digits and shows the once text, "01111111" shows the
        // timing_week_day text, and any other pattern lists its set positions through
        // getTriggerDate.
        if (trigger.startsWith("1")) {
            holder.frequencyTextView.setText(mContext.getString(R.string.timing_once));
        } else if ("01111111".equals(trigger)) {
            holder.frequencyTextView.setText(mContext.getString(R.string.timing_week_day));
        } else {
            holder.frequencyTextView.setText(getTriggerDate(timeSetting.getFCTrigger()));
        }


        // get(0) throws when no DevactModel row has the key, and the catch then skips both loops.
        // Both labels are cleared first, so a recycled row shows no text from an earlier row when
        // a lookup fails or no child key matches.
        holder.modelTextView1.setText("");
        holder.modelTextView2.setText("");
        try {
            // Key numbers are turned into text with String.valueOf so they can be matched against
            // the key column.
            DevactModel devactModel1 = DevactModel.find(DevactModel.class, "key = ?", String.valueOf(timeSetting.getFKeyNum())).get(0);
            DevactModel devactModel2 = DevactModel.find(DevactModel.class, "key = ?", String.valueOf(timeSetting.getFKeyNum1())).get(0);

            List<DevActChild> devActChildren1 = DevActChild.find(DevActChild.class, "parent_key = ?", devactModel1.getKey());
            List<DevActChild> devActChildren2 = DevActChild.find(DevActChild.class, "parent_key = ?", devactModel2.getKey());

            // Only the first child whose key equals the entry's value sets the label; with no
            // match the label stays empty from the reset above.
            for (DevActChild devActChild : devActChildren1) {
                if (devActChild.getKey().equals(timeSetting.getFValue())) {
                    holder.modelTextView1.setText(devactModel1.getValue() + ":" + devActChild.getValue());
                    break;
                }
            }

            for (DevActChild devActChild : devActChildren2) {
                if (devActChild.getKey().equals(timeSetting.getFValue1())) {
                    holder.modelTextView2.setText(devactModel2.getValue() + ":" + devActChild.getValue());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.deleteTextView.setBackgroundColor(mContext.getResources().getColor(R.color.red2));
        // Listeners are replaced on every bind so that a recycled row acts on the entry it now
        // shows and not on the one it was first built for.
        holder.deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteTimingTask(timeSetting).execute();
            }
        });

        holder.timingSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click arrives the Switch has already toggled, so isChecked is
                // the state the user asked for.
                boolean isChecked = ((Switch) v).isChecked();
                final String state = isChecked ? "1" : "0";
                new SwitchTimingTask(timeSetting.getFTimeSettingNo()) {
                    @Override
                    protected void onPostExecute(Integer integer) {
                        super.onPostExecute(integer);
                        // On success the new state is stored in the entry so later binds keep the
                        // switch where the user put it. On any other result notifyDataSetChanged
                        // rebinds the row, and setChecked puts the switch back from the unchanged
                        // getFIsUse value. The base onPostExecute has already hidden the bar and
                        // shown the dialog.
                        if (integer == 1) {
                            timeSetting.setFIsUse(state);
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                }.execute(state);
            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout openLayout;
        LinearLayout closeLayout;
        HelveticaTextView openTextView;
        HelveticaTextView closeTextView;
        HelveticaTextView frequencyTextView;
        HelveticaTextView deleteTextView;
        HelveticaTextView modelTextView1;
        HelveticaTextView modelTextView2;
        Switch timingSwitch;
        ImageView sunriseImage;
        ImageView sunsetImage;
    }

    /**
     * Sends the new state (params[0], "1" or "0") for one setting number; a result of 1 counts as
     * success and any other value goes to AlertUtil.showDialog.
     */
    class SwitchTimingTask extends AsyncTask<String, Void, Integer> {

        String settingNo;

        public SwitchTimingTask(String settingNo) {
            this.settingNo = settingNo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            UserAct act = new UserAct(mContext);
            User user = act.getUser();
            if (user != null) {
                TimeSettingAct tsAct = new TimeSettingAct(mContext);
                return tsAct.updateTimeSettingState(user.getFUserAccount(), user.getFPassword(), settingNo, params[0]);
            } else {
                // With no stored user TimeSettingAct is not called, and 204 reaches onPostExecute
                // like any other failure code.
                return 204;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            mProgressBar.setVisibility(View.GONE);
            if (integer != 1) {
                AlertUtil.showDialog(mContext, integer);
            }
        }
    }

    /**
     * Deletes one entry through TimeSettingAct.delTimeSetting; a result other than 1 leaves the
     * row in place and shows the dialog.
     */
    class DeleteTimingTask extends AsyncTask<Void, Void, Integer> {

        TimeSetting timeSetting;

        public DeleteTimingTask(TimeSetting timeSetting) {
            this.timeSetting = timeSetting;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            UserAct act = new UserAct(mContext);
            User user = act.getUser();
            if (user != null) {
                TimeSettingAct tsAct = new TimeSettingAct(mContext);
                return tsAct.delTimeSetting(user.getFUserAccount(), user.getFPassword(), timeSetting.getFTimeSettingNo());
            } else {
                return 204;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            mProgressBar.setVisibility(View.GONE);
            if (integer == 1) {
                // remove(Object) drops the first element equal to this entry, and because the list
                // is shared the hosting screen's list shrinks too.
                mTimingSettings.remove(timeSetting);
                notifyDataSetChanged();
            } else {
                AlertUtil.showDialog(mContext, integer);
            }
        }
    }

    /**
     * Week trigger.(01111111)
     */
    public String getTriggerDate(String cTriger) {
        // Expects at least eight characters, one per position; a shorter string throws
        // StringIndexOutOfBoundsException. Position 0 appends the single string with no separator,
        // and each later "1" appends ", " plus its string. For example "00101000" gives ", two,
        // four" (in the two and four strings), which becomes "two, four" after the strip below.
        String date = "";
        if (cTriger.substring(0, 1).equals("1")) {
            date = date + mContext.getResources().getString(R.string.single);
        }
        if (cTriger.substring(1, 2).equals("1")) {
            date = date + ", " + mContext.getResources().getString(R.string.one);
        }
        if (cTriger.substring(2, 3).equals("1")) {
            date = date + ", " + mContext.getResources().getString(R.string.two);
        }
        if (cTriger.substring(3, 4).equals("1")) {
            date = date + ", " + mContext.getResources().getString(R.string.three);
        }
        if (cTriger.substring(4, 5).equals("1")) {
            date = date + ", " + mContext.getResources().getString(R.string.four);
        }
        if (cTriger.substring(5, 6).equals("1")) {
            date = date + ", " + mContext.getResources().getString(R.string.five);
        }
        if (cTriger.substring(6, 7).equals("1")) {
            date = date + ", " + mContext.getResources().getString(R.string.six);
        }
        if (cTriger.substring(7, 8).equals("1")) {
            date = date + ", " + mContext.getResources().getString(R.string.seven);
        }

        // The strip is needed when position 0 is not set, since the first part then begins with
        // the separator; with no position set the result stays empty.
        if (date.startsWith(", ")) {
            date = date.substring(2, date.length());
        }

        return date;
    }
}
