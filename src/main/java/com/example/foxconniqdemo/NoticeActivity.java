/*
 * Shows the signed-in user's messages in a list loaded from the server, with an edit mode for
 * selecting and deleting several at once. onCreate builds the views through initView, which sizes
 * them from ScreenMetrics, shows a progress dialog and calls getDataFromServer. The first
 * non-empty response builds a MessageAdapter through initData and is kept as allMessages; later
 * non-empty responses are appended to that same list. The edit button flips isShow, which bindItem
 * reads to show or hide each row's checkbox, while the adapter's selectedMap holds the checked
 * flags that setSelectCount totals. Removed ids are gathered into the shared list field, which
 * deleteMessageFromServer joins into one request; tapping a row passes the message to
 * MessageRouter and reports it read.
 */
package com.example.foxconniqdemo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.AppBaseActivity;
import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.domain.MyMessageBean;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.GlideUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;
import com.view.ItemTouchCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NoticeActivity extends AppBaseActivity {
    private XRecyclerView recyclerView;
    TextView allEit;
    MessageAdapter myadapter;
    /**
     * Ids of the messages removed by the latest delete action, sent by deleteMessageFromServer.
     * The multi-delete click clears it first and removeItem replaces its contents with one id, so
     * each request carries only the latest batch.
     */
    private List<String> list = new ArrayList<String>();

    /**
     * Null until the first non-empty response arrives; from then on it is the very list the
     * adapter was built with, so changes to it show up in the rows after a notify.
     */
    List<MyMessageBean.DataBean> allMessages;
    private TextView noRecord;
    TextView selectAll;
    private TextView deleteDel;
    private TextView selectTvNum;
    /**
     * Reset to -1 before a retry.
     */
    int page = -1;
    LinearLayout titallayout;
    FrameLayout framlayout;
    /**
     * Cleared when a fetch returns no data after the adapter already exists.
     */
    boolean hasMoreData = true;
    //控制正常模式的显示和全选删除模式的显示
    private boolean isShow = false;
    LinearLayout allLinel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up every view by id.
        setContentView(R.layout.activity_notice);
        initView();
    }

    private void initView() {
        // Sets the slide-in animation used when this screen opens.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        ((TextView) findViewById(R.id.videoc_title)).setTextSize(ScreenMetrics.scaledUnit35());
        findViewById(R.id.backvideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // The side margins use screenWidth / 20 and the top uses screenHeight / 100. For example,
        // a width of 1080 gives 54 px on each side.
        params.setMargins((int) ScreenMetrics.screenWidth / 20, (int) ScreenMetrics.screenHeight / 100, (int) ScreenMetrics.screenWidth / 20, 0);
        // Both pull gestures are off, so getDataFromServer runs only from initView and from the
        // retry tap on the empty-state text.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        noRecord = (TextView) findViewById(R.id.tv_learning_record);
        // Top padding uses float division, e.g. a height of 1920 gives 38.4, truncated to 38 px.
        noRecord.setPadding((int) ScreenMetrics.screenWidth / 20, (int) (ScreenMetrics.screenHeight / 50.0F), 0, 0);
        noRecord.setTextSize(ScreenMetrics.scaledUnit40());
        allEit = (TextView) findViewById(R.id.tv_etmessage);
        allEit.setTextSize(ScreenMetrics.scaledUnit45());
        allLinel = (LinearLayout) findViewById(R.id.ll_mycollection_bottom_dialog);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) allLinel.getLayoutParams();
        params3.setMargins((int) ScreenMetrics.screenWidth / 20, 0, (int) ScreenMetrics.screenWidth / 20, 0);

        framlayout = (FrameLayout) findViewById(R.id.fl_recy);
        selectAll = (TextView) findViewById(R.id.select_all);
        selectAll.setTextSize(ScreenMetrics.scaledUnit45());
        // The label decides the action. With "全选" it calls selectAll; otherwise it calls
        // invertSelection, which clears every flag when all are checked. The label changes even
        // when no adapter exists yet.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectAll.getText().equals("全选")) {
                    selectAll.setText("取消全选");
                    if (myadapter != null) {
                        myadapter.selectAll();
                    }
                } else {
                    selectAll.setText("全选");
                    if (myadapter != null) {
                        myadapter.invertSelection();
                    }
                }
            }
        });
        titallayout = (LinearLayout) findViewById(R.id.titlelayout);
        ((TextView) findViewById(R.id.tv)).setTextSize(ScreenMetrics.scaledUnit45());
        selectTvNum = (TextView) findViewById(R.id.tv_select_num);
        selectTvNum.setTextSize(ScreenMetrics.scaledUnit45());
        deleteDel = (TextView) findViewById(R.id.btn_delete);
        deleteDel.setTextSize(ScreenMetrics.scaledUnit45());

        // The title and list heights add up to the full screenHeight (0.0672 + 0.9328 = 1.0). With
        // a height of 1080 that is 72 and 1007 px. Edit mode keeps the sum at 1.0 with 0.0672 +
        // 0.8628 + 0.07, giving 72 + 931 + 75 px.
        titallayout.getLayoutParams().height = (int) (0.0672 * ScreenMetrics.screenHeight);
        framlayout.getLayoutParams().height = (int) (0.9328 * ScreenMetrics.screenHeight);
        //显示加载进度条
        ProgressDialogUtils.displayProgressDialog(this, "加载中");
        getDataFromServer();
    }

    /**
     * 从服务端获取数据
     */
    private void getDataFromServer() {
        // The request carries only the alias, filled from the stored user name.
        HashMap<String, String> params = new HashMap<>();
        params.put("alias", UserInfoUtil.getUserName(this));
        HttpUtls.getResult(MyApplication.getContext(), ApiUrls.getMessagesUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                // The dialog is dismissed before the isFinishing check, so it closes even when the
                // screen is going away.
                ProgressDialogUtils.dismissProgressDialog();
                if (!isFinishing()) {
                    recyclerView.loadMoreComplete();
                    // The error text and its tap-to-retry handler appear only when nothing has
                    // loaded yet. A failure after rows are shown leaves them untouched.
                    if (allMessages == null) {
                        noRecord.setVisibility(View.VISIBLE);
                        noRecord.setText("网络连接失败,点击空白处重新加载");
                        noRecord.setGravity(Gravity.CENTER);
                        noRecord.setTextColor(Color.parseColor("#3e8bff"));
                        noRecord.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A retry resets page, shows the dialog again, refetches and hides
                                // the error text until the next result.
                                page = -1;
                                ProgressDialogUtils.displayProgressDialog(NoticeActivity.this, "加载中");
                                getDataFromServer();
                                noRecord.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(String response) {
                ProgressDialogUtils.dismissProgressDialog();
                if (!isFinishing()) {
                    MyMessageBean myMessageBean = (MyMessageBean) DataUtils.parseJson(response,
                            new TypeToken<MyMessageBean>() {
                            }.getType(), NoticeActivity.this);
                    List<MyMessageBean.DataBean> data = myMessageBean.getData();
                    // Each non-empty response installs both click listeners again, replacing the
                    // earlier ones. They capture no batch data, so reinstalling them does not
                    // change their behaviour.
                    if (data != null && data.size() > 0) {
                        allEit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The edit button's own label holds the mode. "编辑" enters edit
                                // mode and anything else leaves it.
                                if (allEit.getText().equals("编辑")) {
                                    allEit.setText("取消");
                                    // Entering edit mode sets the counter to "0" directly and does
                                    // not count the existing flags.
                                    selectTvNum.setText("0");
                                    allLinel.setVisibility(View.VISIBLE);
                                    isShow = true;
                                    if (myadapter != null) {
                                        // The list is shortened so the bottom action bar fits.
                                        // Rows are rebound so bindItem sees the new isShow and
                                        // shows the checkboxes.
                                        titallayout.getLayoutParams().height = (int) (0.0672 * ScreenMetrics.screenHeight);
                                        framlayout.getLayoutParams().height = (int) (0.8628 * ScreenMetrics.screenHeight);
                                        allLinel.getLayoutParams().height = (int) (0.07 * ScreenMetrics.screenHeight);
                                        myadapter.notifyDataSetChanged();
                                    }
                                } else {
                                    allEit.setText("编辑");
                                    selectAll.setText("全选");
                                    selectTvNum.setText("0");
                                    // Leaving edit mode hides the bar, resets both labels and
                                    // clears every flag, so the next edit session starts with
                                    // nothing checked.
                                    allLinel.setVisibility(View.GONE);
                                    isShow = false;
                                    if (myadapter != null) {
                                        for (Map.Entry<String, Boolean> entry : myadapter.selectedMap.entrySet()) {
                                            entry.setValue(false);
                                        }
                                        titallayout.getLayoutParams().height = (int) (0.0672 * ScreenMetrics.screenHeight);
                                        framlayout.getLayoutParams().height = (int) (0.9328 * ScreenMetrics.screenHeight);
                                        myadapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });

                        deleteDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // allMessages is the same list object the adapter holds (see
                                // 226-227), so removing from it also removes the rows.
                                if (myadapter != null) {
                                    // Cleared first so the request that follows names only the
                                    // rows removed by this tap.
                                    list.clear();
                                    for (Map.Entry<String, Boolean> entry : myadapter.selectedMap.entrySet()) {
                                        if (entry.getValue()) {
                                            // Every message whose id matches a checked key is
                                            // removed. The i-- keeps the scan on the element that
                                            // slid into slot i. For ids [a, b, a] with a checked,
                                            // removing index 0 leaves [b, a]. The scan then checks
                                            // b at 0 and removes a at 1, leaving [b].
                                            for (int i = 0; i < allMessages.size(); i++) {
                                                String msgId = allMessages.get(i).getMsgId();
                                                if (msgId.equals(entry.getKey())) {
                                                    allMessages.remove(i);
                                                    i--;
                                                    // Duplicate ids are removed together but listed
                                                    // once.
                                                    if (!list.contains(msgId)) {
                                                        list.add(msgId);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Flags for removed ids are dropped so the counter and the
                                    // select-all check count only rows still shown.
                                    for (int i = 0; i < list.size(); i++) {
                                        myadapter.selectedMap.remove(list.get(i));
                                    }
                                    setSelectCount();
                                    myadapter.notifyDataSetChanged();
                                    // No request is sent when nothing was checked.
                                    if (list.size() > 0) {
                                        deleteMessageFromServer();
                                    }
                                }
                            }
                        });
                        // A later batch is appended to the adapter's own list, so a notify is
                        // enough. If every row was deleted (empty but not null), the else branch
                        // builds a new adapter around the fresh batch instead.
                        if (allMessages != null && allMessages.size() > 0) {
                            allMessages.addAll(data);
                            myadapter.notifyDataSetChanged();
                        } else {
                            initData(data);
                            allMessages = data;
                        }
                    } else {
                        // An empty response with no adapter means the user has no messages. With
                        // an adapter it means there is nothing more to load.
                        if (myadapter == null) {
                            noRecord.setText("你还没有消息");
                            noRecord.setGravity(Gravity.TOP | Gravity.START);
                            noRecord.setTextColor(Color.parseColor("#000000"));
                            noRecord.setVisibility(View.VISIBLE);
                        } else {
                            hasMoreData = false;
                            ToastUtils.showToast(NoticeActivity.this, "已经全部加载完毕");
                        }
                    }
                    // Reached for both empty and non-empty results while the screen is still open.
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 填充recyclerView
     */
    private void initData(List<MyMessageBean.DataBean> data) {
        // The adapter seeds one false flag per message id, then gets a swipe/drag helper, and the
        // list gets a vertical, non-reversed layout.
        myadapter = new MessageAdapter(data);

        //给RecyclerView注册ItemTouchCallback
        ItemTouchCallback touchCallback = new ItemTouchCallback(myadapter);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(myadapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
    }

    /**
     * messages is the list shared with allMessages. selectedMap holds one flag per msgId, so
     * duplicate ids share a single flag. Each message bound must have a key in the map, because
     * bindItem unboxes the value.
     */
    public class MessageAdapter extends RecyclerView.Adapter {
        /**
         * The same list object as allMessages once initData has run, so removals here also shrink
         * allMessages.
         */
        private List<MyMessageBean.DataBean> messages;
        private final HashMap<String, Boolean> selectedMap;

        public MessageAdapter(List<MyMessageBean.DataBean> messages) {
            this.messages = messages;
            selectedMap = new HashMap<>();
            // A repeated msgId overwrites the same key, so the map may hold fewer entries than
            // there are messages.
            for (int i = 0; i < messages.size(); i++) {
                selectedMap.put(messages.get(i).getMsgId(), false);
            }
        }

        /**
         * Acts as a toggle. If any flag is false, every flag becomes true; if all are already
         * true, or the map is empty, every flag becomes false. For example {a:true, b:false}
         * becomes all true, and {a:true, b:true} becomes all false. It also forces checkboxes
         * visible and updates the counter.
         */
        private void selectAll() {
            Set<Map.Entry<String, Boolean>> entries = selectedMap.entrySet();
            boolean select = false;
            for (Map.Entry<String, Boolean> entry : entries) {
                if (!entry.getValue()) {//当中有没选中的
                    select = true;
                    break;
                }
            }
            for (Map.Entry<String, Boolean> entry : entries) {
                entry.setValue(select);
            }
            isShow = true;
            setSelectCount();
            notifyDataSetChanged();
        }

        /**
         * Flips each flag on its own, e.g. {a:true, b:false} becomes {a:false, b:true}. When
         * everything is checked, this clears the whole selection.
         */
        private void invertSelection() {
            //使所有的选中变反
            Set<Map.Entry<String, Boolean>> entries1 = selectedMap.entrySet();
            for (Map.Entry<String, Boolean> entry1 : entries1) {
                entry1.setValue(!entry1.getValue());
            }
            isShow = true;
            setSelectCount();
            notifyDataSetChanged();
        }


        /**
         * Picks one layout per view type and sizes its image. getItemViewType returns -7 for "W"
         * and 0 for unknown types, and both fall to the last branch, which uses notice7. Views are
         * inflated with no parent, and MessageViewHolder then gives each one RecyclerView layout
         * params.
         */
        public MessageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            MessageViewHolder holder = null;
            View itemView1 = null;
            if (viewType == -1) {
                itemView1 = View.inflate(NoticeActivity.this, R.layout.notice1, null);
                View iv_content = itemView1.findViewById(R.id.iv_content);
                // Images are sized from screenWidth and truncated. With a width of 1080, width
                // is 275400 / 1000 = 275 and height is 826200 / 4000 = 206, roughly 4:3. Types -3,
                // -6 and the default use 918 wide, with heights of 516 (16:9) and 306 (3:1).
                iv_content.getLayoutParams().width = (int) (3 * 85 * ScreenMetrics.screenWidth / 1000);
                iv_content.getLayoutParams().height = (int) (3 * 85 * ScreenMetrics.screenWidth * 3 / 4000);

            } else if (viewType == -2) {
                itemView1 = View.inflate(NoticeActivity.this, R.layout.notice2, null);
                View iv_content = itemView1.findViewById(R.id.iv_content);
                iv_content.getLayoutParams().width = (int) (3 * 85 * ScreenMetrics.screenWidth / 1000);
                iv_content.getLayoutParams().height = (int) (3 * 85 * ScreenMetrics.screenWidth * 3 / 4000);

            } else if (viewType == -3) {
                itemView1 = View.inflate(NoticeActivity.this, R.layout.notice3, null);
                View iv_content = itemView1.findViewById(R.id.iv_content);
                iv_content.getLayoutParams().width = (int) (85 * ScreenMetrics.screenWidth / 100);
                iv_content.getLayoutParams().height = (int) (85 * ScreenMetrics.screenWidth * 9 / 1600);

            } else if (viewType == -4) {
                // The notice4 layout gets no image sizing here.
                itemView1 = View.inflate(NoticeActivity.this, R.layout.notice4, null);

            } else if (viewType == -5) {
                itemView1 = View.inflate(NoticeActivity.this, R.layout.notice5, null);
                View iv_content = itemView1.findViewById(R.id.iv_content);
                iv_content.getLayoutParams().width = (int) (3 * 85 * ScreenMetrics.screenWidth / 1000);
                iv_content.getLayoutParams().height = (int) (3 * 85 * ScreenMetrics.screenWidth * 3 / 4000);

            } else if (viewType == -6) {
                itemView1 = View.inflate(NoticeActivity.this, R.layout.notice6, null);
                View iv_content = itemView1.findViewById(R.id.iv_content);
                iv_content.getLayoutParams().width = (int) (85 * ScreenMetrics.screenWidth / 100);
                iv_content.getLayoutParams().height = (int) (85 * ScreenMetrics.screenWidth / 300);

            } else if (viewType == -8) {
                itemView1 = View.inflate(NoticeActivity.this, R.layout.notice8, null);
                View iv_content = itemView1.findViewById(R.id.iv_content);
                iv_content.getLayoutParams().width = (int) (3 * 85 * ScreenMetrics.screenWidth / 1000);
                iv_content.getLayoutParams().height = (int) (3 * 85 * ScreenMetrics.screenWidth * 3 / 4000);

            } else {
                itemView1 = View.inflate(NoticeActivity.this, R.layout.notice7, null);
                View iv_content = itemView1.findViewById(R.id.iv_content);
                iv_content.getLayoutParams().width = (int) (85 * ScreenMetrics.screenWidth / 100);
                iv_content.getLayoutParams().height = (int) (85 * ScreenMetrics.screenWidth / 300);

            }
            holder = new MessageViewHolder(itemView1);
            return holder;
        }

        /**
         * Removes one row: it drops its flag, makes the pending id list just this id, deletes it
         * from the shared list, recounts, resets the select-all label once the list is empty,
         * sends the delete request and rebinds.
         */
        public void removeItem(int position) {
            selectedMap.remove(messages.get(position).getMsgId());
            if (list != null) {
                list.clear();
                list.add(messages.get(position).getMsgId());
            }
            messages.remove(position);
            setSelectCount();
            if (messages.size() == 0) {
                selectAll.setText("全选");
            }
            deleteMessageFromServer();
            notifyDataSetChanged();
        }

        public void onItemMoved(int fromPosition, int toPosition) {

        }

        ;

        /**
         * Fills one row from messages[position]: text, photo, checkbox state and visibility, a
         * shortened time, and click handlers that capture this position.
         */
        public void bindItem(MessageViewHolder holder, final int position) {
            String messageType = messages.get(position).getType();
            // Not every row layout has a content text or image, so the lookups in
            // MessageViewHolder can be null and are skipped here.
            if (holder.contentText != null) {
                holder.contentText.setText(messages.get(position).getText());
            }
            if (holder.contentImage != null) {
                if ("N".equalsIgnoreCase(messageType)) {
                    GlideUtils.LoadImage(NoticeActivity.this, messages.get(position).getPhoto(), holder.contentImage);
                } else if ("D".equalsIgnoreCase(messageType)) {
                    GlideUtils.LoadImage(NoticeActivity.this, messages.get(position).getPhoto(), holder.contentImage);
                } else if ("E".equalsIgnoreCase(messageType)) {
                    GlideUtils.LoadImage(NoticeActivity.this, messages.get(position).getPhoto(), holder.contentImage);
                } else if ("S".equalsIgnoreCase(messageType)) {
                    GlideUtils.LoadImage(NoticeActivity.this, messages.get(position).getPhoto(), holder.contentImage);
                } else {
                    GlideUtils.LoadImage(NoticeActivity.this, messages.get(position).getPhoto(), holder.contentImage);
                }
            }

            Boolean isSelected = selectedMap.get(messages.get(position).getMsgId());
            holder.checkBox.setChecked(isSelected);
            // isShow is read on every bind, so a mode change reaches the visible rows only after a
            // notifyDataSetChanged.
            if (isShow) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this row's flag, recounts and rebinds all rows. The select-all label
                    // then shows "全选" while any flag is false and "取消全选" once all are true. With
                    // two rows both checked, it shows "取消全选".
                    selectedMap.put(messages.get(position).getMsgId(), !selectedMap.get(messages.get(position).getMsgId()));
                    setSelectCount();
                    notifyDataSetChanged();
                    if (selectedMap.values().contains(false)) {
                        selectAll.setText("全选");
                    } else {
                        selectAll.setText("取消全选");
                    }
                }
            });
            /**
             * 处理显示时间年月日
             */
            try {
                // The timestamp string is parsed with the Date(String) constructor and its year is
                // compared with the current year. For the form Y/M/D h:m:s, split("/")[1] is M and
                // split[2] is "D h:m:s", whose ":" split yields "D h" and "m". The text then
                // becomes "M/D h:m". For other years, the text before the first space is shown,
                // i.e. "Y/M/D".
                Date date = new Date(messages.get(position).getTimestamp());
                Date date1 = new Date();
                if (date != null && date.getYear() == date1.getYear()) {
                    String timestamp = messages.get(position).getTimestamp();
                    String[] split = timestamp.split("/");
                    String[] split1 = split[2].split(":");
                    holder.timeText.setText(messages.get(position).getTimestamp().split("/")[1] + "/" + split1[0] + ":" + split1[1]);
                } else {
                    holder.timeText.setText(messages.get(position).getTimestamp().split(" ")[0]);
                }
            } catch (Exception e) {
                // Any parse or split failure is logged and the time text keeps whatever it held
                // before.
                e.printStackTrace();
            }

            // A tap passes the message to MessageRouter and then reports it read. The read
            // request's result is ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageRouter.dispatchMessage(messages.get(position), NoticeActivity.this);
                    sendReadinfo2Server(messages.get(position).getMsgId());
                }
            });

        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Maps the type letter to a view type used by inflateViewHolder: "0" to -1, D/N to -2, P/G
         * to -3, E to -5, S to -8, R to -6 and W to -7. Matching ignores case.
         */
        @Override
        public int getItemViewType(int position) {
            String messageType = messages.get(position).getType();
            if ("0".equalsIgnoreCase(messageType)) {
                return -1;
            } else if ("D".equalsIgnoreCase(messageType) || "N".equalsIgnoreCase(messageType)) {
                return -2;
            } else if ("P".equalsIgnoreCase(messageType) || "G".equalsIgnoreCase(messageType)) {
                return -3;
            } else if ("E".equalsIgnoreCase(messageType)) {
                return -5;
            } else if ("S".equalsIgnoreCase(messageType)) {
                return -8;
            } else if ("R".equalsIgnoreCase(messageType)) {
                return -6;
            } else if ("W".equalsIgnoreCase(messageType)) {
                return -7;
            }

            // RecyclerView.Adapter's default returns 0, which inflateViewHolder handles in its
            // last branch.
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MessageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public class MessageViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private ImageView noticeIcon;
            private TextView timeText;
            private TextView titleText;
            private TextView contentText;
            private ImageView contentImage;

            private LinearLayout topLayout;
            private CheckBox checkBox;
            private ImageView playIcon;

            /**
             * titleText, timeText and checkBox are used without null checks, so every row layout
             * must contain tv_notice, tv_time and cbox.
             */
            public MessageViewHolder(View itemView) {

                super(itemView);
                this.itemView = itemView;

                // Resolves the theme's selectableItemBackground so rows show the standard pressed
                // feedback.
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(
                        R.attr.selectableItemBackground, typedValue, true);
                itemView.setBackgroundResource(typedValue.resourceId);
                // Needed because the row was inflated without a parent and has no list layout
                // params; this makes it fill the list width and wrap its height.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));

                noticeIcon = (ImageView) itemView.findViewById(R.id.iv_notice);
                titleText = (TextView) itemView.findViewById(R.id.tv_notice);
                titleText.setTextColor(Color.parseColor("#373737"));
                titleText.setTextSize(ScreenMetrics.scaledUnit40());
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                timeText.setTextSize(ScreenMetrics.scaledUnit50());
                timeText.setTextColor(Color.parseColor("#b4b4b4"));
                contentText = (TextView) itemView.findViewById(R.id.tv_content);
                if (contentText != null) {
                    contentText.setTextSize(ScreenMetrics.scaledUnit40());
                    contentText.setTextColor(Color.parseColor("#373737"));
                }
                contentImage = (ImageView) itemView.findViewById(R.id.iv_content);
                topLayout = (LinearLayout) itemView.findViewById(R.id.ll_top);
                checkBox = (CheckBox) itemView.findViewById(R.id.cbox);
                // The checkbox is a square of screenWidth / 21, e.g. 1080 / 21 = 51. The touch
                // area is then widened by 15 on each side.
                checkBox.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 21);
                checkBox.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 21);
                UiUtils.expandViewTouchDelegate(checkBox, 15, 15, 15, 15);
                playIcon = (ImageView) itemView.findViewById(R.id.iv_play);

            }
        }

    }

    /**
     * 将已经读取的那条消息发送到服务器端
     */
    private void sendReadinfo2Server(String msgId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msgId", msgId);
        HttpUtls.getResult(this, ApiUrls.readMessageUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(String response) {
            }
        });
    }

    /**
     * 向服务器提交已经选中删除的那一项
     */
    private void deleteMessageFromServer() {
        HashMap<String, String> params = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < list.size(); j++) {
            if (j != list.size() - 1) {
                String s = list.get(j) + ",";
                builder.append(s);
            } else {
                builder.append(list.get(j));
            }
        }
        params.put("msgId", builder.toString());
        HttpUtls.getResult(this, ApiUrls.deleteMessageUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                if (!isFinishing()) {
                    //显示删除失败
                    ToastUtils.showToast(NoticeActivity.this, "删除失败,请检查网络");
                }
            }

            @Override
            public void onSuccess(String response) {
                // Success is judged by the response text containing "200" anywhere, with no
                // parsing. A null body counts as failure.
                if (response != null && response.contains("200")) {
                    if (!isFinishing()) {
                        //显示删除成功
                        ToastUtils.showToast(NoticeActivity.this, "删除成功");
                    }
                } else {
                    if (!isFinishing()) {
                        //显示删除失败
                        ToastUtils.showToast(NoticeActivity.this, "删除失败");
                    }
                }
            }
        });
    }

    /**
     * Counts the true flags into the counter, e.g. {a:true, b:false, c:true} shows "2". It does
     * nothing before the adapter exists.
     */
    private void setSelectCount() {
        if (myadapter != null) {
            int i = 0;
            Set<Map.Entry<String, Boolean>> entries = myadapter.selectedMap.entrySet();
            for (Map.Entry<String, Boolean> entry : entries) {
                i = entry.getValue() ? i + 1 : i;
            }
            selectTvNum.setText(i + "");
        }
    }
}
