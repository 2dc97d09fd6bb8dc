/*
 * Screen for choosing dishes inside one combo. It reads the combo id, name and price from the
 * intent, then loads the combo's groups from the database on a worker thread and drops groups with
 * no dishes. The result is posted back to the main thread, which fills a group list and an
 * expandable dish tree. The two views stay in step both ways: tapping a group scrolls the tree,
 * and scrolling the tree reports the visible group, which is debounced through the handler before
 * that group is highlighted. Done asks the dish adapter to add the combo order and leaves only if
 * that succeeds.
 */
package com.mirarex.emenu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.adapter.ComboCarteListAdapter;
import com.mirarex.emenu.adapter.ComboGroupListAdapter;
import com.mirarex.emenu.model.ComboGroup;
import com.mirarex.emenu.order.ComboGroupItem;
import com.mirarex.emenu.provider.api.ApiComboGroupDb;
import com.mirarex.emenu.utils.Utils;
import com.mirarex.emenu.view.IphoneTreeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComboChooseActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, IphoneTreeView.OnGroupViewChangedListener {

    private static final String TAG = "ComboActivity";

    private ListView mLvComboGroup;

    private IphoneTreeView mItvComboCarte;

    private TextView mTvEmptyView;

    /**
     * Written on the worker thread in filterOffShelveCombo and read on the main thread only once
     * MSG_INIT_DATA arrives.
     */
    private List<ComboGroup> mComboGroups;

    /**
     * Kept index-aligned with mComboGroups: each loop step either adds the item or removes the
     * group, so position i names the same group in both lists.
     */
    private List<ComboGroupItem> mComboGroupItems;

    private ComboGroupListAdapter mComboGroupAdapter;

    private ComboCarteListAdapter mComboCarteListAdapter;
    
    /**
     * Stays -1 when the intent lacks "combo_cs_id".
     */
    private int mComboCsId = -1;

    private static final int MSG_INIT_DATA = 0x99;

    private static final int MSG_UPDATE_COMBO_GROUP = 0x100;

    /**
     * Built during construction on the main thread with the no-argument Handler, so messages sent
     * from the worker thread are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_DATA:
                    dismissCustomDialog();
                    initData();
                    break;

                case MSG_UPDATE_COMBO_GROUP:
                    // to highLight combo group while user scroll manually
                    highLightItem(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_choose_layout);

        findViewById(R.id.iv_back).setOnClickListener(this);

        TextView tvComboName = (TextView) findViewById(R.id.tv_combo_name);
        String comboName = getIntent().getStringExtra("combo_name");
        // A missing "combo_price" extra is formatted as 0 through the combo_price string resource.
        String comboPrice = getString(R.string.combo_price,
                getIntent().getDoubleExtra("combo_price", 0));
        tvComboName.setText(comboName + comboPrice);

        findViewById(R.id.tv_done).setOnClickListener(this);

        mTvEmptyView = (TextView) findViewById(R.id.tv_empty);
        mLvComboGroup = (ListView) findViewById(R.id.lv_combo_group);
        mItvComboCarte = (IphoneTreeView) findViewById(R.id.itv_combo_carte);
        mItvComboCarte.setHeaderView(getLayoutInflater().inflate(
                R.layout.combo_carte_list_group_view, mItvComboCarte, false));

        mItvComboCarte.setGroupIndicator(null);
        mItvComboCarte.setOnGroupViewChangedListener(this);
        
        mComboCsId = getIntent().getIntExtra("combo_cs_id", -1);

        showCustomDialog(R.string.loading);

        // The database work runs off the UI thread while the loading dialog is shown; the dialog
        // is dismissed when MSG_INIT_DATA is handled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                filterOffShelveCombo();
            }
        }).start();
    }

    //Filter off shelve combos
    private void filterOffShelveCombo() {
        mComboGroups = ApiComboGroupDb.getComboGroup(this, mComboCsId);
        mComboGroupItems = new ArrayList<ComboGroupItem>();
        // iterator.remove lets groups be dropped during the loop; for example, groups A (2
        // dishes), B (0) and C (1) leave [A, C] in both lists.
        for (Iterator<ComboGroup> iterator = mComboGroups.iterator(); iterator.hasNext();) {
            ComboGroup comboGroup = iterator.next();
            ComboGroupItem comboGroupItem = new ComboGroupItem(
                    this, comboGroup);
            comboGroupItem.initComboCarteItems(comboGroupItem.cg_id);
            if (comboGroupItem.mComboCarteItems.size() > 0) {
                mComboGroupItems.add(comboGroupItem);
            } else {
                iterator.remove();
            }
        }
        // Clearing any pending init message first leaves at most one queued.
        mHandler.removeMessages(MSG_INIT_DATA);
        mHandler.sendEmptyMessage(MSG_INIT_DATA);
    }

    private void initData() {
        // If either list is empty, only the empty view and a toast appear; no adapter is set, so
        // mComboGroupAdapter and mComboCarteListAdapter stay null.
        if (mComboGroups.size() < 1 || mComboGroupItems.size() < 1) {
            Utils.toast(this, R.string.combo_data_empty);
            mTvEmptyView.setVisibility(View.VISIBLE);
            return;
        }

        mComboGroupAdapter = new ComboGroupListAdapter(this, mComboGroups);

        mLvComboGroup.setAdapter(mComboGroupAdapter);
        mLvComboGroup.setOnItemClickListener(this);
        // The first group starts out checked, matching the top of the dish tree.
        mLvComboGroup.setItemChecked(0, true);
        mLvComboGroup.smoothScrollToPosition(0);

        mComboCarteListAdapter = new ComboCarteListAdapter(ComboChooseActivity.this,
                mItvComboCarte, mComboGroupItems, mComboCsId);

        mItvComboCarte.setAdapter(mComboCarteListAdapter);

        // Every group is expanded up front, so all dishes show without tapping.
        int groupCount = mItvComboCarte.getCount();
        for (int i = 0; i < groupCount; i++) {
            mItvComboCarte.expandGroup(i);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops any pending scroll-driven highlight so it cannot override the group just tapped.
        mHandler.removeMessages(MSG_UPDATE_COMBO_GROUP);

        highLightItem(position);

        // The tree's group-change callback is switched off before the programmatic scroll, so the
        // scroll does not feed highlights back into the group list.
        mItvComboCarte.setOnGroupViewChangedListenerEnabled(false);
        mItvComboCarte.scrollToGroupPosition(position);
    }

    private void highLightItem(int position) {
        mLvComboGroup.smoothScrollToPositionFromTop(position, 0);
        mLvComboGroup.setItemChecked(position, true);

        mComboGroupAdapter.highLightItem(position);
    }

    @Override
    public void onGroupViewChanged(int groupPosition) {
        Log.i(TAG, "groupPosition = " + groupPosition);

        Message msg = mHandler.obtainMessage(MSG_UPDATE_COMBO_GROUP);
        msg.arg1 = groupPosition;

        mHandler.removeMessages(MSG_UPDATE_COMBO_GROUP);
        // 100 ms debounce: each change cancels the pending message, so during a fast scroll only
        // the group still reported 100 ms after the last change is highlighted.
        mHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_done:
                addComboOrder();
                break;

            case R.id.iv_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    public void addComboOrder() {
        // Null when no data loaded, in which case Done does nothing.
        if (mComboCarteListAdapter != null) {
            boolean addComboOrderSuccess = mComboCarteListAdapter.addComboOrder();
            // On failure the user stays on this screen to adjust the choice.
            if (addComboOrderSuccess) {
                onBackPressed();
            }
        }
    }
}
