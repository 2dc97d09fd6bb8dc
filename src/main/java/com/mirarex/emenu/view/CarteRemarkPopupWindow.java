/*
 * A focusable popup for writing a remark on the item whose name setData shows. A grid of tastes
 * loaded through ApiMakeTasteDb appends taste names separated by semicolons, and the text field
 * strips a set of forbidden characters as they are typed. Confirm hands the trimmed text to the
 * stored callback before closing. The constructor wires the views found in the given root view,
 * and setData must run before confirm is pressed, since confirm calls the callback it stores.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.adapter.CarteMakeMethodAdapter;
import com.mirarex.emenu.adapter.OrderPayAdapter;
import com.mirarex.emenu.model.MakeTaste;
import com.mirarex.emenu.provider.api.ApiMakeTasteDb;

import java.util.ArrayList;
import java.util.List;

public class CarteRemarkPopupWindow extends PopupWindow implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private final String TAG = "CarteRemarkPopupWindow";
	private Context context = null;
	private View mRootView = null;

	private LinearLayout popupWindow;
	private GridView gridView;
	private TextView carteName;
	private EditText remarkEdit;
	private ImageView clearInput;
	private TextView cancel;
	private TextView confirm;
	private CarteMakeMethodAdapter cmAdapter;
	private OrderPayAdapter.CallBacks callBack;
	// 备注中不允许输入的字符
	private String REGS = "[&'<\"\u201c\u201d]";

	public CarteRemarkPopupWindow(Context context, View mRootView) {
		super(mRootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		this.mRootView = mRootView;
		this.setOutsideTouchable(true);
		// PopupWindow only dismisses on an outside touch when it has a background on older Android
		// versions, so an empty drawable is set. Focusable lets the EditText receive keyboard
		// input.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);

		// findView must run before initView, which uses every field it fills.
		findView();
		initView();
	}

	private void findView() {
		popupWindow = (LinearLayout) mRootView.findViewById(R.id.popup_window);
		gridView = (GridView) mRootView.findViewById(R.id.remark_grid);
		carteName = (TextView) mRootView.findViewById(R.id.carte_name);
		remarkEdit = (EditText) mRootView.findViewById(R.id.remark_edit);
		clearInput = (ImageView) mRootView.findViewById(R.id.clear_input);
		cancel = (TextView) mRootView.findViewById(R.id.cancel);
		confirm = (TextView) mRootView.findViewById(R.id.confirm);

	}

	private void initView() {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.in_disappear);
		// The loaded animation is attached to the popup's content layout.
		popupWindow.setAnimation(animation);
		popupWindow.setOnClickListener(this);
		clearInput.setOnClickListener(this);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);

		cmAdapter = new CarteMakeMethodAdapter(context,
				new ArrayList<MakeTaste>());
		gridView.setAdapter(cmAdapter);
		gridView.setOnItemClickListener(this);
		
		remarkEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String s0 = remarkEdit.getText().toString();
				String s1 = s.toString();			
				// Strips the characters in REGS; spaces stay while typing and are trimmed on
				// confirm. setText fires this listener again, but the second pass finds the
				// strings equal and stops.
				s1 = s1.replaceAll(REGS, "");
				
				if(!s0.equals(s1)){
					remarkEdit.setText(s1);
					remarkEdit.setSelection(s1.length());
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Runs synchronously inside the constructor, so the taste query happens on whichever
		// thread creates the popup.
		List<MakeTaste> list = ApiMakeTasteDb.getMakeTastes(context);
		cmAdapter.setData(list);
	}
	
	public void setData(OrderPayAdapter.CallBacks callBack,String name, String remark){
		this.callBack = callBack;
		// A null name is shown as the text null.
		carteName.setText("" + name);
		// An empty or null remark leaves the field's current text unchanged. Text set here also
		// passes through the watcher.
		if(!TextUtils.isEmpty(remark)){
			remarkEdit.setText("" + remark);
			remarkEdit.setSelection(remark.length());
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_input:
			remarkEdit.setText("");
			break;
		case R.id.cancel:
			// The soft keyboard is hidden with the clicked view's window token before dismissing,
			// so it does not stay open after the popup closes.
			InputMethodManager imms = (InputMethodManager) context
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			imms.hideSoftInputFromWindow(v.getWindowToken(), 0);
			dismiss();
			break;
		case R.id.confirm:
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// callBack is only set by setData. Trimming drops spaces typed at either end, which
			// the watcher lets through while typing.
			callBack.resultRemark(remarkEdit.getText().toString().trim());
			dismiss();
			break;
		default:
			break;
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A separator goes before the name only when the field is non-empty and does not already
		// end in ";". In an empty field, picking Spicy then Mild gives "Spicy;Mild;", while after
		// typed "no ice" picking Spicy gives "no ice;Spicy;".
		MakeTaste mm = (MakeTaste) cmAdapter.getItem(position);
		String remark = remarkEdit.getText().toString();
		if (TextUtils.isEmpty(remark)
				|| remark.substring(remarkEdit.getText()
						.length() - 1).equals(";")) {
			remarkEdit.append(mm.mt_name + ";");
		} else {
			remarkEdit.append(";" + mm.mt_name + ";");
		}
	}
	   
}
