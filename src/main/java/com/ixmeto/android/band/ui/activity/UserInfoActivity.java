/*
 * Shows the signed-in user's profile and lets the user change the avatar, open the editors for
 * name, gender, birthday, height and weight, or log out. onResume reads the stored user info and
 * avatar each time the screen returns, so changes made in the editor screens show up here. The
 * avatar change runs as a chain of activity results: camera (request 100) or gallery (200) leads
 * to the crop screen (300). The cropped bitmap is then saved, shown and uploaded, and the returned
 * avatar URL is stored and displayed.
 */
package com.ixmeto.android.band.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmeto.android.band.AppContext;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.utils.FileUtils;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.CircleImageView;
import com.ixmeto.android.band.view.LoadingDialog;
import com.ixmeto.android.band.view.SelectPicPopupWindow;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

	private Context mContext;
	private ImageView mBack;
	private CircleImageView mHeadImage;
	private TextView mUserId;
	private TextView mUserName;
	private ImageView mUserNameEdit;

	private RelativeLayout mRelGender;
	private RelativeLayout mRelBirthday;
	private RelativeLayout mRelHeight;
	private RelativeLayout mRelWeight;
	private LinearLayout mLogout;

	private LoadingDialog mLoadingDialog;

	/** 点击头像弹出的对话框 */
	private SelectPicPopupWindow mSelectPicPopupWindow;
	/**
	 * Set by the take-photo branch before the camera starts, and read again when request 100
	 * returns, so the captured image can be passed to the crop screen.
	 */
	private File vFile;
	private TextView mGender;
	private TextView mBirthday;
	private TextView mHeight;
	private TextView mWeight;
	/**
	 * Passed as is to the gender, birthday and height editors; the weight editor is given a
	 * literal 1 instead.
	 */
	private int flag = 1;
	private RelativeLayout rl_userId;
	private TextView tv_logout;
	private AlertDialog dialog;
	private ImageView iv_profile;
	private RelativeLayout linearLayout_title;
	private LinearLayout ll_logout;
	
	@Override
	public void initUI() {
		setContentView(R.layout.profile_content_view);
		mContext = this;
		mBack = (ImageView) findViewById(R.id.iv_back);
		mHeadImage = (CircleImageView) findViewById(R.id.iv_user_image);
		mUserId = (TextView) findViewById(R.id.tv_user_id);
		mUserName = (TextView) findViewById(R.id.tv_user_name);
		mUserNameEdit = (ImageView) findViewById(R.id.iv_user_name_edit);
		mRelGender = (RelativeLayout) findViewById(R.id.rel_gender);
		mRelBirthday = (RelativeLayout) findViewById(R.id.rel_birthday);
		mRelHeight = (RelativeLayout) findViewById(R.id.rel_height);
		mRelWeight = (RelativeLayout) findViewById(R.id.rel_weight);
		mLogout = (LinearLayout) findViewById(R.id.ll_logout);
		tv_logout = (TextView) findViewById(R.id.tv_logout);
		iv_profile = (ImageView) findViewById(R.id.iv_profile);
		ll_logout = (LinearLayout) findViewById(R.id.ll_logout);
		mGender = (TextView) findViewById(R.id.gender_tv);
		mBirthday = (TextView) findViewById(R.id.birthday_tv);
		mHeight = (TextView) findViewById(R.id.height_tv);
		mWeight = (TextView) findViewById(R.id.weight_tv);
		rl_userId = (RelativeLayout)findViewById(R.id.rl_userId);
		linearLayout_title = (RelativeLayout)findViewById(R.id.linearLayout_title);
		
		// Runs after every view is looked up, because it resizes and adds margins to those views.
		initMargin();
	}
	
	/**
	 * 设置各个底边距或底高度
	 */
	private void initMargin(){
		// The layout differs by whether the device has both a physical back key and a physical
		// home key.
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		
		// With both keys, the profile image gets top margin 121 and the user ID row a bottom
		// margin of 90. Otherwise the profile image gets top margin 90 and the logout area a
		// bottom margin of 100. All other sizes are the same in both branches.
		if (hasBackKey && hasHomeKey) {
//			有实体返回键和主页键
			new SetLayoutMargin()
			.setRelativeLayout(mHeadImage, 153, 153, 0, 40, 0, 28).setLinearLayoutMargin(iv_profile, 0, 121, 0, 0)
			.setRelativeLayoutMargin(rl_userId, 0, 0, 0, 90).setHeight(mRelGender, 112).setHeight(mRelBirthday, 112)
			.setHeight(mRelHeight, 112).setHeight(mRelWeight, 112).setSize(tv_logout, 377, 91)
			.setRelativeLayoutMargin(mUserName, 0, 36, 0, 0).setRelativeLayout(mUserNameEdit, 50, 50, 5, 20, 0, 0);
		}else {
//			没有实体返回键或主页键
			new SetLayoutMargin()
			.setRelativeLayout(mHeadImage, 153, 153, 0, 40, 0, 28).setLinearLayoutMargin(iv_profile, 0, 90, 0, 0)
			.setLinearLayoutMargin(ll_logout, 0, 0, 0, 100)
			.setHeight(mRelGender, 112).setHeight(mRelBirthday, 112)
			.setHeight(mRelHeight, 112).setHeight(mRelWeight, 112).setSize(tv_logout, 377, 91)
			.setRelativeLayoutMargin(mUserName, 0, 36, 0, 0).setRelativeLayout(mUserNameEdit, 50, 50, 5, 20, 0, 0);
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initData() {
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		// The activity is passed in so that clicks on the popup's take-photo and pick-photo
		// buttons reach processClick by their ids.
		mSelectPicPopupWindow = new SelectPicPopupWindow(this, this);
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		// Back and logout always respond to clicks.
		mLogout.setOnClickListener(this);
		// The network is checked only once, when listeners are set. If it is offline then, the
		// avatar and the four profile rows stay unclickable until the activity is created again.
		if (NetworkUtil.isNetworkConnected(mContext)) {
			mHeadImage.setOnClickListener(this);
			mRelGender.setOnClickListener(this);
			mRelBirthday.setOnClickListener(this);
			mRelHeight.setOnClickListener(this);
			mRelWeight.setOnClickListener(this);
			mUserNameEdit.setOnClickListener(this);
		} else {
			ToastUtils.showTextToast(mContext, getString(R.string.network_not_connected));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so values saved by the editor screens appear when the user comes
		// back. Nothing is refreshed if no user info is stored.
		UserInfo userInfo = AppConfig.getUserInfo();
		if (userInfo != null) {
			mUserId.setText("用户ID:" + String.valueOf(userInfo.getUserid()));
			// An empty nickname falls back to "U" plus the user ID, e.g. ID 42 gives "U42".
			mUserName.setText(userInfo.getNickname().equals("") ? "U" + userInfo.getUserid() : userInfo.getNickname());
			mGender.setText(userInfo.getGender() == 0 ? "男" : "女");
			// An empty birthday falls back to "1990-1-1". Only the part before the first "-" is
			// shown, e.g. "1990-1-1" gives "1990年".
			String[] mBirthdays = (userInfo.getBirthday().equals("") ? "1990-1-1" : userInfo.getBirthday()).split("[-]");
			mBirthday.setText(mBirthdays[0] + "年");
			// Height is stored in centimetres and shown in metres: "170" gives 170 / 100 = 1.7,
			// shown as "1.7m".
			mHeight.setText(Double.parseDouble((userInfo.getHeight().equals("") ? "170" : userInfo
					.getHeight())) / 100 + "m");
			// Weight must be an integer string, because Integer.parseInt is used. An empty value
			// shows "65kg".
			mWeight.setText(Integer.parseInt((userInfo.getWeight().equals("") ? "65" : userInfo.getWeight())) + "kg");
			if (AppConfig.getAvatar().equals("")) {
				mHeadImage.setImageResource(R.drawable.user_logo);
			} else {
				ImageLoader.getInstance().displayImage(AppConfig.getAvatar(), mHeadImage, options);
			}
		}
	}
	
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_user_image:
			// Shows the photo-source popup at the bottom centre of the root layout.
			mSelectPicPopupWindow.showAtLocation((View) findViewById(R.id.profile_content_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_take_photo: {
			mSelectPicPopupWindow.dismiss();
			// The timestamp in the file name gives each capture its own file. The parent directory
			// is created when the file does not exist yet, so the camera has somewhere to write.
			vFile = new File("/sdcard/oudmon_band/" + System.currentTimeMillis() + ".jpg");
			if (!vFile.exists()) {
				File vDirPath = vFile.getParentFile();
				vDirPath.mkdirs();
			}
			Uri uri = Uri.fromFile(vFile);
			// 拍照后保存到指定文件
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera writes the full image to vFile instead of
			// returning it in the result intent. Request 100 therefore reads vFile rather than the
			// intent data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 100);
			break;
		}
		case R.id.btn_pick_photo: {
			mSelectPicPopupWindow.dismiss();
			// The gallery result comes back as request 200 with the chosen image's URI in the
			// intent data.
			Intent intent_photo = new Intent(Intent.ACTION_PICK, null);
			intent_photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent_photo, 200);
			break;
		}
		case R.id.iv_user_name_edit:
			UIHelper.showUserNameEdit(mContext);
			break;
		case R.id.rel_gender:
			UIHelper.showSetGenders(mContext,flag);
			break;
		case R.id.rel_birthday:
			UIHelper.showSetBirthdays(mContext,flag);
			break;
		case R.id.rel_height:
			UIHelper.showSetHeights(mContext,flag);
			break;
		case R.id.rel_weight:
			UIHelper.showSetWeights(mContext,1);
			break;
		case R.id.ll_logout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.create();
			// The dialog body is a custom layout. Its cancel area only dismisses the dialog.
			View v = View.inflate(getApplicationContext(),R.layout.log_out_dialog, null);
			LinearLayout tv_out = (LinearLayout)v.findViewById(R.id.tv_out);
			LinearLayout tv_canle = (LinearLayout)v.findViewById(R.id.tv_canlel);
			tv_canle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
				}
			});
			
			tv_out.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Logout clears the stored login, closes every activity tracked by the
					// application object, and then opens the login screen.
					AppConfig.logout();
					((AppContext) getApplication()).removeAllActivity();
					UIHelper.showLogin(mContext);
				}
			});
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Zero spacing on all sides lets the custom view fill the dialog window.
			dialog.setView(v,0,0,0,0);
			dialog.show();
			
			//  得到当前显示设备的宽度，单位是像素  
			WindowManager windowManager = getWindowManager();    
			Display display = windowManager.getDefaultDisplay();      
			// The width is changed after show(), once the dialog window exists. It is set to the
			// full display width in pixels.
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();      
			//  设置宽度为屏宽      
			lp.width = display.getWidth();   //宽度       
			dialog.getWindow().setAttributes(lp);
			break;
		default:
			break;
		}
	}

	/**
	 * 得到图片onActivityResult()事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// The camera branch needs RESULT_OK and a file from the take-photo click; a cancelled
			// capture does not open the crop screen.
			if (resultCode == RESULT_OK && vFile != null) {
				startPhotoZoom(Uri.fromFile(vFile));
			}
			break;
		case 200:
			// The gallery branch checks only that result data exists, not the result code.
			if (data != null) {
				// 获取从相册传递过来的图片的URL
				Uri originalUri = data.getData();
				startPhotoZoom(originalUri);
			}
			break;
		case 300:
			// With return-data set, the crop screen returns the cropped image as a Bitmap in the
			// "data" extra, 200 by 200 pixels.
			if (data != null) {
				// 拿到剪切数据
				Bundle extras = data.getExtras();
				// 获取图片
				if (extras != null) {
					// 获取剪切后图片转换成的bitmap
					Bitmap photo = extras.getParcelable("data");
					// 存储自定义的图片地址
					FileUtils.saveBitmap(photo, "oudmon_head.jpg");
					// The cropped bitmap is shown at once, before the upload finishes.
					mHeadImage.setImageBitmap(photo);
					// 开始上传
					mLoadingDialog.show();
					File file = new File(Environment.getExternalStorageDirectory()
							+ "/oudom_band/imgCache/oudmon_head.jpg");
					// The loading dialog shown just before this stays up until one of the upload
					// callbacks dismisses it.
					uploadImage(file);
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 图片剪切方法
	 * 
	 * @param uri 待剪切图片的地址
	 */
	public void startPhotoZoom(Uri uri) {
		// Every image, whether from the camera or the gallery, passes through this crop request,
		// and its result arrives as request 300.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");
		// aspectX,aspectY是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX ，outputY是剪切图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 300);
	}

	public void uploadImage(File file) {
		HttpClientApi.uploadImage(mContext, file, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				super.onSuccess(statusCode, responseString);
				mLoadingDialog.dismiss();
				MyLog.e("上传成功", "" + responseString);
				try {
					// The server response is parsed as JSON, and "head-pic-url" becomes the stored
					// avatar. optString yields an empty string when the key is absent. If parsing
					// fails, the old avatar value is kept and is displayed below.
					AppConfig.setAvatar(new JSONObject(responseString).optString("head-pic-url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The avatar is reloaded from the stored URL, so the view shows the server copy
				// instead of the local bitmap.
				ImageLoader.getInstance().displayImage(AppConfig.getAvatar(), mHeadImage, options);
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable throwable, String responseString) {
				super.onFailure(throwable, responseString);
				// On failure the locally cropped bitmap stays on screen, but the stored avatar is
				// unchanged. The next onResume shows the stored avatar again.
				mLoadingDialog.dismiss();
				MyLog.e("上传失败", "" + responseString);
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
