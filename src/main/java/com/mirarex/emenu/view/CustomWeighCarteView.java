/*
 * Panel that, when setWeighCarteData is called, looks up its back button, name text, list and
 * delete-all button among its children by id, so those children must exist by then. It fills the
 * list with a WeighCarteListAdapter for the given cs_id and tells an OnWeighCarteOperateListener
 * about back clicks and about the list being emptied.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.adapter.WeighCarteListAdapter;

public class CustomWeighCarteView extends RelativeLayout {

    private static final String TAG = "CustomWeighCarteView";

    /**
     * Kept to build the list adapter in init.
     */
    private Context mContext;

    private OnWeighCarteOperateListener mOnOperateListener;

    public CustomWeighCarteView(Context context) {
        this(context, null);
    }

    public CustomWeighCarteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWeighCarteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Each call sets new click listeners and a new adapter, replacing the ones before.
     */
    private void init(String name, int cs_id) {

        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOperateListener != null) {
                    mOnOperateListener.onWeighCarteBackClicked();
                }
            }
        });

        TextView tvCarteName = (TextView) findViewById(R.id.tv_dish_name);
        tvCarteName.setText(name);

        // When the adapter reports no items left, the panel calls onDeleteAllClicked, as for the
        // delete-all button.
        final WeighCarteListAdapter weightCarteListAdapter = new WeighCarteListAdapter(mContext, cs_id, new WeighCarteListAdapter.OnWeighCarteItemEmptyListener() {
            @Override
            public void onWeighCarteItemEmpty() {
                mOnOperateListener.onDeleteAllClicked();
            }
        });

        final ListView lvWeightCarte = (ListView) findViewById(R.id.weigh_carte_list);
        lvWeightCarte.setAdapter(weightCarteListAdapter);


        findViewById(R.id.tv_delete_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap leaves the adapter's orders untouched.
                if (mOnOperateListener != null) {
                    weightCarteListAdapter.removeAllOrders();
                    mOnOperateListener.onDeleteAllClicked();
                }
            }
        });
    }

    public void setBackViewState(boolean enable){
        findViewById(R.id.iv_back).setEnabled(enable);
    }

    public void setAllDeleteViewState(boolean enable){
        findViewById(R.id.tv_delete_all).setEnabled(enable);
    }

    /**
     * Click handlers read this field at click time, so it may be set before or after
     * setWeighCarteData.
     */
    public void setOnOperateListener(OnWeighCarteOperateListener onOperateListener) {
        this.mOnOperateListener = onOperateListener;
    }

    public void setWeighCarteData(String name, int cs_id) {
        init(name, cs_id);
    }

    public interface OnWeighCarteOperateListener {
        void onWeighCarteBackClicked();

        void onDeleteAllClicked();
    }

}
