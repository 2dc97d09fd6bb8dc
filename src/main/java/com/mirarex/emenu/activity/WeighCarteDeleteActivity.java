/*
 * Shows one dish's name and the weighed-dish orders the adapter loads for the dish's cs_id, both
 * taken from the intent extras. The back arrow and the adapter's empty callback both call
 * onBackPressed, so the screen closes once the adapter reports no items left. Delete-all only asks
 * the adapter to remove everything and relies on that empty callback to close the screen.
 */
package com.mirarex.emenu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.adapter.WeighCarteListAdapter;

public class WeighCarteDeleteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_weigh_carte_delete);

        final String dishName = getIntent().getStringExtra("dish_name");
        // A missing extra gives -1, which is passed to the adapter unchanged.
        final int cs_id = getIntent().getIntExtra("dish_cs_id", -1);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView tvDishName = (TextView) findViewById(R.id.tv_dish_name);
        tvDishName.setText(dishName);

        ListView lvWeighCarteList = (ListView) findViewById(R.id.weigh_carte_list);
        // The callback is the only thing in this class that closes the screen when the list
        // empties.
        final WeighCarteListAdapter weighCarteListAdapter = new WeighCarteListAdapter(this, cs_id,
                new WeighCarteListAdapter.OnWeighCarteItemEmptyListener() {
                    @Override
                    public void onWeighCarteItemEmpty() {
                        onBackPressed();
                    }
                });
        lvWeighCarteList.setAdapter(weighCarteListAdapter);

        findViewById(R.id.tv_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weighCarteListAdapter.removeAllOrders();
            }
        });
    }
}
