/*
 * Lists the tables stored in the local database for one table code and returns the chosen one to
 * the hosting activity. onCreate reads the "tableCode" argument, which defaults to -1, and loads
 * the list before onCreateView builds the grid adapter on it. A tap saves the table to
 * preferences, puts it in the activity's intent as a result and finishes the activity.
 */
package com.mirarex.emenu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.adapter.TableInfoAdapter;
import com.mirarex.emenu.model.TableInfo;
import com.mirarex.emenu.provider.api.ApiTableInfoDb;
import com.mirarex.emenu.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TableFragment extends Fragment implements AdapterView.OnItemClickListener{
	public static String TAG = "TableFragment";
	// 整个fragment
	private TableFragment context = this;
	// 控件
	private GridView tableGridView;
	private int tableCode = -1;
	// 数据源
	private List<TableInfo> tableInfoList;
	private TableInfoAdapter tableInfoAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle; a missing key gives -1, which is
		// passed on to the database query.
		tableCode = getArguments().getInt("tableCode", -1);
		initData();
	}
	
	

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.table_info, container, false);
		tableGridView = (GridView) view.findViewById(R.id.tableGridView);
		tableInfoAdapter = new TableInfoAdapter(context, tableInfoList);
		tableGridView.setAdapter(tableInfoAdapter);
		tableGridView.setOnItemClickListener(this);
		return view;
	}

	private void initData() {
		System.out.println("");
		// Runs in onCreate, so the list exists before onCreateView hands it to the adapter.
		tableInfoList = ApiTableInfoDb.getTableInfos(getActivity(), tableCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long childID) {
		TableInfo tableInfo = tableInfoAdapter.getItem(position);
		// Saves the name and code to preferences, sets the table as the "tableInfo" extra under
		// TABLE_CHOOSE_RESULT_CODE, and finishes the host activity.
		PreferenceUtils.putString(getActivity(), "table_num", tableInfo.ti_name);
		PreferenceUtils.putString(getActivity(), "table_code", tableInfo.ti_code);
		Intent intent = getActivity().getIntent();
		intent.putExtra("tableInfo", tableInfo);
		getActivity().setResult(TableNumActivity.TABLE_CHOOSE_RESULT_CODE, intent);
		getActivity().finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page end and page start are paired across onPause and onResume, so Umeng times each
		// visible period of this page.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

}
