/*
 * Shows the current user's learning records as a paged list, fetching either the finished or the
 * incomplete list depending on AppSession.showFinishedRecords, with a separate page counter and
 * end-of-data flag for each. onCreateView inflates and keeps rootView. onActivityCreated then
 * finds the views, hooks load-more to loadRecords and makes the first request under a progress
 * dialog. Each reply either builds the adapter over the first non-empty page, appends to that same
 * list, or shows an empty, retry or end-of-list message. Tapping a row opens the player and pushes
 * three history labels that onDestroy removes.
 */
package com.quarevex;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.domain.LearningRecordBean;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.google.gson.reflect.TypeToken;
import com.api.ApiUrls;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.CircleProgressBar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 学习记录fragment
 */
public class MyleanRecodFragment1 extends Fragment {

    XRecyclerView recyclerView;
    LearningRecordAdapter adapter;
    List<LearningRecordBean> records;
    TextView emptyView;
    View rootView;
    /**
     * Static, so the value stored by newInstance is shared by every instance of this fragment
     * rather than kept per fragment; the arguments Bundle stays empty.
     */
    private static int tabType;
    int page = -1;
    /**
     * Both counters start at -1 because loadRecords pre-increments before sending: the first
     * request for a list sends Page 0, the next Page 1, and each list keeps its own position when
     * the flag switches.
     */
    int finishedPage = -1;//已完成的学习记录
    int incompletePage = -1;//未完成的学习记录
    /**
     * Set to false when a page comes back empty after the adapter exists; onLoadMore then ends
     * loading with a toast instead of requesting again for that list.
     */
    boolean finishedHasMore = true;
    boolean incompleteHasMore = true;
    /**
     * Set in onDestroy; both response callbacks check it before touching views or the adapter,
     * since a reply can arrive after the fragment is gone.
     */
    boolean destroyed = false;

    public static MyleanRecodFragment1 newInstance(int type) {
        MyleanRecodFragment1 fragment = new MyleanRecodFragment1();
        Bundle arguments = new Bundle();
        tabType = type;
        fragment.setArguments(arguments);
        return fragment;
    }

