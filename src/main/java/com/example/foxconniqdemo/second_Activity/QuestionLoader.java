/*
 * Fetches the question list by POSTing data to ApiUrls.questionsUrl through HttpTask, then turns
 * the JSON array reply into QuestionInfo objects. Each element supplies optional project and
 * course names, plus ids, question text, styles and foreword. It also supplies an options string
 * built from select1 to select3 and every later select4 to select20 whose value is not the text
 * "NULL". The full list goes to QuestionsCallback in one call. A network failure, a reply that is
 * not a JSON array, or any missing required key goes to ErrorCallback instead.
 */
package com.example.foxconniqdemo.second_Activity;

import com.api.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionLoader {
    public interface QuestionsCallback { // 定义了一个，回调接口
        public void onQuestionsLoaded(List<QuestionInfo> questions); // 接口方法，用于返回数据
    }

    public interface ErrorCallback { // 定义了一个，回调接口
        public void onError(); // 接口方法，用于通知加载失败
    }

    public QuestionLoader(final QuestionsCallback questionsCallback,
                          final ErrorCallback errorCallback, String data) {
        new HttpTask(ApiUrls.questionsUrl, HttpMethod.POST, new HttpTask.ResultCallback() {
            @Override
            public void onResult(String resultStr) {
                System.out.println("开始读取数据啦...................."+resultStr);
                System.out.println(ApiUrls.questionsUrl);
                try {
                    // The whole reply must be a top-level JSON array. An object or plain text
                    // throws here and is routed to onError by the outer catch.
                    JSONArray questionsJson = new JSONArray(resultStr);
                    // With no questions callback, nothing beyond the array parse runs, and no
                    // callback fires at all on success.
                    if (questionsCallback != null) {
                        List<QuestionInfo> questions = new ArrayList<QuestionInfo>();

                        int questionCount = questionsJson.length();
                        System.out.println("总共有几道题:"+questionCount);
                        for (int i = 0; i < questionCount; i++) {
                            JSONObject questionJson = questionsJson
                                    .getJSONObject(i);
                            QuestionInfo question = new QuestionInfo();
                            // Project_Name and Kecheng_Name are optional. getString throws when a
                            // key is missing, and the catch then resets both names to null. So if
                            // only Kecheng_Name is missing, the project name already set is
                            // cleared too.
                            try {
                                if(questionJson.getString("Project_Name")!=null){
                                    question.setProjectName(questionJson
                                            .getString("Project_Name"));
                                    question.setCourseName(questionJson
                                            .getString("Kecheng_Name"));
                                }
                            } catch (JSONException e) {
                                question.setProjectName(null);
                                question.setCourseName(null);
                            }
                            // From here every key is required. A missing ids, question, styles,
                            // foreword or any select1 to select20 throws and aborts the whole list
                            // into onError.
                            question.setIds(questionJson.getString("ids"));
                            question.setQuestion(questionJson.getString("question"));
                            StringBuffer s = new StringBuffer();
                            //选项动态生成
                            s.append(questionJson
                                    .getString("select1")+","+questionJson
                                    .getString("select2")+","+questionJson
                                    .getString("select3"));
                            System.out.println(questionJson
                                    .getString("select6")+"%%%%%%%%%%%%%%%%");
                            // Options 4 to 20 are appended only when their value is not the exact
                            // string "NULL". The test is case-sensitive, so "null" or "" would
                            // still be appended. Example: select1 to select4 = "A","B","C","D"
                            // with the rest "NULL" gives "A,B,C,D".
                            if(!questionJson.getString("select4").equals("NULL")){
                                System.out.println("_______________");
                                s.append(","+questionJson
                                        .getString("select4"));
                            }
                            if(!questionJson.getString("select5").equals("NULL")){
                                System.out.println("_______________");
                                s.append(","+questionJson
                                        .getString("select5"));
                            }
                            if(!questionJson.getString("select6").equals("NULL")){
                                System.out.println("_______________");
                                s.append(","+questionJson
                                        .getString("select6"));
                            }
                            if(!questionJson.getString("select7").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select7"));
                            }
                            if(!questionJson.getString("select8").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select8"));
                            }
                            if(!questionJson.getString("select9").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select9"));
                            }
                            if(!questionJson.getString("select10").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select10"));
                            }
                            if(!questionJson.getString("select11").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select11"));
                            }
                            if(!questionJson.getString("select12").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select12"));
                            }
                            if(!questionJson.getString("select13").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select13"));
                            }
                            if(!questionJson.getString("select14").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select14"));
                            }
                            if(!questionJson.getString("select15").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select15"));
                            }
                            if(!questionJson.getString("select16").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select16"));
                            }
                            if(!questionJson.getString("select17").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select17"));
                            }
                            if(!questionJson.getString("select18").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select18"));
                            }
                            if(!questionJson.getString("select19").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select19"));
                            }
                            if(!questionJson.getString("select20").equals("NULL")){
                                s.append(","+questionJson
                                        .getString("select20"));
                            }
                            // All options are stored as one comma-separated string, in select1 to
                            // select20 order.
                            question.setOptions(s.toString());
                            question.setStyles(questionJson.getString("styles"));
                            question.setForeword(questionJson.getString("foreword"));
                            questions.add(question);
                        }
                        // Called once with the complete list in array order; an empty array yields
                        // an empty list.
                        questionsCallback.onQuestionsLoaded(questions);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (errorCallback != null) {
                        errorCallback.onError();
                    }
                }
            }
        }, new HttpTask.ErrorCallback() {
            // An HttpTask failure, meaning a null body, is passed straight through to the caller's
            // error callback.
            @Override
            public void onError() {
                if (errorCallback != null) {
                    errorCallback.onError();
                }
            }
        }, data);
    }
}
