/*
 * Shows the user's balance. initView sizes the balance image, the labels and the amount text from
 * the ScreenMetrics screen dimensions. initData then requests the balance for the stored user name
 * and attaches a 4-column grid. The response is parsed into a string map, and its "balance" value
 * is shown with a currency suffix. The balance image is enabled only when the integer part of the
 * balance is non-zero. Tapping the detail text opens TransactionActivity.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.AppBaseActivity;
import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ToastUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;

import java.util.HashMap;

public class MyBalanceActivity extends AppBaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private ImageView balanceImage;
    private TextView mxTv;
    private TextView money,deTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        initView();
        initData();
    }

    private void getDataFromServer() {
        HashMap<String ,String> map=new HashMap<>();
        map.put("UserName",UserInfoUtil.getUserName(MyApplication.getContext()));
        // Both callbacks check isFinishing, so a response that arrives after the screen is closed
        // neither updates views nor shows a toast.
        HttpUtls.getResult(this, ApiUrls.BALANCE_URL, map, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String respose) {
                if (!isFinishing()){
                    HashMap<String,String> bl= (HashMap<String,String>) DataUtils.parseJson(respose, new TypeToken<HashMap<String,String>>(){}.getType(),MyBalanceActivity.this);
                    // A null or empty map, from a failed parse or an empty object, leaves the
                    // amount and the image unchanged.
                    if(bl!=null&&bl.size()>0){
                        String balance=bl.get("balance");
                        // If the map has no "balance" key, balance is null and string
                        // concatenation yields "null" plus the suffix.
                        String balances=balance+"元";
                        // The range from length-1 to length covers only the trailing suffix
                        // character. For "12.5" plus the suffix (5 characters) that is 4..5, so
                        // only the suffix is drawn at the 0.4 relative size.
                        UiUtils.setTextRelativeSizeSpan(balances, 0.4f, money,balances.length()-1,balances.length());
                        try{
                            // The cast truncates toward zero, so "0.99" gives 0 and disables the
                            // image, while "1.5" gives 1 and enables it. Null or non-numeric text
                            // throws, and the catch also disables the image.
                            int blC=(int) Double.parseDouble(balance);
                            if(blC==0){
                                balanceImage.setEnabled(false);
                            }else{
                                balanceImage.setEnabled(true);
                            }
                        }catch(Exception e){
                            balanceImage.setEnabled(false);
                        }

                    }
                }
            }

            @Override
            public void onFailure() {
                if (!isFinishing()){
                    ToastUtils.showToast(MyBalanceActivity.this,"网络连接失败");
                }
            }
        });
    }

    private void initData() {
        getDataFromServer();
        BalanceAdapter adapter=new BalanceAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Four columns. Nested scrolling is turned off above so the grid does not take part in
        // nested scrolling with an enclosing scroll view.
        GridLayoutManager layoutManager=new GridLayoutManager(this,4);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void initView() {
        // Calling this in onCreate sets the animation used when this activity enters.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        TextView videoTitle=(TextView)findViewById(R.id.videoc_title);
        videoTitle.setTextSize(ScreenMetrics.scaledUnit35());
        findViewById(R.id.backvideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView=(RecyclerView)findViewById(R.id.rc_balabce);
        balanceImage=(ImageView) findViewById(R.id.ll_balance);
        RelativeLayout.LayoutParams pl1=(RelativeLayout.LayoutParams)balanceImage.getLayoutParams();
        // Height is derived from screenHeight and width from screenWidth. E.g. screenHeight 1080
        // gives a height of 240 px.
        pl1.height=(int)(ScreenMetrics.screenHeight/4.5);
        // Width uses screenWidth in the same way. With 1920 px it is (int)548.57 = 548 px, and the
        // left margin below is 1920/6 = 320 px.
        pl1.width=(int)(ScreenMetrics.screenWidth/3.5);
        pl1.setMargins((int)(ScreenMetrics.screenWidth/6.0F), 0, 0, 0);

        mxTv=(TextView) findViewById(R.id.tv_mx);
        mxTv.setTextSize(ScreenMetrics.scaledUnit40());
        RelativeLayout.LayoutParams pl2=(RelativeLayout.LayoutParams)mxTv.getLayoutParams();
        // With a 1920x1080 screen the left margin is 38 px and the top margin is 135 px.
        pl2.setMargins((int)(ScreenMetrics.screenWidth/50.0F), (int)(ScreenMetrics.screenHeight/8.0F), 0, 0);

        money=(TextView) findViewById(R.id.tv_money);
        money.setPadding((int)(ScreenMetrics.screenWidth/50.0F), (int)(ScreenMetrics.screenHeight/400.0F), 0, 0);
        // Text size is one and a half times scaledUnit20.
        money.setTextSize(ScreenMetrics.scaledUnit20()*3/2);
        deTv=(TextView)findViewById(R.id.tv_de);
        deTv.setTextSize(ScreenMetrics.scaledUnit45());
        deTv.setOnClickListener(this);
    }

    /**
     * getItemCount always returns 0, so onCreateViewHolder and onBindViewHolder are never called
     * and the grid stays empty. If they were called, each item would be a bare TextView that shows
     * its position number.
     */
    class BalanceAdapter extends RecyclerView.Adapter{

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(MyBalanceActivity.this);
            return new ItemViewHolder(textView);
        }

        /**
         * 绑定ItemView显示的内容
         * */
        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            holder.label.setText(""+position);
        }

        //必须实现
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolder)holder,position);
        }

        //必须实现
        @Override
        public int getItemCount() {
            return 0;
        }


        //实现自定义的ItemViewHolder以及方法
        //必须继承自ViewHolder
        class ItemViewHolder extends RecyclerView.ViewHolder{
            public ItemViewHolder(View itemView) {
                super(itemView);
                // The holder treats itemView itself as the label. This relies on
                // onCreateViewHolder passing a TextView.
                label = (TextView)itemView;
            }
            TextView label;
        }

    }

    @Override
    public void onClick(View view) {
        // tv_de is the only view that uses this listener; the back button has its own listener.
        switch (view.getId()){
            case R.id.tv_de:
                startActivity(new Intent(MyBalanceActivity.this,TransactionActivity.class));
                break;
        }
    }
}
