/*
 * Shows the user's prizes in two tabs. onCreate builds the views, shows a progress dialog and
 * requests the prize list for the stored user name. On success the list is split by its activated
 * flag, dropping entries whose award gives no digits, and each part feeds one fragment in a pager
 * driven by a RadioGroup. On failure a centered retry message appears, and tapping it sends the
 * request again.
 */
package com.example.foxconniqdemo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Adapter.TabFragmentAdapter;
import com.MyApplication.FragmentBaseActivity;
import com.api.ApiUrls;
import com.domain.LottoryBean;
import com.quarevex.MyDeprizeFragment1;
import com.quarevex.MyprizeFragment2;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.UserInfoUtil;
import com.view.NoScrollViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
我的奖品
 */
public class MyPrizeActivity extends FragmentBaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup messageRg;
    private NoScrollViewPage viewPage;
    private List<Fragment> mViews = new ArrayList<>();
    private RadioButton qyRadioBUtton;
    List<LottoryBean> datas;
    private TextView noTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottry);
        initView();
        ProgressDialogUtils.displayProgressDialog(this,"加载中");
        getDataFromServer();
    }
    /**
     * Set in onDestroy; both result paths check it before touching views.
     */
    boolean isdestory=false;
    private void getDataFromServer() {
        HashMap<String,String> map=new HashMap<>();
        map.put("UserName", UserInfoUtil.getUserName(getApplicationContext()));
        HttpUtls.getResult(getApplicationContext(), ApiUrls.LOTTERY_LIST_URL,map, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String respose) {
                // Parsing runs before the destroyed check, and the dialog is dismissed whether or
                // not the views are updated.
                List<LottoryBean> getLottyBeanList= (List<LottoryBean>) DataUtils.parseJson(respose, new TypeToken<List<LottoryBean>>(){}.getType(),MyPrizeActivity.this);
                if (!isdestory){
                    initData(getLottyBeanList);
                }
                ProgressDialogUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                if (!isdestory){
                    ProgressDialogUtils.dismissProgressDialog();
                    noTask.setVisibility(View.VISIBLE);
                    // The retry text and its click listener are set up only while datas is null.
                    if (datas==null){
                        noTask.setVisibility(View.VISIBLE);
                        noTask.setText("网络连接失败,点击空白处重新加载");
                        noTask.setGravity(Gravity.CENTER);
                        noTask.setTextColor(Color.parseColor("#3e8bff"));
                        noTask.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A retry hides the message; if the new request fails, onFailure
                                // shows it again.
                                getDataFromServer();
                                noTask.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Key 0 collects entries with actived == 1, and key 1 collects entries with any other value.
     * Entries whose award yields an empty digit string go into neither list. Both keys are always
     * put, even for null or empty input, so initData never gets null from data.get. Example: three
     * entries with actived 1, 0, 1 and digits in their awards give two entries under 0 and one
     * under 1.
     */
    private SparseArray<List<LottoryBean>> getDatacatgray(List<LottoryBean> lottoryBeanList) {
        List<LottoryBean> lottoryBeanList1=new ArrayList<>();
        List<LottoryBean> lottoryBeanList2=new ArrayList<>();
        SparseArray<List<LottoryBean>> result=new SparseArray<>();
        if (lottoryBeanList!=null&&lottoryBeanList.size()>0){
            for (int i=0;i<lottoryBeanList.size();i++){
                int actived=lottoryBeanList.get(i).getActived();
                String number = DataUtils.getNumbers(lottoryBeanList.get(i).getWinAward());
                if (!"".equals(number)&&""!=number){
                    if(actived==1){
                        lottoryBeanList1.add(lottoryBeanList.get(i));
                    }else{
                        lottoryBeanList2.add(lottoryBeanList.get(i));
                    }
                }
            }
        }
        result.put(0,lottoryBeanList1);
        result.put(1,lottoryBeanList2);
        return result;
    }

    private void initData(List<LottoryBean> lottryBeanList) {
        SparseArray<List<LottoryBean>> data=getDatacatgray(lottryBeanList);
        Fragment fragment1 = MyDeprizeFragment1.newInstance(data.get(0));
        Fragment fragment2 = MyprizeFragment2.newInstance(data.get(1));
        // Fragments are appended to mViews, and their order gives pager pages 0 and 1, the same
        // indices onCheckedChanged uses.
        mViews.add(fragment1);
        mViews.add(fragment2);
        viewPage.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), mViews));
        // The listener is attached before the first button is checked, so setChecked(true) runs
        // onCheckedChanged and selects page 0.
        messageRg.setOnCheckedChangeListener(this);
        qyRadioBUtton.setChecked(true);
    }

    private void initView() {
        // 设置activity切换动画
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        findViewById(R.id.backvideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageRg = (RadioGroup) findViewById(R.id.rg_message);
        qyRadioBUtton = (RadioButton) findViewById(R.id.rb_qymessage);
        qyRadioBUtton.setTextSize(ScreenMetrics.scaledUnit40());
        RadioButton rb2=(RadioButton)findViewById(R.id.rb_fbfeedback);
        rb2.setTextSize(ScreenMetrics.scaledUnit40());
        viewPage = (NoScrollViewPage) findViewById(R.id.vp_content);
        noTask=(TextView)findViewById(R.id.tv_study_tasks);
        noTask.setTextSize(ScreenMetrics.scaledUnit40());
        // The left padding casts before dividing and the right divides as float. With
        // screenWidthPx 1920 both are 38 px.
        noTask.setPadding((int)ScreenMetrics.screenWidthPx()/50, (int)ScreenMetrics.screenHeight/100, (int)(ScreenMetrics.screenWidthPx()/50.0F), 0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_qymessage:
                // The tab buttons map to pages 0 and 1, the order initData adds the two fragments
                // in.
                viewPage.setCurrentItem(0);
                break;
            case R.id.rb_fbfeedback:
                viewPage.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before super.onDestroy, so a network callback that arrives afterwards
        // skips every view update.
        isdestory=true;
        super.onDestroy();
    }

}