    private void loadRecords() {
        HashMap<String, String> param = new HashMap();
        String username = UserInfoUtil.getUserName(getContext());
        // AppSession.showFinishedRecords picks the list: true asks for finished records under
        // "finish", false for incomplete ones under "incomplete". Only that list's counter
        // advances.
        if(AppSession.showFinishedRecords){
            param.put("finish", username);
            // The counter advances before the request; onFailure moves it back.
            param.put("Page", ++finishedPage + "");
        }else if(!AppSession.showFinishedRecords){
            param.put("incomplete", username);
            param.put("Page", ++incompletePage + "");
        }
        // Captured at request time so onFailure rolls back the counter that was actually advanced,
        // even if the flag changes while the request is in flight.
        final boolean requestedFinished = AppSession.showFinishedRecords;
        Set<Map.Entry<String, String>> entryset = param.entrySet();
        for (Map.Entry<String, String> entry : entryset) {
        }
        HttpUtls.getResult(getContext(), ApiUrls.learningRecordUrl, param, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                // Undoing the increment makes the next attempt resend the same page: finishedPage
                // goes from 1 to 2 for the request, back to 1 on failure, and the next load sends
                // Page 2 again.
                if (requestedFinished) {
                    finishedPage--;
                } else {
                    incompletePage--;
                }
                if (!destroyed) {
                    recyclerView.loadMoreComplete();
                    // The retry message appears only before any page has loaded; a failed later
                    // page just ends the footer and leaves the shown rows in place.
                    if (records == null) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("网络连接失败,点击空白处重新加载");
                        emptyView.setGravity(Gravity.CENTER);
                        emptyView.setTextColor(Color.parseColor("#3e8bff"));
                        emptyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                    // Resets every counter so the reload starts from Page 0;
                                    // nothing has been appended yet because records is still null
                                    // in this branch.
                                    page = -1;
                                    finishedPage = -1;
                                    incompletePage = -1;
                                ProgressDialogUtils.displayProgressDialog(getContext(), "加载中");
                                loadRecords();
                                emptyView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtils.dismissProgressDialog();
                if (!destroyed) {
                      // DataUtils.parseJson2 turns the body into a list of LearningRecordBean;
                      // null and empty results are both treated as a page with no records.
                      List<LearningRecordBean> list = (List<LearningRecordBean>) DataUtils.parseJson2(result, new TypeToken<List<LearningRecordBean>>() {
                    }.getType(), getContext());
                    if (list != null && list.size() > 0) {
                        // records is the same list object the adapter holds, so addAll here grows
                        // the adapter's items directly and notifyDataSetChanged redraws them.
                        if (records != null && records.size() > 0) {
                            records.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // First non-empty page: the adapter is built over this list and
                            // records then points at it, which is what lets later pages append by
                            // addAll.
                            setupAdapter(list);
                            records = list;
                        }
                    } else {
                        // An empty page before any adapter means the user has no records at all;
                        // with an adapter it means the current list is exhausted, so its has-more
                        // flag is set to false and a toast shown.
                        if (adapter == null) {
                            emptyView.setText("你还没有学习记录");
                            emptyView.setGravity(Gravity.TOP | Gravity.LEFT);
                            emptyView.setTextColor(Color.parseColor("#000000"));
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            if(AppSession.showFinishedRecords){
                                finishedHasMore=false;
                            }
                            if(!AppSession.showFinishedRecords){
                                incompleteHasMore = false;
                            }
                            ToastUtils.showToast(getContext(), "已经全部加载完毕");
                        }
                    }
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }


    /**
     * Pushes three history labels onto AppSession and sends a Browse/RecordSelected event carrying
     * the record's course id; endStatistics removes the same three labels.
     */
    private void reportRecordClick(LearningRecordBean learningRecordBean) {
        HashMap<String, String> data = new HashMap<>();
        data.put("CourseID", "" + learningRecordBean.getCourseId());
        AppSession.addHistory("我的课程");
        AppSession.addHistory("学习记录");
        AppSession.addHistory("视频播放");
        BigDataReporter.reportAction(new String[]{"Browse", "RecordSelected"}, data);
    }


    /**
     * Called from onSuccess only while records is null, so once per fragment in practice; it also
     * sets a vertical LinearLayoutManager.
     */
    private void setupAdapter(List<LearningRecordBean> responds) {
        adapter = new LearningRecordAdapter(responds);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Runs from onDestroy whether or not a row was ever tapped, removing the labels
     * reportRecordClick adds.
     */
    private void endStatistics() {
        AppSession.removeHistory("我的课程");
        AppSession.removeHistory("学习记录");
        AppSession.removeHistory("视频播放");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.lv_note);
        recyclerView.setPullRefreshEnabled(false);
        emptyView = (TextView) rootView.findViewById(R.id.tv_learning_record);
        // Padding scales with the screen: a 1920x1080 screen gives 96 px left and (int)21.6 = 21
        // px top.
        emptyView.setPadding((int) ScreenMetrics.screenWidth / 20, (int) (ScreenMetrics.screenHeight / 50f), 0, 0);
        emptyView.setTextSize(ScreenMetrics.scaledUnit40());
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
               //已完成的学习记录已经获取完
                if (!finishedHasMore && AppSession.showFinishedRecords) {
                    recyclerView.loadMoreComplete();
                    ToastUtils.showToast(getContext(), "已经全部加载完毕");
                } else if(!incompleteHasMore && !AppSession.showFinishedRecords) {
                    recyclerView.loadMoreComplete();
                    ToastUtils.showToast(getContext(), "已经全部加载完毕");
                }else{
                    loadRecords();
                }
            }
        });
        // The dialog is shown only for this first load and for the retry tap, yet both callbacks
        // dismiss it on every reply, load-more replies included.
        ProgressDialogUtils.displayProgressDialog(getContext(), "加载中");
        loadRecords();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again if the view is recreated; passing a null
        // parent means the layout root's own layout params are not applied.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_note, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        endStatistics();
        super.onDestroy();
    }

    /**
     * Wraps the list it is given without copying; it is the same object the fragment appends to as
     * records.
     */
    class LearningRecordAdapter extends RecyclerView.Adapter {
        private List<LearningRecordBean> items;

        public LearningRecordAdapter(List<LearningRecordBean> items) {
            this.items = items;
        }

