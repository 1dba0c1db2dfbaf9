/*
 * Shows one restaurant menu category as a paged list in a RecyclerView, with pull-to-refresh and a
 * status row at the end. A GetMerchantMenuListRequester fetches pages of 20. Its responses and
 * errors come back to this fragment, which appends each page's "data" array to one JSONArray,
 * updates the done, loading and error state, and notifies the inner MenuAdapter. The adapter hands
 * every callback back here, so row count, row types and binding all read that same state, and
 * binding the last row asks for the next page. While started, the fragment takes reload and redraw
 * requests through OrderEventHolder, and it reports the meal time after each response.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.OnTransactionRefreshListener;
import com.dorlevex.tesjorapp.interfaces.OrderEventHolder;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.requesters.GetMerchantMenuListRequester;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewRestaurantMenuFragment
      extends Fragment
      implements OnTransactionRefreshListener, SwipeRefreshLayout.OnRefreshListener, Response.ErrorListener, Response.Listener<JSONObject>
{

   /**
    * Context from the last setContext call; getContext falls back to it when the fragment's own
    * context is null.
    */
   private Context attachedContext;

   private GetMerchantMenuListRequester requester;
   private JSONArray menuList;

   /**
    * isDone stops paging once a short page or an error arrives, and isLoading blocks a second
    * request while one is running; loadData checks both together.
    */
   private boolean isDone, isLoading;

   /**
    * category_name feeds the no-data text of the status row, and main_menu_category_cd becomes the
    * type that the except lists of onReLoad and onNotifyDataSetChanged are matched against.
    */
   public static Fragment newInstance(String categoryName, String main_menu_category_cd)
   {
      Bundle args = new Bundle();
      args.putString("category_name", categoryName);
      args.putString("main_menu_category_cd", main_menu_category_cd);
      Fragment menuFragment = new NewRestaurantMenuFragment();
      menuFragment.setArguments(args);
      return menuFragment;
   }

   public String getCategoryName()
   {
      return getArguments() != null ? getArguments().getString("category_name") : null;
   }

   /* Used to response fragment */
   public interface OnResponseListener
   {
      void onResponse(JSONObject response, Fragment fragment);
   }

   private OnResponseListener listener;

   public OnResponseListener getOnResponseListener()
   {
      return listener;
   }

   public void setOnResponseListener(OnResponseListener listener)
   {
      this.listener = listener;
   }

   @Override
   public void onAttach(Context context)
   {
      super.onAttach(context);
      setContext(context);
   }

   public void setContext(Context context)
   {
      attachedContext = context;
      // The host becomes the event holder only if it implements OrderEventHolder; otherwise the
      // field keeps any value given through setOrderEventHolder.
      if (context instanceof OrderEventHolder)
         orderEventHolder = ((OrderEventHolder) context);
      // The requester's listeners and paging are rebuilt on every attach, so the offset goes back
      // to minus the limit while any menuList already loaded is kept.
      onInitRequester();
      requester.setContext(getContext());
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.new_fragment_restaurant_menu, container, false);
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);
      /* Recycler View*/
      RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
      /* Layout Manager */
      recyclerView.setLayoutManager(getLayoutManager());
      /* Adapter Defined Below */
      recyclerView.setAdapter(onCreateAdapter());

      refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.merchant_menu_swipe_refresh);
      refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
      refreshLayout.setOnRefreshListener(this);
   }

   /**
    * Returns null instead of throwing when the list is null or the position is past its end,
    * because any exception is swallowed.
    */
   public JSONObject getItem(int position)
   {
      JSONObject object = null;
      try
      {
         object = getMenuList().getJSONObject(position);
      }
      catch (Exception ignored)
      {

      }
      return object;
   }

   public OrderEventHolder getOrderEventHolder()
   {
      return orderEventHolder;
   }

   public void setOrderEventHolder(OrderEventHolder orderEventHolder)
   {
      this.orderEventHolder = orderEventHolder;
   }

   public OrderingManager getOrderingHelper()
   {
      return OrderingManager.getInstance();
   }

   private OrderEventHolder orderEventHolder;

   public boolean isLoading()
   {
      return isLoading;
   }

   /**
    * On the first page (offset 0) the swipe spinner follows the loading flag; on later pages it is
    * only ever switched off, leaving progress to the status row.
    */
   public void setLoading(boolean loading)
   {
      isLoading = loading;
      if (getRequester().getOffset() == 0)
      {
         if (refreshLayout != null && refreshLayout.isRefreshing() != loading)
            refreshLayout.setRefreshing(isLoading());
      }
      else if (refreshLayout != null && refreshLayout.isRefreshing())
         refreshLayout.setRefreshing(false);
   }

   public boolean isDone()
   {
      return isDone;
   }

   public void setDone(boolean done)
   {
      isDone = done;
   }

   private RecyclerView.Adapter adapter;

   private RecyclerView.Adapter onCreateAdapter()
   {
      return adapter = new MenuAdapter();
   }

   public RecyclerView.Adapter getAdapter()
   {
      return adapter;
   }

   public void setAdapter(RecyclerView.Adapter adapter)
   {
      this.adapter = adapter;
   }

   private RecyclerView.LayoutManager getLayoutManager()
   {
      return new LinearLayoutManager(getContext());
   }

   /* Initial loading data */
   public void onInitRequester()
   {
      /* Set Requester Additional Data */
      requester = getRequester();
      requester.setOnErrorListener(this);
      requester.setOnResponseListener(this);
      requester.setLimit(20);
      // Starting at minus the limit means the first onLoadData, which adds the limit, asks for
      // offset 0; with a limit of 20 the offsets run 0, 20, 40 and so on.
      requester.setOffset(requester.getLimit() * -1);
      // Brand, merchant and transaction type are copied from the OrderingManager singleton only
      // when onInitRequester runs.
      requester.setBrandId(getOrderingHelper().getBrandId());
      requester.setMerchantId(getOrderingHelper().getMerchantId());
      requester.setTransactionTypeCd(getOrderingHelper().getSelectedTranTypeCd());
   }

   @Override
   public Context getContext()
   {
      Context context = super.getContext();
      if (context == null)
         context = attachedContext;
      return context;
   }

   /* Get data requester */
   public GetMerchantMenuListRequester getRequester()
   {
      // Created on first use, so getRequester works before onInitRequester, which then configures
      // this same instance.
      if (requester == null)
         requester = new GetMerchantMenuListRequester(getContext());
      return requester;
   }

   public void setRequester(GetMerchantMenuListRequester requester)
   {
      this.requester = requester;
   }

   /**
    * Reads the requester field directly, so the requester must already exist; onStart and onReLoad
    * refresh the list when the result of setMealTime is false.
    */
   public boolean checkMealTime()
   {
      return requester.setMealTime(getOrderingHelper().getSelectedDayEEE(), getOrderingHelper().getCheckInDateTime());
   }

   /**
    * The refresh listener is registered here and removed in both onStop and onDestroy, so it is
    * only active while the fragment is started. An empty list loads the first page. Otherwise the
    * list is reloaded when checkMealTime() returns false.
    */
   @Override
   public void onStart()
   {
      super.onStart();
      if (orderEventHolder != null)
         orderEventHolder.registerRefreshListener(this);
      Log.d("RefreshListener", "Register " + getClass().getSimpleName());
      if (getMenuList() == null || getMenuList().length() < 1)
         loadData();
      else if (!checkMealTime())
         onReLoad();
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      if (orderEventHolder != null)
         orderEventHolder.unRegisterRefreshListener(this);
      Log.d("RefreshListener", "Un Register " + getClass().getSimpleName());
   }

   @Override
   public void onStop()
   {
      super.onStop();
      if (orderEventHolder != null)
         orderEventHolder.unRegisterRefreshListener(this);
      Log.d("RefreshListener", "Un Register " + getClass().getSimpleName());
   }

   public void loadData()
   {
      GetMerchantMenuListRequester requester = getRequester();
      /* Only Load, when not loading and Data not done */
      if (!this.isDone && !this.isLoading)
      {
         // The meal time is set again from the ordering state before every page request, not only
         // before the first.
         checkMealTime();
         onLoadData(requester);
      }
   }

   public void onLoadData(GetMerchantMenuListRequester requester)
   {
      if (requester != null)
      {
         // The offset only advances for fragments that carry arguments; without them it stays
         // where onInitRequester or onRefresh left it.
         if (getArguments() != null)
            requester.setOffset(requester.getOffset() + requester.getLimit());
         setLoading(true);
         /* Clear exception */
         setVolleyError(null);
         requester.execute();
      }
   }

   public String getType()
   {
      return getArguments() != null ? getArguments().getString("main_menu_category_cd") : null;
   }

   @Override
   public void onReLoad(String... except)
   {
      // Refreshes only when the meal-time check is false, and skips this fragment if any except
      // entry contains its type as a substring, so an entry "DRINK_HOT" skips a type "DRINK"; a
      // fragment without a type ignores the except list.
      if (!checkMealTime())
      {
         /* In the case of condition data */
         if (except != null && getType() != null)
            for (String anExcept : except)
               if (anExcept.contains(getType()))
                  return;
         onRefresh();
      }
   }

   @Override
   public void onNotifyDataSetChanged(String... except)
   {
      // Uses the same except filter as onReLoad, but only redraws the current rows and fetches
      // nothing.
      if (adapter != null)
      {
         /* In the case of condition data */
         if (except != null && getType() != null)
            for (String anExcept : except)
               if (anExcept.contains(getType()))
                  return;
         adapter.notifyDataSetChanged();
      }
   }

   @Override
   public void onRefresh()
   {
      // The requester's cancel runs before the offset is reset to minus the limit, so the loadData
      // below asks for offset 0 again.
      getRequester().cancel();
      getRequester().setOffset(getRequester().getLimit() * -1);
      // isLoading is cleared directly instead of through setLoading, so the guard in loadData
      // passes without changing the spinner; onLoadData then calls setLoading(true).
      isLoading = false;
      setDone(false);
      loadData();
   }

   @Override
   public void onErrorResponse(VolleyError error)
   {
      // Any error ends paging by setting done, so binding the status row asks for no more pages
      // until a refresh.
      setLoading(false);
      setDone(true);

      this.volleyError = error;

      // When a first-page request fails with anything but NoConnectionError, the old list is
      // dropped: with 20 rows cached, rows 0 to 19 are reported removed and row 0, now the status
      // row, is bound again. After a NoConnectionError the cached rows stay and are only redrawn.
      if (!(error instanceof NoConnectionError) && getRequester().getOffset() == 0 && getMenuList() != null)
      {
         int positionStart = getMenuCount();
         setMenuList(null);
         getAdapter().notifyItemRangeRemoved(0, positionStart);
         getAdapter().notifyItemChanged(0);
      }
      else if (getAdapter() != null)
         getAdapter().notifyDataSetChanged();
   }

   /* Return last volley error */
   private VolleyError volleyError;
   private SwipeRefreshLayout refreshLayout;

   public VolleyError getVolleyError()
   {
      return volleyError;
   }

   public void setVolleyError(VolleyError volleyError)
   {
      this.volleyError = volleyError;
   }

   @Override
   public void onResponse(JSONObject response)
   {
      setLoading(false);

      // The listener gets the raw response before parsing, even when parsing then fails.
      OnResponseListener listener = getOnResponseListener();
      if (listener != null)
         listener.onResponse(response, this);

      try
      {
         // A missing or non-array data field throws here and becomes a ParseError passed to
         // onErrorResponse.
         JSONArray pageItems = response.getJSONArray("data");
         // A first-page response replaces the list instead of extending it, which is how a refresh
         // drops the old rows.
         if (getRequester().getOffset() == 0 && getMenuList() != null)
         {
            int i = getAdapter().getItemCount() + 1;
            setMenuList(null);
         }
         // A page shorter than the limit marks the end: with a limit of 20, a page of 13 items
         // sets done, and the status row goes away unless loading or an error keeps it.
         if (pageItems.length() < getRequester().getLimit())
            setDone(true);
         if (getAdapter() != null)
         {
            int i = getAdapter().getItemCount() + 1;
         }
         setMenuList(JSONUtils.appendJSONArray(getMenuList(), pageItems));
         if (getAdapter() != null)
         {
            getAdapter().notifyDataSetChanged();
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
         onErrorResponse(new ParseError(e));
      }

      // The meal time is read from the requester field and reported after parsing, whether parsing
      // worked or not.
      if (orderEventHolder != null)
         orderEventHolder.onMealTimeChange(requester.getMealTime());
   }

   public JSONArray getMenuList()
   {
      return menuList;
   }

   public void setMenuList(JSONArray menuList)
   {
      this.menuList = null;
      this.menuList = menuList;
   }

   /* Adapter to View */

   public void onLoadMore(RecyclerView.ViewHolder holder, int position)
   {
      // Binding the last row asks for the next page: with 41 rows, only position 40 passes the
      // test position > 39, and the guard in loadData drops the call while loading or done.
      if (position > (getItemCount() - 2))
         loadData();
   }

   public int getMenuCount()
   {
      return getMenuList() != null ? getMenuList().length() : 0;
   }

   public int getItemViewType(int position)
   {
      // Rows below the menu count are menu items, type 1 when is_set_menu is true and 0 otherwise;
      // the extra row at the end is type -1, the status row.
      return position < getMenuCount() ? getItem(position).optBoolean("is_set_menu") ? 1 : 0 : -1;
   }

   public int getItemCount()
   {
      // One status row is added while more pages may come, while loading, after an error, or when
      // loading ended with no items: 40 items not done gives 41 rows, and 35 items done without
      // error gives 35.
      return getMenuCount() + (getMenuCount() < 1 && isDone() || !isDone() || isLoading() || getVolleyError() != null ? 1 : 0);
   }

   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
   {
      if (holder instanceof MenuRMUViewHolder)
      {
         ((MenuRMUViewHolder) holder).setMenu(getItem(position));
      }
      else if (holder instanceof MenuRSMViewHolderV4)
      {
         ((MenuRSMViewHolderV4) holder).setMenu(getItem(position));
      }
      else if (holder instanceof LoadingViewHolder)
      {
         LoadingViewHolder h = (LoadingViewHolder) holder;
         // Connection and timeout errors show the small no-internet view, a finished empty list
         // shows the full-size no-data view, and every other case shows the small loading view.
         if (getVolleyError() != null && (getVolleyError() instanceof NoConnectionError || getVolleyError() instanceof TimeoutError))
         {
            h.errorHandleView.setSize(TesjorErrorHandleView.Size.SMALL);
            h.errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
         }
         else if (isDone() && getMenuCount() < 1)
         {
            h.errorHandleView.setSize(TesjorErrorHandleView.Size.NORMAL);
            h.errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
         }
         else
         {
            h.errorHandleView.setSize(TesjorErrorHandleView.Size.SMALL);
            h.errorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
         }
      }
   }

   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
   {
      RecyclerView.ViewHolder holder;
      View mView;
      // Type -1 gets a TesjorErrorHandleView built in code, which LoadingViewHolder casts its item
      // view to; type 1 inflates the set-menu layout, and any other type inflates the regular menu
      // layout.
      switch (viewType)
      {
         case -1:
            mView = new TesjorErrorHandleView(getContext());
            // Set Layout Params for width to fill the parent width
            mView.setLayoutParams(
                  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            holder = new LoadingViewHolder(mView);
            break;
         case 1:
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_rsm_banner_layout, parent, false);
            holder = new MenuRSMViewHolderV4(mView, getOrderingHelper(), getOrderEventHolder());
            break;
         default:
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_rmu_banner_layout, parent, false);
            holder = new MenuRMUViewHolder(mView, getOrderingHelper(), getOrderEventHolder());
            break;
      }
      return holder;
   }

   /**
    * Holds no data of its own; every callback reads the enclosing fragment's list and flags, so
    * the fragment's notifications always match what the adapter reports.
    */
   public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
   {

      @Override
      public int getItemViewType(int position)
      {
         return NewRestaurantMenuFragment.this.getItemViewType(position);
      }

      @Override
      public int getItemCount()
      {
         return NewRestaurantMenuFragment.this.getItemCount();
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
      {
         // onLoadMore runs before binding, so the request for the next page starts as soon as the
         // last row is bound.
         NewRestaurantMenuFragment.this.onLoadMore(holder, position);
         NewRestaurantMenuFragment.this.onBindViewHolder(holder, position);
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
      {
         return NewRestaurantMenuFragment.this.onCreateViewHolder(parent, viewType);
      }
   }

   private class LoadingViewHolder
         extends RecyclerView.ViewHolder
   {

      private TesjorErrorHandleView errorHandleView;

      public LoadingViewHolder(View itemView)
      {
         super(itemView);
         // The cast relies on onCreateViewHolder passing a TesjorErrorHandleView for type -1.
         errorHandleView = (TesjorErrorHandleView) itemView;
         errorHandleView.setSize(TesjorErrorHandleView.Size.SMALL);

         // The no-data text names the category only when the category_name argument is not empty;
         // otherwise the view keeps its default text.
         if (!TextUtils.isEmpty(getCategoryName()))
         {
            String text = getCategoryName() + " is not available for the selected time. Change time and select menu items again.";
            errorHandleView.setNoDataText(text);
         }
      }
   }
}
