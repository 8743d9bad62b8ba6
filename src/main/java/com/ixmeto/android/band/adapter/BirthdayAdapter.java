/*
 * Supplies gallery cells numbered from minIndex in steps of 10, each one fifth of the given width
 * wide. For example minIndex 1950 and maxIndex 2000 give (50 / 10) + 1 = 6 cells, 1950 to 2000.
 * Integer division drops any remainder, so a maxIndex of 2005 gives the same six.
 */
package com.ixmeto.android.band.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmeto.android.band.R;

public class BirthdayAdapter extends BaseAdapter {
	private Context context;
	private int[] number;
	private int width = 0;

	public BirthdayAdapter(Context context, int maxIndex, int minIndex, int width) {
		super();
		this.width = width;
		this.context = context;
		// maxIndex must not be far below minIndex: 1930 against 1950 gives a size of -1 and the
		// allocation throws.
		number = new int[((maxIndex - minIndex) / 10) + 1];
		int len = number.length;
		// One entry per step of 10, starting at minIndex
		for (int i = 0; i < len; i++) {
			number[i] = minIndex + i * 10;
		}
	}

	@Override
	public int getCount() {

		return number.length;
	}

	@Override
	public Object getItem(int position) {

		return number[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("InlinedApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call; convertView is not reused.
		View inflate = LayoutInflater.from(context).inflate(R.layout.my_gallery, null);
		TextView tx = (TextView) inflate.findViewById(R.id.tx_my_gallery);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// For a width of 1080 each cell is 216 wide, five cells across.
		layoutParams.width = (int)(width / 5.0f);

		tx.setLayoutParams(layoutParams);

		tx.setText(number[position] + "");

		return inflate;
	}

}
