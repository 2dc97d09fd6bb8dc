/*
 * Lets the user bind this device to a table or skip binding, then opens LoadAllDataActivity.
 * Picking opens TableNumActivity for a result, and the returned TableInfo passes through the
 * handler into the tableInfo field, whose name is then displayed. Submit and skip write opposite
 * bind_table values to preferences, and both clear the task so this screen cannot be returned to.
 */
package com.mirarex.emenu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirarex.emenu.R;
import com.mirarex.emenu.model.TableInfo;
import com.mirarex.emenu.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

public class InitChooseActivity extends Activity {
	private static final String TAG = "InitChooseActivity";
	private InitChooseActivity context = this;

	private TextView jumpTableChoose;
	private TextView initChooseTable;
	private ImageView chooseTableInputSubmit;
	/**
	 * Stays null until a table result arrives; submit refuses to continue while it is null.
	 */
	private TableInfo tableInfo = null;// 用户选择的餐桌信息

	public static final int HANDLER_CHOOSE_TABLE = 4;// 选择餐桌号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_init_choose_table);
		this.findView();
		this.initView();
	}

	private void findView() {
		jumpTableChoose = (TextView) super.findViewById(R.id.jump_table_choose);
		initChooseTable = (TextView) super.findViewById(R.id.init_choose_table);
		chooseTableInputSubmit = (ImageView) super.findViewById(R.id.choose_table_input_submit);
	}

	private void initView() {
		// Wraps the existing label in u tags and parses it with Html.fromHtml to show it
		// underlined.
		jumpTableChoose.setText(Html.fromHtml("<u>" + jumpTableChoose.getText() + "</u>"));
		jumpTableChoose.setOnClickListener(clickListener);
		initChooseTable.setOnClickListener(clickListener);
		chooseTableInputSubmit.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.jump_table_choose:
				// Skipping clears any stored table and sets bind_table to 1; the NEW_TASK and
				// CLEAR_TASK flags remove this and earlier screens from the back stack.
				PreferenceUtils.delTable(context);// 删除餐桌信息
				PreferenceUtils.putString(context, "bind_table", "1");
				intent = new Intent(context, LoadAllDataActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
				context.finish();
				break;
			case R.id.init_choose_table:
				intent = new Intent(context, TableNumActivity.class);
				// The init extra is passed to TableNumActivity, and the picked table comes back
				// through onActivityResult.
				intent.putExtra("table", "init");
				context.startActivityForResult(intent, TableNumActivity.TABLE_CHOOSE_REQUEST_CODE);
				break;
			case R.id.choose_table_input_submit:
				// A table must be picked first; otherwise a toast asks for one and the screen
				// stays.
				if (tableInfo == null) {
					Toast.makeText(context, "选台", Toast.LENGTH_SHORT).show();
				} else {
					// Stores the chosen table's name and code with bind_table set to 0, the
					// opposite of the skip path's value of 1.
					PreferenceUtils.putString(context, "bind_table", "0");
					PreferenceUtils.putString(context, "table_num", tableInfo.ti_name);
					PreferenceUtils.putString(context, "table_code", tableInfo.ti_code);

					intent = new Intent(context, LoadAllDataActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
					context.finish();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case TableNumActivity.TABLE_CHOOSE_RESULT_CODE:
			switch (requestCode) {
			case TableNumActivity.TABLE_CHOOSE_REQUEST_CODE:
				Message msg = new Message();
				// data and its extras must be non-null, and the tableInfo extra must be a
				// TableInfo for the handler's cast.
				msg.obj = data.getExtras().get("tableInfo");
				msg.what = HANDLER_CHOOSE_TABLE;
				handler.sendMessage(msg);
				break;
			default:
				break;
			}
		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_CHOOSE_TABLE:
				// Keeps the TableInfo so submit can store it, and shows its name on the choose
				// field.
				tableInfo = (TableInfo) msg.obj;
				initChooseTable.setText(tableInfo.ti_name);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

}
