/*
 * Shows one set-menu row in a restaurant menu list and runs two dialogs that change its order.
 * Binding fills the name, banner, prices, quantity and favorite icon. Plus or Order opens an add
 * dialog: it first loads the set menu's groups and caches them on the hosting
 * RestaurantDetailActivity, then collects choices per group into a SetOrderItem and submits it
 * with a set count. Minus opens a removal dialog that lists this user's stored order items for the
 * menu from Realm, and batches each row's quantity taps into one submitted delta. The nested
 * adapters and view holders share the add dialog's SetOrderItem, whose per-group and per-category
 * totals gate every selection.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.activities.SetMenuDetailActivity;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.fragment.model.setmenu.SetMenuModel;
import com.dorlevex.tesjorapp.interfaces.OrderEventHolder;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.GetMenuDetailRequest;
import com.dorlevex.tesjorapp.orderutils.OrderItem;
import com.dorlevex.tesjorapp.orderutils.OrderItemRealmObject;
import com.dorlevex.tesjorapp.orderutils.SetMenuChoiceRealm;
import com.dorlevex.tesjorapp.orderutils.SetOrderItem;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.ColorGenerator;
import com.dorlevex.tesjorapp.views.MenuView;
import com.dorlevex.tesjorapp.views.StrikePriceView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Row holder for set menus: quantity changes never alter the count directly; they open one of the
 * two dialogs below, and the dialog calls onSubmitOrder. The context is cast to
 * RestaurantDetailActivity and BaseActivity, so the holder must live inside such an activity or
 * the casts throw ClassCastException.
 */
public class MenuRSMViewHolderV5 extends MenuItemViewHolder {

	/**
	 * Shows the current order quantity; onQtyChanged keeps it and the Order button's visibility in
	 * step.
	 */
	private TextView txtQuantity;
	private Button btnOrder;
	
	public ImageView banner;
	private ImageView mImageViewFav;
	public TextView title;

	public TextView price;
	/**
	 * Crossed-out original price, shown only when a discount applies.
	 */
	private StrikePriceView strikePriceView;
	private TextView proPrice;

	public MenuRSMViewHolderV5(View itemView, OrderingManager dataHolder,
	                           OrderEventHolder eventHolder) {
		super(itemView, dataHolder, eventHolder);
	}

	/**
	 * Looks up the row's views once; the favorite icon, plus, minus and Order views all route to
	 * onClick on this holder.
	 */
	@Override
	public void onCreate(View v) {
		super.onCreate(v);
		title = (TextView) v.findViewById(R.id.restaurant_detail_txt_Name);
		
		strikePriceView = (StrikePriceView) v.findViewById(R.id.strike_view);
		strikePriceView.setTextSize(getContext().getResources().getDimension(R.dimen.font_medium_size_dp));
		proPrice = (TextView) v.findViewById(R.id.restaurant_detail_txt_promotion_price);
		
		banner = (ImageView) v.findViewById(R.id.restaurant_detail_img_banner);
		mImageViewFav = (ImageView) v.findViewById(R.id.imageView_menu_fav);
		txtQuantity = (TextView) v.findViewById(R.id.restaurant_detail_txt_quantity);
		btnOrder = (Button) v.findViewById(R.id.restaurant_detail_btn_Order);
		mImageViewFav.setOnClickListener(this);
		v.findViewById(R.id.restaurant_detail_img_Plus).setOnClickListener(this);
		v.findViewById(R.id.restaurant_detail_img_Minus).setOnClickListener(this);
		btnOrder.setOnClickListener(this);
	}

	/**
	 * Falls back to the literal label "Set menu" when the base class gives null or an empty
	 * string, so a category name is always present.
	 */
	@Override
	public String getMenuCategoryName() {
		String categoryName = super.getMenuCategoryName();
		if(categoryName == null || categoryName.isEmpty()){
			categoryName = "Set menu";
		}
		return categoryName;
	}
	
	/**
	 * Opens the full detail screen with brand, merchant and menu ids read from the menu JSON;
	 * optInt yields 0 for a missing key.
	 */
	@Override
	public void onViewDetail() {
		SetMenuDetailActivity.launch(getContext(),
				getMenu().optInt("brand_id"),
				getMenu().optInt("merchant_id"),
				getMenu().optInt("id"),
				getTransactionDataHolder().getSelectedTranTypeCd(),
				getTransactionDataHolder().isPurchase());
	}

	/**
	 * A null menu leaves the views showing whatever they held before.
	 */
	@Override
	public void onBindView(JSONObject menu) {
		if (menu != null) {
			title.setText(getMenuName());


			Glide.with(itemView.getContext())
					.load(getImageUrl())
					.placeholder(R.mipmap.bg_default_banner_m)
					.error(R.mipmap.bg_default_banner_m)
					.into(banner);

			// Example: original 15.0 and discounted 12.5 show "$12.50" plus a struck 15.0; with
			// equal prices only "$15.00" shows and the strike view is removed from layout.
			double originalPrice = getOriginalPrice();
			double discountedPrice = getDiscountedPrice();

			proPrice.setText(String.format(Locale.ENGLISH, "$%.2f", discountedPrice));
			proPrice.setVisibility(View.VISIBLE);
			if(discountedPrice < originalPrice) {
				strikePriceView.setPriceToStrike(originalPrice);
				strikePriceView.setVisibility(View.VISIBLE);
			} else {
				strikePriceView.setVisibility(View.GONE);
			}
			// Quantity and favorite state come from the shared ordering state, not from the JSON
			// passed in.
			onQtyChanged(getOrderQty());
			onFavoriteChanged(isFavorite());
		}
	}

