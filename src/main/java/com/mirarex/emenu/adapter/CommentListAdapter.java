/*
 * Shows comments as rows of date and content, kept in a list sorted by the Comment type's natural
 * order. The constructor keeps the caller's list by reference, or uses an empty list for null.
 * setData replaces the contents, addData inserts one comment and clear empties the list. Each of
 * these re-sorts where needed and notifies the view.
 */
package com.mirarex.emenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.model.Comment;
import com.mirarex.emenu.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Comment> mComments;

	public CommentListAdapter(Context c, List<Comment> comments) {
		mContext = c;
		if (comments == null) {
			mComments = new ArrayList<Comment>();
		} else {
			mComments = comments;
		}
	}

	@Override
	public int getCount() {
		return mComments.size();
	}

	@Override
	public Comment getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_list_adapter_item2, null);
		}

		// Each row's date and comment views are fetched through ViewHolder.get on the row view.
		TextView tv_date = ViewHolder.get(convertView,R.id.date);
		TextView tv_comment = ViewHolder.get(convertView,R.id.comment);
		
		Comment commnet = mComments.get(position);
		
		tv_date.setText(commnet.cc_inputdate);
		tv_comment.setText(commnet.cc_content);
		
		return convertView;
	}
	
	public void setData(List<Comment> data) {
		// A null or empty list is ignored and leaves the current comments shown; only clear
		// empties the list.
		if (data == null || data.size() < 1) {
			return;
		}
		// The data may be the very list given to the constructor, so it is copied before clear
		// empties it.
		data = new ArrayList<Comment>(data);
		mComments.clear();
		mComments.addAll(data);
		Collections.sort(mComments);
		notifyDataSetChanged();
	}
	
	public void addData(Comment data) {
		mComments.add(data);
		// Each add re-sorts the whole list, so the new comment lands in its ordered place rather
		// than at the end.
		Collections.sort(mComments);
		notifyDataSetChanged();
	}
	
	public void clear() {
		mComments.clear();
		notifyDataSetChanged();
	}
}
