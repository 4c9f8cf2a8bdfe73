/*
 * Shows the signed-in user's shopping-cart courses in a swipeable list and lets the user select
 * some of them, with a running total, and pay for them. onActivityCreated builds the views, reads
 * the preselected course id and calls loadCourseIds. That call fetches the cart ids, then
 * reloadCourses and loadCourses fetch the course details and attach a fresh CourseAdapter. The
 * adapter's bind and click code, the select-all button and checkout all share selectedIds,
 * selectAllMode, allSelected, courses and the text of totalView, which acts as the running total.
 * Checkout opens a PayDialog. A handler message or a pay-success callback then clears the
 * selection and reloads the cart.
 */
package com.quarevex;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.ApiUrls;
import com.app.cart.CourseTagHelper;
import com.domain.StudyTaskCourseBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.wxapi.WXPayEntryActivity;
import com.valroto.widght.ItemTouchListener;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.PayDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Must be created with a "courseid" argument, because onActivityCreated reads getArguments()
 * without a null check.
 */
public class MyShoppingFragment1 extends Fragment {
    View rootView;
    XRecyclerView courseList;
    CourseAdapter adapter;
    /**
     * These are static, so every instance shares them. initImageLoader replaces loaderConfig and
     * displayOptions on each initViews, but the ImageLoader singleton is initialised with
     * whichever config is current at the first displayImage.
     */
    public static ImageLoader imageLoader = null;
    public static DisplayImageOptions displayOptions = null;
    public static ImageLoaderConfiguration loaderConfig = null;
    TextView learningRecordView;
    TextView totalView;
    /**
     * Rebuilt from zero on every checkbox tap by summing the discounted prices of all selected
     * courses.
     */
    double selectedPrice;
    double allPrice;
    /**
     * Stays null until a cart response yields at least one id, and the select-all button returns
     * early while it is null.
     */
    ArrayList<String> allCourseIds;
    ArrayList<String> courseIdList;
    ImageView selectAllView;
    private PayDialog paymentWindow;
    TextView checkoutButton;
    TextView selectAllButton;
    /**
     * Bundle.getInt returns 0 when the key is absent, so only an explicit -1 turns off the
     * preselection in bindItem.
     */
    int courseId;
    /**
     * Raw cart response text, sent unchanged as the CourseId parameter when course details are
     * requested.
     */
    String courseData;
    /**
     * Holds course ids as decimal strings built with "" + int, in tap order. Checkout joins them
     * in this order, and the price loops turn them back with Integer.parseInt.
     */
    ArrayList<String> selectedIds = new ArrayList<String>();
    /**
     * While true, bindItem adds the id of every row it binds. It is cleared by a single-row
     * uncheck, by message 18 and by a pay success.
     */
    private boolean selectAllMode = false;
    boolean allSelected = false;
    boolean initialized = false;
    private RecyclerView recyclerView;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. It is passed to PayDialog at checkout.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 18:
                    // Message 18 sets the purchased flag in AppSession, drops every selection and
                    // reloads the cart. Both flags are reset first so the rebuilt list binds
                    // unchecked.
                    AppSession.isCoursePurchased = true;
                    selectedIds.clear();
                    selectAllMode = false;
                    allSelected = false;
                    loadCourseIds();
                    break;
                case 19:
                    // Message 19 returns the window alpha to 1 only once the pay dialog is no
                    // longer showing.
                    if (paymentWindow != null && !paymentWindow.isShowing()) {
                        restoreBackground();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    boolean hasMore = true;
    List<StudyTaskCourseBean> courses;
    /**
     * Set in onDestroy. The network callbacks check it before showing toasts or touching views,
     * because a reply can arrive after teardown.
     */
    boolean destroyed = false;

    /**
     * Sends UserName and Del=<id> to the cart URL. The row is already removed locally before this
     * runs, so the reply only picks a toast. courseId always comes from "" + int, so parseInt
     * succeeds.
     */
    private void deleteCourse(int position, String courseId) {
        HashMap<String, String> params1 = new HashMap<String, String>();
        String userName = UserInfoUtil.getUserName(getContext());
        int id = Integer.parseInt(courseId);
        params1.put("CourseId", userName);
        String interfaceUrl = ApiUrls.SHOPPING_CART_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserName", UserInfoUtil.getUserName(getContext()));
        params.put("Del", id + "");
        HttpUtls.getResult(getContext(), interfaceUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (!destroyed) {
                    ToastUtils.showToast(getContext(), "删除成功");
                }
            }

            @Override
            public void onFailure() {
                if (!destroyed) {
                    ToastUtils.showToast(getContext(), "删除失败");
                }

            }
        });

    }

    /** Attaches an empty adapter and a 0 total, so no stale rows remain. */
    private void showNoCourses() {
        courses = new ArrayList<StudyTaskCourseBean>();
        adapter = new CourseAdapter(courses);
        courseList.setAdapter(adapter);
        courseList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        totalView.setText("" + DataUtils.getDouble(0));
    }

    /**
     * Parses the reply into StudyTaskCourseBean objects. A non-empty list replaces courses and
     * gets a new adapter and layout manager. Each branch that runs dismisses the progress dialog
     * shown by loadCourseIds.
     */
    private void loadCourses(String url, HashMap<String, String> map) {
        HttpUtls.getResult(getContext(), url, map, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (!destroyed) {
                    List<StudyTaskCourseBean> list = DataUtils.parseJson1(result, new TypeToken<List<StudyTaskCourseBean>>() {
                    }.getType(), getContext());
                    // A null or empty result attaches an empty adapter so no stale rows remain.
                    if (list != null && list.size() != 0) {
                        // The fragment's courses and the adapter's list are the same object from
                        // here on, so removing a row in the adapter also shrinks what select-all
                        // and checkout read.
                        courses = list;
                        ProgressDialogUtils.dismissProgressDialog();
                        adapter = new CourseAdapter(courses);
                        courseList.setAdapter(adapter);
                        courseList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    } else {
                        ProgressDialogUtils.dismissProgressDialog();
                        showNoCourses();
                    }

                }
            }

            @Override
            public void onFailure() {
                // Dismissed before the destroyed check so that the dialog never outlives the
                // request, even after teardown.
                ProgressDialogUtils.dismissProgressDialog();
                if (!destroyed) {
                    ToastUtils.showToast(getActivity(), "网络连接失败");
                }

            }
        });
    }

    /**
     * Asks the course-list URL for details by sending the stored courseData string as CourseId.
     * The ids argument does not affect the request.
     */
    private void reloadCourses(ArrayList<String> ids) {
        courses = new ArrayList<StudyTaskCourseBean>();
        String url = ApiUrls.COURSE_LIST_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CourseId", courseData);
        loadCourses(url, params);
    }

    /**
     * Also serves as the SwipeAdapter for ItemTouchListener, which asks it for the swipe width,
     * for view holders and for the child under a touch point.
     */
    class CourseAdapter extends RecyclerView.Adapter implements ItemTouchListener.SwipeAdapter {
        private List<StudyTaskCourseBean> courses;
        // ids kept aside while the list is rebound after a delete
        private ArrayList<String> pendingIds = new ArrayList<>();
        private ItemTouchListener touchListener;
        private boolean preselectDone = false;

        public CourseAdapter(List<StudyTaskCourseBean> list) {
            courses = list;
        }

        @Override
        public int getSwipeWidth(RecyclerView.ViewHolder viewHolder) {
            if (viewHolder.itemView instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) viewHolder.itemView;
                if (layout.getChildCount() == 2) {
                    return layout.getChildAt(1).getLayoutParams().width;
                }
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View itemView) {
            // Relies on the fragment's recyclerView field, which is set only in
            // onAttachedToRecyclerView, so it works only after the adapter is attached.
            return recyclerView.getChildViewHolder(itemView);
        }

        @Override
        public View findChildViewUnder(float x, float y) {
            return recyclerView.findChildViewUnder(x, y);
        }

        /**
         * Each attach adds an ItemTouchListener, which is removed again on detach.
         * loadCourses builds a new adapter on every successful load.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            MyShoppingFragment1.this.recyclerView = recyclerView;
            // A new listener is made on each attach, and the fragment field is pointed at the list
            // this adapter is attached to.
            touchListener = new ItemTouchListener(MyShoppingFragment1.this.recyclerView.getContext(), this);
            MyShoppingFragment1.this.recyclerView.addOnItemTouchListener(touchListener);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            if (touchListener != null) {
                recyclerView.removeOnItemTouchListener(touchListener);
                touchListener = null;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        public CourseViewHolder inflateItemView(ViewGroup parent, int viewType) {
            // Inflating with a null parent gives the root no layout params, so the holder
            // constructor sets them explicitly.
            View root = View.inflate(getContext(), R.layout.item_shopping_unsecuss, null);
            return new CourseViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((CourseViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Reads the adapter's own list, which the delete handler shrinks in place.
            return courses.size();
        }

        /**
         * Sizes every child from ScreenMetrics when it is built, so a recycled holder keeps its
         * sizes and bindItem sets only content and state.
         */
        class CourseViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView countView;
            ImageView checkBox;
            ImageView deleteIcon;
            ImageView photoView;
            TextView nameView;
            TextView priceView;
            TextView originalPriceView;
            LinearLayout deleteButton;

            public CourseViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The top gap between cards is a fiftieth of the screen height, for example 1080 /
                // 50 = 21 px.
                params.setMargins(0, (int) ScreenMetrics.screenHeight / 50, 0, 0);
                itemView.setLayoutParams(params);
                photoView = (ImageView) itemView.findViewById(R.id.imageView1);
                photoView.setDrawingCacheEnabled(true);//imageView启动缓存
                // The photo is 16:9 and sized from the screen width. For example, at width 1920:
                // 1920 / 2.6 / 4 * 3.5 gives a width of 646. The height is 646 / 16 = 40 by
                // integer division, times 9, which gives 360.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ((int) ScreenMetrics.screenWidth / 2.6 / 4 * 3.5), (int) ((int) ScreenMetrics.screenWidth / 2.6 / 4 * 3.5) / 16 * 9);
                layoutParams.setMargins((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 50, 0, 0);
                photoView.setLayoutParams(layoutParams);
                nameView = (TextView) itemView.findViewById(R.id.textView3);
                nameView.setTextSize(ScreenMetrics.scaledUnit45());
                // Left padding is a thirtieth of the width and top padding a thirty-fifth of the
                // height, for example 64 and 30 px at 1920 × 1080.
                nameView.setPadding((int) ScreenMetrics.screenWidth / 30, (int) ScreenMetrics.screenHeight / 35, 0, 0);
                priceView = (TextView) itemView.findViewById(R.id.textView4);
                priceView.setTextSize(ScreenMetrics.scaledUnit45());
                // Float division before the cast, for example 1080 / 45f = 24 px of top padding.
                priceView.setPadding((int) ScreenMetrics.screenWidth / 30, (int) (ScreenMetrics.screenHeight / 45f), 0, 0);
                originalPriceView = (TextView) itemView.findViewById(R.id.textViewp);
                originalPriceView.setTextSize(ScreenMetrics.scaledUnit45());
                originalPriceView.setPadding((int) ScreenMetrics.screenWidth / 30, (int) (ScreenMetrics.screenHeight / 45f), 0, 0);
                deleteButton = (LinearLayout) itemView.findViewById(R.id.ll_delete);
                // The swipe-revealed delete area is a sixth by a quarter of the screen width, for
                // example 320 × 480 at 1920. getSwipeWidth reads this width.
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int) ScreenMetrics.screenWidth / 6,
                        (int) ScreenMetrics.screenWidth / 4);
                // Left margin is a fiftieth and top margin a hundredth of the width, for example
                // 38 and 19 px at 1920.
                layoutParams1.setMargins((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 100, 0, 0);
                deleteButton.setLayoutParams(layoutParams1);
                TextView deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
                deleteText.setTextSize(ScreenMetrics.scaledUnit40());
                countView = (TextView) itemView.findViewById(R.id.kecheng);
                countView.setTextSize(ScreenMetrics.scaledUnit40());
                // The course-count header is a twentieth of the screen height tall, for example 54
                // px at 1080.
                countView.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 20f);
                // For example 1920 / 25f = 76.8, which the cast truncates to 76 px.
                countView.setPadding((int) (ScreenMetrics.screenWidth / 25f), 0, 0, 0);
                checkBox = (ImageView) itemView.findViewById(R.id.xuanz);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
                deleteIcon = (ImageView) itemView.findViewById(R.id.delete);
            }
        }

        boolean noPendingFlag = false;

        /**
         * Rebuilds a row's state from the shared fields. It restores the selections parked by a
         * delete, adds ids in select-all mode, applies the one-time preselection, attaches click
         * handlers that capture this position, and sets the check, strike-through and price text.
         */
        public void bindItem(final CourseViewHolder holder, final int position) {
            // Only the first row shows the header, and it states the course count, for example 3
            // courses in the list.
            if (position == 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText("共计" + courses.size() + "门课程");
            } else {
                holder.countView.setVisibility(View.GONE);
            }
            // Whichever row binds first after a delete puts the parked ids back, so the selection
            // survives notifyDataSetChanged.
            if (pendingIds != null && pendingIds.size() > 0) {
                selectedIds.addAll(pendingIds);
                pendingIds.clear();
            }
            // Ids are added only as rows bind. The select-all handler's scroll to the last row
            // brings the lower rows into view and so through this method.
            if (selectAllMode) {
                if (!selectedIds.contains("" + courses.get(position).getCourseId())) {
                    selectedIds.add("" + courses.get(position).getCourseId());
                }
            }
            // The course passed in through the "courseid" argument is preselected, and the total
            // is set to its price alone. This happens once per adapter, only outside select-all mode.
            if (courseId != -1 && courses.get(position).getCourseId() == courseId && !selectAllMode && !preselectDone) {
                preselectDone = true;
                if (!selectedIds.contains("" + courses.get(position).getCourseId())) {
                    selectedIds.add("" + courses.get(position).getCourseId());
                }
                double price1 = courses.get(position).getPrice();
                float discount = courses.get(position).getDisCount();
                double amont1 = 0;
                // A discount counts only when it is strictly between 0 and 1. For example, price
                // 100 with discount 0.8 gives 80, while discount 0, 1 or 1.5 leaves 100.
                if (discount > 0 && discount < 1) {
                    amont1 = price1 * discount;
                } else {
                    amont1 = price1;
                }
                totalView.setText("" + DataUtils.getDouble(amont1));
            }
            // Reads price and discount before removing the row, because the removal shifts every
            // later position. notifyDataSetChanged then rebinds all rows so their captured
            // positions match again.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double price1 = courses.get(position).getPrice();
                    float discount = courses.get(position).getDisCount();
                    double amont1 = 0;
                    int courseId = courses.get(position).getCourseId();
                    courses.remove(position);
                    if (selectedIds != null && selectedIds.contains("" + courseId)) {
                        selectedIds.remove("" + courseId);
                        if (discount > 0 && discount < 1) {
                            amont1 = price1 * discount;
                        } else {
                            amont1 = price1;
                        }
                        // The total is updated from the shown text, not recomputed. For example, a
                        // total of 180.0 minus a selected course at 100 × 0.8 leaves 100.0. The
                        // text is always written from "" + double, so it parses.
                        double all = Double.parseDouble(totalView.getText().toString()) - amont1;
                        totalView.setText("" + DataUtils.getDouble(all));
                    }
                    // The selections are parked before the rebind so bindItem can restore them.
                    // The server delete is sent only after the local list and total have changed.
                    pendingIds.addAll(selectedIds);
                    selectedIds.clear();
                    adapter.notifyDataSetChanged();
                    deleteCourse(position, "" + courseId);
                }
            });
            // A tap toggles this row's id in selectedIds, updates both check icons, and then
            // recomputes selectedPrice by matching every selected id against every course. An id
            // with no course in the list adds nothing.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = courses.get(position).getCourseId();
                    if (selectedIds.contains("" + id)) {
                        selectAllMode = false;
                        selectedIds.remove("" + id);
                        // Any uncheck leaves fewer ids than courses, so select-all is turned off
                        // and its icon cleared.
                        if (selectedIds.size() != courses.size()) {
                            allSelected = false;
                            selectAllMode = false;
                            selectAllView.setImageResource(R.drawable.uncheacked);
                        }
                        holder.checkBox.setImageResource(R.drawable.uncheacked);
                        selectedPrice = 0;
                        for (int i = 0; i < selectedIds.size(); i++) {
                            for (int j = 0; j < courses.size(); j++) {
                                int id1 = courses.get(j).getCourseId();
                                double price1 = courses.get(j).getPrice();
                                float discount = courses.get(j).getDisCount();
                                if (Integer.parseInt(selectedIds.get(i)) == id1) {
                                    if (discount > 0 && discount < 1) {
                                        price1 = price1 * discount;
                                    }
                                    selectedPrice = selectedPrice + price1;
                                }
                            }
                        }
                    } else {
                        int id1 = courses.get(position).getCourseId();
                        selectedIds.add("" + id1);
                        // When the count of selected ids reaches the count of courses, select-all
                        // is marked done, which also blocks the select-all button.
                        if (selectedIds.size() == courses.size()) {
                            allSelected = true;
                            selectAllView.setImageResource(R.drawable.cheacked);
                        }
                        holder.checkBox.setImageResource(R.drawable.cheacked);
                        selectedPrice = 0;
                        // For example, selected ids "12" and "7", with course 12 at 50 and course
                        // 7 at 100 × 0.8, give 50 + 80 = 130.
                        for (int i = 0; i < selectedIds.size(); i++) {
                            for (int j = 0; j < courses.size(); j++) {
                                int id2 = courses.get(j).getCourseId();
                                double price1 = courses.get(j).getPrice();
                                float discount = courses.get(j).getDisCount();
                                if (Integer.parseInt(selectedIds.get(i)) == id2) {
                                    if (discount > 0 && discount < 1) {
                                        price1 = price1 * discount;
                                    }
                                    selectedPrice = selectedPrice + price1;
                                }
                            }
                        }
                    }
                    totalView.setText("" + DataUtils.getDouble(selectedPrice));
                }
            });
            // Holders are recycled, so the check image is set from selectedIds on every bind, not
            // left from a previous row.
            if (selectedIds != null && selectedIds.contains("" + courses.get(position).getCourseId())) {
                holder.checkBox.setImageResource(R.drawable.cheacked);
            } else {
                holder.checkBox.setImageResource(R.drawable.uncheacked);
            }
            // The select-all icon follows the count alone, and an empty list shows it unchecked.
            if (courses.size() == selectedIds.size() && courses.size() > 0) {
                selectAllView.setImageResource(R.drawable.cheacked);
            } else {
                selectAllView.setImageResource(R.drawable.uncheacked);
            }
            holder.nameView.setTag(courses.get(position));
            holder.nameView.setText(courses.get(position).getName());
            // The row text uses DataUtils.getDouble of the raw price, and the discounted figure
            // below multiplies that value by the discount.
            double price = DataUtils.getDouble(courses.get(position).getPrice());
            holder.priceView.setText("价格:" + price + "元");
            float discount = courses.get(position).getDisCount();
            if (discount > 0 && discount < 1) {
                // Only the strike-through flag is added or removed, so other paint flags are kept.
                holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.originalPriceView.setVisibility(View.VISIBLE);
                holder.originalPriceView.setText("价格:" + price + "元");
                // For example, 100.0 with discount 0.8 shows the struck-through original 100.0 and
                // a price of 80.0.
                holder.priceView.setText("价格:" + DataUtils.getDouble((price * discount)) + "元");
            } else {
                holder.originalPriceView.setVisibility(View.GONE);
                // Without a discount the original-price view is hidden, and the strike-through
                // flag is cleared from the main price view.
                holder.priceView.getPaint().setFlags(holder.priceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // The image URL is PHOTO_BASE_URL followed by the course's photo path, and it loads
            // with the shared displayOptions.
            displayImage(ApiUrls.PHOTO_BASE_URL + courses.get(position).getPhoto(), holder.photoView);
        }
    }

    /**
     * Lowers the window alpha to 0.6 while the pay dialog is open. restoreBackground sets it back
     * to 1 when message 19 arrives.
     */
    private void dimBackground() {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        //0.0-1.0
        params.alpha = 0.6f;
        getActivity().getWindow().setAttributes(params);
    }

    private void restoreBackground() {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        //0.0-1.0
        params.alpha = 1f;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * Reads views from rootView, so it must run after onCreateView. initImageLoader runs first so
     * displayOptions exist before any row binds.
     */
    private void initViews() {
        initImageLoader();
        courseList = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        totalView = (TextView) rootView.findViewById(R.id.zongq);
        checkoutButton = (TextView) rootView.findViewById(R.id.gj);
        checkoutButton.setTextSize(ScreenMetrics.scaledUnit40());
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the selected ids with commas, for example ["12","7"] into "12,7". With
                // nothing selected the tap does nothing.
                StringBuffer sb = new StringBuffer();
                if (selectedIds.size() > 0) {
                    sb.append(selectedIds.get(0));
                    for (int i = 1; i < selectedIds.size(); i++) {
                        sb.append("," + selectedIds.get(i));
                    }
                    dimBackground();
                    // The dialog gets the handler for its messages, the id string, the category
                    // and genre labels of the selected courses, and the total exactly as shown.
                    paymentWindow = new PayDialog(getActivity(), messageHandler, sb.toString(),
                            CourseTagHelper.buildCategoryLabels(courses, selectedIds),
                            CourseTagHelper.buildGenreLabels(courses, selectedIds),
                            totalView.getText().toString());
                    // Anchored at the bottom of the rv_list view, looked up through the activity.
                    paymentWindow.showAtLocation((View) getActivity().findViewById(R.id.rv_list), Gravity.BOTTOM, 0, 0);
                }
            }
        });
        totalView.setTextSize(ScreenMetrics.scaledUnit40());
        selectAllView = (ImageView) rootView.findViewById(R.id.zgx);
        selectAllButton = (TextView) rootView.findViewById(R.id.qx);
        selectAllButton.setTextSize(ScreenMetrics.scaledUnit40());
        TextView tv_xiane = (TextView) rootView.findViewById(R.id.q);
        tv_xiane.setTextSize(ScreenMetrics.scaledUnit40());
        TextView tv_zj = (TextView) rootView.findViewById(R.id.zj);
        tv_zj.setTextSize(ScreenMetrics.scaledUnit40());
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does nothing until the cart ids and courses have loaded, while no course is
                // listed, or once everything is selected. Tapping again never deselects.
                if (!allSelected) {
                    if (allCourseIds == null || adapter == null || adapter.getItemCount() == 0) {
                        return;
                    }
                    selectAllView.setImageResource(R.drawable.cheacked);
                    selectAllView.invalidate();
                    // The selection is cleared and select-all mode set before
                    // notifyDataSetChanged, so the rebinding rows refill selectedIds with every id
                    // they bind.
                    selectedIds.clear();
                    allPrice = 0;
                    selectAllMode = true;
                    allSelected = true;
                    adapter.notifyDataSetChanged();
                    // Sums every course with the same discount rule as the rows, for example 50 +
                    // 100 × 0.8 = 130, independently of which rows have bound.
                    for (int i = 0; i < courses.size(); i++) {
                        double price1 = courses.get(i).getPrice();
                        float discount = courses.get(i).getDisCount();
                        double amont1 = 0;
                        if (discount > 0 && discount < 1) {
                            amont1 = price1 * discount;
                        } else {
                            amont1 = price1;
                        }
                        allPrice = allPrice + amont1;
                    }
                    double all = DataUtils.getDouble(allPrice);
                    totalView.setText("" + all);
                    // Scrolling to the last row makes the lower rows bind, and binding is where
                    // their ids join selectedIds.
                    courseList.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
        // Both gestures are off, so the loading listener below fires only if they are enabled
        // elsewhere.
        courseList.setPullRefreshEnabled(false);
        courseList.setLoadingMoreEnabled(false);
        learningRecordView = (TextView) rootView.findViewById(R.id.tv_learning_record);
        learningRecordView.setPadding((int) ScreenMetrics.screenWidth / 20, (int) (ScreenMetrics.screenHeight / 50f), 0, 0);
        learningRecordView.setTextSize(ScreenMetrics.scaledUnit40());
        courseList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // When hasMore is false, the load-more state ends with a toast. Otherwise the
                // whole cart is fetched again, not a further page.
                if (!hasMore) {
                    courseList.loadMoreComplete();
                    ToastUtils.showToast(getContext(), "已经全部加载完毕");
                } else {
                    loadCourseIds();
                }
            }
        });
    }

    /**
     * Shows a progress dialog and asks the cart URL for the user's course ids. An "Error" reply
     * empties the list. Any other non-empty reply is kept in courseData, split into ids and passed
     * on to the detail request, where loadCourses dismisses the dialog. An empty reply disables
     * checkout and select-all.
     */
    private void loadCourseIds() {
        ProgressDialogUtils.displayProgressDialog(getContext(), "加载中");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserName", UserInfoUtil.getUserName(getContext()));
        String interfaceUrl = ApiUrls.SHOPPING_CART_URL;
        HttpUtls.getResult(getContext(), interfaceUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    if ("Error".equals(result)) {
                        ProgressDialogUtils.dismissProgressDialog();
                        if (!destroyed) {
                            ToastUtils.showToast(getContext(), "没有课程");
                            // No course is left in the cart, so the old rows go as well.
                            showNoCourses();
                        }
                    } else {
                        // Stored before splitting, because reloadCourses sends this raw text and
                        // not the split ids.
                        courseData = result;
                        String[] spli = DataUtils.splitD(getContext(), result);
                        // A split that yields nothing only dismisses the dialog and leaves the
                        // current rows on screen.
                        if (spli != null && spli.length > 0) {
                            allCourseIds = new ArrayList<String>();
                            for (int j = 0; j < spli.length; j++) {
                                allCourseIds.add(spli[j]);
                            }
                            // courseIdList points to the same list object as allCourseIds.
                            courseIdList = allCourseIds;
                            reloadCourses(allCourseIds);
                        } else {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }
                } else {
                    ProgressDialogUtils.dismissProgressDialog();
                    checkoutButton.setEnabled(false);
                    selectAllButton.setEnabled(false);
                }
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                try {
                    // Returning here also skips loadMoreComplete. Any exception from showing the
                    // toast is swallowed so that loadMoreComplete still runs.
                    if (destroyed) {
                        return;
                    }
                    ToastUtils.showToast(getContext(), "网络连接失败");
                } catch (Exception e) {
                }
                courseList.loadMoreComplete();
            }
        });
    }

    /**
     * Builds a default loader config for this context and display options that cache in memory,
     * decode to RGB_565, stretch exactly, round the corners with radius 10 and show ad_01 while
     * loading, for an empty URI and on failure.
     */
    public void initImageLoader() {
        loaderConfig = ImageLoaderConfiguration.createDefault(getContext());
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ad_01)
                .showImageForEmptyUri(R.drawable.ad_01)
                .showImageOnFail(R.drawable.ad_01)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(10))
                .cacheInMemory(true).build();
    }

    public void displayImage(String url, ImageView iv) {
        imageLoader = ImageLoader.getInstance();
        // The singleton is initialised only once per process, so a later call to initImageLoader
        // changes displayOptions but not the loader's config.
        if (!imageLoader.isInited()) {
            imageLoader.init(loaderConfig);
        }
        imageLoader.displayImage(url, iv, displayOptions);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        courseId = getArguments().getInt("courseid");
        loadCourseIds();
        WXPayEntryActivity.setLisener(new WXPayEntryActivity.PaySuccessListener() {
            @Override
            public void onPaySuccess() {
                selectedIds.clear();
                loadCourseIds();
                selectAllMode = false;
                allSelected = false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again if the view is recreated, so
        // onActivityCreated finds the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_kecheng3, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The flag is set before super.onDestroy so that callbacks arriving during or after
        // teardown skip their UI work.
        destroyed = true;
        super.onDestroy();
    }
}
