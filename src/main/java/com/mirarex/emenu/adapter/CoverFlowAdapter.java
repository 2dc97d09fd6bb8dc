/*
 * Binds each dish in a list to a swipeable card on the dish-details screen, showing its image,
 * name, prices, plus and minus order buttons, recommendations and comments. getView inflates a
 * card or reuses one, keeps its child views in a ViewHolder, and wires listeners that read and
 * change order counts in the shared OrderManager singleton. Plain dishes change the order in
 * place. Combo dishes, and weighed dishes that have weighed orders, flip the card with
 * playRotateAnimation to a back panel, and that panel's callbacks flip it back. mSwipeViewState
 * remembers per position whether a SwipeView's back view is open, so a rebind restores it.
 * Comments are fetched on every bind, and typed text is filtered before it can be sent.
 */
package com.mirarex.emenu.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirarex.emenu.R;
import com.mirarex.emenu.activity.DishDetailsActivity;
import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.api.ApiAddComment;
import com.mirarex.emenu.socket.api.ApiAddRecommend;
import com.mirarex.emenu.socket.api.ApiGetComment;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.NumUtil;
import com.mirarex.emenu.utils.Utils;
import com.mirarex.emenu.view.AnimationFactory;
import com.mirarex.emenu.view.ComboChooseView;
import com.mirarex.emenu.view.ComboDeleteView;
import com.mirarex.emenu.view.CustomWeighCarteView;
import com.mirarex.emenu.view.FlipAnimation;
import com.mirarex.emenu.view.SwipeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowAdapter extends BaseAdapter {
	private static final String TAG = "CoverFlowAdapter";
	/**
	 * Flags for playTranslateAnimation: SHOW spreads the two buttons apart and fades the count in,
	 * CLOSE moves them back together and fades the count out.
	 */
	private static final int FLAG_ITEM_SHOW = 0;
	private static final int FLAG_ITEM_CLOSE = 1;
	/** 不需要的字符 **/
	private static final String ILLEGAL_CHARACTORS = "[&<']";

	/**
	 * The activity serves as the context for inflation, toasts and every socket request made from
	 * a card.
	 */
	private DishDetailsActivity mContext;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private List<Dish> mDishes;
	// 保存每个菜品的SwipeView状态
	private SparseIntArray mSwipeViewState;
	/**
	 * Counts shown on the cards are never stored in the adapter; each one is read back from this
	 * shared singleton by cs_code whenever it is needed.
	 */
	private OrderManager mOrderManager;
	private LayoutInflater mInflater;
	/**
	 * One recommend adapter is set on the recommend list of every card, so all cards show the same
	 * entries.
	 */
	private DishDetailsRecommendAdapter mRecommendAdapter;
	private DisplayImageOptions mOptions;

	/**
	 * The given list is kept by reference, not copied. A null list becomes an empty one, so
	 * getCount returns 0 rather than throwing. The SparseIntArray size is only an initial
	 * capacity, and later puts grow it as needed.
	 */
	public CoverFlowAdapter(DishDetailsActivity context, List<Dish> dishes, DishDetailsRecommendAdapter recommendAdapter) {
		this.mContext = context;
		if (dishes == null) {
			mDishes = new ArrayList<>();
		} else {
			mDishes = dishes;
		}
		this.mRecommendAdapter = recommendAdapter;
		mSwipeViewState = new SparseIntArray(this.mDishes.size());
		this.mOrderManager = OrderManager.getInstance();
		this.mInflater = LayoutInflater.from(context);

		// 图片加载项配置
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.dish_detail_img_default).showImageForEmptyUri(R.drawable.dish_detail_img_default).showImageOnFail(R.drawable.dish_detail_img_default).cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		return mDishes.size();
	}

	@Override
	public Dish getItem(int position) {
		return mDishes.get(position);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return i;
	}

	/**
	 * Binds the dish at index into a card. The order of steps is: fill the texts, restore the
	 * swipe state, refresh the buttons from OrderManager, replace every listener, then start an
	 * asynchronous comment fetch. Each listener captures this dish and these views, so it keeps
	 * acting on this dish until the view is bound again.
	 */
	@Override
	public View getView(final int index, View convertView, ViewGroup viewGroup) {
		Log.i(TAG, "getView()");
		ViewHolder viewHolder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the parent supply layout params
			// without adding the view to it, which the ListView requires.
			convertView = mInflater.inflate(R.layout.dish_details_adapter_layout, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.container = convertView.findViewById(R.id.container);
			viewHolder.swipeView = (SwipeView) convertView.findViewById(R.id.swipe_view);
			viewHolder.ivDishImg = (ImageView) convertView.findViewById(R.id.dish_img);
			viewHolder.tvDishName = (TextView) convertView.findViewById(R.id.dish_name);
			viewHolder.tvVipPrice = (TextView) convertView.findViewById(R.id.vip_price);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.price);
			viewHolder.ivParent = (FrameLayout) convertView.findViewById(R.id.minus_and_add_parent);
			viewHolder.ivAdd = (ImageView) convertView.findViewById(R.id.add);
			viewHolder.ivMinus = (ImageView) convertView.findViewById(R.id.minus);
			viewHolder.tvCount = (TextView) convertView.findViewById(R.id.count);
			viewHolder.lvRecommend = (ListView) convertView.findViewById(R.id.list_recommend);
			viewHolder.btnSendComment = (Button) convertView.findViewById(R.id.send_comment);
			viewHolder.lvComment = (ListView) convertView.findViewById(R.id.list_comment);

			// SwipeView背面的套餐选择、套餐删除和计重菜品列表
			viewHolder.ccvComboChooseLayout = (ComboChooseView) convertView.findViewById(R.id.ccv_combo_choose_layout);
			viewHolder.cdvComboDeleteLayout = (ComboDeleteView) convertView.findViewById(R.id.cdv_combo_delete_layout);
			viewHolder.cwcvWeighCarteList = (CustomWeighCarteView) convertView.findViewById(R.id.weigh_carte_layout);

			// The holder is stored as the tag, so a recycled view skips every findViewById except
			// the one for the comment field below.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Dish dish = mDishes.get(index);

		mImageLoader.displayImage(Utils.getDishImageUri(dish.c_id), viewHolder.ivDishImg, mOptions);
		viewHolder.tvDishName.setText(dish.c_name);

		// No member price: the vip label is removed from the layout, and the normal price is
		// pinned to the right edge and centred vertically. Otherwise the price sits left of the
		// vip label with a 10-pixel right margin. The params are rebuilt on every bind because a
		// recycled card may have taken the other branch before.
		if ("0".equals(NumUtil.floatToString(dish.cs_pricemember))) {
			viewHolder.tvVipPrice.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			viewHolder.tvPrice.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.vip_price);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.setMargins(0, 0, 10, 0);
			viewHolder.tvPrice.setLayoutParams(layoutParams);
			viewHolder.tvVipPrice.setVisibility(View.VISIBLE);
		}

		// Compares the string forms of the raw floats. With price 12.5 and member price 12.5, both
		// give "12.5", so the vip label is made INVISIBLE. It keeps its space, so the price placed
		// left of it does not shift. This check runs after the block above and can override its
		// VISIBLE.
		if (TextUtils.equals(dish.cs_price + "", (dish.cs_pricemember + ""))) {
			viewHolder.tvVipPrice.setVisibility(View.INVISIBLE);
		}
		viewHolder.tvVipPrice.setText("\u00a5 " + NumUtil.floatToString(dish.cs_pricemember));
		viewHolder.tvPrice.setText("\u00a5 " + NumUtil.floatToString(dish.cs_price));

		// Copied into final locals so the anonymous listeners below can capture this card's views.
		final View ivParent = viewHolder.ivParent;
		final View ivAdd = viewHolder.ivAdd;
		final View ivMinus = viewHolder.ivMinus;
		final TextView tvCount = viewHolder.tvCount;
		final SwipeView swipeView = viewHolder.swipeView;

		// 套餐
		final ComboChooseView ccvComboChooseLayout = viewHolder.ccvComboChooseLayout;
		final ComboDeleteView cdvComboDeleteLayout = viewHolder.cdvComboDeleteLayout;

		// 计重菜品
		final CustomWeighCarteView cwcvWeighCarteList = viewHolder.cwcvWeighCarteList;

		// SwipeView和它的背面视图的外层布局
		final View container = viewHolder.container;

		// 评论区域
		final EditText etComment = (EditText) convertView.findViewById(R.id.et_comment);
		// A recycled card must not offer the comment left unsent on another dish.
		etComment.setText("");
		final ListView lvComment = viewHolder.lvComment;

		// -1: 背面视图已打开, 0: 背面视图已关闭
		if (mSwipeViewState.get(index, SwipeView.BACK_VIEW_STATE_CLOSED) == SwipeView.BACK_VIEW_STATE_OPEN) {
			swipeView.openBackView();
			mSwipeViewState.put(index, SwipeView.BACK_VIEW_STATE_OPEN);
		} else {
			swipeView.closeBackView();
			mSwipeViewState.put(index, SwipeView.BACK_VIEW_STATE_CLOSED);
		}

		// Replaced on every bind. It records where the user's swipe ended, so scrolling away and
		// back reopens the card the same way.
		swipeView.setOnScrollListener(new SwipeView.OnScrollListener() {
			@Override
			public void onScrollFinished(int backViewState) {
				Log.i(TAG, "SwipeView onScrollFinished backViewState = " + backViewState);
				if (backViewState == SwipeView.BACK_VIEW_STATE_OPEN) {
					mSwipeViewState.put(index, SwipeView.BACK_VIEW_STATE_OPEN);
				} else {
					mSwipeViewState.put(index, SwipeView.BACK_VIEW_STATE_CLOSED);
				}
			}
		});

		// 设置商品数量和添加菜品按钮
		updateButtons(dish, ivAdd, ivMinus, tvCount, ivParent);

		// Both combo-choose callbacks follow one pattern. They clear a view flag, refresh the
		// buttons because the order may have changed on the panel, and flip the container from the
		// panel back to the SwipeView. The flag and the button container are restored only after
		// the flip ends.
		ccvComboChooseLayout.setOnOperatorListener(new ComboChooseView.OnOperatorListener() {
			@Override
			public void onDoneClicked() {
				// 套餐选择->完成->操作按钮视图
				ccvComboChooseLayout.setDoneViewState(false);
				updateButtons(dish, ivAdd, ivMinus, tvCount, ivParent);
				playRotateAnimation(container, ccvComboChooseLayout, swipeView, AnimationFactory.FlipDirection.RIGHT_LEFT, 300, new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The button container was hidden when the panel opened, in the plus or
						// minus listener. It only comes back after the return flip ends.
						ivParent.setVisibility(View.VISIBLE);
						ccvComboChooseLayout.setDoneViewState(true);
					}
				});
				// The success toast shows at once, while the flip is still running.
				Utils.toast(mContext, R.string.recommend_choose_dish_success);
			}

			@Override
			public void onBackClicked() {
				// 套餐选择->返回->操作按钮视图
				ccvComboChooseLayout.setBackViewState(false);
				updateButtons(dish, ivAdd, ivMinus, tvCount, ivParent);
				playRotateAnimation(container, ccvComboChooseLayout, swipeView, AnimationFactory.FlipDirection.RIGHT_LEFT, 300, new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ivParent.setVisibility(View.VISIBLE);
						ccvComboChooseLayout.setBackViewState(true);
					}
				});
			}
		});

		// The same flip-back pattern as the combo-choose panel, but for the combo-delete panel.
		// Deleting all also shows a toast at once.
		cdvComboDeleteLayout.setOnOperatorListener(new ComboDeleteView.OnOperatorListener() {

			@Override
			public void onAllDeleteClicked() {
				// 套餐删除->全部删除->操作按钮视图
				cdvComboDeleteLayout.setAllDeleteViewState(false);
				updateButtons(dish, ivAdd, ivMinus, tvCount, ivParent);
				playRotateAnimation(container, cdvComboDeleteLayout, swipeView, AnimationFactory.FlipDirection.RIGHT_LEFT, 300, new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ivParent.setVisibility(View.VISIBLE);
						cdvComboDeleteLayout.setAllDeleteViewState(true);
					}
				});
				Utils.toast(mContext, R.string.combo_delete_success);
			}

			@Override
			public void onBackClicked() {
				// 套餐删除->返回->操作按钮视图
				cdvComboDeleteLayout.setBackViewState(false);
				updateButtons(dish, ivAdd, ivMinus, tvCount, ivParent);
				playRotateAnimation(container, cdvComboDeleteLayout, swipeView, AnimationFactory.FlipDirection.RIGHT_LEFT, 300, new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ivParent.setVisibility(View.VISIBLE);
						cdvComboDeleteLayout.setBackViewState(true);
					}
				});
			}
		});

		// Callbacks from the weighed-dish list panel. They use the same flag, refresh and
		// flip-back steps, and neither one shows a toast.
		cwcvWeighCarteList.setOnOperateListener(new CustomWeighCarteView.OnWeighCarteOperateListener() {
			@Override
			public void onDeleteAllClicked() {
				cwcvWeighCarteList.setAllDeleteViewState(false);
				updateButtons(dish, ivAdd, ivMinus, tvCount, ivParent);
				playRotateAnimation(container, cwcvWeighCarteList, swipeView, AnimationFactory.FlipDirection.RIGHT_LEFT, 300, new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ivParent.setVisibility(View.VISIBLE);
						cwcvWeighCarteList.setAllDeleteViewState(true);
					}
				});
			}

			@Override
			public void onWeighCarteBackClicked() {
				cwcvWeighCarteList.setBackViewState(false);
				updateButtons(dish, ivAdd, ivMinus, tvCount, ivParent);
				playRotateAnimation(container, cwcvWeighCarteList, swipeView, AnimationFactory.FlipDirection.RIGHT_LEFT, 300, new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ivParent.setVisibility(View.VISIBLE);
						cwcvWeighCarteList.setBackViewState(true);
					}
				});
			}
		});

		// Any cs_state other than 0 only shows the sold-out toast and leaves the order unchanged.
		viewHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dish.cs_state == 0) { // 菜品上架
					if (dish.cs_iscombo) {
						// 如果该菜品是套餐，则显示套餐选择详情
						ivParent.setVisibility(View.INVISIBLE);
						// 设置套餐选择背面数据
						setComboChooseData(ccvComboChooseLayout, dish);
						// The listener is null, so nothing runs when the opening flip ends. The
						// button container stays hidden until a panel callback flips back.
						playRotateAnimation(container, swipeView, ccvComboChooseLayout, AnimationFactory.FlipDirection.LEFT_RIGHT, 300, null);
					} else {
						// 如果是普通菜品，点击"+"号直接添加
						double currentItemCount = mOrderManager.getCountByCSCode(dish.cs_code);
						mOrderManager.addOrder(new OrderItem(dish));
						tvCount.setText(NumUtil.filterLastZero(currentItemCount + 1));
						if (currentItemCount + 1 == 1) {
							playTranslateAnimation(ivAdd, ivMinus, tvCount, FLAG_ITEM_SHOW, 300);
						}
					}
				} else {
					// 点击估清菜品提示
					Toast.makeText(mContext, R.string.dish_details_guqing, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The minus button has three paths. A combo opens the delete panel. A weighed dish either
		// opens its list panel or drops its last weigh order. Any other dish removes one plain
		// item. The last two paths re-read the count and collapse the buttons at 0.
		viewHolder.ivMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dish.cs_iscombo) { // 套餐菜品
					// 如果该菜品是套餐，则显示套餐删除详情
					ivParent.setVisibility(View.INVISIBLE);
					// 设置套餐删除背面数据
					setComboDeleteData(cdvComboDeleteLayout, dish);
					playRotateAnimation(container, swipeView, cdvComboDeleteLayout, AnimationFactory.FlipDirection.LEFT_RIGHT, 300, null);
				} else if (dish.cs_isweigh) { // 计重菜品，有已称重的订单时进入计重菜品列表显示
					// Only when weighed orders exist does the list panel open. Otherwise the last
					// entry returned by getWeighOrders is removed directly, and nothing is removed
					// when that list is empty.
					if (mOrderManager.hasWeighedOrders(dish.cs_id)) {
						ivParent.setVisibility(View.INVISIBLE);
						setWeighCarteList(cwcvWeighCarteList, dish);
						playRotateAnimation(container, swipeView, cwcvWeighCarteList, AnimationFactory.FlipDirection.LEFT_RIGHT, 300, null);
					} else {
						List<OrderItem> weighItemList = mOrderManager.getWeighOrders(dish.cs_id);
						if (weighItemList.size() > 0) {
							mOrderManager.removeOrder(weighItemList.get(weighItemList.size() - 1));
						}
						// The count is re-read after the removal, so the label matches
						// OrderManager even when nothing was removed.
						double count = mOrderManager.getCountByCSCode(dish.cs_code);
						tvCount.setText(NumUtil.filterLastZero(count));
						if (count == 0) {
							playTranslateAnimation(ivAdd, ivMinus, tvCount, FLAG_ITEM_CLOSE, 300);
						}
					}
				} else {
					// 非套餐，非计重的普通菜品点击"-"直接删除
					mOrderManager.removeOrder(new OrderItem(dish));
					// The count is re-read after the removal. Reaching exactly 0 plays CLOSE,
					// which hides the minus button and the count.
					double count = mOrderManager.getCountByCSCode(dish.cs_code);
					tvCount.setText(NumUtil.filterLastZero(count));
					if (count == 0) {
						playTranslateAnimation(ivAdd, ivMinus, tvCount, FLAG_ITEM_CLOSE, 300);
					}
				}
			}
		});

		// 推荐菜品
		viewHolder.lvRecommend.setAdapter(mRecommendAdapter);
		// Sends the text of the tapped recommend row together with this dish's ids, price and
		// name. The result is only reported with a toast, and nothing on the card changes.
		viewHolder.lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
				TextView tv_recommend = (TextView) view.findViewById(R.id.recommend);
				SocketRequestController.addRecommend(mContext, dish.c_id, dish.cs_id, dish.cs_price, dish.c_name, tv_recommend.getText().toString(), new SocketResponseListener<ApiAddRecommend.ApiAddRecommendResponse>() {
					@Override
					public void onResult(ApiAddRecommend.ApiAddRecommendResponse response) {
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
							Utils.toast(mContext, R.string.dish_details_send_recommend_success);
						} else {
							Utils.toast(mContext, R.string.dish_details_send_recommend_failed);
						}
					}
				});
			}
		});
		// 菜品评论:
		// 其它桌的评论
		final CommentListAdapter commentAdapter = new CommentListAdapter(mContext, null);
		// A new adapter is made on every bind, so a recycled card does not keep the comment list
		// of the dish it held before.
		lvComment.setAdapter(commentAdapter);
		// 获取评论
		SocketRequestController.getComments(mContext, dish.c_id, -1, 10, new SocketResponseListener<ApiGetComment.ApiGetCommentResponse>() {
			// Only a successful response fills the list. Any other result is only logged through
			// getRetInfo.
			@Override
			public void onResult(ApiGetComment.ApiGetCommentResponse response) {
				Log.i(TAG, response.getRetInfo());
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					Log.i(TAG, "response.list.size() = " + response.list.size());
					commentAdapter.setData(response.list);
				}
			}
		});

		// 对评论内容过滤
		// A recycled row drops the watcher of its previous bind, so each field keeps only one.
		etComment.removeTextChangedListener(viewHolder.commentWatcher);
		// Strips the characters &, < and ' as the user types. For example, entering "a<b" leaves
		// "ab" with the cursor at the end. The setText call fires this watcher again, but the
		// second pass finds nothing to strip and changes nothing, so it stops there.
		viewHolder.commentWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String initStr = etComment.getText().toString();
				// 过滤后的字符串
				String filterStr = s.toString().replaceAll(ILLEGAL_CHARACTORS, "");
				// s and the field hold the same text here, so they differ only when the filter
				// removed something. Text without those characters is left alone, which avoids an
				// endless setText loop.
				if (!initStr.equals(filterStr)) {
					etComment.setText(filterStr);
					// The cursor moves to the end, so a filtered character typed in the middle of
					// the text also moves the cursor to the end.
					etComment.setSelection(filterStr.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		etComment.addTextChangedListener(viewHolder.commentWatcher);

		// Reads the field at click time, so it sends whatever the filtered field holds for this
		// card's dish.
		viewHolder.btnSendComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etComment.getText().toString().trim();
				// Only an empty field is rejected. Spaces at the ends are trimmed here, not while
				// typing, so a blank entry also arrives here as empty.
				if (TextUtils.isEmpty(content)) {
					Utils.toast(mContext, R.string.dish_details_comment_empty);
					return;
				}
				// 发送评论
				SocketRequestController.addComment(mContext, dish.c_id, content, new SocketResponseListener<ApiAddComment.ApiAddCommentResponse>() {
					@Override
					public void onResult(ApiAddComment.ApiAddCommentResponse response) {
						// The field is cleared only after the server confirms. On failure the text
						// stays so the user can send it again.
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
							Utils.toast(mContext, R.string.dish_details_send_comment_success);
							etComment.setText("");
						} else {
							Utils.toast(mContext, R.string.dish_details_send_comment_failed);
						}
					}
				});
			}
		});

		return convertView;
	}

	/**
	 * 设置套餐选择菜品的数据
	 */
	private void setComboChooseData(ComboChooseView ccvComboChooseLayout, Dish dish) {
		// Gives the combo-choose panel the dish name, price and id before the card flips to it.
		ccvComboChooseLayout.setComboData(dish.c_name, dish.cs_price, dish.cs_id);
	}

	/**
	 * 设置套餐删除数据，用于获取套餐中包含的已下单菜品
	 */
	private void setComboDeleteData(ComboDeleteView cdvComboDeleteView, Dish dish) {
		// Gives the combo-delete panel the dish name and id before the card flips to it.
		cdvComboDeleteView.setComboDeleteData(dish.c_name, dish.cs_id);
	}

	/**
	 * @param cwcvWeighCarteList 计重菜品列表
	 */
	private void setWeighCarteList(CustomWeighCarteView cwcvWeighCarteList, Dish dish) {
		// Gives the weighed-dish list panel the dish name and id before the card flips to it.
		cwcvWeighCarteList.setWeighCarteData(dish.c_name, dish.cs_id);
	}

	/**
	 * 更新"+"/"-"按钮等组件的状态
	 *
	 * @param dish     该条目菜品
	 * @param ivAdd    +按钮
	 * @param ivMinus  -按钮
	 * @param tvCount  数量
	 * @param ivParent 菜品按钮容器
	 */
	private void updateButtons(Dish dish, View ivAdd, View ivMinus, TextView tvCount, View ivParent) {
		// Sets the button layout with no animation, unlike the click paths. Any count above 0
		// spreads the buttons and shows the count, and 0 collapses them. The text is set in both
		// cases, so a hidden count still holds the current value.
		double count = mOrderManager.getCountByCSCode(dish.cs_code);
		if (count > 0) {
			showButtons(ivAdd, ivMinus, tvCount, ivParent);
		} else {
			hideButtons(ivAdd, ivMinus, tvCount, ivParent);
		}
		tvCount.setText(NumUtil.filterLastZero(count));
	}

	/**
	 * 更新[+]/[-]按钮和商品数量的位置和状态
	 */
	private void showButtons(View ivAdd, View ivMinus, View tvCount, View ivParent) {
		// 加减按钮和商品数量显示在中间位置
		ivMinus.setX(ivParent.getMeasuredWidth() / 2 - ivMinus.getMeasuredWidth() / 2);
		// Both buttons are first centred in their container using integer division. With a
		// container 120 wide and a button 40 wide, x = 60 - 20 = 40.
		ivAdd.setX(ivParent.getMeasuredWidth() / 2 - ivAdd.getMeasuredWidth() / 2);
		ivMinus.setVisibility(View.VISIBLE);
		tvCount.setVisibility(View.VISIBLE);
		tvCount.setAlpha(1f);
		// 加减按钮各向左右移动自身宽度
		ivAdd.measure(0, 0);
		ivMinus.measure(0, 0);
		ivAdd.setX(ivAdd.getX() + ivAdd.getMeasuredWidth());
		ivMinus.setX(ivMinus.getX() - ivMinus.getMeasuredWidth());
	}

	/**
	 * Stacks both buttons at the centre and hides the minus button and the count. Alpha 0 lets a
	 * later SHOW animation fade the count in from nothing.
	 */
	private void hideButtons(View ivAdd, View ivMinus, View tvCount, View ivParent) {
		ivMinus.setX(ivParent.getMeasuredWidth() / 2 - ivMinus.getMeasuredWidth() / 2);
		ivAdd.setX(ivParent.getMeasuredWidth() / 2 - ivAdd.getMeasuredWidth() / 2);
		ivMinus.setVisibility(View.INVISIBLE);
		tvCount.setVisibility(View.INVISIBLE);
		tvCount.setAlpha(0f);
	}

	/**
	 * Targets are relative to the current x. SHOW moves add right by its own width and minus left
	 * by its own. CLOSE does the reverse. With both at 40 and widths of 40, SHOW goes 40→80 and
	 * 40→0, and CLOSE from there goes back to 40 and 40. So SHOW and CLOSE must alternate to keep
	 * the buttons in place.
	 */
	private void playTranslateAnimation(final View ivAdd, final View ivMinus, final View tvCount, final int flag,
			long duration) {
		float iv_add_anim_to = ivAdd.getX() + ivAdd.getMeasuredWidth();
		float iv_minus_anim_to = ivMinus.getX() - ivMinus.getMeasuredWidth();
		float tv_count_anim_from = 0f;
		float tv_count_anim_to = 1f;
		if (flag == FLAG_ITEM_CLOSE) {
			iv_add_anim_to = ivAdd.getX() - ivAdd.getMeasuredWidth();
			iv_minus_anim_to = ivMinus.getX() + ivMinus.getMeasuredWidth();
			tv_count_anim_from = 1f;
			tv_count_anim_to = 0f;
		}
		ObjectAnimator iv_add_anim = ObjectAnimator.ofFloat(ivAdd, "x", ivAdd.getX(), iv_add_anim_to);
		ObjectAnimator iv_minus_anim = ObjectAnimator.ofFloat(ivMinus, "x", ivMinus.getX(), iv_minus_anim_to);
		ObjectAnimator tv_count_anim = ObjectAnimator.ofFloat(tvCount, "alpha", tv_count_anim_from, tv_count_anim_to);
		AnimatorSet animatorSet = new AnimatorSet();
		// The set's duration overrides the duration of each of its three animators.
		animatorSet.setDuration(duration);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Showing makes the minus button and the count visible as the animation starts, so
				// they can be seen while moving. Closing hides them only at the end, after they
				// have slid in and faded out.
				if (flag == FLAG_ITEM_SHOW) {
					ivMinus.setVisibility(View.VISIBLE);
					tvCount.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (flag == FLAG_ITEM_CLOSE) {
					ivMinus.setVisibility(View.INVISIBLE);
					tvCount.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.playTogether(iv_add_anim, iv_minus_anim, tv_count_anim);
		animatorSet.start();
	}

	/**
	 * 翻转动画,fromView和toView来自同一容器View container
	 */
	public void playRotateAnimation(final View container, final View fromView, final View toView,
			final AnimationFactory.FlipDirection dir, final long duration, final Animation.AnimationListener animFinishedListener) {
		// Runs a flip in two halves on the shared container. The first half rotates with
		// acceleration. When it ends, the two child views swap visibility, and the second half
		// rotates with deceleration. The caller's listener is attached only to the second half, so
		// its onAnimationEnd runs after the whole flip. The pivot is half the height: 400 for a
		// container 800 high.
		final float centerY = container.getHeight() / 2.0f;
		FlipAnimation outAnim = new FlipAnimation(dir.getStartDegreeForFirstView(), dir.getEndDegreeForFirstView(),
				true, centerY, dir, container.getWidth());
		// The first half always lasts 300 ms. Only the second half uses the duration argument.
		outAnim.setDuration(300);
		// fillAfter keeps the final rotation on the container after each half ends.
		outAnim.setFillAfter(true);
		outAnim.setInterpolator(new AccelerateInterpolator());
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility swaps only between the two halves, so the first half turns the old
				// view and the second half turns the new one.
				toView.setVisibility(View.VISIBLE);
				fromView.setVisibility(View.INVISIBLE);

				FlipAnimation inAnim = new FlipAnimation(dir.getStartDegreeForSecondView(), dir
						.getEndDegreeForSecondView(), false, centerY, dir, container.getWidth());
				inAnim.setAnimationListener(animFinishedListener);
				inAnim.setDuration(duration);
				inAnim.setFillAfter(true);
				inAnim.setInterpolator(new DecelerateInterpolator());
				container.startAnimation(inAnim);
			}
		});
		container.startAnimation(outAnim);
	}

	/**
	 * Caches one card's child views so a recycled card can be rebound without looking them up
	 * again. It also keeps the comment filter that is currently attached, so the next bind can
	 * remove it first.
	 */
	private static class ViewHolder {
		// SwipeView和它的背面视图的外层布局
		public View container;
		public SwipeView swipeView;
		public ImageView ivDishImg;
		public TextView tvDishName;
		public TextView tvPrice;
		public FrameLayout ivParent; // 加减按钮的容器
		public ImageView ivAdd;
		public ImageView ivMinus;
		public TextView tvCount;
		public ListView lvRecommend;
		public TextView tvVipPrice;
		// 其它桌的评论，使用ListView显示
		public ListView lvComment;
		public Button btnSendComment;
		public ComboChooseView ccvComboChooseLayout;
		public ComboDeleteView cdvComboDeleteLayout;
		public CustomWeighCarteView cwcvWeighCarteList;
		// 评论输入框当前的过滤器
		public TextWatcher commentWatcher;
	}
}
