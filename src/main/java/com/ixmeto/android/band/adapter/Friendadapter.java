/*
 * Shows incoming friend requests as rows with the sender's name, the fixed text "请求添加你为好友" and an
 * avatar that the shared Universal Image Loader instance loads from its URL. Tapping a row's
 * ranking view sends handerUser with that friend's id and true. mHanderRequest reports the result:
 * a toast on success, or the server's "message" on a failure with a JSON body. Success only
 * redraws the current list; the data changes only when setData is called again.
 */
package com.ixmeto.android.band.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.bean.Friend;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Friendadapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflator;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Display options come from the caller and are used for every avatar.
	 */
	public Friendadapter(Context context, DisplayImageOptions options) {
		this.mContext = context;
		mInflator = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.options = options;

	}

	public void setData(List<Friend> mListFriend) {
		this.mListFriend = mListFriend;
		notifyDataSetChanged();
	}

	private List<Friend> mListFriend;

	@Override
	public int getCount() {
		// No list yet means zero rows.
		return mListFriend == null ? 0 : mListFriend.size();
	}

	@Override
	public Object getItem(int position) {
		return mListFriend.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A local holder, created for new rows and taken from the view tag for recycled ones.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflator.inflate(R.layout.item_add_friend, null);
			viewHolder.tv_friend_name = (TextView) convertView.findViewById(R.id.tv_friend_name);
			viewHolder.tv_friend_step = (TextView) convertView.findViewById(R.id.tv_friend_step);
			viewHolder.tv_friend_ranking = (TextView) convertView.findViewById(R.id.tv_friend_ranking);
			viewHolder.iv_friend_src = (ImageView) convertView.findViewById(R.id.iv_friend_src);

			// The listener is set once per new row; the friend it acts on comes from the tag that
			// is rebound on every call.
			viewHolder.tv_friend_ranking.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows must point at the friend of the current position
		viewHolder.tv_friend_ranking.setTag(mListFriend.get(position));

		viewHolder.tv_friend_name.setText(mListFriend.get(position).getFname());
		viewHolder.tv_friend_step.setText("请求添加你为好友");
		// The image loads asynchronously into the row's view, from the URL given by getFpic.
		imageLoader.displayImage(mListFriend.get(position).getFpic(), viewHolder.iv_friend_src, options);

		return convertView;
	}

	class ViewHolder {
		TextView tv_friend_name, tv_friend_step, tv_friend_ranking;
		ImageView iv_friend_src;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_friend_ranking:
			// The tag set in getView is the Friend bound to this row.
			Friend friend = (Friend) v.getTag();
			HttpClientApi.handerUser(mContext, friend.getFid(), true, mHanderRequest);
			break;

		default:
			break;
		}
	}

	AsyncHttpResponseHandler mHanderRequest = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			MyLog.e("", "=====success==" + content);
			ToastUtils.showTextToast(mContext, "添加好友成功");
			// Redraws with the same data, so the accepted request still appears.
			notifyDataSetChanged();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			error.printStackTrace();
			if (content != null) {
				try {
					// The error body is read as JSON for its "message" field; a non-JSON body is only
					// logged, and a failure without a body (a timeout, no network) shows nothing.
					JSONObject json = new JSONObject(content);
					ToastUtils.showTextToast(mContext, json.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
