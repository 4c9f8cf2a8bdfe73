/*
 * Shows the signed-in user's purchase records as a list of orders. onCreateView inflates the
 * layout once and keeps it. onActivityCreated sizes the empty-state text, shows a progress dialog
 * and requests the records by user name. The first non-empty response builds the adapter, and
 * later ones append to the same list. Each bound row then requests its course details by id to
 * fill in the name and image and to wire the study button, which opens the player and reports the
 * action.
 */
package com.quarevex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.domain.ShoppingCarSucessBean;
import com.domain.StudyTaskCourseBean;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.api.ApiUrls;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.CheckNetwork;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyShoppingFragment extends Fragment {

    /**
     * Cached so that later onCreateView calls return the same inflated view instead of inflating
     * again.
     */
    View rootView;
    /**
     * Null until the first non-empty response; from then on it is the same list object the adapter
     * reads, so addAll here changes the adapter's data directly.
     */
    List<ShoppingCarSucessBean> shoppingList;
    XRecyclerView recyclerView;
    ShoppingAdapter adapter;
    int selectedIndex = -1;
    boolean hasMore = true;
    /**
     * Set in onDestroy; the record callbacks and the course-detail retry check it so they do not
     * touch views after the fragment is gone.
     */
    boolean isDestroyed = false;
    TextView emptyView;

    /**
     * The adapter keeps a reference to the given list rather than a copy, which is why the caller
     * stores the same list in shoppingList.
     */
    private void setupList(List<ShoppingCarSucessBean> list) {
        adapter = new ShoppingAdapter(list);
        recyclerView.setAdapter(
                adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

    }

    /**
     * Sends the user name and handles the reply on the listener. The progress dialog is dismissed
     * before the destroyed check, so it closes even when the fragment is already gone.
     */
    private void loadPurchaseRecords() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("UserName", UserInfoUtil.getUserName(getContext()));
        HttpUtls.getResult(getContext(), ApiUrls.purchaseRecordsUrl, hashMap, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {

                ProgressDialogUtils.dismissProgressDialog();
                if (!isDestroyed) {
                    java.lang.reflect.Type collectionType = new TypeToken<List<ShoppingCarSucessBean>>() {
                    }.getType();
                    // Parsing may give null, and the check below treats null the same as an empty
                    // list.
                    List<ShoppingCarSucessBean> data = (List<ShoppingCarSucessBean>) DataUtils.parseJson(result, collectionType, getContext());
                    if (data != null && data.size() > 0) {
                        // A non-empty existing list means records are already shown, so the new
                        // ones are appended and the adapter is refreshed; otherwise the adapter is
                        // created from this response.
                        if (shoppingList != null && shoppingList.size() > 0) {
                            shoppingList.addAll(data);
                            adapter.notifyDataSetChanged();
                        } else {
                            setupList(data);
                            shoppingList = data;
                        }
                    } else {
                        // No adapter yet means nothing was ever loaded, so the empty-state text is
                        // shown. With an adapter, an empty reply means no further records and
                        // triggers the all-loaded toast.
                        if (adapter == null) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            hasMore = false;
                            ToastUtils.showToast(getContext(), "已经全部加载完毕");
                        }
                    }
                    // Ends any load-more indicator whether or not data arrived.
                    recyclerView.loadMoreComplete();
                }

            }

            @Override
            public void onFailure() {

                ProgressDialogUtils.dismissProgressDialog();
                if (!isDestroyed) {
                    ToastUtils.showToast(getContext(), "网络连接失败");
                    // Ends the load-more indicator after a failure as well, so the list does not
                    // stay in a loading state.
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        // Pull-to-refresh and load-more are both off, so the request in this method is the only
        // one that loads records.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        emptyView = (TextView) rootView.findViewById(R.id.tv_learning_record);
        // Left padding follows the width and top padding the height; 1920x1080 gives 96 and 21.
        emptyView.setPadding((int) ScreenMetrics.screenWidth / 20, (int) (ScreenMetrics.screenHeight / 50f), 0, 0);
        // The text size scales with the screen through ScreenMetrics.
        emptyView.setTextSize(ScreenMetrics.scaledUnit40());
        emptyView.setText("你没有购买任何书籍");
        recyclerView.setLoadingMoreEnabled(false);
        // Resetting both fields makes the first response take the setupList path and build a fresh
        // adapter, even though rootView and this instance may be reused.
        shoppingList = null;
        adapter = null;
        ProgressDialogUtils.displayProgressDialog(getContext(), "加载中");
        loadPurchaseRecords();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and only on the first call; later calls skip this and return the
        // cached view.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_kecheng, null);
        return rootView;
    }

    /**
     * Pushes three history labels in a fixed order, then reports a Browse/CartSelected action
     * carrying the course id as text.
     */
    private void trackCoursePlay(StudyTaskCourseBean data) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("CourseID", data.getCourseId() + "");
        AppSession.addHistory("购物车");
        AppSession.addHistory("购物车列表");
        AppSession.addHistory("视频播放");
        BigDataReporter.reportAction(
                new String[]{"Browse", "CartSelected"}, hashMap);
    }

    @Override
    public void onDestroy() {
        // The flag is set before cleanup so any callback arriving during teardown already sees it.
        isDestroyed = true;
        stopTracking();
        super.onDestroy();
    }

    /**
     * Removes the same three history labels that trackCoursePlay adds.
     */
    private void stopTracking() {
        AppSession.removeHistory("购物车");
        AppSession.removeHistory("购物车列表");
        AppSession.removeHistory("视频播放");
    }

    /**
     * Binds one order per row and loads each row's course details asynchronously.
     */
    class ShoppingAdapter extends RecyclerView.Adapter {

        private List<ShoppingCarSucessBean> items;
        /**
         * Receives the position after every successful detail response, so a position bound twice
         * appears twice.
         */
        private List<Integer> loadedPositions;
        /**
         * Positions that have already had their one retry; kept for the adapter's lifetime, so a
         * position is retried at most once even across rebinds.
         */
        private List<Integer> retriedPositions = new ArrayList<>();

        public ShoppingAdapter(List<ShoppingCarSucessBean> items) {
            this.items = items;
            loadedPositions = new ArrayList<>();
        }

        class OrderViewHolder extends RecyclerView.ViewHolder {

            View rootView;
            TextView orderNumber;
            TextView payTime;
            ImageView payTypeIcon;
            SimpleDraweeView courseImage;
            TextView courseName;
            TextView priceText;
            TextView studyButton;

            /**
             * Sizes every view from the screen dimensions. The row gets explicit LinearLayout
             * params because the item view is inflated without a parent.
             */
            public OrderViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 10 px top margin at a height of 1080.
                lp.setMargins(0, (int) (ScreenMetrics.screenHeight / 100f), 0, 0);
                itemView.setLayoutParams(lp);
                orderNumber = (TextView) itemView.findViewById(R.id.dingdannum);
                orderNumber.setTextSize(ScreenMetrics.scaledUnit50());
                payTime = (TextView) itemView.findViewById(R.id.time);
                payTime.setTextSize(ScreenMetrics.scaledUnit50());
                payTypeIcon = (ImageView) itemView.findViewById(R.id.zhifutype);
                LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.ll_d);
                // 54 px at a height of 1080.
                layout.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 20f);
                courseImage = (SimpleDraweeView) itemView.findViewById(R.id.imageView1);
                // 16:9 thumbnail; the height uses integer division on the truncated width
                LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams((int) (((int) ScreenMetrics.screenWidth / 2.6 / 4.0) * 3.5), (int) (((int) ScreenMetrics.screenWidth / 2.6 / 4.0) * 3.5) / 16 * 9);
                // Left and top margins are both width / 50, which is 38 at a width of 1920.
                ls.setMargins((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 50, 0, 0);
                courseImage.setLayoutParams(ls);
                courseName = (TextView) itemView.findViewById(R.id.textView3);
                courseName.setTextSize(ScreenMetrics.scaledUnit40());
                // At a width of 1920 this is 64 px; the price text below uses the same padding.
                courseName.setPadding((int) ScreenMetrics.screenWidth / 30, 0, 0, 0);
                priceText = (TextView) itemView.findViewById(R.id.textView4);
                priceText.setTextSize(ScreenMetrics.scaledUnit45());
                priceText.setPadding((int) ScreenMetrics.screenWidth / 30, 0, 0, 0);
                studyButton = (TextView) itemView.findViewById(R.id.xuexi);
                // At 1920x1080 the study button is 192 by 46 (1080 / 23 = 46.95, truncated).
                studyButton.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 10f);
                studyButton.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 23f);
                studyButton.setText("去学习");
                studyButton.setTextSize(ScreenMetrics.scaledUnit45());
            }
        }

        /**
         * Sends the course-id request and fills the holder on success. The holder, position, url
         * and params are final so the retry can reissue exactly the same call.
         */
        private void loadCourseInfo(final OrderViewHolder holder, final int position, final String url, final HashMap<String, String> params) {
            HttpUtls.getResult(getContext(), url, params, new HttpUtls.ResultListener() {
                @Override
                public void onSuccess(String result) {
                    java.lang.reflect.Type collectionType = new TypeToken<List<StudyTaskCourseBean>>() {
                    }.getType();
                    final List<StudyTaskCourseBean> list = (List<StudyTaskCourseBean>) DataUtils.parseJson(result, collectionType, getContext());
                    loadedPositions.add(position);
                    // Ignore the response if the holder has been rebound to another course meanwhile
                    if ((Integer) holder.courseName.getTag() == items.get(position).getCourseId()) {
                        // An empty or unparseable reply shows a course-unavailable toast and
                        // leaves the name and image blank, as bindItem cleared them.
                        if (list == null || list.size() < 1) {
                            ToastUtils.showToast(getContext(), "该课程已下架");
                        } else {
                            holder.courseName.setText(list.get(0).getName());
                            holder.courseImage.setImageURI(Uri.parse(ApiUrls.imageBaseUrl + list.get(0).getPhoto()));
                            // The listener captures this response's first course, so a tap opens
                            // the player for the course loaded into this holder.
                            holder.studyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), Kecheng_playcontent.class);
                                    // The bean is passed under an empty-string extra key, so the
                                    // receiving activity must read that same key.
                                    intent.putExtra("", (Serializable) list.get(0));
                                    startActivity(intent);
                                    // Tracking runs after startActivity, so the history labels are
                                    // pushed as the player opens.
                                    trackCoursePlay(list.get(0));
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // Retry once per row, only while a network connection is available
                    if (isDestroyed || !CheckNetwork.isConnectedToNet(getContext()) || retriedPositions.contains(position)) {
                        return;
                    } else {
                        // A first failure while connected issues one more identical request.
                        retriedPositions.add(position);
                        // The retry reuses the same holder and position, so its success passes the
                        // same tag check as the first attempt.
                        loadCourseInfo(holder, position, url, params);
                    }
                }
            });
        }

        /**
         * Inflated with no parent; OrderViewHolder supplies the layout params and top margin.
         */
        public OrderViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.item_shopping_sucess, null);
            OrderViewHolder holder = new OrderViewHolder(view);
            return holder;
        }

        /**
         * Fills the order fields from the record and starts the detail request for the name, image
         * and button.
         */
        public void bindItem(OrderViewHolder holder, int position) {
            String url = ApiUrls.courseDetailUrl;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("CourseId", items.get(position).getCourseId() + "");
            // Clearing the image and name first keeps a recycled holder from showing the previous
            // course while the new request is pending.
            holder.courseImage.setImageURI("");
            holder.courseName.setText("");
            loadCourseInfo(holder, position, url, hashMap);
            holder.courseName.setTag(items.get(position).getCourseId());
            // The price is joined as a double, so 10 shows as 10.0 and 9.9 as 9.9.
            double Price = items.get(position).getPrice();
            holder.payTime.setText(DataUtils.splitK(getContext(), items.get(position).getGmt_payment())[0]);
            holder.priceText.setText("实付：" + Price + "元");
            holder.orderNumber.setText("订单编号:" + items.get(position).getTrade_no());
            // Only the exact string ALIPAY selects the first icon; any other pay type gets the
            // second.
            if (items.get(position).getPayType().equals("ALIPAY")) {
                holder.payTypeIcon.setImageResource(R.drawable.zfb_selected);
            } else {
                holder.payTypeIcon.setImageResource(R.drawable.wx_selected);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((OrderViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // items is the same list the fragment appends to, so this count grows after
            // notifyDataSetChanged.
            return items.size();
        }
    }
}
