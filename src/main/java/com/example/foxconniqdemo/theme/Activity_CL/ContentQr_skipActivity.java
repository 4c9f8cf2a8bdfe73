/*
 * Routes a scanned content QR code to the screen it names. open stores the scanned text in
 * LocalStore under a per-user key and starts this activity, or Login_QrcodeActivity for other
 * codes. onCreate reads the text back, getParamsMap splits the part after '?' into parameters, and
 * load_view receives them. load_view chooses a branch by the Type parameter: some types start a
 * screen directly, and others first fetch data over HTTP and put it in AppSession before opening
 * the screen. The success paths finish this activity after the target starts, and handler shows a
 * toast and finishes on an empty result (3) or a failed request (4).
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.api.AppConfig;
import com.bean.Kecheng_project;
import com.bean.Kecheng_tj;
import com.bean.NextBean_A;
import com.bean.NextBean_D;
import com.bean.User_Info;
import com.domain.CourseCategoryBean;
import com.domain.newsBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ReadDetailActivity;
import com.example.foxconniqdemo.Second_class.Kecheng_series;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist_ad;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist_project_ad;
import com.example.foxconniqdemo.StudyTasksActivity;
import com.example.foxconniqdemo.TestTasksActivity2;
import com.example.foxconniqdemo.second_Activity.Ask;
import com.example.foxconniqdemo.tools.LocalStore;
import com.valroto.widght.WebActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.DataUtils;
import com.utils.HttpUtls;

import java.util.HashMap;
import java.util.List;

public class ContentQr_skipActivity extends BaseActivity{
    private TextView content;
    private TextView title;
    private ImageView imv;
    private String urlString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_skip);
        imv=(ImageView)findViewById(R.id.img_back_skip);
        title=(TextView)findViewById(R.id.tv_title_skip);
        content=(TextView)findViewById(R.id.tv_content_skip);
        title.setTextSize(ScreenMetrics.scaledUnit35());
        content.setTextSize(ScreenMetrics.scaledUnit35());
        content.setText("页面跳转中");
        // Uses the key format that open writes, "login_contentqrskip=" plus the user name, so the
        // value is the full scanned code.
        urlString= LocalStore.getValue(ContentQr_skipActivity.this,"login_contentqrskip="+User_Info.getUser(),"").toString();
        int index=urlString.indexOf('?');
        urlString.substring(0,index);
        // Takes everything after the first '?': "...scanresult?Type=W&Name=a&WebLink=b" yields
        // "Type=W&Name=a&WebLink=b".
        HashMap map=getParamsMap(urlString.substring(index+1,urlString.length()));
        load_view(map);
        imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 功能：扫码所得交给对应页面：内容码（…scanresult?…）由本页跳转，其余为网页登录码，交 Login_QrcodeActivity 确认授权
     * */
    public static void open(Context context, String code) {
        // Codes that contain "scanresult?" are content codes, and this one flag selects both the
        // key prefix and the target screen. The value must be stored before startActivity, because
        // onCreate here reads it back.
        boolean content = code.contains("scanresult?");
        LocalStore.putValue(context, (content ? "login_contentqrskip=" : "loginqr=") + User_Info.getUser(), code);
        context.startActivity(new Intent(context, content ? ContentQr_skipActivity.class : Login_QrcodeActivity.class));
    }
    /**
     * 功能：把URL参数串解析为键值对
     * */
    private static HashMap getParamsMap(String query) {
        // Raw map whose keys and values are both Strings taken from the query text.
        HashMap paramsMap = new HashMap();
        int i = 0;
        if ((query == null) || (query.length() <= 0))
            return paramsMap;
        while (true) {
            String pair;
            // j is one past the next '&', or 0 when none is left, so j > 0 means more pairs
            // follow. For "Type=W&Name=a": i=0, j=7, pair "Type=W"; then i=7, j=0, pair "Name=a",
            // and the loop ends.
            int j = query.indexOf('&', i) + 1;
            if (j > 0) {
                pair = query.substring(i, j - 1);
            } else {
                pair = query.substring(i);
            }
            // split drops trailing empty strings, so "WebLink=" gives one element and the value
            // "". With "a=b=c" the value is "b". No URL decoding is done.
            String[] arrStr = pair.split("=");
            String key = arrStr[0];
            String value = arrStr.length == 1 ? "" : arrStr[1];

            if (paramsMap.containsKey(key)) {
                String[] sdf = {(String) paramsMap.get(key)};
                int length = sdf.length;
                String[] arrNewValue = new String[length + 1];
                System.arraycopy(sdf, 0, arrNewValue, 0, length);
                arrNewValue[length] = value;
            } else {
                String[] sdf = new String[1];
                sdf[0] = value;
            }
            // A repeated key keeps only its last value, because put overwrites the earlier one.
            paramsMap.put(key, value);
            if (j <= 0) {
                break;
            }
            i = j;
        }
        return paramsMap;
    }
    /**
     * 功能：根据URL参数，跳转相应的页面
     * */
    private void load_view(HashMap hashMap)
    {
        // The Type values are distinct single letters, so at most one of these separate if blocks
        // matches a given map.
        if(hashMap.get("Type").equals("W"))
        {
            Intent intent = new Intent(this, WebActivity.class);
            //在这里传值，把要打开的网站放进去
            if(hashMap.get("Name")!=null&&hashMap.get("WebLink")!=null&&hashMap.get("WebLink").toString().length()>=1) {
                intent.putExtra("url", "" + hashMap.get("WebLink"));
                intent.putExtra("title", "" + hashMap.get("Name"));
                startActivity(intent);
                finish();
            } else {
                handler.sendEmptyMessage(3);
            }
        }
        if(hashMap.get("Type").equals("G"))//调转课程类别
        {
                    CourseCategoryBean category =new CourseCategoryBean();
                  try {
                    // ""+get(...) turns a missing parameter into "null", which parseInt rejects,
                    // so an absent or non-numeric id, level or company sends message 3.
                    category.setCategoryId(Integer.parseInt(""+hashMap.get("CategoryId")));
                    category.setName(""+ hashMap.get("CategoryName"));
                    category.setLevel(Integer.parseInt(""+ hashMap.get("CategoryLevel")));
                    category.setCompanyId(Integer.parseInt(""+hashMap.get("CompanyId")));
                  } catch (NumberFormatException e) {
                    handler.sendEmptyMessage(3);
                    return;
                  }
                    // Stored before the zero check, so the session keeps the category even when an
                    // id or level of 0 leaves this screen open.
                    AppSession.currentCategory = category;

                    if (category.getCategoryId() == 0 || category.getLevel() == 0)
                        return;
                    // Loads the company's genre list, which opens Theme_kechenglist_project_ad on
                    // success.
                    get_ad_fenlei_zh(category.getCompanyId());
        }
        if(hashMap.get("Type").equals("R"))
        {
            startActivity(new Intent(this, Ask.class));
            finish();
        }
        if(hashMap.get("Type").equals("N"))//跳转新闻内页
        {
            getNewResouceFromServer("" + hashMap.get("NewsId"), ContentQr_skipActivity.this);
        }
        if(hashMap.get("Type").equals("E"))
        {
            startActivity(new Intent(this, TestTasksActivity2.class));
            finish();
        }
        if(hashMap.get("Type").equals("S"))
        {
            startActivity(new Intent(this, StudyTasksActivity.class));
            finish();
        }
        if(hashMap.get("Type").equals("C"))
        {
        CourseCategoryBean category =new CourseCategoryBean();
            try {
                category.setCategoryId(Integer.parseInt(""+hashMap.get("CategoryId")));
                category.setName(""+ hashMap.get("CategoryName"));
                category.setLevel(Integer.parseInt(""+ hashMap.get("CategoryLevel")));
                category.setCompanyId(Integer.parseInt(""+hashMap.get("CompanyId")));
                AppSession.currentCategory = category;

                if (category.getCategoryId() == 0 || category.getLevel() == 0)
                    return;

                // Company 1 opens Theme_kechenglist directly. Other companies first load their
                // category tree through get_ad_fenlei.
                if (category.getCompanyId() == 1) {
                    startActivity(new Intent(this, Theme_kechenglist.class));
                    finish();
                } else {
                    get_ad_fenlei(category.getCompanyId());
                }
            }catch (Exception e)
            {
                handler.sendEmptyMessage(3);
            }
        }
        if(hashMap.get("Type").equals("P"))
        {
            get_zt_content(""+hashMap.get("ProjectId"));
        }
        if(hashMap.get("Type").equals("D"))
        {
            get_ad_content(""+hashMap.get("CourseId"));
        }
    }
    public void get_ad_content(String info) {
            String url= AppConfig.courseListUrl2;
            // The body is "CourseId=" plus the value as given. On success only the first parsed
            // course is kept, in AppSession.currentTj, before Kecheng_playcontent opens.
            String postInfo="CourseId="+info;
            new HttpRequestTask(postInfo, new HttpRequestTask.RequestCallback() {
                @Override
                public void onFailure() {
                    handler.sendEmptyMessage(4);
                }

                @Override
                public void onSuccess(String content) {
                    if(content!=null&&!content.equals("[]")) {
                        Gson gson = new Gson();
                        List<Kecheng_tj> fenleiList = gson.fromJson(content, new TypeToken<List<Kecheng_tj>>() {
                        }.getType());
                        AppSession.currentTj = fenleiList.get(0);
                        Intent intent = new Intent(ContentQr_skipActivity.this, Kecheng_playcontent.class);
                        startActivity(intent);
                        finish();
                    }else
                    {
                        handler.sendEmptyMessage(3);
                    }
                }
            }).execute(url);
        }
    public void get_ad_fenlei(int id) {
        String url= AppConfig.courseCategoryUrl;
        String postInfo;
        if(User_Info.getUser()!=null)
            postInfo="&CompanyId="+id+"&&UserName="+User_Info.getUser();
        else
            postInfo="&CompanyId="+id;
        new HttpRequestTask(postInfo, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onSuccess(String content) {
                // A body of null, "null" in any letter case, or "[]" counts as empty content.
                if(content!=null&&!content.equalsIgnoreCase("null")&&!content.equals("[]")) {
                    Gson gson = new Gson();
                    List<NextBean_A> nextAList = gson.fromJson(content, new TypeToken<List<NextBean_A>>() {
                    }.getType());
                    // This is the same list object as nextAList, so the insert below shifts both,
                    // and index 0 of each becomes the new node.
                    AppSession.nextAList3 = nextAList;
                    //添加全部节点
                    NextBean_A all = gson.fromJson("{\"Next\":[],\"Name\":\"全部\",\"Id\":" + 9999 + ",\"Photo\":\"def.png\"}", NextBean_A.class);
                    AppSession.nextAList3.add(0, all);
                    // Starts at 1 to skip the node just inserted. Each real top-level entry gets
                    // its own "all" child whose id is its id plus 9999 (id 12 gives 10011). After
                    // that insert, each of its real children, from index 1, gets one in the same
                    // way.
                    for (int i = 1; i < AppSession.nextAList3.size(); i++) {
                        NextBean_A.NextBeanX next = gson.fromJson("{\"Next\":[],\"Name\":\"全部\",\"Id\":" + (nextAList.get(i).getId() + 9999) + ",\"Photo\":\"def.png\"}", NextBean_A.NextBeanX.class);
                        nextAList.get(i).getNext().add(0, next);
                        for (int j = 1; j < nextAList.get(i).getNext().size(); j++) {
                            NextBean_A.NextBeanX.NextBean next2 = gson.fromJson("{\"Next\":[],\"Name\":\"全部\",\"Id\":" + (nextAList.get(i).getNext().get(j).getId() + 9999) + ",\"Photo\":\"def.png\"}", NextBean_A.NextBeanX.NextBean.class);
                            nextAList.get(i).getNext().get(j).getNext().add(0, next2);
                        }
                    }
                    if (AppSession.nextAList3 == null || AppSession.nextAList3.size() <= 0) {
                        return;
                    } else {
                        // The company id is stored as text in AppSession, together with the tree,
                        // before Theme_kechenglist_ad opens.
                        AppSession.currentCompanyId = ""+id;
                        startActivity(new Intent(ContentQr_skipActivity.this, Theme_kechenglist_ad.class));
                        finish();
                    }
                }else
                {
                    handler.sendEmptyMessage(3);
                }
            }
        }).execute(url);
    }
    public void get_ad_fenlei_zh(int id) {
        String url= AppConfig.courseGenreUrl;
        String postInfo;
        if(User_Info.getUser()!=null)
            postInfo="&CompanyId="+id+"&&UserName="+User_Info.getUser();
        else
            postInfo="&CompanyId="+id;
        new HttpRequestTask(postInfo, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onSuccess(String content) {
                if(content!=null&&!content.equalsIgnoreCase("null")&&!content.equals("[]")) {
                Gson gson = new Gson();
                //获取全部课程分类
                Log.e("值:SS",""+content);
                // The parsed genre list is stored in AppSession.nextDList1 before
                // Theme_kechenglist_project_ad is started.
                List<NextBean_D> nextDList1 = gson.fromJson(content, new TypeToken<List<NextBean_D>>() {
                    }.getType());
                AppSession.nextDList1 = nextDList1;
                    Log.e("值:SS2",""+AppSession.nextDList1.size());
                if (AppSession.nextDList1 == null || AppSession.nextDList1.size() <= 0) {
                    return;
                } else {
                    AppSession.currentCompanyId = ""+id;
                    startActivity(new Intent(ContentQr_skipActivity.this,Theme_kechenglist_project_ad.class));
                    finish();
                }
            }else
                {
                    handler.sendEmptyMessage(3);
                }
            }
        }).execute(url);
    }
    public void get_zt_content(String info) {
        String url= AppConfig.courseProjectUrl2;
        // The body is "ProjectDetail=" plus the project id. The first parsed project becomes
        // AppSession.currentProject, and then Kecheng_series opens.
        String postInfo="ProjectDetail="+info;
        new HttpRequestTask(postInfo, new HttpRequestTask.RequestCallback() {
            @Override
            public void onFailure() {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onSuccess(String content) {
                if(content!=null&&!content.equals("[]")) {
                    Gson gson = new Gson();
                    List<Kecheng_project> fenleiList = gson.fromJson(content, new TypeToken<List<Kecheng_project>>() {
                    }.getType());
                    AppSession.currentProject = fenleiList.get(0);
                    Intent intent = new Intent(ContentQr_skipActivity.this,Kecheng_series.class);
                    startActivity(intent);
                    finish();
                }else
                {
                    handler.sendEmptyMessage(3);
                }
            }
        }).execute(url);
    }
    /**
     * Built with no Looper argument while the activity is being constructed, so messages are
     * handled on the main thread. Message 0 finishes with a success toast, 1 and 2 only show a
     * toast, and 3 and 4 show a toast and then finish.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(ContentQr_skipActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                  finish();
                    break;
                case 1:
                /*取得结果*/
                    Toast.makeText(ContentQr_skipActivity.this, "" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                      Log.e("msg:", "" + msg.obj.toString());
                    break;
                case 2:
                    Toast.makeText(ContentQr_skipActivity.this, "网络连接失败,请重新授权登录!", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    /*内容为空*/
                    Toast.makeText(ContentQr_skipActivity.this, "内容为空,请稍后尝试", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 4:
                    /*请求失败*/
                    Toast.makeText(ContentQr_skipActivity.this, "跳转失败请检查网络", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };
    private void getNewResouceFromServer(final String id, final Context mContext) {
        // The news id is appended directly to ApiUrls.newsUrl.
        String url = ApiUrls.newsUrl + id;
        HttpUtls.getResultData(url, new HttpUtls.ResultListener() {

            @Override
            public void onSuccess(String result) {

                // DataUtils.parseJson also receives the context, and a null result is handled as
                // empty content through message 3.
                newsBean.NewsBean news = (newsBean.NewsBean) DataUtils
                        .parseJson(result,new TypeToken<newsBean.NewsBean>() {}.getType(),
                               mContext);

                if (news != null) {
                    Intent newIntent = new Intent(mContext,
                            ReadDetailActivity.class);
                    newIntent.putExtra("id", news.getId());
                    newIntent.putExtra("url", news.getNews_url());
                    mContext.startActivity(newIntent);
                    // ReadDetailActivity has already been started with the news id and URL, so the
                    // session's adSkipCurrent is cleared before this screen finishes.
                    AppSession.adSkipCurrent=null;
                    ContentQr_skipActivity.this.finish();
                } else {
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(4);
            }
        });
    }
}
