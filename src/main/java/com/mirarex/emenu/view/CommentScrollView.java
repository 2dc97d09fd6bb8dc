/*
 * Shows a vertical column of comment rows, each with a date and text, inside a scrolling
 * container, or a centered message when there is nothing to show. A single LinearLayout is the
 * scroll view's only child, and each public setter rewrites its contents. The constructor starts
 * the column with the no-comment placeholder.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.model.Comment;

import java.util.List;

public class CommentScrollView extends ScrollView {
	private LinearLayout ll;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public CommentScrollView(Context context) {
		this(context, null);
	}

	public CommentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		// The column fills the width and grows with its rows.
		ll.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(ll);
		initEmptyView();
	}

	private void initEmptyView() {
		TextView empty = new TextView(mContext);
		empty.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		empty.setGravity(Gravity.CENTER);
		// The top padding of 100 is in pixels and pushes the message down from the top edge.
		empty.setPadding(0, 100, 0, 0);
		empty.setText(R.string.dish_details_no_comment);
		ll.addView(empty);
	}

	/**
	 * The column is cleared before filling, so each call replaces earlier rows or messages. A null
	 * or empty list falls back to the same placeholder that the constructor shows.
	 */
	public void setComments(List<Comment> comments) {
		ll.removeAllViews();
		if (null != comments && 0 != comments.size()) {
			for (Comment comment : comments) {
				// The row is inflated without a parent, so its root layout parameters from XML are
				// not applied and ll gives it default ones.
				View root = mLayoutInflater.inflate(
						R.layout.comment_list_adapter_item2, null);
				TextView tvDate = (TextView) root.findViewById(R.id.date);
				TextView tvComment = (TextView) root.findViewById(R.id.comment);
				tvDate.setText(comment.cc_inputdate);
				tvComment.setText(comment.cc_content);
				ll.addView(root);
			}
		} else {
            initEmptyView();
		}
	}

	public void setErrorInfo(int resId){
		ll.removeAllViews();
		TextView empty = new TextView(mContext);
		empty.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		empty.setGravity(Gravity.CENTER);
		empty.setPadding(0, 100, 0, 0);
		empty.setText(resId);
		ll.addView(empty);
	}
}
