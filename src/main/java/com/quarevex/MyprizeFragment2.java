/*
 * Displays a list of lottery entries handed in through newInstance, with no network request of its
 * own. The list travels in the arguments Bundle. onCreateView inflates and keeps rootView, then
 * onActivityCreated reads the list back, switches off refresh and load-more, and either binds the
 * adapter or reveals the empty view. Each row shows the entry's name and expiry next to fixed
 * text, and its button opens LotteryActivity for that entry.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.domain.LottoryBean;
import com.example.foxconniqdemo.LotteryActivity;
import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.utils.DateUtils;

import java.io.Serializable;
import java.util.List;

public class MyprizeFragment2 extends Fragment {
    XRecyclerView recyclerView;
    TextView emptyView;
    List<LottoryBean> list;
    View rootView;
    boolean destroyed = false;

    public static MyprizeFragment2 newInstance(List<LottoryBean> lotteryList) {
        MyprizeFragment2 fragment = new MyprizeFragment2();
        // The list is kept in the arguments, so each fragment shows the list it was created with,
        // also when the system recreates it.
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) lotteryList);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupAdapter(List<LottoryBean> responds) {
        LotteryAdapter adapter = new LotteryAdapter(responds);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads back the list newInstance stored; it is null if null was passed in.
        list = (List<LottoryBean>) getArguments().getSerializable("list");
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        recyclerView.setPullRefreshEnabled(false);
        // Both refresh and load-more are off because the whole list is already in hand.
        recyclerView.setLoadingMoreEnabled(false);
        emptyView = (TextView) rootView.findViewById(R.id.tv_learning_record);
        // Top padding of screenHeight/5 pushes the empty text down: 216 px at a height of 1080.
        emptyView.setPadding(0, (int) (ScreenMetrics.screenHeight / 5f), 0, 0);
        emptyView.setTextSize(ScreenMetrics.scaledUnit50());
        // A null or empty list leaves the recycler without an adapter and shows the empty view,
        // whose text is not set here.
        if (list != null && list.size() > 0) {
            setupAdapter(list);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused if the view is recreated; a null parent means the layout
        // root's own params are not applied.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_lottory, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Holds the list passed in by setupAdapter, with no paging or appending.
     */
    class LotteryAdapter extends RecyclerView.Adapter {
        private List<LottoryBean> items;

        public LotteryAdapter(List<LottoryBean> items) {
            this.items = items;
        }

        public LotteryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(getContext(), R.layout.item_lottry_deholder, null);
            LotteryViewHolder vh = new LotteryViewHolder(v);
            return vh;
        }

        /**
         * Only the name and expiry vary per row; the time label and the description are the same
         * fixed strings for every entry.
         */
        public void bindItemView(LotteryViewHolder holder, final int position) {
            holder.nameText.setText(items.get(position).getName());
            holder.timeText.setText("考试时间");
            holder.descText.setText("你将有机会获得最高200元富连网购物通用券");
            // The expiry value goes through DateUtils.str2Datem and gets 止 appended.
            holder.expiryText.setText(DateUtils.str2Datem(items.get(position).getExpiryDate())+"止");
            // Only the action button is clickable, not the whole row; it sends the entry's serial
            // number as the extra lotteryid.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LotteryActivity.class);
                    intent.putExtra("lotteryid", items.get(position).getSerialNumber());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates LotteryViewHolder.
            bindItemView((LotteryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        class LotteryViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, timeText;
            TextView descText;
            LinearLayout leftLayout, rightLayout;
            TextView actionButton;
            TextView expiryText;
            View divider;
            View container;

            /**
             * Sizes are set once when the holder is built, not on each bind.
             */
            public LotteryViewHolder(View itemView) {
                super(itemView);
                container = itemView;
                // Row height scales with screen height. With a height of 1080, it is (int)(1080/3.3)
                // = 327.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((int) ScreenMetrics.screenHeight / 3.3)));
                leftLayout = (LinearLayout) itemView.findViewById(R.id.ll_lottry_left);
                // Left padding is screenWidth/9: (int)(1920/9f) = 213 px.
                leftLayout.setPadding((int) (ScreenMetrics.screenWidth / 9f), 0, 0, 0);
                nameText = (TextView) itemView.findViewById(R.id.tv_lottry_corse_name);
                nameText.setTextSize(ScreenMetrics.scaledUnit35());
                timeText = (TextView) itemView.findViewById(R.id.tv_lottry_corse_time);
                timeText.setTextSize(ScreenMetrics.scaledUnit40());
                // Top and bottom padding use integer division of the height: 1080/40 = 27 and
                // 1080/25 = 43.
                timeText.setPadding(0, (int) ScreenMetrics.screenHeight / 40, 0, (int) ScreenMetrics.screenHeight / 25);
                descText = (TextView) itemView.findViewById(R.id.tv_lottry_desc);
                descText.setTextSize(ScreenMetrics.scaledUnit55());
                rightLayout = (LinearLayout) itemView.findViewById(R.id.ll_lottry_right);
                divider = itemView.findViewById(R.id.v_lottry_dv);
                // The divider is 1 pixel wide and screenHeight*10/55 high. With a height of 1080,
                // that is 10800/55 = 196.
                LinearLayout.LayoutParams divlayout = new LinearLayout.LayoutParams(1, (int) ScreenMetrics.screenHeight * 10 / 55);
                divider.setLayoutParams(divlayout);
                actionButton = (TextView) itemView.findViewById(R.id.tv_co_bt);
                // The button is square, with each side screenWidth/7. With a width of 1920, that
                // is 274.
                actionButton.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 7f);
                actionButton.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 7f);
                actionButton.setTextSize(ScreenMetrics.scaledUnit20());
                expiryText = (TextView) itemView.findViewById(R.id.tv_lottry_jz_time);
                expiryText.setTextSize(ScreenMetrics.scaledUnit50());
            }
        }
    }
}
