package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.model.Note;
import com.obrovio.housekeeping.util.Utils;

import java.util.List;

/**
 * Lists messages with a title, a date formatted as MM-dd HH:mm:ss, a content preview, a type icon
 * and a read-state icon. Each preview ends with a suffix drawn in black through a span.
 * setNoteList replaces the data and refreshes the list at once.
 */
public class BrowseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Note> noteList;
	/**
	 * Scratch field reused on every bind to build the preview text.
	 */
	String content;
	Context context;

	public BrowseAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setNoteList(List<Note> list) {
		this.noteList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return noteList == null ? 0 : noteList.size();
	}

	@Override
	public Object getItem(int position) {
		return noteList.get(position);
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
			convertView = mInflater.inflate(R.layout.adapter_browse, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.browse_title);
			holder.mTime = (TextView) convertView.findViewById(R.id.browse_time);
			holder.mContent = (TextView) convertView.findViewById(R.id.browse_content);
			holder.mTypePic = (ImageView) convertView.findViewById(R.id.browse_type);
			holder.mStatusPic = (ImageView) convertView.findViewById(R.id.browse_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTitle.setText(noteList.get(position).title);
		String time = Utils.convertDate(noteList.get(position).dateline, "MM-dd HH:mm:ss");
		holder.mTime.setText(time);

		// Under 31 characters the content gets the 8-character suffix "(点击查看详情)". Longer
		// content is cut to 30 and gets "…" plus that suffix, which is 9 characters.
		if (noteList.get(position).content.length() < 31) {
			// Example: 10 characters of content give an 18-character string, and the span covers
			// indices 10 to 18, which is the suffix only.
			content = noteList.get(position).content + "(点击查看详情)";
			holder.mContent.setText(TextControl(content, content.length(), content.length() - 8));
		} else {
			// Example: 40 characters are cut to 30, giving 39 in all; the span runs from 30 to 39,
			// so the "…" is coloured along with the suffix.
			content = noteList.get(position).content.substring(0, 30) + "…(点击查看详情)";
			holder.mContent.setText(TextControl(content, content.length(), content.length() - 9));
		}

		// Type "1" uses icon_msg_hongbao and type "2" uses icon_msg_order.
		if (noteList.get(position).type.equals("1")) {
			holder.mTypePic.setBackgroundResource(R.drawable.icon_msg_hongbao);
		} else if (noteList.get(position).type.equals("2")) {
			holder.mTypePic.setBackgroundResource(R.drawable.icon_msg_order);
		}

		// An is_read of "0" marks the message unread; any other value shows the read icon.
		if (noteList.get(position).is_read.equals("0")) {
			holder.mStatusPic.setBackgroundResource(R.drawable.icon_nobrowse);
		} else {
			holder.mStatusPic.setBackgroundResource(R.drawable.icon_browse);
		}
		return convertView;
	}

	/**
	 * The parameters come as end then start. The span colours the range from start up to end black
	 * and, being exclusive at both edges, does not grow when text is inserted at either end.
	 */
	private SpannableString TextControl(String message, int end, int start) {
		SpannableString inviteMessage = new SpannableString(message);

		inviteMessage.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return inviteMessage;
	}

	private final class ViewHolder {
		private TextView mTitle, mTime, mContent;
		private ImageView mTypePic, mStatusPic;
	}
}
