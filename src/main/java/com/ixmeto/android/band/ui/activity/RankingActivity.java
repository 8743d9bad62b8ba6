/*
 * Shows a step-count ranking of the user's friends in a pull-to-refresh list whose rows can be
 * swiped to delete. Each fetch goes through getListFriend, which empties mListFriends and asks
 * HttpClientApi for the ranking. mHandler then rebuilds the list from the JSON reply, adds the
 * user's own row from local data, sorts by steps and hands the list to the adapter. Fetches start
 * on every resume, after a pull-to-refresh and after a successful delete. Row taps open a friend's
 * details, and the header row and toolbar buttons open add-friend or share, or close the screen.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.adapter.Rankingadapter;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.Friend;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.ScreenUtils;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.LoadingDialog;
import com.ixmeto.android.band.view.PullToRefreshSwipeMenuListView;
import com.ixmeto.android.band.view.pulltorefresh.RefreshTime;
import com.ixmeto.android.band.view.swipemenulistview.SwipeMenu;
import com.ixmeto.android.band.view.swipemenulistview.SwipeMenuCreator;
import com.ixmeto.android.band.view.swipemenulistview.SwipeMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener{
	private static final String TAG = "RankingActivity";
	private ImageView mBack,mImageShare;
	private Context mContext;
	private Rankingadapter mRankingadapter;
	private View mHeadView;
	private RelativeLayout mRelAddFriends;
	private PullToRefreshSwipeMenuListView mListView;
	/**
	 * The fetch, the delete menu and the row taps all share this list. It is cleared at the start
	 * of each fetch and refilled only when a reply arrives, so it is empty in between.
	 */
	private  List<Friend> mListFriends;
	private LoadingDialog mLoadingDialog;
	
	@Override
	protected void onResume() {
		super.onResume();
		// This refetches whenever the screen comes to the foreground, including the first time, so
		// initData must already have set mContext and mLoadingDialog.
		getListFriend();
	}
	
	public void getListFriend(){
		if(NetworkUtil.isNetworkConnected(mContext)){
			mLoadingDialog.show();
			if((mListFriends != null && mListFriends.size()>0)){
				// The list is emptied before the request because mHandler only appends; without
				// this, each fetch would add duplicate rows.
				mListFriends.clear();
			}
			HttpClientApi.getRanking(mContext, mHandler);	
		}else {
			// Offline, the current list is kept and only a toast is shown.
			ToastUtils.showTextToast(mContext, getString(R.string.network_not_connected));
			}
		 
	}
	@Override
	public void initUI() {
		setContentView(R.layout.activity_ranking);
		mBack = (ImageView) findViewById(R.id.iv_sidebar);
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.ranking_listview);
		 mHeadView = getLayoutInflater().inflate(R.layout.ranking_botton, null);
		 mRelAddFriends =  (RelativeLayout)mHeadView.findViewById(R.id.rel_add_friend);
		 mImageShare=(ImageView)findViewById(R.id.iv_share);
		 // The inflated layout becomes a list header, which shifts the positions the item click
		 // listener receives.
		 mListView.addHeaderView(mHeadView);
		 mListView.setPullRefreshEnable(true);
		 // Load-more is turned off, so only pull-down refresh is offered.
		 mListView.setPullLoadEnable(false);
		 mListView.setXListViewListener(this);
		 SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
					// The delete button takes a fifth of the screen width, for example 216 px on a
					// 1080 px wide screen.
					deleteItem.setWidth(ScreenUtils.getScreenWidth(mContext)/5);
					deleteItem.setTitle(getString(R.string.delete));
					deleteItem.setTitleSize(16);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
				}
			};

			mListView.setMenuCreator(creator);

	}
	 @Override
		public void onRefresh() {
			// This waits 2000 ms through a Handler on the calling thread's looper, then records
			// the refresh time and refetches.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The time is stored as month-day hour:minute in the device locale, and onLoad
					// shows it as the header's last-refresh label.
					SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
	                String date = df.format(new Date());
	                RefreshTime.setRefreshTime(getApplicationContext(), date);
					onLoad();
				}
			},2000);
	}
	 
	 @Override
		public void onLoadMore() {
		 // This only updates the label and stops both indicators; no data is loaded.
		 mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
	        mListView.stopRefresh();
	        mListView.stopLoadMore();

		}

		private void onLoad() {
			// getListFriend only starts the fetch, so the indicators stop right away rather than
			// when the reply arrives.
			getListFriend();
			mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
	        mListView.stopRefresh();
	        mListView.stopLoadMore();
		}

	@Override
	public void initData() {
		mContext=this;
		mLoadingDialog = new LoadingDialog(mContext,R.style.loading_dialog);
		mRankingadapter = new Rankingadapter(mContext,options);
		mListView.setAdapter(mRankingadapter);
		mListFriends = new ArrayList<Friend>();
		mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				if (NetworkUtil.isNetworkConnected(mContext)) {
					MyLog.e("用户ID",mListFriends.get(position).getFid() + "----");
					// The user's own row is recognised by its ID, and no delete request is sent
					// for it.
					if (mListFriends.get(position).getFid() == AppConfig.getUserid()) {
						ToastUtils.showTextToast(mContext, "不能删除自己");
					} else {
						mLoadingDialog.show();
						HttpClientApi.deleteUsers(mContext, mListFriends.get(position).getFid(),mDeleteHandler);
					}
				} else {
					ToastUtils.showTextToast(mContext,
							getString(R.string.network_not_connected));
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first two positions are rows ahead of the ranking, so they are ignored and
				// the rest are shifted by two; for example, position 2 opens mListFriends entry 0.
				if (position < 2)
					return;
				else {
					// Tapping the user's own row does nothing.
					if (mListFriends.get(position - 2).getFid() == AppConfig.getUserid()) {
						
					} else {
						UIHelper.showFriendInfo(mContext,
								mListFriends.get(position - 2));
					}
				}

			}
		});
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mRelAddFriends.setOnClickListener(this);
		mImageShare.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sidebar:
			finish();
			break;
		case R.id.rel_add_friend:
			UIHelper.showAddFriend(mContext);
			break;
		case R.id.iv_share:
			// isFastDoubleClick filters rapid repeat taps so that only one share screen opens.
			if(!CommonUtils.isFastDoubleClick()){
				// The snapshot is taken while this screen is still in front, before the share
				// screen is launched.
				ImageUtil.snapShotWithoutStatusBar(RankingActivity.this); 
				UIHelper.showShareActivity(mContext);
			}
			
			break;
		default:
			break;
		}

	}
	AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			mLoadingDialog.dismiss();
			MyLog.e("返回的数据", content+"---------------");
			try {
				// The reply must be a JSON array whose elements each hold a "users" object with
				// id, head-pic-url and today-steps, plus a nested "info" object with nickname and
				// sex. A missing "users" or "info" throws; the rows parsed so far stay in the
				// list, but the sort and the adapter update are skipped.
				JSONArray mResponseArray = new JSONArray(content);
				for (int i = 0; i < mResponseArray.length(); i++) {
					Friend friend = new Friend();
					JSONObject json = mResponseArray.getJSONObject(i);
					JSONObject jsonUser = json.getJSONObject("users");
					friend.setFid(jsonUser.optInt("id"));
					MyLog.e("++++++++", ""+jsonUser.optString("head-pic-url"));
					friend.setFpic(jsonUser.optString("head-pic-url") == null ? "" : jsonUser.optString("head-pic-url"));
					JSONObject jsonInfo = jsonUser.getJSONObject("info");
					friend.setFname(jsonInfo.optString("nickname"));
					friend.setFgender(jsonInfo.optInt("sex"));
					friend.setFstep(jsonUser.optInt("today-steps"));
					mListFriends.add(friend);
				}
				// The user's own row uses the locally stored profile and the step count from
				// DbData rather than server data, and it is inserted at index 0 before sorting.
				Friend friend = new Friend();
 				UserInfo userinfo = AppConfig.getUserInfo();
 				friend.setFid(userinfo.getUserid());
 				friend.setFpic(userinfo.getAvatar());
 				// An empty nickname falls back to "U" plus the ID, so ID 42 becomes "U42".
 				friend.setFname(userinfo.getNickname().equals("") ? "U" + userinfo.getUserid() : userinfo.getNickname());
 				friend.setFstep(DbData.getDbstepNumber(0));
 				mListFriends.add(0, friend);
				// Orders by getFstep descending, so the most steps come first.
				// Collections.sort is stable, so tied rows keep their order and the user's own row
				// stays ahead of its ties.
				Comparator comp = new Comparator() {  
		            @Override
		            public int compare(Object o1, Object o2) {  
		            	Friend p1 = (Friend) o1;
		            	Friend p2 = (Friend) o2;  
		                int result = 0;  
		                if (p1.getFstep() > p2.getFstep()) {  
		                    result = -1;  
		                } else if (p1.getFstep() == p2.getFstep()) {  
		                    result = 0;  
		                } else if (p1.getFstep() < p2.getFstep()) {  
		                    result = 1;  
		                }  
		                return result;  
		            }  
		        };
		        Collections.sort(mListFriends, comp);
		        // The adapter only receives data after a full parse, so a failed parse leaves it
		        // showing its previous rows.
		        mRankingadapter.setData(mListFriends);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			error.printStackTrace();
			mLoadingDialog.dismiss();
			MyLog.e("error", "数据异常 ----------  " + content);
			// As with the delete handler, a body that is null or not a JSON object is only logged;
			// otherwise its "message" value is toasted.
			if (content != null) {
				try {
					JSONObject res = new JSONObject(content);
					ToastUtils.showTextToast(mContext, res.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * A successful delete triggers a full refetch, so the removed friend disappears and the ranks
	 * are recomputed. On failure the list is left unchanged.
	 */
	AsyncHttpResponseHandler mDeleteHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			mLoadingDialog.dismiss();
			MyLog.e("返回的数据", content+"---------------");
			getListFriend();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			error.printStackTrace();
			mLoadingDialog.dismiss();
			MyLog.e("error", "数据异常 ----------  " + content);
			if (content != null) {
				try {
					JSONObject res = new JSONObject(content);
					ToastUtils.showTextToast(mContext, res.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};
}
