/*
 * Lists the current user's feedback entries, oldest first. onResume decides whether to fetch: it
 * calls loadFeedbacks unless TextAdapter.isPotoclick is set, in which case it clears the flag and
 * keeps the current list. loadFeedbacks posts the user name, parses the JSON array into ListData,
 * sorts it by creation time, and gives it to a new TextAdapter on the ListView bound in
 * onCreateView. It then scrolls to the last entry.
 */
package com.example.foxconniqdemo.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.api.ApiUrls;
import com.example.foxconniqdemo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.utils.UserInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class MyFeesbackFragment extends Fragment {

    /**
     * Read from ApiUrls when the fragment is constructed.
     */
    private final String feedbackUrl = ApiUrls.feedbackListUrl;
    private ListView listView;
    private TextAdapter feedbackAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = null;
        // view is always null at this point, so the layout is inflated on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.myfeedback, null);
        }

        listView = (ListView) view.findViewById(R.id.lv_feedback);

        return view;
    }

    @Override
    public void onResume() {
        // The flag lives in a static field of TextAdapter and is consumed once: one skipped reload
        // resets it, so the next resume fetches again.
        Boolean a = !TextAdapter.isPotoclick ? true : false;
        if (a == true) {
            loadFeedbacks();
        } else {
            TextAdapter.isPotoclick = false;
        }

        super.onResume();

    }

    private void loadFeedbacks() {
        AsyncHttpClient client = new AsyncHttpClient();
        SSLSocketFactory sslSocketFactory = SSLSocketFactory
                .getSocketFactory();
        sslSocketFactory
                .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        client.setSSLSocketFactory(sslSocketFactory);
        RequestParams params = new RequestParams();
        // The request carries the user name as the "username" form field.
        params.put("username", UserInfoUtil.getUserName(getContext()));
        client.post(feedbackUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                // The catch swallows a failure to show the toast, for example when the fragment
                // has no activity by the time the callback arrives.
                try {
                    Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String res = new String(responseBody);
                    List<ListData> list = new Gson().fromJson(res,
                            new TypeToken<List<ListData>>() {
                            }.getType());
                    // Raw Comparator: the Object overload casts and delegates to the ListData
                    // overload, giving ascending order by createdate, so an entry created a minute
                    // earlier comes first.
                    Collections.sort(list, new Comparator() {

                        // These are fields, not locals, so a date that fails to parse leaves the
                        // value from the previous comparison in place.
                        private Date firstDate, secondDate;

                        @Override
                        public int compare(Object lhs, Object rhs) {

                            return this.compare((ListData) lhs, (ListData) rhs);
                        }

                        public int compare(ListData s1, ListData s2) {
                            String str1 = s1.getCreatedate();
                            String str2 = s2.getCreatedate();

                            // Dates must match "yyyy-MM-dd HH:mm:ss"; a new format object is built
                            // for each comparison.
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            try {

                                firstDate = sdf.parse(str1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                secondDate = sdf.parse(str2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (firstDate.before(secondDate)) {
                                // st1比st2早
                                return -1;

                            } else {
                                // Equal instants give 0, and a first date later than the second
                                // gives 1.
                                return firstDate.equals(secondDate) ? 0 : 1;
                            }

                        }
                    });
                    feedbackAdapter = new TextAdapter(list, getActivity());

                    listView.setAdapter(feedbackAdapter);
                    // After the ascending sort the last position holds the newest entry; scrolling
                    // there and selecting it shows the most recent feedback.
                    listView.smoothScrollToPosition(feedbackAdapter.getCount() - 1);
                    listView.setSelection(feedbackAdapter.getCount() - 1);
                }

            }
        });

    }
}
