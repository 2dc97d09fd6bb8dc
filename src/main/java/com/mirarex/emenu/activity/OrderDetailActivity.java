/*
 * Shows the order held by the shared OrderManager as a list and an image grid, lets the user set
 * the table, the party size and a remark, and sends the order over a socket request. onCreate
 * registers an order-change listener that calls updateUI, then runs findView, initView, setListens
 * and initData in that order, since initData needs the found views and builds the adapters. A
 * chosen table comes back through onActivityResult as handler message 1, and the handler is also
 * given to OrderPayAdapter. submitOrder checks the table, the items and the weighing state, then
 * either asks a waiter popup for a user name or submits at once with the stored waiter number.
 */
package com.mirarex.emenu.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.adapter.HorizontalScrollViewAdapter;
import com.mirarex.emenu.adapter.OrderImgAdapters;
import com.mirarex.emenu.adapter.OrderPayAdapter;
import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.model.Order;
import com.mirarex.emenu.model.TableInfo;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.api.ApiOrder;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.NumUtil;
import com.mirarex.emenu.utils.PreferenceUtils;
import com.mirarex.emenu.view.NumberChooseView;
import com.mirarex.emenu.view.PayPopupWindow;
import com.mirarex.emenu.view.WaiterPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static String TAG = "OrderDetailNewActivity";

	// 整个界面
	private OrderDetailActivity context = OrderDetailActivity.this;
	// 所有控件
	private ListView listView; // 订单列表
	private GridView gridView;
	
	private TextView totalPrice; // 总价
	private TextView totalDish; // 总计
	private TextView mSubmitOrder; // 提交订单按钮
	private TextView tableNum; // 桌号
	private TextView mTvPersonNum; // 人数
	private EditText remarkContent; // 下单备注内容
	private RelativeLayout mPersonalRl;
	private LinearLayout mLLChooseNumberMainLayout; // 选择人数视图的最外层布局
	private LinearLayout mLLPersonNumberLayout;	// 人数标志布局
	private NumberChooseView mNumberChooseView;
	// 适配器
	private OrderPayAdapter orderPayAdapter;
	private OrderImgAdapters orderImgAdapter;
	// 数据
	private TableInfo tableInfo;
	/**
	 * Registered in onCreate and removed in onDestroy; until then any change to the shared order
	 * refreshes this screen's totals.
	 */
	private OrderManager.OnOrderChangedListener mOnOrderChangedListener;
	private OrderManager mOrderManager = null;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private PauseOnScrollListener mListener = new PauseOnScrollListener(mImageLoader, true, true);
	private WaiterPopupWindow mWaiterPopupWindow = null;
	private String mFilter = "";
	/**
	 * Regex class of the characters &, ' and <, which onTextChanged strips from the remark.
	 */
	private String REGS = "[&'<]";
	/**
	 * Set once in initData and sent as a string with every submit from this screen, so repeated
	 * taps on submit send the same value.
	 */
	private long timestamp;
	private boolean isNumberChooseOpen; // 选择人数面板是否打开的
	/**
	 * Computed once after the first layout; startAnim slides back here to close the panel and to x
	 * 0 to open it.
	 */
	private int mLLChooseNumberMainLayoutInitPosition; // 初始的位置
	
	/**
	 * 可选择的最大人数
	 */
	private static final int MAX_PERSON_NUM = 15; 
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries a TableInfo from onActivityResult; 3 and 111 arrive from holders
			// of this handler, which initData passes to OrderPayAdapter.
			switch (msg.what) {
			case 1: {
				// The table is written to preferences so that onResume and a later initData read
				// the same choice back.
				tableInfo = (TableInfo) msg.obj;
				PreferenceUtils.putString(context, "table_num", tableInfo.ti_name);
				PreferenceUtils.putString(context, "table_code", tableInfo.ti_code);
				tableNum.setText(tableInfo.ti_name);
				break;
			}

			case 3: {
				orderPayAdapter.notifyDataSetChanged();
				orderImgAdapter.notifyDataSetChanged();
				// Restores the price color and re-enables the plus and minus buttons on two rows:
				// the first visible row and the row at child index msg.arg1. getChildAt counts
				// only rows currently laid out, so arg1 is a visible-child index, not an adapter
				// position.
				if (orderPayAdapter.getCount() > 0) {
					for (int i = 0; i < 2; i++) {
						View groupView;
						if (i == 0) {
							groupView = listView.getChildAt(0);
						} else {
							groupView = listView.getChildAt(msg.arg1);
						}
						TextView subtract = (TextView) groupView.findViewById(R.id.subtract);
						TextView plus = (TextView) groupView.findViewById(R.id.plus);
						TextView unitPrice = (TextView) groupView.findViewById(R.id.unit_price);
						unitPrice.setTextColor(context.getResources().getColor(R.color.order_detail_item));
						subtract.setClickable(true);
						plus.setClickable(true);
					}
				}
				orderPayAdapter.notifyDataSetChanged();
				break;
			}
			/** 更新UI界面 */
			case 111: {
				orderPayAdapter.notifyDataSetChanged();
				// Hands the grid adapter the manager's current list so the images follow the same
				// order as the list view.
				orderImgAdapter.setData(mOrderManager.getOrders());
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden on entry even though the remark field is an EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.setContentView(R.layout.activity_order_detail_paste);
		
		mOrderManager = OrderManager.getInstance();
		mOnOrderChangedListener = new OrderManager.OnOrderChangedListener() {
			@Override
			public void onOrderChanged(Dish dish) {
				updateUI();
			}

			@Override
			public void onStashApply() {
			}

			@Override
			public void onOrderReset() {
				updateUI();
			}
		};
		mOrderManager.registerOnOrderChangedListener(mOnOrderChangedListener);

		findView();
		initView();
		setListens();
		initData();
	}

	private void findView() {
		mPersonalRl = (RelativeLayout) super.findViewById(R.id.personal_rl);
		listView = (ListView) super.findViewById(R.id.order_dish_detail_list);
		totalPrice = (TextView) super.findViewById(R.id.total_price);
		totalDish = (TextView) super.findViewById(R.id.total_dish);
		gridView = (GridView) super.findViewById(R.id.order_dish_img_grid);
		mSubmitOrder = (TextView) super.findViewById(R.id.submit_order);
		tableNum = (TextView) super.findViewById(R.id.table_num);
		remarkContent = (EditText) super.findViewById(R.id.remark_content);
		mLLChooseNumberMainLayout = (LinearLayout) findViewById(R.id.ll_choose_num_main);
		mLLPersonNumberLayout = (LinearLayout) findViewById(R.id.ll_person_num);
		mNumberChooseView = (NumberChooseView) findViewById(R.id.number_choose_view);
		mTvPersonNum = (TextView) findViewById(R.id.tv_person_num);
	}

	private void initView() {
		listView.setOnItemClickListener(this);

		mSubmitOrder.setOnClickListener(this);
		tableNum.setOnClickListener(this);
		
		/**
		 * 选择人数面板的初始位置
		 */
		ViewTreeObserver viewTreeObserver = mLLPersonNumberLayout.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Removes itself first so the position is computed only once, on the first layout
				// pass, when measured widths are known.
				mLLPersonNumberLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int personNumberLayoutWidth = mLLPersonNumberLayout.getMeasuredWidth();
				int chooseNumberMainLayoutWidth = mLLChooseNumberMainLayout.getMeasuredWidth();
				int marginRight = getResources().getDimensionPixelSize(R.dimen.order_detail_person_choose_layout_margin_right);
				// Shifts the panel right so that only the person-number marker and its margin
				// remain in view. For example, left 0, panel width 800, marker width 100 and
				// margin 20 give x = 0 + 800 - 100 - 20 = 680.
				mLLChooseNumberMainLayoutInitPosition = mLLChooseNumberMainLayout.getLeft() + chooseNumberMainLayoutWidth - personNumberLayoutWidth - marginRight;
				Log.i(TAG, "mLLChooseNumberMainLayoutInitPosition = " + mLLChooseNumberMainLayoutInitPosition);
				mLLChooseNumberMainLayout.setX(mLLChooseNumberMainLayoutInitPosition);
			}
		});
		
		mLLPersonNumberLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAnim();
			}
		});
		
	}
	
	/**
	 * 做平移动画
	 */
	private void startAnim() {
		final boolean wasOpen = isNumberChooseOpen;
		// When the panel is open it slides back to the stored closed position, and when it is
		// closed it slides to x 0.
		int targetX = isNumberChooseOpen ? mLLChooseNumberMainLayoutInitPosition : 0;
		// With only an end value, the animator starts from the current x, so a tap during a run
		// starts a new slide from the midway position.
		final ObjectAnimator anim = ObjectAnimator.ofFloat(mLLChooseNumberMainLayout, "x", targetX);
		anim.setDuration(500);
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// The flag follows the target only when the animation ends. A tap during the 500 ms
				// run aims at the same target again, and a cancelled run leaves the flag unchanged.
				isNumberChooseOpen = !wasOpen;
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		anim.start();
	}

	private void initData() {
		remarkContent.setText("" + mOrderManager.getComment());
		tableInfo = new TableInfo();
		// The default "0" means no table. submitOrder refuses to send while the code is "0", and a
		// name of "0" shows the prompt instead.
		tableInfo.ti_code = PreferenceUtils.getString(context, "table_code", "0");
		tableInfo.ti_name = PreferenceUtils.getString(context, "table_num", "0");
		if (tableInfo.ti_code != null) {
			if (tableInfo.ti_name.equals("0")) {
				tableNum.setText("请选择桌台");
			} else {
				tableNum.setText(tableInfo.ti_name);
			}
		}
		List<OrderItem> list = mOrderManager.getOrders();
		// Both adapters receive the same list object from getOrders, so a change the manager makes
		// to it shows in both views after notifyDataSetChanged.
		orderPayAdapter = new OrderPayAdapter(context, mPersonalRl, list, handler);
		listView.setAdapter(orderPayAdapter);
		orderImgAdapter = new OrderImgAdapters(context, list);
		gridView.setAdapter(orderImgAdapter);
		// Universal Image Loader pauses loading while the grid scrolls or flings, because both
		// flags are true.
		gridView.setOnScrollListener(mListener);
		updateUI();
		timestamp = System.currentTimeMillis();
		List<HorizontalScrollViewAdapter.AdapterItem> personList = new ArrayList<HorizontalScrollViewAdapter.AdapterItem>();
		// Builds party sizes 1 to 15 and checks the one equal to the manager's people count. That
		// count is a string parsed on each pass, so a value above 15 leaves no item checked.
		for (int i = 1; i <= MAX_PERSON_NUM; i++) {
			HorizontalScrollViewAdapter.AdapterItem item = new HorizontalScrollViewAdapter.AdapterItem(i, false);
			if (i == Integer.valueOf(mOrderManager.getPeopleNum())) {
				item.setItemChecked(true);
			}
			personList.add(item);
		}
		mNumberChooseView.setAdapter(new HorizontalScrollViewAdapter(this, personList));
		mNumberChooseView.setOnPersonNumberChoosedListener(new NumberChooseView.OnPersonNumberChoosedListener() {
			@Override
			public void onPersonNumberChoosed(String personNumber) {
				// Stores the choice, shows it, and calls startAnim, which toggles and therefore
				// closes the open panel.
				mOrderManager.setPeopleNum(personNumber);
				mTvPersonNum.setText(personNumber);
				startAnim();
			}
		});
	}

	private void setListens() {
		remarkContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Strips &, ' and < and trims the text. If the result differs, setText fires this
				// watcher again, the second pass finds no change and stops, and the cursor moves
				// to the end. For example, "a<b " becomes "ab", so a space typed at either end is
				// dropped at once.
				String initStr = remarkContent.getText().toString();
				mFilter = s.toString().replaceAll(REGS, "").trim();
				if (!initStr.equals(mFilter)) {
					remarkContent.setText(mFilter);
					remarkContent.setSelection(mFilter.length());
				}
				// The manager always holds the filtered remark, which initData reads back the next
				// time the screen opens.
				mOrderManager.setComment(mFilter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public ListAdapter buildDummyData() {
		final int SIZE = 20;
		String[] values = new String[SIZE];
		for (int i = 0; i < SIZE; i++) {
			values[i] = "Item " + i;
		}
		return new ArrayAdapter<String>(this, R.layout.pay_new_order_item, R.id.wait_user_name, values);
	}

	/**
	 * 更新UI界面展示
	 */
	public void updateUI() {
		if (totalPrice != null) {
			// Both totals go blank or show the prompt when no items are ordered; otherwise they
			// show the formatted price and the category summary.
			totalPrice.setText(mOrderManager.getOrdersCount() == 0 ? "" : "¥ " + NumUtil.priceToString(mOrderManager.getTotalPriceStr()));
		}
		if (totalDish != null) {
			totalDish.setText(mOrderManager.getOrdersCount() == 0 ? "请点餐" : mOrderManager.getCategoryDesc());
		}
		mTvPersonNum.setText(mOrderManager.getPeopleNum());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.table_num: {
			// A logged-in user goes to the table chooser for a result; otherwise the user goes to
			// the settings screen to log in.
			if (PreferenceUtils.getBoolean(context, "is_login", false)) {
				goToChooseTable();
			} else {
				goToLogin();
			}
			break;
		}
		case R.id.submit_order: {
			// The loading dialog is shown before submitOrder. Each early return there dismisses
			// it, the waiter path dismisses it before showing the popup, and the socket response
			// dismisses it otherwise.
			context.showCustomDialog(R.string.loading);
			submitOrder();
			break;
		}
		}
	}

	public void goToChooseTable() {
		Intent intent = new Intent(context, TableNumActivity.class);
		intent.putExtra("table", "order");
		// The result comes back to onActivityResult with TABLE_CHOOSE_RESULT_CODE, which
		// TableFragment sets after a tap.
		context.startActivityForResult(intent, TableNumActivity.TABLE_CHOOSE_REQUEST_CODE);
	}

	public void goToLogin() {
		Intent intent = new Intent(context, SettingActivity.class);
		intent.putExtra("login", "login");
		intent.putExtra("ct", "chooseTable");
		startActivity(intent);
	}

	private void submitOrder() {
		// 若无桌台信息不允许点餐
		if (tableInfo.ti_code == null || tableInfo.ti_code.equals("0")) {
			toast(R.string.please_choose_table);
			dismissCustomDialog();
			return;
		}
		String remarkContents = "";
		if (remarkContent.getText().toString() != null) {
			remarkContents = remarkContent.getText().toString();
		}
		if (mOrderManager.getOrdersCount() <= 0) {
			toast("请先点餐");
			dismissCustomDialog();
			return;
		} else {
			if (isLoginState()) {
				// Only when logged in, each weighed dish still in the waiting state blocks
				// submission; the loop stops at the first one found.
				boolean haveNoWeigh = false;
				List<OrderItem> orderList = mOrderManager.getOrders();
				for (int i = 0; i < orderList.size(); i++) {
					if (orderList.get(i).dish.cs_isweigh) {
						if (orderList.get(i).weighState == Constant.WEIGH_STATE_WAIT) {
							haveNoWeigh = true;
						}
					}
					if (haveNoWeigh) {
						toast("复称菜未复称");
						dismissCustomDialog();
						return;
					}
				}
			}

			// When the waiter-login setting is on, the order is sent only after the popup returns
			// a user name through CallBack, always with wait flag 0.
			boolean isWaiterPowerOpen = PreferenceUtils.getBoolean(context, "is_open_waiter_power", false);
			if (isWaiterPowerOpen) {
				dismissCustomDialog();
				View popupView = LayoutInflater.from(context).inflate(R.layout.activity_waiter_login, null);
				mWaiterPopupWindow = new WaiterPopupWindow(context, popupView);
				mWaiterPopupWindow.showAtLocation(mPersonalRl, Gravity.CENTER, 0, 0);
				mWaiterPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				// 回调
				final String remark = remarkContents;
				mWaiterPopupWindow.setCallBack(new CallBack() {
					@Override
					public void result(String userName) {
						// generateOrder runs when the popup answers, so the order sent reflects
						// its state at that moment, not at the tap on submit.
						submitOrder(userName, 0, tableInfo.ti_code, tableInfo.ti_name, remark, mOrderManager.generateOrder());
					}
				});
			} else {
				// Without the popup, the stored waiter number is the user id, and the wait flag is
				// 0 when logged in and 1 when not.
				String userId = PreferenceUtils.getString(this, "waiter_num", "");
				if (isLoginState()) {
					submitOrder(userId, 0, tableInfo.ti_code, tableInfo.ti_name, remarkContents, mOrderManager.generateOrder());
				} else {
					submitOrder(userId, 1, tableInfo.ti_code, tableInfo.ti_name, remarkContents, mOrderManager.generateOrder());
				}
			}
		}
	}

	/**
	 * 提交订单信息
	 */
	public void submitOrder(String userId, final int wait, String tableCode, String tableName, String tableRemark, List<Order> orders) {
		// The people count string is parsed to an int here, and the screen's timestamp goes along
		// as a string.
		SocketRequestController.order(context, timestamp + "", userId, Integer.valueOf(mOrderManager.getPeopleNum()), wait, tableCode, tableName,
				tableRemark, orders, new SocketResponseListener<ApiOrder.ApiOrderResponse>() {
					@Override
					public void onResult(ApiOrder.ApiOrderResponse response) {
						// Success needs both the success return code and state 1. The adapter is
						// then cleared and the screen closes; any other state shows the failure
						// text, and a non-success code shows the server's info text.
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
							Log.i(TAG, "response.list = " + response.state);
							if (response.state == 1) {
								orderPayAdapter.clear();
								toast(R.string.submit_order_succeed);
								finish();
							} else {
								toast(R.string.submit_order_failed);
							}
						} else {
							toast(response.getRetInfo());
						}
						// Runs on every response branch, so the dialog opened in onClick always
						// closes once a reply arrives.
						context.dismissCustomDialog();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Single selection: only the tapped position is marked, and every item, selected or not,
		// is passed to the manager.
		for (int i = 0; i < orderPayAdapter.getCount(); i++) {
			OrderItem orderItem = orderPayAdapter.getItem(i);
			if (position == i) {
				orderItem.isSelected = true;
			} else {
				orderItem.isSelected = false;
			}
			mOrderManager.setIsSelected(orderItem);
		}
		orderPayAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode + "===" + resultCode);
		// Checks the result code first, then the request code; any other combination is ignored.
		switch (resultCode) {
		case TableNumActivity.TABLE_CHOOSE_RESULT_CODE: {
			switch (requestCode) {
			/** 选择桌台 */
			case TableNumActivity.TABLE_CHOOSE_REQUEST_CODE: {
				Message msg = new Message();
				// The TableInfo goes through handler message 1, which stores it, saves it to
				// preferences and shows its name.
				msg.obj = data.getExtras().get("tableInfo");
				msg.what = 1;
				handler.sendMessage(msg);
				break;
			}
			}
			break;
		}
		}
	}

	public void back(View view) {
		// The back button in the layout and the system back key both call recoveryOrderState
		// before the screen closes.
		mOrderManager.recoveryOrderState();
		context.finish();
	}

	/**
	 * 支付宝扫码支付（布局中“支付”的 android:onClick）
	 */
	public void pay(View view) {
		// Inflates the pay layout and centres the popup over the root layout.
		View popupView = LayoutInflater.from(context).inflate(R.layout.pay_popup_window, null);
		new PayPopupWindow(context, popupView).showAtLocation(mPersonalRl, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mOrderManager.recoveryOrderState();
	}

	private boolean isLoginState() {
		return PreferenceUtils.getBoolean(context, "is_login", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the table from preferences each time the screen resumes, so a table saved by
		// TableFragment shows even before message 1 is handled. If no name is stored, the prompt
		// text is displayed.
		tableInfo.ti_code = PreferenceUtils.getString(context, "table_code", "0");
		tableInfo.ti_name = PreferenceUtils.getString(context, "table_num", "0");
		if (tableNum != null) {
			tableNum.setText("" + PreferenceUtils.getString(context, "table_num", "请选择桌台"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mOrderManager.unRegisterOnOrderChangedListener(mOnOrderChangedListener);
	}

	/**
	 * Used by the waiter popup in submitOrder to hand back the user name under which the order is
	 * sent.
	 */
	public interface CallBack {
		void result(String userName);
	}

}
