/*
 * Fills a ranking list of friends: setData stores the list and redraws, and getView binds each
 * friend's name, today's step count, avatar and rank marker into a recycled row. The avatar is
 * loaded through the shared image loader with the options given at construction, or replaced by a
 * default head picture when the friend has no picture. The first three rows show a medal image and
 * later rows a text rank. The row whose friend id matches the current user also shows a marker.
 */
package com.ixmeto.android.band.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.bean.Friend;

import java.util.List;

public class Rankingadapter extends BaseAdapter {
	private LayoutInflater mInflator;
	/**
	 * Null until setData is called; getCount then reports zero, so no rows are requested.
	 */
	private List<Friend> mListFriend;
	private Context mContext;
	private DisplayImageOptions options;

	public Rankingadapter(Context mContext, DisplayImageOptions options) {
		this.mContext = mContext;
		mInflator = LayoutInflater.from(mContext);
		this.options = options;
	}

	/**
	 * Holds the caller's list itself, then asks the attached list view to redraw.
	 */
	public void setData(List<Friend> listFriend) {
		mListFriend = listFriend;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListFriend == null ? 0 : mListFriend.size();
	}

	@Override
	public Object getItem(int position) {
		// Needs setData to have run first, since the list starts out null.
		return mListFriend.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new row gets its child views looked up once and kept in a holder stored as its tag. A
		// recycled row takes the holder back from the tag and skips the lookups.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflator.inflate(R.layout.item_ranking, null);
			mViewHolder.tv_friend_name = (TextView) convertView
					.findViewById(R.id.tv_friend_name);
			mViewHolder.tv_friend_step = (TextView) convertView
					.findViewById(R.id.tv_friend_step);
			mViewHolder.tv_friend_ranking = (TextView) convertView
					.findViewById(R.id.tv_friend_ranking);
			mViewHolder.iv_friend_src = (ImageView) convertView
					.findViewById(R.id.iv_friend_src);
			mViewHolder.iv_friend_ranking = (ImageView) convertView
					.findViewById(R.id.iv_friend_ranking);
			mViewHolder.iv_friend_no1 = (ImageView) convertView
					.findViewById(R.id.iv_friend_no1);
			mViewHolder.iv_here = (ImageView) convertView.findViewById(R.id.iv_here);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.tv_friend_name.setText(mListFriend.get(position).getFname());
		// Builds the step line from a prefix word, the friend's step count inside a color tag, and
		// a unit word.
		mViewHolder.tv_friend_step.setText("今日 "+Html.fromHtml(
				"<color = #ffad24>" + mListFriend.get(position).getFstep()
						+"</color>") + " 步");
		// An empty picture string selects the default head background. getFpic must not return
		// null here, since equals is called on its result.
		if (mListFriend.get(position).getFpic().equals("")) {
			mViewHolder.iv_friend_src
					.setBackgroundResource(R.drawable.friend_head);
			// A recycled row drops the picture, or the load still running, of its earlier friend.
			ImageLoader.getInstance().cancelDisplayTask(mViewHolder.iv_friend_src);
			mViewHolder.iv_friend_src.setImageDrawable(null);
		} else {
			ImageLoader.getInstance().displayImage(
					mListFriend.get(position).getFpic(), mViewHolder.iv_friend_src,
					options);
		}

		// Medals and rank numbers follow the row position, so the list must arrive already sorted
		// by rank. Every branch sets the visibility of all three rank views because rows are
		// recycled, and an unset view would keep the state of the row that used it before.
		if (position == 0) {

			mViewHolder.tv_friend_ranking.setVisibility(View.GONE);
			mViewHolder.iv_friend_ranking.setVisibility(View.VISIBLE);
			mViewHolder.iv_friend_no1.setVisibility(View.VISIBLE);
			mViewHolder.iv_friend_ranking
					.setImageResource(R.drawable.friend_ic_one);
		} else if (position == 1) {
			mViewHolder.tv_friend_ranking.setVisibility(View.GONE);
			mViewHolder.iv_friend_ranking.setVisibility(View.VISIBLE);
			mViewHolder.iv_friend_no1.setVisibility(View.GONE);
			mViewHolder.iv_friend_ranking
					.setImageResource(R.drawable.friend_ic_two);
		} else if (position == 2) {
			mViewHolder.tv_friend_ranking.setVisibility(View.GONE);
			mViewHolder.iv_friend_ranking.setVisibility(View.VISIBLE);
			mViewHolder.iv_friend_no1.setVisibility(View.GONE);
			mViewHolder.iv_friend_ranking
					.setImageResource(R.drawable.friend_ic_three);
		} else {
			mViewHolder.tv_friend_ranking.setVisibility(View.VISIBLE);
			mViewHolder.iv_friend_ranking.setVisibility(View.GONE);
			mViewHolder.iv_friend_no1.setVisibility(View.GONE);
			// From the fourth row on, the rank is the position plus one, so position 3 shows 第4.
			mViewHolder.tv_friend_ranking.setText("第" + (position + 1));
		}

		// Compares the friend id with the current user's id from AppConfig. Other rows use
		// INVISIBLE rather than GONE, so the marker keeps its space and rows stay aligned.
		if (mListFriend.get(position).getFid() == AppConfig.getUserid()) {
			mViewHolder.iv_here.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.iv_here.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Holds a row's child views, found once when the row is inflated and reused on every later
	 * bind.
	 */
	class ViewHolder {
		TextView tv_friend_name;
		TextView tv_friend_step;
		TextView tv_friend_ranking;
		ImageView iv_friend_src;
		ImageView iv_friend_ranking;
		ImageView iv_friend_no1;
		ImageView iv_here;
	}

}
