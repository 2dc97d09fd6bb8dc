/*
 * Shows one category's dishes, or dish search results, in a grid backed by a cursor, and lets the
 * user change the order from each cell. The category id comes from the fragment arguments;
 * IN_SEARCH switches to search mode, which uses its own layout, a search URI and name
 * highlighting. Loading runs on the host activity's support LoaderManager, and onLoadFinished
 * hands each cursor to DishListAdapter, which binds the cells. The fragment listens to the
 * OrderManager singleton from onCreate to onDestroy, and order changes redraw the counts of the
 * affected cells. The host activity must be a HomeActivity.
 */
package com.mirarex.emenu.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.activity.ComboChooseActivity;
import com.mirarex.emenu.activity.ComboDeleteActivity;
import com.mirarex.emenu.activity.DishDetailsActivity;
import com.mirarex.emenu.activity.HomeActivity;
import com.mirarex.emenu.activity.WeighCarteDeleteActivity;
import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.provider.EMenuContract;
import com.mirarex.emenu.provider.api.ApiDishDb;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.NumUtil;
import com.mirarex.emenu.utils.Utils;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class HomeDishPageFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, OrderManager.OnOrderChangedListener {

    private static final String TAG = "HomeDishPageFragment";

    /**
     * in search mode
     */
    public static final int IN_SEARCH = -100;

    /**
     * Category id whose dishes are listed. -1 is the default when the argument is missing, and
     * IN_SEARCH (-100) turns on search mode.
     */
    private int mCtID = -1;

    private GridView mGridView = null;

    private View mGridViewBg = null;

    private OrderManager mOrderManager = null;

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Pauses image loading while the grid is scrolled or flung, so decoding does not compete with
     * scrolling.
     */
    private PauseOnScrollListener mListener = new PauseOnScrollListener(mImageLoader, true, true);

    private DisplayImageOptions mOptions = null;

    // shown when a search has no results
    private View mTvSearchEmpty;

    private SwingBottomInAnimationAdapter mSwingBottomInAnimationAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle.
        mCtID = getArguments().getInt("dish_ct_id", -1);

        Log.v(TAG, "mCtID = " + mCtID);

        // Any other host type fails here with a ClassCastException.
        homeActivity = (HomeActivity) getActivity();

        mOrderManager = OrderManager.getInstance();

        mOrderManager.registerOnOrderChangedListener(this);

        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the memory of
        // cached dish images. The same default picture is shown while loading, for an empty URI
        // and on failure.
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.dish_detail_img_default)
                .showImageForEmptyUri(R.drawable.dish_detail_img_default)
                .showImageOnFail(R.drawable.dish_detail_img_default)
                .cacheInMemory(true).build();

        // Uses the activity's loader manager rather than the fragment's, so loaders are told apart
        // only by id. initLoader and reload use the category id as that id.
        mLoaderManager = getActivity().getSupportLoaderManager();
        
    }

    private DishListAdapter mAdapter;

    private HomeActivity homeActivity;

    /**
     * Last search text. The adapter uses it for highlighting, updateBgInSearchMode uses it to pick
     * a background, and dish_icon clicks pass it to the details screen.
     */
    private String mSearchText;

    private LoaderManager mLoaderManager;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // In search mode a loader is built only when a bundle carries the text. With a null bundle
        // this returns null.
        Loader<Cursor> loader = null;
        if (mCtID == IN_SEARCH) {
            if (bundle != null) {
                String search = bundle.getString("search");
                Uri contentUri = Uri.parse(EMenuContract.Dish.CONTENT_URI_SEARCH + Uri.encode(search));
                mSearchText = search;
                // The search text is appended to the search URI URL-encoded, and it is also kept
                // for highlighting and for the details screen.
                loader = new CursorLoader(homeActivity, contentUri, null, null, null, null);
            }
        } else {
            // Lists the dishes whose ct_parent_id equals this page's category id. The id is passed
            // as a string selection argument.
            String selection = "ct_parent_id =?";
            loader = new CursorLoader(homeActivity, EMenuContract.Dish.CONTENT_URI, null,
                    selection, new String[] {
                        mCtID + ""
                    }, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.v(TAG, "mCtID = " + mCtID + "---onLoadFinished"
                + "count->" + cursor.getCount());
        // changeCursor closes the previous cursor, so the adapter always owns exactly the latest
        // result.
        mAdapter.changeCursor(cursor);
        // Runs after the adapter has the new cursor, because the empty-result check reads
        // mAdapter.getCount().
        updateBgInSearchMode();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null);
    }

    /**
     * Chooses one of three search-mode looks. With no search text yet, the grid gets a translucent
     * dark background (alpha 200 of 255) and the tap-to-leave layer is visible. Text that matches
     * nothing gives a white grid with the empty notice shown. Text with results gives a white grid
     * with both extras hidden. The method does nothing outside search mode.
     */
    private void updateBgInSearchMode() {
        if (mCtID == IN_SEARCH) {
            if (TextUtils.isEmpty(mSearchText)) {
                // gridview has background
                mGridView.setBackgroundColor(Color.argb(200, 60, 60, 60));
                mGridViewBg.setVisibility(View.VISIBLE);
                mTvSearchEmpty.setVisibility(View.GONE);
            } else {
                if (mAdapter != null && mAdapter.getCount() == 0) {
                    mGridView.setBackgroundColor(getResources().getColor(R.color.white));
                    mGridViewBg.setVisibility(View.GONE);
                    mTvSearchEmpty.setVisibility(View.VISIBLE);
                } else {
                    mGridView.setBackgroundColor(getResources().getColor(R.color.white));
                    mGridViewBg.setVisibility(View.GONE);
                    mTvSearchEmpty.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Restarts loader id 0 with the text in a bundle, so onCreateLoader builds a fresh search URI
     * for it.
     */
    public void restartSearch(String search) {
        Bundle bundle = new Bundle();
        bundle.putString("search", search);
        mLoaderManager.restartLoader(0, bundle, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView");
        View rootView;
        // The search layout adds a background layer and an empty-result view that the category
        // layout does not have. Those fields stay null outside search mode.
        if (mCtID == IN_SEARCH) {
            rootView = inflater.inflate(R.layout.fragment_dish_list_4_search_new, container,
                    false);
            mGridView = (GridView) rootView.findViewById(R.id.gridview);
            mGridViewBg = rootView.findViewById(R.id.gridview_click);
            mGridViewBg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // tapping the background leaves search mode
                    homeActivity.onBackPressed();
                }
            });
            mTvSearchEmpty = rootView.findViewById(R.id.tv_search_empty);
            // Called before any load, while mSearchText is still null, so the search page starts
            // in the dark, tap-to-leave state.
            updateBgInSearchMode();
        } else {
            rootView = inflater.inflate(R.layout.fragment_dish_list,
                    container, false);
            mGridView = (GridView) rootView.findViewById(R.id.gridview);
        }
        // The adapter starts with no cursor. The loader supplies one later through onLoadFinished.
        mAdapter = new DishListAdapter(null);
        mGridView.setAdapter(mAdapter);
        // Clicks are handled by the listeners that bindView sets on each cell's child views, not
        // by the grid itself.
        mGridView.setClickable(false);
        mGridView.setOnScrollListener(mListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.v(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // initLoader reuses an existing loader with this id and redelivers its data; otherwise it
        // calls onCreateLoader with a null bundle.
        homeActivity.getSupportLoaderManager().initLoader(mCtID, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeDishPageFragment"); //统计页面
        Log.v(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeDishPageFragment");
    }

    /**
     * Returns the on-screen rectangle of a cell. It uses the fourth visible child when there are 4
     * or more dishes, the second when there are 2 or 3, and the first when there is 1. For
     * example, 3 dishes pick child 1. It returns null when there are no dishes or no adapter.
     * Child indexes count from the first visible cell.
     */
    public Rect getGuideRect() {
        Rect rect = null;
        if (mAdapter != null && mAdapter.getCount() != 0) {
            View guideChild = null;
            if (mAdapter.getCount() >= 4) {
                guideChild = mGridView.getChildAt(3);
            } else if (mAdapter.getCount() >= 2) {
                guideChild = mGridView.getChildAt(1);
            } else if (mAdapter.getCount() >= 1) {
                guideChild = mGridView.getChildAt(0);
            }
            rect = new Rect();
            guideChild.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    public void updateItem(Dish dish) {
        if (mGridView != null && mAdapter != null) {
            // The dish's row in the current cursor is turned into a grid child index by
            // subtracting the first visible position. For example, row 12 with first visible 8
            // gives child 4. A row that is off screen gives null and is skipped, because bindView
            // sets the right count when that row scrolls back into view.
            int position = ApiDishDb.getDishPosition(mAdapter.getCursor(), dish);
            int firstVisiblePosition = mGridView.getFirstVisiblePosition();
            Log.i(TAG, "item position = " + position + ", firstVisiblePosition = "
                    + firstVisiblePosition);

            View view = mGridView.getChildAt(position - firstVisiblePosition);
            if (view != null) {
                ImageButton btMinus = (ImageButton) view.findViewById(R.id.minus);
                TextView tvFoodNum = (TextView) view.findViewById(R.id.food_num);
                // The order count is looked up by cs_code. A zero count hides the minus button and
                // the number, the same rule bindView uses.
                double count = mOrderManager.getCountByCSCode(dish.cs_code);
                tvFoodNum.setText(NumUtil.filterLastZero(count));
                if (mOrderManager.getCountByCSCode(dish.cs_code) == 0) {
                    btMinus.setVisibility(View.INVISIBLE);
                    tvFoodNum.setVisibility(View.INVISIBLE);
                } else {
                    btMinus.setVisibility(View.VISIBLE);
                    tvFoodNum.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * One listener is created per bound cell. It holds that cell's cursor position, root view and
     * dish, and routes by the id of the clicked child view.
     */
    class OnItemClickListener implements View.OnClickListener {

        private int position;

        private View root;

        private Dish dish;

        private RelativeLayout rlItemBg;

        public OnItemClickListener(int position, View view, Dish dish) {
            this.position = position;
            this.root = view;
            this.dish = dish;
            this.rlItemBg = (RelativeLayout) root.findViewById(R.id.item_bg);
        }

        /**
         * Plays the vibration animation on the cell background. Dishes with cs_state 1 use it as
         * the response in place of their normal action.
         */
        private void vibrateView(View view) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.vibration);
            view.startAnimation(anim);
        }

        @Override
        public void onClick(View v) {
            Intent i;
            switch (v.getId()) {
                // Removing depends on the dish kind. A combo opens ComboDeleteActivity. A weighed
                // dish opens WeighCarteDeleteActivity when hasWeighedOrders is true; otherwise the
                // last entry of getWeighOrders is removed, if there is one. Any other dish removes
                // an OrderItem built from the dish. The grid updates through onOrderChanged, not
                // here.
                case R.id.minus:
                    if (dish.cs_iscombo) {
                        i = new Intent(getActivity(), ComboDeleteActivity.class);
                        i.putExtra("combo_cs_id", dish.cs_id);
                        i.putExtra("combo_name", dish.c_name);
                        getActivity().startActivity(i);
                    } else {
                        if (dish.cs_isweigh) {
                            if (mOrderManager.hasWeighedOrders(dish.cs_id)) {
                                i = new Intent(getActivity(),
                                        WeighCarteDeleteActivity.class);
                                i.putExtra("dish_cs_id", dish.cs_id);
                                i.putExtra("dish_name", dish.c_name);
                                getActivity().startActivity(i);
                            } else {
                                List<OrderItem> orderItems = mOrderManager.getWeighOrders(dish.cs_id);
                                if (orderItems.size() > 0) {
                                    mOrderManager.removeOrder(orderItems.get(orderItems.size() - 1));
                                }
                            }
                        } else {
                            mOrderManager.removeOrder(new OrderItem(dish));
                        }
                    }
                    break;
                case R.id.item_bg:
                    // Tapping the background only reacts for cs_state 1 dishes, which vibrate.
                    if (dish.cs_state == 1) {
                        vibrateView(rlItemBg);
                    }
                    break;
                case R.id.dish_icon:
                    if (dish.cs_state == 1) {
                        vibrateView(rlItemBg);
                    } else {
                        HomeActivity activity = (HomeActivity) getActivity();
                        // Passes the category, the cursor position and the search text along with
                        // the dish id, so the details screen can rebuild the same list.
                        i = new Intent(activity, DishDetailsActivity.class);
                        i.putExtra("dish_cs_id", dish.cs_id);
                        i.putExtra("dish_ct_id", mCtID);
                        i.putExtra("dish_position", position);
                        i.putExtra("search_filter", mSearchText);
                        startActivity(i);
                        Log.v(TAG, "dish.name-->" + dish.c_name);
                    }
                    break;
                case R.id.plus:
                    // A combo always opens ComboChooseActivity with its id, name and price,
                    // without checking cs_state. A plain dish is added unless its cs_state is 1.
                    if (dish.cs_iscombo) {
                        i = new Intent(getActivity(), ComboChooseActivity.class);
                        i.putExtra("combo_cs_id", dish.cs_id);
                        i.putExtra("combo_name", dish.c_name);
                        i.putExtra("combo_price", dish.cs_price);
                        getActivity().startActivity(i);
                    } else {
                        if (dish.cs_state == 1) {
                            vibrateView(rlItemBg);
                        } else {
                            mOrderManager.addOrder(new OrderItem(dish));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Forces a fresh query for this page's category. The loader is restarted under the same
     * category id with no bundle, and the swing animation adapter, when one is set, is reset so
     * that cells animate in again.
     */
    public void reload() {
        Log.i(TAG, "reload()");
        if (mLoaderManager != null) {
            if (mSwingBottomInAnimationAdapter != null) {
                mSwingBottomInAnimationAdapter.reset();
                mSwingBottomInAnimationAdapter.setShouldAnimate(true);
            }
            mLoaderManager.restartLoader(mCtID, null, HomeDishPageFragment.this);
        }
    }
    
    /**
     * Caches the child views of one grid cell. newView stores it as the cell's tag, so bindView
     * avoids a findViewById for each field.
     */
    public static class ViewHolder {
        public View dotView;

        public ViewGroup itemBg;

        public TextView nameTV;

        public TextView dishEnName;

        public TextView priceTV;

        public TextView dish_price_img;

        public TextView loveNumTV;

        public TextView foodNumTV;

        public TextView guqing;

        public View guqingBg;

        public ImageButton plusBt;

        public ImageButton minusBt;

        public ImageView imageIV;

        public TextView recommendIcon;
    }

    /**
     * Captures the whole window and writes it as a PNG to Constant.BLUR_IMG. The drawing cache is
     * destroyed before being rebuilt, so the bitmap shows the current screen and not an older
     * cache. PNG is lossless, so the quality value of 100 has no effect. The bitmap is recycled in
     * finally whether or not the write succeeds.
     */
    @SuppressWarnings("resource")
    public void saveScreenShot() {
        long begin = System.currentTimeMillis();
        View view = getActivity().getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.destroyDrawingCache();
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(Constant.BLUR_IMG);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bmp.recycle();
            long end = System.currentTimeMillis();
            Log.i(TAG, "save screenshot cost time = " + (end - begin) + "ms");
        }
    }

    @Override
    public void onOrderChanged(Dish dish) {
        // OrderManager reports a single changed dish, so only that dish's visible cell is
        // refreshed.
        updateItem(dish);
    }

    @Override
    public void onOrderReset() {
        // After an order reset every count may change, so all visible cells are rebound.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onStashApply() {
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the singleton no longer holds this fragment
        // after it is destroyed.
        mOrderManager.unRegisterOnOrderChangedListener(this);
    }
    
    public class DishListAdapter extends CursorAdapter {

        public DishListAdapter(Cursor c) {
            // The third argument is the auto-requery flag of the support CursorAdapter
            // constructor.
            super(homeActivity, c, true);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // Only the last row gets a spacer as tall as the activity's bottom area. Every other
            // row sets the height back to 0, because rows are recycled and a reused last row would
            // otherwise keep the extra height.
            if (cursor.getPosition() == getCount() - 1) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.dotView
                        .getLayoutParams();
                params.height = homeActivity.getBottomHeight();
                viewHolder.dotView.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.dotView
                        .getLayoutParams();
                params.height = 0;
                viewHolder.dotView.setLayoutParams(params);
            }
            Dish dish = ApiDishDb.getDishFromCursor(cursor);
            String name = dish.c_name;
            viewHolder.nameTV.setText(name);

            // highlight in search mode
            if (mCtID == IN_SEARCH) {
                // Colours the first match of the search text red. For example, name "Spicy Tofu"
                // and search "Tofu" give a span from 6 to 10. indexOf is case-sensitive, and a
                // name with no match keeps the plain text set above.
                int start = name.indexOf(mSearchText);
                if (start != -1) {
                    int end = start + mSearchText.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(name);
                    style.setSpan(
                            new ForegroundColorSpan(getResources().getColor(R.color.red)), start,
                            end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.nameTV.setText(style);
                }
            }
            String dishEnName = dish.c_ename;
            viewHolder.dishEnName.setText(Utils.upperInitial(dishEnName));

            if (mCtID == IN_SEARCH) {
                // The match index is taken in the raw English name, but the span is laid over the
                // Utils.upperInitial version of it.
                int start = dishEnName.indexOf(mSearchText);
                if (start != -1) {
                    int end = start + mSearchText.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(
                            Utils.upperInitial(dishEnName));
                    style.setSpan(
                            new ForegroundColorSpan(getResources().getColor(R.color.red)), start,
                            end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.dishEnName.setText(style);
                }
            }

            // The member price is shown with a "VIP" label only when it is positive and differs
            // from the normal price. For example, price 38 with member price 30 shows VIP 30,
            // while a member price of 0 shows ¥ 38.
            if (dish.cs_pricemember > 0 && dish.cs_price != dish.cs_pricemember) {
                viewHolder.dish_price_img.setText("VIP");
                viewHolder.priceTV.setText(NumUtil.floatToString(dish.cs_pricemember) + "");
            } else {
                viewHolder.dish_price_img.setText("¥");
                viewHolder.priceTV.setText(NumUtil.floatToString(dish.cs_price) + "");
            }
            viewHolder.loveNumTV.setText(dish.c_like + "");
            OnItemClickListener listener = new OnItemClickListener(cursor
                    .getPosition(), view, dish);
            // cs_state 1 shows the guqing label and its overlay. The click listener treats the
            // same state as blocking add and details.
            if (dish.cs_state == 1) {
                viewHolder.guqing.setVisibility(View.VISIBLE);
                viewHolder.guqingBg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.guqing.setVisibility(View.GONE);
                viewHolder.guqingBg.setVisibility(View.GONE);
            }
            if (dish.c_special != 0) {
                viewHolder.recommendIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recommendIcon.setVisibility(View.GONE);
            }
            // The same listener is attached to five child views. onClick tells them apart by view
            // id, and foodNumTV falls through to the default case.
            viewHolder.imageIV.setOnClickListener(listener);
            viewHolder.itemBg.setOnClickListener(listener);
            viewHolder.plusBt.setOnClickListener(listener);
            viewHolder.minusBt.setOnClickListener(listener);
            viewHolder.foodNumTV.setOnClickListener(listener);
            Log.i(TAG, "image path = " + Utils.getDishImageUri(dish.c_id));
            mImageLoader.displayImage(Utils.getDishImageUri(dish.c_id),
                    viewHolder.imageIV, mOptions);
            // The count is read by cs_code and written via NumUtil.filterLastZero. A zero count
            // hides the minus button and the number, matching updateItem.
            double num = mOrderManager.getCountByCSCode(dish.cs_code);
            viewHolder.foodNumTV.setText(NumUtil.filterLastZero(num));
            if (mOrderManager.getCountByCSCode(dish.cs_code) == 0) {
                viewHolder.minusBt.setVisibility(View.INVISIBLE);
                viewHolder.foodNumTV.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.minusBt.setVisibility(View.VISIBLE);
                viewHolder.foodNumTV.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Every cell shares one layout. Its views are looked up once here and stored in a
            // ViewHolder set as the row's tag, which bindView reads.
            View rowView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_dish_list_item_new, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameTV = (TextView) rowView
                    .findViewById(R.id.dish_name);
            viewHolder.dishEnName = (TextView) rowView
                    .findViewById(R.id.dish_english_name);
            viewHolder.dish_price_img = (TextView) rowView.findViewById(R.id.dish_price_img);
            viewHolder.priceTV = (TextView) rowView
                    .findViewById(R.id.dish_price);
            viewHolder.imageIV = (ImageView) rowView
                    .findViewById(R.id.dish_icon);
            viewHolder.loveNumTV = (TextView) rowView
                    .findViewById(R.id.dish_fav_num);
            viewHolder.foodNumTV = (TextView) rowView
                    .findViewById(R.id.food_num);
            viewHolder.plusBt = (ImageButton) rowView.findViewById(R.id.plus);
            viewHolder.guqing = (TextView) rowView.findViewById(R.id.guqing);
            viewHolder.guqingBg = rowView.findViewById(R.id.guqing_bg);
            viewHolder.minusBt = (ImageButton) rowView.findViewById(R.id.minus);
            viewHolder.itemBg = (ViewGroup) rowView.findViewById(R.id.item_bg);
            viewHolder.dotView = rowView.findViewById(R.id.cover_bg);
            viewHolder.recommendIcon = (TextView) rowView.findViewById(R.id.recommend_icon);
            rowView.setTag(viewHolder);
            return rowView;
        }

    }

}