	/**
	 * Any positive quantity hides the Order button, leaving the plus and minus controls; zero or
	 * less brings the button back.
	 */
	@Override
	public void onQtyChanged(int value) {
		txtQuantity.setText(String.valueOf(value));
		if (value > 0) {
			btnOrder.setVisibility(View.GONE);
		} else {
			btnOrder.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches by view id; ids not listed fall through and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_menu_fav: {
				// The icon flips first so the tap shows at once, before toggleFavorite updates the
				// stored state.
				onFavoriteChanged(!isFavorite());
				toggleFavorite();
				break;
			}
			case R.id.restaurant_detail_img_Plus:
			case R.id.restaurant_detail_btn_Order:{
				// Adding needs a logged-in user; removing does not check login.
				if (!isLogin()) {
					goToLogin();
				} else {
					addOrderQty(1);
				}
				break;
			}
			case R.id.restaurant_detail_img_Minus: {
				addOrderQty(-1);
				break;
			}
		}
	}

	@Override
	public void onFavoriteChanged(boolean isFav) {
		mImageViewFav.setImageResource(isFav ? R.drawable.ic_favd : R.drawable.ic_fav);
	}

	/**
	 * Only the sign of num matters: any positive value opens the add dialog, any negative value
	 * the removal dialog, and zero does nothing.
	 */
	@Override
	public void addOrderQty(int num) {
		if (num > 0) {
			showAddOrderSetMenuDialog();
		} else if (num < 0) {
			showDetailDialogRemove();
		}
	}

