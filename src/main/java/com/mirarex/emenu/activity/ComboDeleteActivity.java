/*
 * Screen listing the entries of one combo for deletion. An adapter built from the intent's combo
 * cs_id fills an expandable list, which is shown fully expanded. Group clicks are consumed so
 * groups cannot collapse. A delete-all button clears through the adapter, and the adapter's empty
 * callback closes the screen.
 */
package com.mirarex.emenu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.adapter.ComboDeleteAdapter;

public class ComboDeleteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_delete_layout);

        String comboName = getIntent().getStringExtra("combo_name");
        // -1 when the intent lacks "combo_cs_id"; the adapter receives it as is.
        final int cs_id = getIntent().getIntExtra("combo_cs_id", -1);

        // 返回按钮
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView tvComboName = (TextView) findViewById(R.id.tv_combo_name);
        ExpandableListView elvComboDeleteList = (ExpandableListView) findViewById(R.id.elv_combo_delete);

        tvComboName.setText(comboName);

        final ComboDeleteAdapter comboDeleteAdapter = new ComboDeleteAdapter(this, cs_id,
                new ComboDeleteAdapter.OnComboItemEmptyListener() {
                    @Override
                    public void onComboItemEmpty() {
                        ComboDeleteActivity.this.onBackPressed();
                    }
                });
        elvComboDeleteList.setAdapter(comboDeleteAdapter);
        elvComboDeleteList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so no group can be collapsed.
                return true;
            }
        });
        // 一开始就打开列表
        for (int i = 0; i < comboDeleteAdapter.getGroupCount(); i++) {
            elvComboDeleteList.expandGroup(i);
        }

        // 全部删除按钮
        findViewById(R.id.tv_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comboDeleteAdapter.deleteAll();
            }
        });
    }
}
