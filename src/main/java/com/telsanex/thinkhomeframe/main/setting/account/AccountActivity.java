/*
 * Shows the signed-in user's profile as a list of rows plus a profile picture, and handles edits,
 * logout and picture changes. Tapping a text row opens ChangeNameActivity for that field, and a
 * successful return re-runs init() to reload the rows. Picking a picture goes gallery or camera,
 * then the crop screen, then UpdateImageTask, with each step chained through onActivityResult by
 * request code. On a successful upload the task saves the bitmap to external storage, copies the
 * image value into the local account table and reloads the picture.
 */
package com.telsanex.thinkhomeframe.main.setting.account;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.Constants;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.launch.LoginActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.ItemTextArrow;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountActivity extends ToolbarActivity implements View.OnClickListener {
	/* 请求识别码 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CROP_REQUEST_CODE = 2;
	private static final int CHANGE_VALUE_REQUEST_CODE = 3;
	/**
	 * Name of the file the camera writes into the account's folder under Constants.IMAGE_PATH; the
	 * CAMERA_REQUEST_CODE branch rebuilds the same path to read it back.
	 */
	private static final String IMAGE_FILE_NAME = "house_image.jpg";

	private ImageLoader mImageLoader;
	private ImageView mProfileImage;
	private UserAct mUserAct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		init();
	}

	@Override
	public void init() {
		initToolbar();
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		HelveticaTextView titleTextView = (HelveticaTextView) toolbar
				.findViewById(R.id.title);
		titleTextView.setText(R.string.account);
		mProfileImage = (ImageView) findViewById(R.id.profile);

		ItemTextArrow itemName = (ItemTextArrow) findViewById(R.id.name);
		ItemTextArrow itemAccount = (ItemTextArrow) findViewById(R.id.account);
		ItemTextArrow itemUsername = (ItemTextArrow) findViewById(R.id.username);
		ItemTextArrow itemEmail = (ItemTextArrow) findViewById(R.id.email);
		ItemTextArrow itemMobile = (ItemTextArrow) findViewById(R.id.mobile);
		// The account row shows no arrow, and its listener is never set, so it cannot open the
		// editor.
		itemAccount.hideRightImage();

		itemName.setOnClickListener(this);
		itemUsername.setOnClickListener(this);
		itemEmail.setOnClickListener(this);
		itemMobile.setOnClickListener(this);
		findViewById(R.id.image_layout).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);

		mUserAct = new UserAct(this);
		User user = mUserAct.getUser();
		itemName.setValue(user.getFFamilyName());
		itemAccount.setValue(user.getFUserAccount());
		itemUsername.setValue(user.getFName());
		itemEmail.setValue(user.getFMail());
		itemMobile.setValue(user.getFTel());
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		mImageLoader.displayImage(ImageUtils.getImageUrl(user.getFFamilyImage()), mProfileImage,
				Utils.getImageOptions(0));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.image_layout:
			showGetImageOptions();
			break;
		case R.id.logout:
			logout();
			break;
		case R.id.name:
		case R.id.email:
		case R.id.account:
		case R.id.username:
		case R.id.mobile:
			// The row's visible title is the only thing passed on, and ChangeNameActivity matches
			// it against string resources to decide which field to edit.
			Intent intent = new Intent(this, ChangeNameActivity.class);
			intent.putExtra("title", ((ItemTextArrow) v).getTitle());
			startActivityForResult(intent, CHANGE_VALUE_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled by tapping outside. Position 0 opens the gallery, 1
	 * opens the camera and 2 closes the dialog, in the order of the get_image_options array.
	 */
	private void showGetImageOptions() {
		@SuppressWarnings("static-access")
		final String[] items = getResources().getStringArray(
				R.array.get_image_options);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setCancelable(false);
		dialog.setAdapter(new ArrayAdapter<String>(this,
				R.layout.item_image_option, items) {
			@Override
			public String getItem(int position) {
				return items[position];
			}

			@Override
			public int getCount() {
				return items.length;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh row is inflated and handed to the base adapter as the view to reuse, so
				// the color set on its item_id text stays on the row it returns.
				View view = getLayoutInflater().inflate(
						R.layout.item_image_option, null);
				TextView textview = (TextView) view.findViewById(R.id.item_id);
				if (position == 2) {
					textview.setTextColor(Color.rgb(30, 30, 30));
				}
				return super.getView(position, view, parent);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
				case 0:
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*"); // 设置文件类型
					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intentFromGallery,
							IMAGE_REQUEST_CODE);
					break;

				case 1:
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 判断存储卡是否可以用，可用进行存储
					if (hasSDCard()) {
						intentFromCapture
								.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												Constants.IMAGE_PATH
														+ mUserAct.getUser().getFUserAccount(),
												IMAGE_FILE_NAME)));
					}
					startActivityForResult(intentFromCapture,
							CAMERA_REQUEST_CODE);
					break;
				case 2:
					dialogInterface.dismiss();
				}
			}
		});
		dialog.show();
	}

	/* 退出登录 */
	private void logout() {
		AlertUtil.showDialog(this, R.string.logout_question,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The account is read before logout() runs, so the delete below targets
						// the account that was signed in.
						String account = mUserAct.getUser().getFUserAccount();
						int result = mUserAct.logout();
						if (result == 1) {
							finish();
							SQLiteDatabase accountDB = SQLiteDatabase
									.openOrCreateDatabase(
											Constants.getDBPath(AccountActivity.this),
											null);
							String whereClause = "user_account=?";
							String[] whereArgs = { account };
							accountDB.delete(
									"account_table_name",
									whereClause, whereArgs);
							accountDB.close();

							Intent intent = new Intent(AccountActivity.this,
									LoginActivity.class);
							// CLEAR_TASK together with NEW_TASK drops every activity in the task,
							// so Back from the login screen cannot return to the account pages.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							dialog.dismiss();
						} else {
							Toast.makeText(AccountActivity.this,
									R.string.ERROR_CODE_10000,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候

		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored at every step, so backing out of the gallery, camera, crop
		// screen or field editor changes nothing.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (hasSDCard()) {
					// This concatenation gives the same path as the File(parent, child) passed as
					// EXTRA_OUTPUT when the camera was opened.
					File tempFile = new File(Constants.IMAGE_PATH
							+ mUserAct.getUser().getFUserAccount()
							+ "/" + IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(AccountActivity.this, R.string.no_sdcard,
							Toast.LENGTH_LONG).show();
				}

				break;
			case CROP_REQUEST_CODE:
				// The crop screen puts the bitmap in the "data" extra because startPhotoZoom asks
				// for return-data.
				if (data != null && data.getExtras() != null) {
					Bitmap bitmap = data.getExtras().getParcelable("data");
					new UpdateImageTask(bitmap).execute();
				}
				break;
			case CHANGE_VALUE_REQUEST_CODE:
				// ChangeNameActivity reports RESULT_OK only after a successful save, and its Back
				// leaves the result cancelled. The rows are therefore reloaded only when a value
				// really changed.
				init();
				break;
			default:
			}
		}
	}

	/**
	 * Writes bmp as JPEG at quality 50 to <external storage>/TelsaNex/<account>/ImagName,
	 * creating folders as needed. Returns without writing when there is no bitmap or no mounted
	 * storage; write errors are only printed.
	 */
	public void SaveBitmap(Bitmap bmp, String ImagName) {
		// 不支持SDCard,直接返回
		if (bmp == null)
			return;
		if (!hasSDCard()) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/TelsaNex/"
				+ mUserAct.getUser().getFUserAccount());
		if (!file.exists()) {
			file.mkdirs();
		}
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(
					file.getPath() + "/" + ImagName);
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * 剪切图片
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	public boolean hasSDCard() {
		// True only for the MEDIA_MOUNTED state; any other state, read-only mounting included,
		// counts as no storage.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? true : false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_account, menu);
		// The menu item is drawn as right-hand toolbar text that opens SwitchAccountActivity, and
		// no result is expected back.
		setRightText(menu.findItem(R.id.action_change_account),
				R.string.change_account, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(AccountActivity.this,
								SwitchAccountActivity.class);
						startActivity(intent);
					}
				});
		return true;
	}

	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		// Reports RESULT_OK to the caller every time, with the launching intent as the data.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Uploads the cropped bitmap off the main thread and then applies the outcome on the main
	 * thread.
	 */
	class UpdateImageTask extends AsyncTask<Void, Void, Integer> {

		Bitmap photo;

		public UpdateImageTask(Bitmap bitmap) {
			photo = bitmap;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// A blank User is filled with only the image fields, so the update carries just the
			// new picture. The file name is the account, a hyphen, a 14-digit yyyyMMddHHmmss
			// timestamp and ".jpg".
			User user = new User();
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String date = sDateFormat.format(new Date());
			String familyImageName = mUserAct.getUser().getFUserAccount() + "-"
					+ date + ".jpg";
			user.setFFamilyImage(ImageUtils.imgToBase64(photo));
			user.setFIsCustomImage("1");
			user.setFFamilyImageName(familyImageName);
			// Credentials come from the stored user. A return of 1 means success, and any other
			// value is a code that onPostExecute passes to AlertUtil.
			return mUserAct.updateUserCustomImageToServer(mUserAct.getUser()
					.getFUserAccount(), mUserAct.getUser().getFPassword(), user);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != 1) {
				AlertUtil.showDialog(AccountActivity.this, result);
				Toast.makeText(AccountActivity.this,
						getString(R.string.update_userimg_failed),
						Toast.LENGTH_SHORT).show();
			} else {
				// The local copy is named "home_image" with no extension and is written to a
				// TelsaNex folder under external storage, not to IMAGE_PATH.
				SaveBitmap(photo, "home_image");
				Toast.makeText(AccountActivity.this, R.string.upload_succcess,
						Toast.LENGTH_SHORT).show();

				SQLiteDatabase accountDB = SQLiteDatabase.openOrCreateDatabase(
						Constants.getDBPath(AccountActivity.this), null);
				ContentValues cv = new ContentValues();
				// A new UserAct re-reads the stored user, and its image value is what is written
				// to the family_image column and then displayed.
				UserAct act = new UserAct(AccountActivity.this);
				User user = act.getUser();
				cv.put("family_image", user.getFFamilyImage());
				String[] args = { user.getFUserAccount() };
				accountDB.update("account_table_name", cv,
						"user_account=?", args);
				accountDB.close();
				mImageLoader.displayImage(
						ImageUtils.getImageUrl(user.getFFamilyImage()),
						mProfileImage, Utils.getImageOptions(0));
			}
		}
	}
}
