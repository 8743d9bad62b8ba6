/*
 * Lists friends who sent a friend request: setData stores the list and redraws, and getView binds
 * each friend's name, a fixed request line and an avatar into a recycled row. The avatar is loaded
 * with the image loader instance taken at construction and the display options passed by the
 * caller.
 */
package com.ixmeto.android.band.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.bean.Friend;

import java.util.List;

public class SendFriendadapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflator;
	private List<Friend> mListFriend;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;


	public SendFriendadapter(Context mContext,DisplayImageOptions options) {
		this.mContext = mContext;
		mInflator = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		this.options = options;
	}
	
	public void setData(List<Friend> listFriend) {
		mListFriend = listFriend;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Zero until setData supplies a list.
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
		ViewHolder mViewHolder;
		// A new row gets its child views looked up once and stored in a holder as its tag. A
		// recycled row takes them back from the tag.
		if (convertView == null) {

			mViewHolder = new ViewHolder();

			convertView = mInflator.inflate(R.layout.item_send_friend, null);

			mViewHolder.tv_friend_name = (TextView) convertView
					.findViewById(R.id.tv_friend_name);
			mViewHolder.tv_friend_step = (TextView) convertView
					.findViewById(R.id.tv_friend_step);
			mViewHolder.iv_friend_src = (ImageView) convertView
					.findViewById(R.id.iv_friend_src);
			  convertView.setTag(mViewHolder);
		} else {

			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.tv_friend_name.setText(mListFriend.get(position).getFname());
		// The line under the name is the same request text for every friend.
		mViewHolder.tv_friend_step.setText("请求添加你为好友");
		// Each bind starts a load into the row's image view for the current friend, recycled rows
		// included, so the row shows the new friend's picture.
		imageLoader.displayImage(mListFriend.get(position).getFpic(),
				mViewHolder.iv_friend_src, options);

		return convertView;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	class ViewHolder {
		TextView tv_friend_name;
		TextView tv_friend_step;
		ImageView iv_friend_src;

	}

}
