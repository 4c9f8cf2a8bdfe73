/*
 * Shows the signed-in user's learning records as a list of course cards, each with a picture, a
 * title, a progress ring and "learned n/m" text. onActivityCreated binds the views and sends two
 * requests to the same endpoint. One, keyed by "group", fetches per-course learning counts into
 * learningCounts. The other, keyed by "finish" or "incomplete" according to the static
 * finishState, fetches the records and builds RecordAdapter, which stores the list in the
 * fragment's records field for getView and the item click handler. Either response may arrive
 * first: getView reads whatever counts are present, and a later counts response refreshes an
 * existing adapter.
 */
package com.quarevex;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.domain.LeaningCountBean;
import com.domain.LearningRecordBean;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.api.ApiUrls;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.ScreenMetrics;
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

public class MyLeanRecordFragment extends Fragment {
    /**
     * Selects which records load and which empty message shows: 1 asks for finished records, 0 for
     * incomplete ones, and any other value sends no user key and sets no empty text. It is static,
     * so one value is shared by every instance.
     */
    private static int finishState;
    View rootView;
    TextView emptyTextView;
    ListView listView;
    RecordAdapter adapter;
    /**
     * Written only by RecordAdapter's constructor, so it stays null until the first non-empty
     * records response.
     */
    private List<LearningRecordBean> records;
    /**
     * Per-course counts that getView matches to records by course id; null until a counts response
     * has been parsed.
     */
    List<LeaningCountBean> learningCounts;

    /**
     * Requests the counts for the current user. If they arrive after the adapter exists,
     * notifyDataSetChanged redraws the rows with them; if they arrive first, getView picks them up
     * once the adapter is built. Any parsed result replaces learningCounts, and a failure leaves
     * it unchanged.
     */
    private void loadLearningCounts() {
        String url = ApiUrls.LEARNING_RECORD_URL;
        final HashMap<String, String> loginparams = new HashMap<>();
        loginparams.put("group", UserInfoUtil.getUserName(getContext()));
        HttpUtls.getResult(getContext(), url, loginparams, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                 learningCounts= (List<LeaningCountBean>) DataUtils.parseJson(result,
                         new TypeToken<List<LeaningCountBean>>() {}.getType(),getContext());
                if(learningCounts!=null&&learningCounts.size()>0){
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Shows a progress dialog and requests the records, and both outcomes dismiss it. A non-empty
     * list replaces the adapter; otherwise the empty text is shown with a message chosen by
     * finishState.
     */
    private void loadRecords() {
        ProgressDialogUtils.displayProgressDialog(getContext(), "加载中");
        String url = ApiUrls.LEARNING_RECORD_URL;
        final HashMap<String, String> params = new HashMap<>();
        String userName = UserInfoUtil.getUserName(getContext());
        if(1==finishState){
            params.put("finish", userName);
        }else if(0==finishState){
            params.put("incomplete", userName);
        }
        HttpUtls.getResult(getContext(), url, params, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                ProgressDialogUtils.dismissProgressDialog();
                // This local list shadows the field and reaches it only through the RecordAdapter
                // constructor.
                List<LearningRecordBean> records = (List<LearningRecordBean>) DataUtils.parseJson(result,
                        new TypeToken<List<LearningRecordBean>>() {}.getType(), getContext());
                if (records != null && records.size() > 0) {
                    adapter = new RecordAdapter(records);
                    listView.setAdapter(adapter);
                } else {
                    if(1==finishState){
                        emptyTextView.setText("你没有已完成的学习记录！！");
                    }else if(0==finishState){
                        emptyTextView.setText("你没有未完成的学习记录！！");
                    }
                    // Made visible even when finishState is neither 0 nor 1, in which case the
                    // text keeps its layout value.
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(getContext(), "网络连接失败");
            }
        });

    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is kept across view recreations, so later calls return the same views
        // instead of inflating again.
        if(rootView==null){
            rootView=inflater.inflate(R.layout.fragment_note,null);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up here rather than in onCreateView because onCreateView may skip inflation; both
        // loads below need these views.
        listView=rootView.findViewById(R.id.lv_note);
        emptyTextView=rootView.findViewById(R.id.tv_learning_record);
        // Padding follows the screen size. For a height of 1080 the left padding is 54, and for a
        // width of 1920 the top padding is 38.
        emptyTextView.setPadding((int)ScreenMetrics.screenHeight/20
                ,(int)(ScreenMetrics.screenWidth/50.0F)
                ,0,0);
        emptyTextView.setTextSize(ScreenMetrics.scaledUnit40());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads the records field set by RecordAdapter, indexed directly by the list
                // position, and passes that record to the playback screen as a Serializable extra.
                if(records!=null&&records.size()>0){
                    Intent intent = new Intent(getContext(), Kecheng_playcontent.class);
                    intent.putExtra("ldata", (Serializable) records.get(position));
                    startActivity(intent);
                }

            }
        });
        // Counts are requested first, but the two responses can come back in either order; see
        // loadLearningCounts.
        loadLearningCounts();
        loadRecords();
    }

