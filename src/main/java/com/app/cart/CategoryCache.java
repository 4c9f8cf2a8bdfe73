/*
 * Loads the course category tree into AppSession.nextAList1, first from raw JSON cached under
 * "result" in the "public_index" preferences and then from a network request whose answer replaces
 * it. init must run before fresh, since it opens the preferences that re1 and re2 read and write;
 * with flag 1 it starts fresh at once. re1 and re2 parse the same JSON shape the same way and put
 * a "全部" entry at the front of every level of the tree. A failed or "null" network answer sets
 * AppSession.nextAList1 to null even when the cache had filled it.
 */
package com.app.cart;

import android.content.Context;
import android.content.SharedPreferences;

import com.api.AppConfig;
import com.bean.NextBean_A;
import com.bean.User_Info;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;

import java.util.List;

public class CategoryCache {
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * This is the same list object that is published to AppSession.nextAList1, so changes made
     * through either reference show in both.
     */
    private List<NextBean_A> categoryList = null;

    private void re1(){
        String obj = prefs.getString("result", null);
        // With no cached JSON nothing is parsed, and AppSession.nextAList1 keeps whatever it held.
        if (obj!=null) {
            Gson gson = new Gson();
            List<NextBean_A> parsed = gson.fromJson(prefs.getString("result", null), new TypeToken<List<NextBean_A>>() {
            }.getType());
            categoryList = parsed;
            // The top-level entry uses id 9999, and each deeper entry uses its parent's id plus
            // 9999; for example, a category with Id 12 gets an entry with Id 10011 at the front of
            // its Next list.
            int s = 9999;
            String m = "{\"Next\":[],\"Name\":\"全部\",\"Id\":" + s + ",\"Photo\":\"def.png\"}";
            NextBean_A m1 = gson.fromJson(m, NextBean_A.class);
            categoryList.add(0, m1);
            // Starts at 1 to skip the entry just inserted; likewise j starts at 1, so the inserted
            // second-level entry, whose Next is empty, gets no entry of its own.
            for (int i = 1; i < categoryList.size(); i++) {
                int s2 = categoryList.get(i).getId() + 9999;
                m = "{\"Next\":[],\"Name\":\"全部\",\"Id\":" + s2 + ",\"Photo\":\"def.png\"}";
                NextBean_A.NextBeanX m12 = gson.fromJson(m, NextBean_A.NextBeanX.class);
                categoryList.get(i).getNext().add(0, m12);
                for (int j = 1; j < categoryList.get(i).getNext().size(); j++) {
                    int s3 = categoryList.get(i).getNext().get(j).getId() + 9999;
                    m = "{\"Next\":[],\"Name\":\"全部\",\"Id\":" + s3 + ",\"Photo\":\"def.png\"}";
                    NextBean_A.NextBeanX.NextBean m13 = gson.fromJson(m, NextBean_A.NextBeanX.NextBean.class);
                    categoryList.get(i).getNext().get(j).getNext().add(0, m13);
                }
            }
            AppSession.nextAList1 = categoryList;
        }
    }

    /**
     * Builds the tree exactly as re1 does, but from the network answer instead of the cache.
     */
    private void re2(String result){
        // The raw answer is cached before parsing, so re1 starts from it on the next fresh.
        prefsEditor.putString("result", result);
        prefsEditor.commit();
        Gson gson = new Gson();
        List<NextBean_A> parsed = gson.fromJson(result, new TypeToken<List<NextBean_A>>() {
        }.getType());
        categoryList = parsed;
        int s = 9999;
        String m = "{\"Next\":[],\"Name\":\"全部\",\"Id\":" + s + ",\"Photo\":\"def.png\"}";
        NextBean_A m1 = gson.fromJson(m, NextBean_A.class);
        categoryList.add(0, m1);
        for (int i = 1; i < categoryList.size(); i++) {
            int s2 = categoryList.get(i).getId() + 9999;
            m = "{\"Next\":[],\"Name\":\"全部\",\"Id\":" + s2 + ",\"Photo\":\"def.png\"}";
            NextBean_A.NextBeanX m12 = gson.fromJson(m, NextBean_A.NextBeanX.class);
            categoryList.get(i).getNext().add(0, m12);
            for (int j = 1; j < categoryList.get(i).getNext().size(); j++) {
                int s3 = categoryList.get(i).getNext().get(j).getId() + 9999;
                m = "{\"Next\":[],\"Name\":\"全部\",\"Id\":" + s3 + ",\"Photo\":\"def.png\"}";
                NextBean_A.NextBeanX.NextBean m13 = gson.fromJson(m, NextBean_A.NextBeanX.NextBean.class);
                categoryList.get(i).getNext().get(j).getNext().add(0, m13);
            }
        }
        AppSession.nextAList1 = categoryList;
    }

    public void fresh(final Context context) {
        String url = AppConfig.courseCategoryUrl;
        String params;
        // Without a logged-in user the request carries only the company id.
        if (User_Info.getUser() != null) {
            params = "&CompanyId=1&&UserName=" + User_Info.getUser();
        } else {
            params = "&CompanyId=1";
        }
        // The cached tree is published first, so callers have a list while the request runs.
        re1();
        HttpRequestTask httpRequestTask = new HttpRequestTask(params, new HttpRequestTask.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // A body that is the literal text "null" counts as no data.
                if (result != null && !result.equals("null")) {
                    re2(result);
                }else {
                    AppSession.nextAList1 = null;
                }
            }

            @Override
            public void onFailure() {
                AppSession.nextAList1 = null;
            }
        });
        httpRequestTask.execute(url);
    }


    /**
     * Any flag other than 1 only opens the preferences, and fresh can be called later.
     */
    public void init(Context context, int flag) {
        prefs = context.getSharedPreferences("public_index",context.MODE_PRIVATE); //私有数据
        prefsEditor = prefs.edit();//获取编辑器
        if (flag == 1) {
            fresh(context);
        }
    }
}
