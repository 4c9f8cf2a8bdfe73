/*
 * Shows a fixed list of prize vouchers that was passed in through newInstance; nothing is fetched
 * and both refresh and load-more are turned off. Each row shows the numeric part of its award as a
 * row of digit images. getIsExpired selects one of three states: live, expired or exchanged. A
 * live row's button either shows the voucher's message or opens ExchagePrizeActivity with the
 * voucher. Expired and exchanged rows are shown disabled and show a toast when tapped.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.domain.LottoryBean;
import com.example.foxconniqdemo.ExchagePrizeActivity;
import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

public class MyDeprizeFragment1 extends Fragment {
    View rootView;
    XRecyclerView recyclerView;
    /**
     * Kept in the arguments, so each instance reads the list it was created with, also when the
     * system recreates it.
     */
    List<LottoryBean> lotteryList;
    TextView emptyView;
    boolean destroyed = false;

    /**
     * The list is cast to Serializable, so the list passed in must be of a Serializable type, or
     * the cast throws.
     */
    public static MyDeprizeFragment1 newInstance(List<LottoryBean> lotteryList) {
        MyDeprizeFragment1 myDeprizeFragment1 = new MyDeprizeFragment1();
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) lotteryList);
        myDeprizeFragment1.setArguments(args);
        return myDeprizeFragment1;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must hold the "list" entry, so the fragment has to be created through
        // newInstance.
        lotteryList = (List<LottoryBean>) getArguments().getSerializable("list");
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        // Both loading gestures are disabled because the list is complete when the fragment is
        // created.
        recyclerView.setPullRefreshEnabled(false);//关闭下拉刷新
        recyclerView.setLoadingMoreEnabled(false);//关闭加载更多
        emptyView = (TextView) rootView.findViewById(R.id.tv_learning_record);
        // Top padding is a fifth of screenHeight, for example 216 px for a height of 1080.
        emptyView.setPadding(0,(int)(ScreenMetrics.screenHeight/5f),0,0);
        // The empty view's text size uses the same ScreenMetrics scale as the time text in each
        // row.
        emptyView.setTextSize(ScreenMetrics.scaledUnit50());
        // An adapter is built only for a non-empty list; a null or empty list shows the empty view
        // instead.
        if (lotteryList != null && lotteryList.size() > 0) {
            setupAdapter(lotteryList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches a new LotteryAdapter with a vertical layout manager.
     */
    private void setupAdapter(List<LottoryBean> lotteries) {
        LotteryAdapter adapter = new LotteryAdapter(lotteries);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once with no parent and returned again on later calls.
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
     * The adapter holds the caller's list and reads it on every bind, so the list must not be
     * null.
     */
    class LotteryAdapter extends RecyclerView.Adapter {
        private List<LottoryBean> lotteries;

        public LotteryAdapter(List<LottoryBean> lotterys) {
            this.lotteries = lotterys;
        }

        /**
         * Maps one decimal digit to its image. b is false only when both liveState and isLeft are
         * non-zero, which selects the _default image; otherwise the _disabled image is used. c
         * must be '0' to '9', since Integer.parseInt throws on anything else, for example the '-'
         * of a negative price.
         */
        private int getDigitDrawable(char c, int liveState, int isLeft) {
            // bindItem always passes isLeft 1, so here b depends on liveState alone. A live row
            // (1) or an exchanged row (-1) gets the _default digits, and an expired row (0) gets
            // the _disabled digits.
            boolean b;
            if (isLeft != 0 && liveState != 0) {
                b = false;
            } else {
                b = true;
            }
            int resId = 0;
            // Concatenating with an empty string turns the char into a one-character string, so
            // '7' parses to 7.
            switch (Integer.parseInt("" + c)) {
                case 0:
                    resId = b ? R.drawable.zero_disabled : R.drawable.zero_default;
                    break;
                case 1:
                    resId = b ? R.drawable.one_disabled : R.drawable.one_default;
                    break;
                case 2:
                    resId = b ? R.drawable.two_disabled : R.drawable.two_default;
                    break;
                case 3:
                    resId = b ? R.drawable.three_disabled : R.drawable.three_default;
                    break;
                case 4:
                    resId = b ? R.drawable.four_disabled : R.drawable.four_default;
                    break;
                case 5:
                    resId = b ? R.drawable.five_disabled : R.drawable.five_default;
                    break;
                case 6:
                    resId = b ? R.drawable.six_disabled : R.drawable.six_default;
                    break;
                case 7:
                    resId = b ? R.drawable.seven_disabled : R.drawable.seven_default;
                    break;
                case 8:
                    resId = b ? R.drawable.eight_disabled : R.drawable.eight_default;
                    break;
                case 9:
                    resId = b ? R.drawable.nine_disabled : R.drawable.nine_default;
                    break;
            }
            return resId;
        }

        /**
         * Adds one ImageView per digit of price, in order, all sharing one LayoutParams of
         * screenWidth/9 by screenHeight/8. For example, 1920 × 1080 gives 213 × 135, and a price
         * of 250 adds three views.
         */
        private void addDigitViews(int price, LinearLayout layout, int liveState, int isLeft) {
            String digitStr = String.valueOf(price);
            char[] digits = digitStr.toCharArray();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ScreenMetrics.screenWidth / 9, (int) (ScreenMetrics.screenHeight / 8f));

            // Digits are added left to right, in the order of the decimal string.
            for (int i = 0; i < digits.length; i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(getDigitDrawable(digits[i], liveState, isLeft));
                layout.addView(imageView);
            }
        }

        /**
         * Replaces any earlier listener on the view with one that shows the given tip.
         */
        private void setToastOnClick(View view, final String tip) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showToast2(getActivity(), tip);
                }
            });
        }

        /**
         * Sets the same enabled state on the button, the three labels, the money icon and the time
         * text; bindItem passes true only for live rows.
         */
        private void setItemEnabled(LotteryViewHolder holder, boolean enable) {
            holder.bonusText.setEnabled(enable);
            holder.prizeLabel1.setEnabled(enable);
            holder.prizeLabel2.setEnabled(enable);
            holder.prizeLabel3.setEnabled(enable);
            holder.moneyIcon.setEnabled(enable);
            holder.timeText.setEnabled(enable);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((LotteryViewHolder) holder, position);
        }

        public LotteryViewHolder createItemView(ViewGroup parent, int viewType) {
            // Every row uses one layout, so viewType is ignored.
            View view = View.inflate(getContext(), R.layout.item_lottry_holder, null);
            return new LotteryViewHolder(view);
        }

        class LotteryViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            LinearLayout leftLayout;
            LinearLayout rightLayout;
            View divider;
            TextView bonusText;
            TextView timeText;
            LinearLayout descLayout;
            LinearLayout priceBgLayout;
            ImageView logoView;
            TextView descText;
            LinearLayout priceLayout;
            ImageView moneyIcon;
            TextView prizeLabel1;
            TextView prizeLabel2;
            TextView prizeLabel3;

            /**
             * Sizes every child from ScreenMetrics once per holder; bindItem only changes content,
             * listeners and enabled state.
             */
            public LotteryViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                // Width -1 is MATCH_PARENT. Height is the truncated screenHeight divided by 3.3, so
                // 1080 gives 327 px.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((int) ScreenMetrics.screenHeight / 3.3)));
                leftLayout = (LinearLayout) itemView.findViewById(R.id.ll_lottry_left);
                // Left padding is screenWidth/9, for example 213 px for a width of 1920.
                leftLayout.setPadding((int) (ScreenMetrics.screenWidth / 9f),0,0,0);
                rightLayout = (LinearLayout) itemView.findViewById(R.id.ll_lottry_right);
                divider = itemView.findViewById(R.id.v_lottry_dv);
                // The divider is 1 px wide. Its height truncates screenHeight before using integer
                // arithmetic, so 1080 gives 10800 / 55 = 196.
                LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(1, (int) ScreenMetrics.screenHeight*10/55);
                divider.setLayoutParams(layoutParams0);
                bonusText = (TextView) itemView.findViewById(R.id.tv_co_bt);
                // The button is a square with sides of screenWidth/7, so 1920 gives 274 px.
                bonusText.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 7f);
                bonusText.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 7f);
                bonusText.setTextSize(ScreenMetrics.scaledUnit20());
                timeText = (TextView) itemView.findViewById(R.id.tv_lottry_jz_time);
                timeText.setTextSize(ScreenMetrics.scaledUnit50());
                descLayout = (LinearLayout) itemView.findViewById(R.id.ll_lottry_holder_desc);
                priceBgLayout = (LinearLayout) itemView.findViewById(R.id.ll_price_bg);
                // 1080 / 5.5 is 196.36, so the height is 196 px.
                priceBgLayout.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 5.5);
                logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
                // The logo is a square with sides of screenWidth/18, so 1920 gives 106 px.
                logoView.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 18f);
                logoView.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 18f);
                descText = (TextView) itemView.findViewById(R.id.tv_desc);
                descText.setTextSize(ScreenMetrics.scaledUnit45());
                priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_price);
                moneyIcon = (ImageView) itemView.findViewById(R.id.iv_money);
                // The icon is screenHeight/30 high and screenWidth/20 wide, so 1080 and 1920 give
                // 36 × 96.
                moneyIcon.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 30f);
                moneyIcon.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 20f);
                // The cast only holds if the icon's parent in item_lottry_holder is a
                // LinearLayout.
                LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) moneyIcon.getLayoutParams();
                // The top margin works out to screenHeight/32, so 1080 gives 67.5 - 33.75 = 33.75,
                // truncated to 33.
                params.setMargins(0, (int) (ScreenMetrics.screenHeight / 16f - ScreenMetrics.screenHeight / 32f), 0, 0);
                prizeLabel1 = (TextView) itemView.findViewById(R.id.tv_wu);
                prizeLabel1.setTextSize(ScreenMetrics.scaledUnit35());
                prizeLabel2 = (TextView) itemView.findViewById(R.id.tv_men);
                prizeLabel2.setTextSize(ScreenMetrics.scaledUnit35());
                prizeLabel3 = (TextView) itemView.findViewById(R.id.tv_kan);
                prizeLabel3.setTextSize(ScreenMetrics.scaledUnit35());
            }
        }

        public void bindItem(LotteryViewHolder holder, final int position) {
            holder.descText.setText("现金券兑换码:EGS210DR");
            //奖项
            final String price = DataUtils.getNumbers(lotteries.get(position).getWinAward());
            final int isGrey = lotteries.get(position).getIsExpired();
            try {
                // liveState is 0 when getIsExpired() returns 1 (expired), -1 when it returns 2
                // (exchanged), and 1 otherwise.
                int liveState = 1;
                if (isGrey == 1) {
                    liveState = 0;
                } else if (isGrey == 2) {
                    liveState = -1;
                }
                //图片
                if (holder.priceLayout.getChildCount() > 0) {
                    holder.priceLayout.removeAllViews();
                }
                if (liveState > 0) {
                    //兑换
                    holder.bonusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An exchange flag of 0 shows the voucher's own message instead of
                            // opening the exchange screen.
                            if (lotteries.get(position).getIsExchange() == 0) {
                                ToastUtils.showToast2(getActivity(), lotteries.get(position).getMessage());
                            } else {
                                Intent intent = new Intent(getContext(), ExchagePrizeActivity.class);
                                // The voucher is passed to the exchange screen as a Serializable
                                // extra under "dat".
                                intent.putExtra("dat", (Serializable) lotteries.get(position));
                                startActivity(intent);
                            }
                        }
                    });
                    setItemEnabled(holder, true);
                    // The root view's listener is cleared because a recycled holder may still have
                    // the toast listener of an expired or exchanged row.
                    holder.rootView.setOnClickListener(null);
                    holder.timeText.setText(DateUtils.str2Datem(lotteries.get(position).getExpiryDate()) + "止");
                } else {
                    setItemEnabled(holder, false);
                    // In Android, setOnClickListener makes a view clickable even when given null,
                    // so setClickable(false) has to come after it.
                    holder.bonusText.setOnClickListener(null);
                    holder.bonusText.setClickable(false);
                    if (liveState == 0) {
                        // The right-hand layout is disabled for expired rows and enabled for
                        // exchanged rows.
                        holder.rightLayout.setEnabled(false);
                        holder.timeText.setText("已失效");
                        setToastOnClick(holder.rootView, "奖券已失效");
                    } else {
                        holder.rightLayout.setEnabled(true);
                        holder.timeText.setText("已兑换");
                        setToastOnClick(holder.rootView, "奖券已兑换");
                    }
                }
                // Digits are drawn after the state is set, so their images match liveState.
                addDigitViews(Integer.parseInt(price), holder.priceLayout, liveState, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the list given at construction, which is non-empty because the
            // adapter is only created for a non-empty list.
            return lotteries.size();
        }
    }
}