    /**
     * Adapter over the fragment's records field. Its constructor writes that field, so building a
     * new adapter also changes what item clicks open.
     */
    class RecordAdapter extends BaseAdapter {

        public RecordAdapter(List<LearningRecordBean> records) {
            MyLeanRecordFragment.this.records=records;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; the code here reads records directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so every size
            // and style below is applied anew each time.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.videocadater, null);
            SimpleDraweeView iv_pic;
            TextView tv_title, tv_dec;
            CircleProgressBar cpb;
            iv_pic = view.findViewById(R.id.imageView1);
            // The picture is height/2.5 by height/4, with height/50 margins. For a height of 1080 that
            // is 432 by 270, with 21 margins.
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) (ScreenMetrics.screenHeight/2.5), (int)
                    (ScreenMetrics.screenHeight/4.0F));
            lp1.setMargins((int) ScreenMetrics.screenHeight/50, (int) ScreenMetrics.screenHeight/50,0,0);
            iv_pic.setLayoutParams(lp1);
            // The record's photo path is appended to the image base address to form the picture
            // URI.
            iv_pic.setImageURI(Uri.parse(ApiUrls.IMAGE_BASE_URL + records.get(position).getPhoto()));
            cpb = view.findViewById(R.id.solid_progress);
            cpb.setStyle(1);//设置样式
            cpb.setProgressBackgroundColor(Color.parseColor("#438eff"));
            cpb.setProgressTextColor(0);// 设置字体是否显示
            cpb.setProgressStartColor(Color.parseColor("#438eff"));
            cpb.setProgressEndColor(Color.parseColor("#438eff"));
            // The progress ring is a square of height/20, which is 54 for a height of 1080.
            cpb.getLayoutParams().width = (int) (ScreenMetrics.screenHeight / 20f);
            cpb.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 20f);
            LinearLayout ll_vi = view.findViewById(R.id.ll_vi);
            ll_vi.setPadding((int) ScreenMetrics.screenHeight/30, 0, 0,
                    (int) (ScreenMetrics.screenWidth/35.0F));
            // Progress uses a 0 to 100 scale, which the percentage computed below fills.
            cpb.setMax(100);
            tv_title = view.findViewById(R.id.textView3);
            tv_title.setTextSize(ScreenMetrics.scaledUnit40());
            tv_title.setPadding((int) ScreenMetrics.screenHeight/30, (int)
                    ScreenMetrics.screenWidth/35, 0, 0);
            tv_title.setText(records.get(position).getName());
            tv_dec = view.findViewById(R.id.tv_dec);
            tv_dec.setPadding((int) (ScreenMetrics.screenHeight/50.0F), 0, 0, 0);

            tv_dec.setTextSize(ScreenMetrics.scaledUnit45());
            // Rows keep their layout text and unset progress until counts are present. Every count
            // whose course id equals the record's updates the text and the ring, so if there are
            // duplicate ids the last match wins.
            if(learningCounts!=null&&learningCounts.size()>0){
                double courseId = records.get(position).getCourseId();
                for(int i=0;i<learningCounts.size();i++){
                    if(learningCounts.get(i).getCourseid()==courseId){
                        tv_dec.setText("已学习"+(int) learningCounts.get(i).getCount()+"/"+ records.get
                                (position).getWares()+"课");
                        // A ware total of 0 is replaced by 1 so the percentage never divides by
                        // zero, while the text above still shows the real total.
                        int wares = records.get(position).getWares()==0?1:records.get(position).getWares();
                        cpb.setProgress((int) (learningCounts.get(i).getCount() / wares * 100.0));
                    }
                }
            }

            return view;
        }


    }
}