        public LearningRecordViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(getContext(), R.layout.videocadater, null);
            LearningRecordViewHolder vh = new LearningRecordViewHolder(v);
            return vh;
        }

        public void bindItemView(LearningRecordViewHolder holder, final int position) {
            // Hides the divider on the last row only: with five items, position 4 hides it and
            // positions 0 to 3 show it.
            if (position == items.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // A record with 3 finished entries and 8 wares reads 已学习3/8课.
            holder.learnedText.setText("已学习" + items.get(position).getFinish().size()
                    + "/" + items.get(position).getWares() + "课");
            int sumbernum = items.get(position).getWares();
            // Progress is computed only when wares is nonzero, which avoids dividing by zero. Integer
            // math truncates: 3 finished of 8 wares gives 3*100/8 = 37.
            if (sumbernum != 0) {
                int progress = items.get(position).getFinish().size() * 100 / sumbernum;
                holder.progress.setProgress(progress);
            } else {
                holder.progress.setProgress(0);
            }
            holder.nameText.setText(items.get(position).getName());
            holder.cover.setImageURI(Uri.parse(ApiUrls.imageBaseUrl + items.get(position).getPhoto()));
            // The whole row is the click target; it passes the bean to Kecheng_playcontent as the
            // Serializable extra ldata, then reports the click.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), Kecheng_playcontent.class);
                    intent.putExtra("ldata", (Serializable) items.get(position));
                    startActivity(intent);
                    reportRecordClick(items.get(position));
                }
            });
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((LearningRecordViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        class LearningRecordViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView cover;
            CircleProgressBar progress;
            TextView nameText;
            TextView learnedText;
            View container;
            LinearLayout divider;

            public LearningRecordViewHolder(View itemView) {
                super(itemView);
                container = itemView;
                initViews(itemView);
            }

            private void initViews(View itemView) {
                cover = (SimpleDraweeView) itemView.findViewById(R.id.imageView1);
                // The cover is 16:9. With screenWidth 1920, the width is (int)(1920/2.6/4*3.5) =
                // 646 and the height is 646/16*9 = 40*9 = 360.
                RelativeLayout.LayoutParams probiit = new RelativeLayout.LayoutParams((int) ((int) ScreenMetrics.screenWidth / 2.6 / 4 * 3.5), (int) ((int) ScreenMetrics.screenWidth / 2.6 / 4 * 3.5) / 16 * 9);
                // Left, top and bottom margins are (int)screenWidth/50 each: 38 px on a 1920-wide
                // screen.
                probiit.setMargins((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 50, 0, (int) ScreenMetrics.screenWidth / 50);
                cover.setLayoutParams(probiit);
                progress = (CircleProgressBar) itemView.findViewById(R.id.solid_progress);
                progress.setStyle(1);
                progress.setProgressBackgroundColor(Color.parseColor("#438eff"));
                progress.setProgressTextColor(0);
                progress.setProgressStartColor(Color.parseColor("#438eff"));
                progress.setProgressEndColor(Color.parseColor("#438eff"));
                // The ring is a square of screenWidth/20, 96 px at a width of 1920.
                progress.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 20f);
                progress.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 20f);
                LinearLayout lll = (LinearLayout) itemView.findViewById(R.id.ll_vi);
                lll.setPadding((int) ScreenMetrics.screenWidth / 30, 0, 0, (int) (ScreenMetrics.screenHeight / 35f));
                // Max 100 matches the percentage computed in bindItemView.
                progress.setMax(100);
                nameText = (TextView) itemView.findViewById(R.id.textView3);
                nameText.setTextSize(ScreenMetrics.scaledUnit40());
                nameText.setPadding((int) ScreenMetrics.screenWidth / 30, (int) ScreenMetrics.screenHeight / 100, 0, 0);
                learnedText = (TextView) itemView.findViewById(R.id.tv_dec);
                learnedText.setPadding((int) (ScreenMetrics.screenWidth / 50f), 0, 0, 0);
                learnedText.setTextSize(ScreenMetrics.scaledUnit45());
                divider = (LinearLayout) itemView.findViewById(R.id.list_item_public_lix);
                divider.getLayoutParams().height = 1;
            }
        }
    }
}
