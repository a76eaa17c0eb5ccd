/*
 * Shows the settings home. init loads the current user, fills in the name, account and profile
 * image, and registers this fragment as the click listener for eight rows. onClick picks the
 * screen to open by view id. The account row is opened with a request code, so that a successful
 * return reruns init and refreshes the header.
 */
package com.telsanex.thinkhomeframe.main.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.BaseFragment;
import com.telsanex.thinkhomeframe.main.setting.account.AccountActivity;
import com.telsanex.thinkhomeframe.main.setting.feedback.FeedbackActivity;
import com.telsanex.thinkhomeframe.main.setting.general.GeneralActivity;
import com.telsanex.thinkhomeframe.main.setting.message.MessageActivity;
import com.telsanex.thinkhomeframe.main.setting.password.LockPasswordActivity;
import com.telsanex.thinkhomeframe.main.setting.push.PushModeActivity;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Marks results that come back from the account screen, so onActivityResult can tell them
	 * apart.
	 */
	private static final int ACCOUNT_REQUEST_CODE = 100;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getFragmentView(R.layout.fragment_setting, inflater, container);
	}

	@Override
	public void init() {
		// 获取用户对象
		UserAct userAct = new UserAct(activity);
		User user = userAct.getUser();
		
		// 获取控件对象
		ImageView imageView = (ImageView) rootView.findViewById(R.id.profile);
		HelveticaTextView name = (HelveticaTextView) rootView.findViewById(R.id.name);
		HelveticaTextView account = (HelveticaTextView) rootView.findViewById(R.id.account);
		
		name.setText(user.getFFamilyName());
		account.setText(user.getFUserAccount());

		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader singleton with a default configuration, as
		// RoomAdapter also does.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		// The image URL is built from the user's family image value and loaded with option set 0
		// from Utils.
		imageLoader.displayImage(ImageUtils.getImageUrl(user.getFFamilyImage()), imageView, Utils.getImageOptions(0));
		
		//控件点击事件
		rootView.findViewById(R.id.account_layout).setOnClickListener(this);
		rootView.findViewById(R.id.message).setOnClickListener(this);
		rootView.findViewById(R.id.linkage_assembly).setOnClickListener(this);
		rootView.findViewById(R.id.system_password).setOnClickListener(this);
		rootView.findViewById(R.id.general).setOnClickListener(this);
		rootView.findViewById(R.id.push).setOnClickListener(this);
		rootView.findViewById(R.id.push_mode).setOnClickListener(this);
		rootView.findViewById(R.id.feedback).setOnClickListener(this);
	}
	
	//设置控件点击事件
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 家庭管理
		if (id == R.id.account_layout) {
			Intent accountIntent = new Intent(activity, AccountActivity.class);
			// This is started through the host activity, so the result goes to the activity's
			// onActivityResult. It reaches this fragment's handler only if the activity passes it
			// on.
			activity.startActivityForResult(accountIntent, ACCOUNT_REQUEST_CODE);
		}
		// 消息通知
		else if (id == R.id.message) {
			Intent messageIntent = new Intent(activity, MessageActivity.class);
			startActivity(messageIntent);
		}
		// 智能联动
		else if (id == R.id.linkage_assembly) {
		}
		// 布防密码
		else if (id == R.id.system_password) {
			Intent systemPasswordIntent = new Intent(activity, LockPasswordActivity.class);
			startActivity(systemPasswordIntent);
		}
		// 通常设置
		else if (id == R.id.general) {
			Intent generalIntent = new Intent(activity, GeneralActivity.class);
			startActivity(generalIntent);
		}
		// 推送开关
		else if (id == R.id.push) {
		}
		// 推送模式
		else if (id == R.id.push_mode) {
			Intent pushModeIntent = new Intent(activity, PushModeActivity.class);
			startActivity(pushModeIntent);
		}
		// 问题反馈
		else if (id == R.id.feedback) {
			Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
			startActivity(feedbackIntent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and RESULT_OK must match. init then reloads the user, rewrites the
		// header and registers the click listeners again.
		if (resultCode == Activity.RESULT_OK && requestCode == ACCOUNT_REQUEST_CODE){
			init();
		}
	}
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		return false;
	}
	
}
