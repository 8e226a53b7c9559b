/*
 * Supplies list rows that each pair an EditText showing a hint with an ImageView background, both
 * picked by row position from two parallel arrays. The row count comes from hints alone, and rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.obrovio.housekeeping.R;

public class AddAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	String[] hints;
	int[] imgs ;
	private Context context;

	public AddAdapter(Context context,String[] hints) {
		this.context=context;
		this.hints=hints;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Must be given an array with at least as many entries as hints before rows are drawn, because
	 * getView reads imgs at every hint's position.
	 */
	public void setImgs(int[] imgs){
		this.imgs=imgs;
	}

	@Override
	public int getCount() {
		return hints == null ? 0 : hints.length;
	}

	@Override
	public Object getItem(int position) {
		return hints[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_add, null);
			holder.mEditEt = (EditText) convertView.findViewById(R.id.add_edit);
			holder.mPic = (ImageView) convertView.findViewById(R.id.add_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mEditEt.setHint(hints[position]);
		holder.mPic.setBackgroundResource(imgs[position]);
		return convertView;
	}

	private final class ViewHolder {
		private EditText mEditEt;
		private ImageView mPic;
	}
}
