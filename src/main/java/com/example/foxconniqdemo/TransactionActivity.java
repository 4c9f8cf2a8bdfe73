/*
 * Shows the current user's transaction list, fetched from the server, in a RecyclerView. onCreate
 * binds the views, shows the loading dialog and starts the request. A non-empty reply goes to
 * initData, which builds the inner adapter and lays out the list. An empty reply or a failed
 * request shows a message in place of the list. Both callbacks skip the view work once the
 * activity is finishing. The adapter shows each row as a description, a date and a signed amount.
 */
package com.example.foxconniqdemo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.MyApplication.AppBaseActivity;
import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.domain.TransactionBean;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.UserInfoUtil;
import com.view.DividerItemDecoration;

import java.util.HashMap;
import java.util.List;

/**
 * 交易明细界面
 */

public class TransactionActivity extends AppBaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * Serves both as the empty-list notice and as the tap-to-retry failure notice.
     */
    private TextView noRecord;

    /**
     * 请求服务器数据
     */
    private void getDataFromServer() {
        //请求参数
        HashMap<String, String> parameters = new HashMap<>();
        // Only the user name is sent, and it is read with the application context rather than the
        // activity.
        parameters.put("UserName", UserInfoUtil.getUserName(MyApplication.getContext()));
        //从服务器获取数据
        HttpUtls.getResult(TransactionActivity.this, ApiUrls.transactionListUrl, parameters, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                //隐藏请求对话框
                ProgressDialogUtils.dismissProgressDialog();

                // The reply can arrive after the user has left; this check keeps the code from
                // touching the views of a finishing activity, while the dialog is still dismissed.
                if(!isFinishing()){
                    List<TransactionBean> transactionBeens = DataUtils.parseJson(result, new TypeToken<List<TransactionBean>>() {
                    }.getType(), TransactionActivity.this);

                    //如果请求到数据
                    if (transactionBeens != null && transactionBeens.size() > 0) {
                        //初始化数据
                        initData(transactionBeens);
                    } else {
                        //显示没有交易明细
                        noRecord.setText("你还没有交易明细");
                        // Reached when parsing yields null or an empty list; the message is placed
                        // top-left in black, while the failure text is centered and blue.
                        noRecord.setGravity(Gravity.TOP | Gravity.LEFT);
                        noRecord.setTextColor(Color.parseColor("#000000"));
                        noRecord.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure() {
                //隐藏请求对话框
                ProgressDialogUtils.dismissProgressDialog();
                // Shown on every failure while the activity is alive, whether or not an earlier
                // load succeeded.
                if(!isFinishing()){
                    //显示网络连接失败
                    noRecord.setVisibility(View.VISIBLE);
                    noRecord.setText("网络连接失败,点击空白处重新加载");
                    noRecord.setGravity(Gravity.CENTER);
                    noRecord.setTextColor(Color.parseColor("#3e8bff"));
                    //重新加载
                    noRecord.setOnClickListener(new View.OnClickListener() {
                        // getDataFromServer does not show the dialog itself, so the retry handler
                        // shows it before requesting again; the notice stays hidden until a later
                        // empty or failed reply shows it.
                        @Override
                        public void onClick(View v) {
                            //重新显示请求对话框
                            ProgressDialogUtils.displayProgressDialog(TransactionActivity.this, "加载中");
                            //重新获取数据
                            getDataFromServer();
                            //隐藏重新加载
                            noRecord.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData(List<TransactionBean> transactionBeans) {
        // initData is called only with a non-empty list, so the adapter's beans are never null.
        TransactionAdapter transactionAdapter = new TransactionAdapter(transactionBeans);
        mRecyclerView.setAdapter(transactionAdapter);
        //设置列表布局
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TransactionActivity.this, LinearLayoutManager.VERTICAL, false));
        //设置分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(TransactionActivity.this, 0, 2,
                getResources().getColor(R.color.gray_E0E0E0)));
        //设置mRecyclerView的外边距
        FrameLayout.LayoutParams parames = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // The left margin is screenWidth / 30. For example, a value of 1920 gives 64.
        parames.setMargins((int) (ScreenMetrics.screenWidth / 30F), 0, 0, 0);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Plays the slide-in-from-right transition as this screen opens.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        //设置标题文字字号
        TextView tvTittle = (TextView) findViewById(R.id.videoc_title);
        tvTittle.setTextSize(ScreenMetrics.scaledUnit35());
        //返回
        View backView = findViewById(R.id.backvideo);
        // The back view closes this screen.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //初始化mRecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.rc_transaction);
        //没有交易明细时的提示
        noRecord = (TextView) findViewById(R.id.tv_learning_record);
        noRecord.setTextSize(ScreenMetrics.scaledUnit40());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView. The dialog is shown here because
        // getDataFromServer does not show one.
        setContentView(R.layout.activity_transaction);

        //初始化控件,并设置控件间的位置及样式
        initView();
        //显示对话框
        ProgressDialogUtils.displayProgressDialog(TransactionActivity.this, "加载中");
        //获取服务器数据
        getDataFromServer();
    }

    /**
     * Binds TransactionBean rows to item_transaction views; it keeps a reference to the list
     * passed in rather than its own copy.
     */
    class TransactionAdapter extends RecyclerView.Adapter {

        private List<TransactionBean> beans;

        public TransactionAdapter(List<TransactionBean> beans) {
            this.beans = beans;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is not used, so every row gets the same layout.
            return inflateItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because inflateItemView returns only TransactionViewHolder instances.
            bindItem((TransactionViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return beans.size();
        }

        public TransactionViewHolder inflateItemView(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row gets no layout params from the XML root; the
            // holder's constructor sets them instead.
            View view = View.inflate(TransactionActivity.this, R.layout.item_transaction, null);
            TransactionViewHolder transactionViewHolder = new TransactionViewHolder(view);
            return transactionViewHolder;
        }

        public void bindItem(TransactionViewHolder holder, int position) {
            holder.nameText.setText(beans.get(position).getDescribes());
            holder.timeText.setText(beans.get(position).getCreatedate());
            // A type of exactly "Recharge" shows a plus sign with the text enabled; any other
            // type, including null, shows a minus sign with the text disabled. For example, a
            // price of 50 shows as +50 or -50.
            if("Recharge".equals(beans.get(position).getTypes())){
                holder.moneyText.setText("+"+beans.get(position).getPrice());
                holder.moneyText.setEnabled(true);
            }else{
                holder.moneyText.setText("-"+beans.get(position).getPrice());
                holder.moneyText.setEnabled(false);
            }

        }

        class TransactionViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView nameText;
            TextView timeText;
            TextView moneyText;

            public TransactionViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                //设置itemView的高度
                this.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (ScreenMetrics.screenHeight / 8F)));

                //设置Tv_name
                nameText = (TextView) this.itemView.findViewById(R.id.tv_name);
                nameText.setTextSize(ScreenMetrics.scaledUnit40());
                //设置Tv_time
                timeText = (TextView) this.itemView.findViewById(R.id.tv_time);
                timeText.setTextSize(ScreenMetrics.scaledUnit45());
                // The top padding is a hundredth of the screen height; for example, 1080 gives 10.
                timeText.setPadding(0, (int) (ScreenMetrics.screenHeight / 100F), 0, 0);
                //设置Tv_money
                moneyText = (TextView) this.itemView.findViewById(R.id.tv_money);
                moneyText.setTextSize(ScreenMetrics.scaledUnit35());
                // The right padding is a thirtieth of the screen width, the same as the list's
                // left margin; for example, 1920 gives 64.
                moneyText.setPadding(0, 0, (int) (ScreenMetrics.screenWidth / 30F), 0);
            }

        }
    }
}
