/*
 * Shows a gallery with one cell for each whole number in a range. The constructor fills an array
 * with the consecutive values from the minimum up to the maximum. Each cell shows its value as
 * text and is one fifth of the given width wide.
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

public class GalleryAdapter extends BaseAdapter{
	private Context context;
	private int[] number ;
	private int width = 0;
	
	public GalleryAdapter(Context context,int insMax,int insMin,int width)
	{
		this.width = width;
		this.context = context;
		// Both ends are included, so min 3 and max 7 give an array of length 5 holding 3 to 7.
		number = new int[insMax -insMin+1];
		for(int index = 0;index <number.length;index++)
		{
			number[index] = insMin+index;
		}
	}
    @Override
	public int getCount() {

		return this.number.length;
	}
    @Override
	public Object getItem(int position) {

		return this.number[position];
	}
    @Override
	public long getItemId(int position) {

		return position;
	}
    @SuppressLint("InlinedApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.my_gallery, null);
		TextView textView = (TextView) view.findViewById(R.id.tx_my_gallery);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Five cells fit across the given width, so a width of 500 gives 100 per cell.
		params.width = (int) (width/5f);
		textView.setLayoutParams(params);

		textView.setText(""+number[position]);
		return view;
	}
    
}