	/**
	 * Two passes: on a cache miss it fetches and caches the set menu, then calls itself again;
	 * with the model cached it builds and shows the choice dialog.
	 */
	private void showAddOrderSetMenuDialog(){
		if(((RestaurantDetailActivity)getContext()).getSetMenuModelHashMap(getMenuId())==null) {
			// Set menu details not cached yet: load them, then reopen the dialog
			final ProgressDialog progress = ProgressDialog.show(getContext(), "", "Loading menus...", true);
			GetMenuDetailRequest menuDetailRequest = new GetMenuDetailRequest(getContext());
			menuDetailRequest.setBrandsId(getTransactionDataHolder().getBrandId());
			menuDetailRequest.setMenuID(getMenuId());
			menuDetailRequest.setMerchantId(getTransactionDataHolder().getMerchantId());
			// On a network error the progress is dismissed and no dialog opens, so the user must
			// tap again.
			menuDetailRequest.setOnErrorListener(new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progress.dismiss();
				}
			});
			menuDetailRequest.getMenuGroups(new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// Parses the response into SetMenuModel with Gson and caches it by menu
						// id; if parsing throws, the stack trace is printed and no dialog opens.
						SetMenuModel setMenuModel = new Gson().fromJson(response.toString(), SetMenuModel.class);
						((RestaurantDetailActivity) getContext()).putSetMenuModelsHashMap(getMenuId(), setMenuModel);
						// This call now finds the cached model and takes the dialog branch; the
						// progress dialog is dismissed only after that.
						showAddOrderSetMenuDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					progress.dismiss();



				}
			});
		} else {
			// Dialog branch: builds a title-less, full-width dialog from the cached model.
			final Dialog dialog = new Dialog(getContext());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.setmenu_dialog_layout);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.setmenu_item_detail_RecyclerView);
			// Overrides onDataChange so that every selection change redraws the footer of
			// per-group progress; the adapter constructor calls it once, after its SetOrderItem is
			// built.
			final SetMenuItemDialogAdapter adapter = new SetMenuItemDialogAdapter(((RestaurantDetailActivity)getContext()).getSetMenuModelHashMap(getMenuId())) {

				@Override
				public void onDataChange() {
					// Footer rows are rebuilt from scratch on each change, so counts are never
					// stale.
					TableLayout footerDisTxt = ((TableLayout) dialog.findViewById(R.id.footer_dis));
					footerDisTxt.removeAllViews();
					TableRow tableRow = null;
					SetMenuModel setMenuModel =((RestaurantDetailActivity)getContext()).getSetMenuModelHashMap(getMenuId());
					// A group gets a footer title only if at least one of its categories has a
					// quantity other than 1.
					for (int i = 0; i < setMenuModel.getMenuGroups().size(); i++) {
						boolean isShowTitle = false;
						SetMenuModel.MenuGroup group = setMenuModel.getMenuGroups().get(i);
						for (int j = 0; j < group.getMenuCategories().size(); j++) {
							if (group.getMenuCategories().get(j).getQty() != 1) {
								isShowTitle = true;
							}
						}
						if (isShowTitle) {
							// Example: a group "Mains" needing 2 with 1 chosen renders "Mains
							// <b>1</b> of <b>2 pcs</b>"; the chosen count comes from the adapter's
							// SetOrderItem.
							String displayMenuGroupTitle = String.format(Locale.ENGLISH, "%s <b>%d</b> of <b>%d pcs</b>", group.getMenuGroupName(), getSetOrderItem().getQtyByGroupId(group.getMenuGroupId()), group.getQty());

							// Two group titles per table row
							if (tableRow == null) {
								tableRow = new TableRow(getContext());
								tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
								TextView txtView = new TextView(getContext());
								txtView.setText(Html.fromHtml(displayMenuGroupTitle));
								tableRow.addView(txtView);
								txtView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
								footerDisTxt.addView(tableRow);
							} else {
								TextView txtView = new TextView(getContext());
								txtView.setText(Html.fromHtml(displayMenuGroupTitle));
								txtView.setGravity(Gravity.END);
								tableRow.addView(txtView);
								txtView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
								tableRow = null;
							}

							// The footer becomes visible once any title is added; it is never
							// hidden here.
							footerDisTxt.setVisibility(View.VISIBLE);
						}
					}
				}
			};

			// Header text is hidden until the group summary below decides what it shows.
			TextView disTxt = ((TextView) dialog.findViewById(R.id.dis_text));
			disTxt.setVisibility(View.GONE);




			// Builds the header from the same "any category quantity not 1" rule used for the
			// footer.
			String headerText = "";
			String br = ",";
			final SetMenuModel setMenuModel =((RestaurantDetailActivity)getContext()).getSetMenuModelHashMap(getMenuId());
			for (int i = 0; i < setMenuModel.getMenuGroups().size(); i++) {
				boolean isShowTitle = false;
				SetMenuModel.MenuGroup group = setMenuModel.getMenuGroups().get(i);
				for (int j = 0; j < group.getMenuCategories().size(); j++) {
					if (group.getMenuCategories().get(j).getQty() != 1) {
						isShowTitle = true;
					}
				}
				if (isShowTitle) {
					// Separators alternate, so titles pair up per line. Example with groups A(2),
					// B(3) and C(2): "A 2 pcs," then " B 3 pcs<br>" then "C 2 pcs,".
					if (br.equals(",")) {
						headerText += (group.getMenuGroupName() + " " + group.getQty() + " pcs" + br);
						br = "<br>";
					} else {
						headerText += (" " + group.getMenuGroupName() + " " + group.getQty() + " pcs" + br);
						br = ",";
					}
				}
			}

			// Drops the trailing comma; the example above becomes "A 2 pcs, B 3 pcs<br>C 2 pcs".
			if (headerText.endsWith(",")) {
				headerText = headerText.substring(0, headerText.length() - 1);
			}
			if (!headerText.isEmpty()) {
				disTxt.setVisibility(View.VISIBLE);
				// From API 24 the flag-taking Html.fromHtml is used; older devices use the
				// single-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					disTxt.setText(Html.fromHtml(headerText, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
				} else {
					disTxt.setText(Html.fromHtml(headerText), TextView.BufferType.SPANNABLE);
				}
			} else {
				// With no qualifying group, a fixed string resource is shown instead.
				disTxt.setVisibility(View.VISIBLE);
				disTxt.setText(getContext().getString(R.string.set_menu_dialog_msg));
			}
			TextView menuName = ((TextView) dialog.findViewById(R.id.msg_text));
			menuName.setText(getMenuName());
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.setAdapter(adapter);
			// Shared handler for the set-count buttons: minus adds -1, plus adds 1, any other view
			// adds 0.
			View.OnClickListener qtyClicker = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int qty;
					switch (v.getId()){
						case R.id.minus_qty_btn:{
							qty = -1;
							break;
						}
						case R.id.plus_qty_btn:{
							qty = 1;
							break;
						}
						default:qty = 0;
					}
					TextView input_set_qty = ((TextView) dialog.findViewById(R.id.input_set_qty));
					TextView items_text = ((TextView) dialog.findViewById(R.id.items_text));

					int cQty = 1;

					// Unparsable text keeps the default of 1.
					try { cQty = Integer.parseInt(input_set_qty.getText().toString()); } catch (Exception ignored) {}

					cQty += qty;
					// Clamped at 1. Example: "1" plus minus gives 0, which becomes 1; "2" plus
					// plus gives 3 and the plural label.
					if (cQty < 1) cQty = 1;

					if (cQty > 1){
						items_text.setText(getContext().getResources().getText(R.string.menu_quantities));
					} else {
						items_text.setText(getContext().getResources().getText(R.string.menu_quantity));
					}
					input_set_qty.setText(String.valueOf(cQty));
				}
			};
			dialog.findViewById(R.id.minus_qty_btn).setOnClickListener(qtyClicker);
			dialog.findViewById(R.id.plus_qty_btn).setOnClickListener(qtyClicker);

			TextView dialogButton = (TextView) dialog.findViewById(R.id.dialog_done_btn);
			// Done checks every group before submitting; on any mismatch it shows a toast and
			// leaves the dialog open.
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each group's required quantity must equal exactly what was chosen for it.
					// Example: a group needing 2 with 1 chosen fails, and so does one with 3
					// chosen.
					for (int i = 0; i < setMenuModel.getMenuGroups().size(); i++) {
						if (setMenuModel.getMenuGroups().get(i).getQty() != adapter.getSetOrderItem().getQtyByGroupId(setMenuModel.getMenuGroups().get(i).getMenuGroupId())) {
							Toast.makeText(getContext(), "Invalid Quantity.", Toast.LENGTH_SHORT).show();
							return;
						}
					}

					SetOrderItem orderItem = adapter.getSetOrderItem();
					if (orderItem != null) {
						// The set count defaults to 1 if the text cannot be parsed.
						int cQty = 1;

						try {
							TextView input_set_qty = ((TextView) dialog.findViewById(R.id.input_set_qty));
							cQty = Integer.parseInt(input_set_qty.getText().toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						orderItem.setQty(cQty);
						// Submits the whole SetOrderItem with the set count, then closes the
						// dialog.
						onSubmitOrder(orderItem);
						dialog.dismiss();
					}

				}
			});
			dialog.show();

		}
		
	
	}

	/**
	 * Removal dialog for this menu's existing order lines; shown only when at least one line
	 * exists.
	 */
	private void showDetailDialogRemove() {
		final Dialog dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.setmenu_remove_dialog_layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.setmenu_item_detail_RecyclerView);
		final RemoveMenuItemDialogAdapter adapter = new RemoveMenuItemDialogAdapter(getMenu(),dialog);
		// Each way the dialog closes releases the adapter's Realm listener and instance.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				adapter.release();
			}
		});

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);


		// With no matching order items the dialog is never shown, so release is called here
		// instead of through the dismiss listener.
		if (adapter.getItemCount()>0){
			dialog.show();
		} else {
			adapter.release();
		}

	}

	/**
	 * Live list of this user's stored order items for the menu; it listens to Realm so rows
	 * refresh as orders change, and it closes the dialog when the list empties.
	 */
	private class RemoveMenuItemDialogAdapter extends RecyclerView.Adapter<RemoveSetMenuViewHolder> implements RealmChangeListener<RealmResults<OrderItemRealmObject>> {


		private RealmResults<OrderItemRealmObject> orderItemList;
		private Realm realm;
		private JSONObject item;
		private Dialog dialog;

		public RemoveMenuItemDialogAdapter(JSONObject item,Dialog dialog) {
			this.dialog = dialog;
			this.item = item;
			// Needs a BaseActivity context for the current user's id.
			int userId = ((BaseActivity) getContext()).getTesjorUserId();
			realm = RealmHelper.getRealm(getContext());
			// Matches items whose referenceId is the menu's JSON "id" and whose orderByUserId is
			// the current user.
			orderItemList = realm.where(OrderItemRealmObject.class)
					.equalTo("referenceId", this.item.optInt("id"))
					.equalTo("orderByUserId", userId).findAll();
			orderItemList.addChangeListener(this);
		}

		/**
		 * Must be called once per adapter; it stops change callbacks and closes the Realm this
		 * adapter opened, after which the results can no longer be read.
		 */
		private void release() {
			orderItemList.removeChangeListener(this);
			realm.close();
		}

		@Override
		public RemoveSetMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new RemoveSetMenuViewHolder(parent);
		}
		
		public OrderItemRealmObject getItem(int position){
			return orderItemList.get(position);
		}

		@Override
		public void onBindViewHolder(final RemoveSetMenuViewHolder holder, int position) {
			holder.invalidateData(getItem(position));
		}

		@Override
		public int getItemCount() {
			return orderItemList.size();
		}

		@Override
		public void onChange(RealmResults<OrderItemRealmObject> element) {
			orderItemList = element;
			if(element.isEmpty()){
				dialog.dismiss();
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * One stored order line in the removal dialog. Taps change a pending delta that is submitted
	 * after a quiet period.
	 */
	private class RemoveSetMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		private ImageView ivMenuSet;
		private LinearLayout llFoodOrdered;
		private TextView tvPrice;
		private TextView tvQty;
		private TextView menuName;
		private OrderItemRealmObject item;

		/**
		 * tmpQty is the pending change not yet submitted; qty is the stored total when the line
		 * was last bound.
		 */
		private int tmpQty;
		private int qty;

		/**
		 * Pending debounce timer; each tap replaces it.
		 */
		private Timer timer;

		public RemoveSetMenuViewHolder(ViewGroup parent) {
			this(LayoutInflater.from(parent.getContext()).inflate(R.layout.setmenu_remove_item,parent,false));
		}
		public RemoveSetMenuViewHolder(View itemView) {
			super(itemView);

			ivMenuSet = (ImageView)itemView.findViewById(R.id.ivMenu);
			llFoodOrdered = (LinearLayout)itemView.findViewById(R.id.llMenuContain);
			tvPrice = (TextView)itemView.findViewById(R.id.tvPrice);
			tvQty = (TextView)itemView.findViewById(R.id.tvQty);
			menuName = (TextView) itemView.findViewById(R.id.menu_name);

			itemView.findViewById(R.id.minus_qty_btn).setOnClickListener(this);
			itemView.findViewById(R.id.plus_qty_btn).setOnClickListener(this);
		}

		/**
		 * Rebinds the row to a stored item and redraws one line per chosen option.
		 */
		public void invalidateData(OrderItemRealmObject tmp) {
			item = tmp;
			qty = item.getTotalQty();
			menuName.setText(tmp.getName());
			tvPrice.setText(String.format(Locale.ENGLISH, "%.2f",tmp.getOriginalPrice()));
			tvQty.setText(String.valueOf(qty));

			Glide.with(getContext()).load(tmp.getBannerUrl()).into(ivMenuSet);

			llFoodOrdered.removeAllViews();
			RealmList<SetMenuChoiceRealm> choices = item.getChoices();
			for (int i = 0; i < choices.size(); i++) {
				MenuView menuView = new MenuView(getContext());
				// Example: category "Drinks", choice "Tea", quantity 2 gives "Drinks:Tea x 2 qty";
				// a quantity of 0 or less omits the suffix.
				String itemName =choices.get(i).getCategoryName()+":"+choices.get(i).getChoiceName();

				int qtyThis = choices.get(i).getQty();
				if(qtyThis>0){
					itemName += " x " +qtyThis+" qty";
				}
				menuView.setMenuName(itemName);

				llFoodOrdered.addView(menuView);
			}
		}

		@Override
		public void onClick(View view) {
			// The guard runs before the tap is applied. Example: qty 2: minus shows 1, minus again
			// shows 0, and after that every tap, plus included, is ignored until the next rebind.
			if((tmpQty+qty)>0){
				switch (view.getId()){
					case R.id.minus_qty_btn:{
						tmpQty -= 1;
						break;
					}
					case R.id.plus_qty_btn:{
						tmpQty += 1;
						break;
					}
				}

				// Debounce: submit the accumulated change after 300 ms without further clicks
				if (timer != null) timer.cancel();
				timer = new Timer();
				// Timer callbacks run on a background thread, so the submit hops to the UI thread
				// through the Activity.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						((Activity)getContext()).runOnUiThread(new TimerTask() {

							@Override
							public void run() {
								// Submits the accumulated delta (for example -2) as the item's
								// quantity, then clears it.
								onSubmitOrder(realmToOrderItem(item, tmpQty));
								tmpQty = 0;
							}
						});

					}
				}, 300);
				// Shows the stored total plus the pending delta at once, before any submit.
				tvQty.setText(String.valueOf(tmpQty+qty));
			}
		}

		/**
		 * Rebuilds an order item from its Realm record with the given quantity, so onSubmitOrder
		 * receives the same shape the add dialog produces.
		 */
		private OrderItem realmToOrderItem( OrderItemRealmObject item, int qty) {
			OrderItem orderItem;
			try {
				RealmList<SetMenuChoiceRealm> choices = item.getChoices();
				LoginModel user = ((BaseActivity) getContext()).getUserInfo();
				// Records with choices become a SetOrderItem with each choice and its quantity
				// copied; records without choices become a plain OrderItem.
				if (!choices.isEmpty()) {
					orderItem = new SetOrderItem(user.getProfile().getFirstName(), user.getUserProfilePhoto(), user.getUserId(), item.getReferenceId(), item.getMealTimeCd());
					for (int j = 0; j < choices.size(); j++) {
						SetMenuChoiceRealm choice = choices.get(j);
						((SetOrderItem) orderItem).modifyChoice(choice.getCategoryName(), choice.getChoiceName(), choice.getMenuGroupId(), choice.getMenuCategoryId(), choice.getReferenceType(), choice.getReferenceId(), choice.getQty());

					}
				} else {
					orderItem = new OrderItem(user.getProfile().getFirstName(), user.getUserProfilePhoto(), user.getUserId(), item.getReferenceId(), 0, item.getMealTimeCd());
				}
				orderItem.setBannerUrl(item.getBannerUrl());
				orderItem.setDiscountedPrice(item.getDiscountedPrice());
				orderItem.setName(item.getName());
				orderItem.setOriginalPrice(item.getOriginalPrice());
				orderItem.setSpecialInstruction(item.getSpecialInstruction());
				// qty here is the delta from the row, not a new total.
				orderItem.setQty(qty);
			} catch (AppSharedPreferences.NeedLoginException e) {
				e.printStackTrace();
				orderItem = null;
			}
			return orderItem;
		}
	}

	/**
	 * One row per menu group of the set menu; it owns the SetOrderItem that every group holder
	 * writes choices into.
	 */
	private class SetMenuItemDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private static final int ONE_CHOICE = 0;
		private static final int MANY_CHOICE = 1;
		private SetMenuModel setMenuModel;
		private SetOrderItem setOrderItem;

		public SetOrderItem getSetOrderItem() {
			return setOrderItem;
		}

		/**
		 * Seeds the SetOrderItem with the user's details and the row's menu id, meal time, banner,
		 * prices and name, then calls onDataChange for subclasses.
		 */
		public SetMenuItemDialogAdapter(SetMenuModel menuModel) {
			this.setMenuModel = menuModel;

			try {
				LoginModel user = ((BaseActivity) getContext()).getUserInfo();
				this.setOrderItem = new SetOrderItem(user.getProfile().getFirstName(), user.getUserProfilePhoto(), user.getUserId(), getMenuId(), getMenu().optString("meal_time_cd"));
				this.setOrderItem.setBannerUrl(getImageUrl());
				this.setOrderItem.setOriginalPrice(getOriginalPrice());
				this.setOrderItem.setDiscountedPrice(getDiscountedPrice());
				this.setOrderItem.setName(getMenuName());
			} catch (AppSharedPreferences.NeedLoginException e) {
				e.printStackTrace();
			}
			onDataChange();
		}

		/**
		 * Hook called after selection changes; empty here and overridden by the add dialog.
		 */
		public void onDataChange() {

		}

		/**
		 * Writes quantity 0 for every choice of every category in the group, so a rebound group
		 * starts from its defaults.
		 */
		private void clearGroup(SetMenuModel.MenuGroup menuGroup) {
			for (int i = 0; i < menuGroup.getMenuCategories().size(); i++) {
				SetMenuModel.MenuGroup.MenuCategory category = menuGroup.getMenuCategories().get(i);
				for (int j = 0; j < category.getMenuChoices().size(); j++) {
					SetMenuModel.MenuGroup.MenuCategory.MenuChoice choice = category.getMenuChoices().get(j);
					setOrderItem.modifyChoice(category.getMenuCategoryName(), choice.getMenuChoiceName(), menuGroup.getMenuGroupId(), category.getMenuCategoryId(), choice.getReferenceType(), choice.getReferenceId(), 0);
				}
			}
		}

		/**
		 * A group whose quantity is exactly 1 gets the single-pick layout; every other quantity,
		 * including 0, gets the multi-pick layout.
		 */
		@Override
		public int getItemViewType(int position) {
			if (setMenuModel.getMenuGroups().get(position).getQty() == 1){
				return ONE_CHOICE;
			} else {
				return MANY_CHOICE;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


			// Any unknown view type falls through to the multi-pick holder.
			switch (viewType) {
				case ONE_CHOICE:
					return new GroupOneChoiceViewHolder(parent, this);
				default:
				case MANY_CHOICE:
					return new GroupManyChoiceViewHolder(parent, this);
			}


		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof GroupManyChoiceViewHolder) {
				GroupManyChoiceViewHolder h = (GroupManyChoiceViewHolder) holder;
				h.bind(setMenuModel.getMenuGroups().get(position));

			} else if (holder instanceof GroupOneChoiceViewHolder) {
				GroupOneChoiceViewHolder h = (GroupOneChoiceViewHolder) holder;
				h.bind(setMenuModel.getMenuGroups().get(position));
			}
		}

		@Override
		public int getItemCount() {
			return setMenuModel.getMenuGroups().size();
		}
	}

	/**
	 * Holder for groups allowing more than one pick; each category is drawn as radio buttons or as
	 * check boxes with quantity controls, depending on its own quantity.
	 */
	private class GroupManyChoiceViewHolder extends RecyclerView.ViewHolder {
		LinearLayout container;
		SetMenuItemDialogAdapter adapter;
		public GroupManyChoiceViewHolder(ViewGroup parent, SetMenuItemDialogAdapter adapter) {
			this(LayoutInflater.from(parent.getContext()).inflate(R.layout.one_group_one_choice_holder, parent, false));
			this.adapter = adapter;
		}

		public GroupManyChoiceViewHolder(View itemView) {
			super(itemView);
			container = (LinearLayout) itemView.findViewById(R.id.container);

		}

		/**
		 * Clears the group's choices, then rebuilds its views; binding again discards earlier
		 * picks for that group.
		 */
		public void bind(final SetMenuModel.MenuGroup menuGroup) {
			container.removeAllViews();
			adapter.clearGroup(menuGroup);
			for (int i = 0; i < menuGroup.getMenuCategories().size(); i++) {
				final SetMenuModel.MenuGroup.MenuCategory category = menuGroup.getMenuCategories().get(i);
				TextView textView = new TextView(getContext());
				textView.setText(category.getMenuCategoryName());
				// Header colour comes from the group id, so every category header in one group
				// shares a colour.
				textView.setBackgroundColor(ColorGenerator.TESJOR.getColor(String.valueOf(menuGroup.getMenuGroupId())));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.size_16dp));
				textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
				textView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.eight), getContext().getResources().getDimensionPixelSize(R.dimen.eight), getContext().getResources().getDimensionPixelSize(R.dimen.eight), getContext().getResources().getDimensionPixelSize(R.dimen.eight));

				container.addView(textView);

				if (category.getQty() == 1) {
					// Single pick in this category: radio buttons
					final SetMenuModel.MenuGroup.MenuCategory tmpCategory = menuGroup.getMenuCategories().get(i);
					RadioGroup radioGroup = new RadioGroup(getContext());
					radioGroup.setOrientation(LinearLayout.VERTICAL);
					container.addView(radioGroup);
					for (int j = 0; j < tmpCategory.getMenuChoices().size(); j++) {
						final SetMenuModel.MenuGroup.MenuCategory.MenuChoice choice = tmpCategory.getMenuChoices().get(j);
						RadioButton radioButton = new RadioButton(getContext());
						radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						radioGroup.addView(radioButton);
						radioButton.setText(choice.getMenuChoiceName());
						// Button ids are the choices' reference ids.
						radioButton.setId(choice.getReferenceId());
						// Every modifyChoice argument is stored in tags so the listener can read
						// it from the button it receives.
						radioButton.setTag(R.id.menu_category_name, tmpCategory.getMenuCategoryName());
						radioButton.setTag(R.id.menu_choice_name, choice.getMenuChoiceName());
						radioButton.setTag(R.id.menu_group_id, menuGroup.getMenuGroupId());
						radioButton.setTag(R.id.menu_category_id, tmpCategory.getMenuCategoryId());
						radioButton.setTag(R.id.menu_reference_type, choice.getReferenceType());
						radioButton.setTag(R.id.menu_reference_id, choice.getReferenceId());
						// The first choice is pre-selected and written as quantity 1, so a
						// single-pick category is never empty.
						if (j == 0) {
							radioButton.setChecked(true);
							adapter.getSetOrderItem().modifyChoice(radioButton.getTag(R.id.menu_category_name).toString(), radioButton.getTag(R.id.menu_choice_name).toString(), (Integer) radioButton.getTag(R.id.menu_group_id), (Integer) radioButton.getTag(R.id.menu_category_id), radioButton.getTag(R.id.menu_reference_type).toString(), (Integer) radioButton.getTag(R.id.menu_reference_id), 1);
							adapter.onDataChange();
						}
						// When RadioGroup checks a new button it unchecks the old one; both fire
						// this listener, writing 0 for the old choice and 1 for the new.
						radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								if (isChecked) {
									adapter.getSetOrderItem().modifyChoice(buttonView.getTag(R.id.menu_category_name).toString(), buttonView.getTag(R.id.menu_choice_name).toString(), (Integer) buttonView.getTag(R.id.menu_group_id), (Integer) buttonView.getTag(R.id.menu_category_id), buttonView.getTag(R.id.menu_reference_type).toString(), (Integer) buttonView.getTag(R.id.menu_reference_id), 1);
								} else {
									adapter.getSetOrderItem().modifyChoice(buttonView.getTag(R.id.menu_category_name).toString(), buttonView.getTag(R.id.menu_choice_name).toString(), (Integer) buttonView.getTag(R.id.menu_group_id), (Integer) buttonView.getTag(R.id.menu_category_id), buttonView.getTag(R.id.menu_reference_type).toString(), (Integer) buttonView.getTag(R.id.menu_reference_id), 0);
								}
							}
						});
					}
				} else {
					// Several picks allowed: check boxes with quantity controls
					final SetMenuModel.MenuGroup.MenuCategory tmpCategory = menuGroup.getMenuCategories().get(i);
					for (int j = 0; j < tmpCategory.getMenuChoices().size(); j++) {
						final SetMenuModel.MenuGroup.MenuCategory.MenuChoice choice = tmpCategory.getMenuChoices().get(j);
						View view = LayoutInflater.from(getContext()).inflate(R.layout.multi_choice_holder, null);
						final LinearLayout insertQtyLayout = (LinearLayout) view.findViewById(R.id.insert_qty_layout);
						final TextView inputQty = ((TextView) view.findViewById(R.id.input_qty));
						final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
						checkBox.setText(choice.getMenuChoiceName());
						// Checking adds one of the choice if both limits allow it; otherwise the
						// check is undone.
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {

									int qtyToAdd = adapter.getSetOrderItem().getQtyOfChoice(tmpCategory.getMenuCategoryId(), choice.getReferenceType(), choice.getReferenceId()) + 1;
									// A category quantity of 0 means no category cap. Example:
									// category cap 2 with 2 picked, or group cap 3 with 3 picked,
									// rejects the check.
									if (tmpCategory.getQty() == 0 || adapter.getSetOrderItem().getTotalQtyByCategoryId(tmpCategory.getMenuCategoryId()) < tmpCategory.getQty()) {
										if (adapter.getSetOrderItem().getQtyByGroupId(menuGroup.getMenuGroupId()) < menuGroup.getQty()) {
											adapter.getSetOrderItem().modifyChoice(tmpCategory.getMenuCategoryName(), choice.getMenuChoiceName(), menuGroup.getMenuGroupId(), tmpCategory.getMenuCategoryId(), choice.getReferenceType(), choice.getReferenceId(), qtyToAdd);
											inputQty.setText(String.valueOf(qtyToAdd));
											insertQtyLayout.setVisibility(View.VISIBLE);
											adapter.onDataChange();
											// Already checked at this point, so this does not fire
											// the listener again.
											checkBox.setChecked(true);
										} else {
											// Unchecking from inside the listener re-enters it
											// with false, which hides the quantity controls and
											// writes quantity 0.
											checkBox.setChecked(false);
										}
									} else {
										checkBox.setChecked(false);
									}
								} else {
									insertQtyLayout.setVisibility(View.GONE);
									adapter.getSetOrderItem().modifyChoice(tmpCategory.getMenuCategoryName(), choice.getMenuChoiceName(), menuGroup.getMenuGroupId(), tmpCategory.getMenuCategoryId(), choice.getReferenceType(), choice.getReferenceId(), 0);
									adapter.onDataChange();
								}
							}
						});
						// Lowers the choice by one; reaching 0 unchecks the box, which fires the
						// unchecked branch before the new value is written.
						view.findViewById(R.id.minus_qty_btn).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int qtyToRemove = adapter.getSetOrderItem().getQtyOfChoice(tmpCategory.getMenuCategoryId(), choice.getReferenceType(), choice.getReferenceId()) - 1;
								checkBox.setChecked(qtyToRemove > 0);
								inputQty.setText(String.valueOf(qtyToRemove));
								adapter.getSetOrderItem().modifyChoice(tmpCategory.getMenuCategoryName(), choice.getMenuChoiceName(), menuGroup.getMenuGroupId(), tmpCategory.getMenuCategoryId(), choice.getReferenceType(), choice.getReferenceId(), qtyToRemove);
								adapter.onDataChange();
							}
						});
						// Raises the choice by one under the same category and group limits as
						// checking; at a limit the tap does nothing.
						view.findViewById(R.id.plus_qty_btn).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (tmpCategory.getQty() == 0 || adapter.getSetOrderItem().getTotalQtyByCategoryId(tmpCategory.getMenuCategoryId()) < tmpCategory.getQty()) {
									if (adapter.getSetOrderItem().getQtyByGroupId(menuGroup.getMenuGroupId()) < menuGroup.getQty()) {
										int qtyToAdd = adapter.getSetOrderItem().getQtyOfChoice(tmpCategory.getMenuCategoryId(), choice.getReferenceType(), choice.getReferenceId()) + 1;
										adapter.getSetOrderItem().modifyChoice(tmpCategory.getMenuCategoryName(), choice.getMenuChoiceName(), menuGroup.getMenuGroupId(), tmpCategory.getMenuCategoryId(), choice.getReferenceType(), choice.getReferenceId(), qtyToAdd);
										inputQty.setText(String.valueOf(qtyToAdd));
										adapter.onDataChange();
									}
								}
							}
						});
						container.addView(view);
					}

				}

			}
		}
	}

	/**
	 * Holder for groups that need exactly one pick; exclusivity is handled by hand across all of
	 * the group's categories.
	 */
	private class GroupOneChoiceViewHolder extends RecyclerView.ViewHolder {
		LinearLayout container;
		SetMenuItemDialogAdapter adapter;
		public GroupOneChoiceViewHolder(View itemView) {
			super(itemView);
			container = (LinearLayout) itemView.findViewById(R.id.container);
		}

		public GroupOneChoiceViewHolder(ViewGroup parent, SetMenuItemDialogAdapter adapter) {
			this(LayoutInflater.from(parent.getContext()).inflate(R.layout.one_group_one_choice_holder, parent, false));
			this.adapter = adapter;
		}

		/**
		 * The currently selected button across the whole group, not per category.
		 */
		RadioButton tmpButton = null;

		public void bind(SetMenuModel.MenuGroup menuGroup) {
			// Reset before rebuilding so the first button drawn becomes the default.
			container.removeAllViews();
			tmpButton = null;
			adapter.clearGroup(menuGroup);
			for (int i = 0; i < menuGroup.getMenuCategories().size(); i++) {
				SetMenuModel.MenuGroup.MenuCategory category = menuGroup.getMenuCategories().get(i);

				TextView textView = new TextView(getContext());
				textView.setText(category.getMenuCategoryName());
				textView.setBackgroundColor(ColorGenerator.TESJOR.getColor(String.valueOf(menuGroup.getMenuGroupId())));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.size_16dp));
				textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
				textView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.size_8dp), getContext().getResources().getDimensionPixelSize(R.dimen.size_8dp), getContext().getResources().getDimensionPixelSize(R.dimen.size_8dp), getContext().getResources().getDimensionPixelSize(R.dimen.size_8dp));

	

				container.addView(textView);
				// Buttons go straight into the LinearLayout with no RadioGroup, so nothing
				// unchecks the old button automatically.
				for (int j = 0; j < category.getMenuChoices().size(); j++) {
					SetMenuModel.MenuGroup.MenuCategory.MenuChoice choice = category.getMenuChoices().get(j);
					final RadioButton radioButton = new RadioButton(getContext());
					radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					radioButton.setText(choice.getMenuChoiceName());
					radioButton.setId(choice.getReferenceId());
					radioButton.setTag(R.id.menu_category_name, category.getMenuCategoryName());
					radioButton.setTag(R.id.menu_choice_name, choice.getMenuChoiceName());
					radioButton.setTag(R.id.menu_group_id, menuGroup.getMenuGroupId());
					radioButton.setTag(R.id.menu_category_id, category.getMenuCategoryId());
					radioButton.setTag(R.id.menu_reference_type, choice.getReferenceType());
					radioButton.setTag(R.id.menu_reference_id, choice.getReferenceId());
					// The first choice is selected by default
					if (tmpButton == null) {
						radioButton.setChecked(true);
						adapter.getSetOrderItem().modifyChoice(radioButton.getTag(R.id.menu_category_name).toString(), radioButton.getTag(R.id.menu_choice_name).toString(), (Integer) radioButton.getTag(R.id.menu_group_id), (Integer) radioButton.getTag(R.id.menu_category_id), radioButton.getTag(R.id.menu_reference_type).toString(), (Integer) radioButton.getTag(R.id.menu_reference_id), 1);
						tmpButton = radioButton;
					}
					// Clicks swap the selection by hand: the old button is unchecked and written
					// as 0, the clicked one checked and written as 1.
					radioButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Buttons are told apart by id, which is the choice's reference id;
							// clicking the selected one changes nothing.
							if (tmpButton.getId() != v.getId()) {
								tmpButton.setChecked(false);
								adapter.getSetOrderItem().modifyChoice(tmpButton.getTag(R.id.menu_category_name).toString(), tmpButton.getTag(R.id.menu_choice_name).toString(), (Integer) tmpButton.getTag(R.id.menu_group_id), (Integer) tmpButton.getTag(R.id.menu_category_id), tmpButton.getTag(R.id.menu_reference_type).toString(), (Integer) tmpButton.getTag(R.id.menu_reference_id), 0);
								((RadioButton) v).setChecked(true);
								tmpButton = (RadioButton) v;
								adapter.getSetOrderItem().modifyChoice(radioButton.getTag(R.id.menu_category_name).toString(), radioButton.getTag(R.id.menu_choice_name).toString(), (Integer) radioButton.getTag(R.id.menu_group_id), (Integer) radioButton.getTag(R.id.menu_category_id), radioButton.getTag(R.id.menu_reference_type).toString(), (Integer) radioButton.getTag(R.id.menu_reference_id), 1);
							}
						}
					});
					container.addView(radioButton);
				}
			}
		}
	}

}
