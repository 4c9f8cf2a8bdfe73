/*
 * Lists the user's notes grouped by course name, one colored card per course in a grid, or a
 * single empty card when there are none. getDataFromServer shows a progress dialog, posts the user
 * name to the note-list endpoint, parses the JSON reply into NoteBean objects, groups them with
 * getCategroyHashMap and hands the map to a new NoteAdapter. The adapter's categoryMap is the
 * shared state: card positions index into its key order, a tap opens NotedDetailActivity with that
 * course's notes, and successful deletes remove notes from it and refresh the list. The list also
 * reloads on resume when AppSession.noteReloadFlag is 1.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.domain.NoteBean;
import com.google.gson.reflect.TypeToken;
import com.pelvalix.AppSession;
import com.pelvalix.ReportFlags;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.DialogUtil;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ClassName: NoteActivity <br/>
 * Function: 我的笔记中资源管理列表 .<br/>
 */
public class NoteActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<String> mArrayList = new ArrayList<>();
    /**
     * Card background palette of ten colors; the card at position p uses colors[p % 10], so
     * positions 0 and 10 both get the first color.
     */
    private int[] colors = new int[]{
            Color.parseColor("#f87777"),//红色
            Color.parseColor("#faa267"),//橙色
            Color.parseColor("#e4bacf"),//粉色
            Color.parseColor("#86c57e"),//绿色
            Color.parseColor("#58cb9b"),//青蓝色
            Color.parseColor("#5bcac6"),
            Color.parseColor("#7da5ff"),
            Color.parseColor("#ac93ff"),
            Color.parseColor("#da83e2"),
            Color.parseColor("#e8848d"),};

    NoteAdapter noteAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Must differ from the view type 0 that the base adapter returns, so onCreateViewHolder can
     * tell the empty card from a course card.
     */
    private static final int VIEW_TYPE = -1;
    //空视图
    TextView noNote;
    /**
     * Stays null until a load succeeds; onFailure relies on this to show the retry prompt only
     * while nothing has been loaded.
     */
    List<NoteBean> noteDatas;

    /**
     * 删除单条笔记
     */
    private void deleteSingleNote(NoteBean note) {
        HashMap<String, String> params = new HashMap<>();
        // The server identifies the note by the $oid value of its id.
        params.put("del", note.get_id().get$oid());
        HttpUtls.getResult(this, ApiUrls.deleteNoteUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                // No adapter means no list has been loaded yet, so there is nothing local to
                // update.
                if (noteAdapter == null) {
                    return;
                }
                // Removal matches via NoteBean.equals; notes passed in from the adapter's own
                // lists are the same objects, so they are found.
                ArrayList<NoteBean> notes = noteAdapter.categoryMap.get(note.getCoursename());
                if (notes != null && notes.remove(note)) {
                    // A course with no notes left loses its card; if that empties the map, the
                    // adapter falls back to the empty card.
                    if (notes.isEmpty()) {
                        noteAdapter.categoryMap.remove(note.getCoursename());
                    }
                    noteAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
                // Reported per note, so a failing clear-all can show one toast for each failed
                // note.
                ToastUtils.showToast(NoteActivity.this, "删除笔记失败");
            }
        });
    }

    /**
     * The progress dialog is opened inside getparFromSqlite, and both callbacks dismiss it
     * whatever the result.
     */
    private void getDataFromServer() {
        String userName = getparFromSqlite();
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        HttpUtls.getResult(this, ApiUrls.noteList, params, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                // The retry prompt appears only while nothing has been loaded yet and
                // returnedFromNoteDetail is false. Tapping it reloads the data and hides the prompt.
                if (noteDatas == null) {
                    if (!ReportFlags.returnedFromNoteDetail) {
                        noNote.setVisibility(View.VISIBLE);
                        noNote.setText("网络连接失败,点击空白处重新加载");
                        noNote.setGravity(Gravity.CENTER);
                        noNote.setTextColor(Color.parseColor("#3e8bff"));
                        noNote.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getDataFromServer();
                                // The prompt is hidden right away and the reload opens the loading
                                // dialog again; a further failure can bring the prompt back.
                                noNote.setVisibility(View.GONE);
                            }
                        });
                    }
                }


            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtils.dismissProgressDialog();
                //解析数据
                noteDatas = (List<NoteBean>) DataUtils.parseJson(result, new TypeToken<List<NoteBean>>() {
                }.getType(), NoteActivity.this);
                // Every successful load builds a fresh grouping and a fresh adapter, fully
                // replacing the previous list.
                HashMap<String, ArrayList<NoteBean>> categoroyHashMap = getCategroyHashMap(noteDatas);
                initData(categoroyHashMap);
            }
        });
        ReportFlags.returnedFromNoteDetail = false;
    }

    @NonNull
    private String getparFromSqlite() {
        // Besides returning the stored user name, this opens the loading dialog that the request
        // callbacks close.
        ProgressDialogUtils.displayProgressDialog(this, "加载中");
        return UserInfoUtil.getUserName(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        initView();
        // initView has to run before the request, since the callbacks use mRecyclerView and
        // noNote.
        getDataFromServer();
    }


    private void initData(HashMap<String, ArrayList<NoteBean>> categroyHashMap) {
        noteAdapter = new NoteAdapter(categroyHashMap);
        mRecyclerView.setAdapter(noteAdapter);
        //分屏，根据分辨率设置分屏
        if (ScreenMetrics.screenHeight / ScreenMetrics.screenWidth < 1.36) {
            // Three columns when height divided by width is below 1.36, otherwise two; for example
            // 1000 by 1000 gives 1, three columns, and 2000 high by 1000 wide gives 2, two
            // columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            gridLayoutManager.offsetChildrenHorizontal(10);
            gridLayoutManager.offsetChildrenVertical(10);
            mRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            gridLayoutManager.offsetChildrenHorizontal(10);
            gridLayoutManager.offsetChildrenVertical(10);
            mRecyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_note);
        noNote = (TextView) findViewById(R.id.no);
        noNote.setTextSize(ScreenMetrics.scaledUnit45());
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setTextSize(ScreenMetrics.scaledUnit35());
        ImageView return1 = (ImageView) findViewById(R.id.message_return);
        return1.setOnClickListener(this);
        TextView noteEditBtn = (TextView) findViewById(R.id.tv_message_edit);
        noteEditBtn.setOnClickListener(this);
        noteEditBtn.setTextSize(ScreenMetrics.scaledUnit40());
    }

    /**
     * Groups notes by course name, keeping server order inside each course; for courses A, B, A it
     * yields A holding the first and third notes and B holding the second. Card order then follows
     * HashMap iteration order, not server order.
     */
    public HashMap<String, ArrayList<NoteBean>> getCategroyHashMap(List<NoteBean> restDatas) {
        HashMap<String, ArrayList<NoteBean>> hashMap = new HashMap<>();
        for (int i = 0; i < restDatas.size(); i++) {
            NoteBean restData = restDatas.get(i);
            String category = restDatas.get(i).getCoursename();
            if (!hashMap.containsKey(category)) {
                ArrayList<NoteBean> beens = new ArrayList<>();
                beens.add(restData);
                hashMap.put(category, beens);
            } else {
                hashMap.get(category).add(restData);
            }
        }
        return hashMap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_message_edit:
                // The dialog is shown first and its clean-all listener is set right after through
                // a static setter.
                DialogUtil.showNoteCleanDialog(NoteActivity.this);
                DialogUtil.setOnCleanAllLisener(new DialogUtil.CleanAllLisener() {
                    public void cleanAll() {
                        if (noteAdapter == null) {
                            return;
                        }
                        // Iterates over copies, because each successful delete removes entries
                        // from these lists and from the map itself.
                        for (ArrayList<NoteBean> notes : new ArrayList<>(noteAdapter.categoryMap.values())) {
                            for (NoteBean note : new ArrayList<>(notes)) {
                                deleteSingleNote(note);
                            }
                        }

                    }

                    @Override
                    public void edit() {

                    }
                });
                break;
            case R.id.message_return:
                //返回
                finish();
                break;
        }
    }

    /**
     * Card positions are indexes into categoryMap's key order; the bind and click code both read
     * it the same way, so a card opens the notes it shows while the map is unchanged.
     */
    class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        HashMap<String, ArrayList<NoteBean>> categoryMap;

        public NoteAdapter(HashMap<String, ArrayList<NoteBean>> categoryMap) {
            this.categoryMap = categoryMap;
        }

        @Override
        public int getItemViewType(int position) {
            // With no courses the adapter reports one item of the empty type instead of course
            // cards.
            if (categoryMap.size() <= 0) {//如果size小于等于0，则显示空视图
                return VIEW_TYPE;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View rootView;
            if (viewType == VIEW_TYPE) {
                rootView = View.inflate(NoteActivity.this, R.layout.view_empty, null);
                viewHolder = new EmptyViewHolder(rootView);
            } else {
                rootView = View.inflate(NoteActivity.this, R.layout.item_note_list, null);
                viewHolder = new ItemViewHolder(rootView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                // The key set is turned into an array on each bind, so the position picks the
                // course at that index in the map's current iteration order.
                String categoryName = (String) categoryMap.keySet().toArray()[position];
                List<NoteBean> restBeanList = categoryMap.get(categoryName);
                ColorDrawable colorDrawable = new ColorDrawable();
                ((ItemViewHolder) holder).itemLayout.setBackgroundColor(colors[position % colors.length]);
                ((ItemViewHolder) holder).courseNameText.setText(categoryName);
                ((ItemViewHolder) holder).noteCountText.setText("共" + restBeanList.size() + "次笔记");
            }
        }

        @Override
        public int getItemCount() {
            // Returning 1 when empty leaves room for the single empty card.
            return categoryMap.size() > 0 ? categoryMap.size() : 1;
        }

        class EmptyViewHolder extends RecyclerView.ViewHolder {
            private TextView emptyText;

            public EmptyViewHolder(View itemView) {
                super(itemView);
                emptyText = (TextView) itemView.findViewById(R.id.tv_empty);
                emptyText.setText("你还没有笔记");
                // Padding scales with the screen; for example a width of 1080 gives a left padding
                // of 54.
                emptyText.setPadding((int) ScreenMetrics.screenWidth / 20, (int) (ScreenMetrics.screenHeight / 50f), 0, 0);
                emptyText.setTextSize(ScreenMetrics.scaledUnit40());
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout itemLayout;
            private TextView noteCountText;
            private TextView courseNameText;
            private TextView deleteText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                bindViews(itemView);
            }

            private void bindViews(View itemView) {
                itemLayout = (LinearLayout) itemView.findViewById(R.id.rl_item_note);
                // Horizontal padding is a thirtieth of the width and vertical a sixtieth of the
                // height; for example 1080 wide gives 36.
                itemLayout.setPadding((int) ScreenMetrics.screenWidth / 30, (int) ScreenMetrics.screenHeight / 60, (int) ScreenMetrics.screenWidth / 30, (int) ScreenMetrics.screenHeight / 60);
                // The item height is the screen height divided by 3.5; for example, a height of 1080
                // gives 308.
                itemLayout.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 3.5);
                //设置分割线高度
                itemView.findViewById(R.id.v_divider).getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 70f);
                //设置笔记数目和课程名字控件,以及删除控件的参数,适配比例
                noteCountText = (TextView) itemView.findViewById(R.id.tv_date);
                noteCountText.setTextSize(ScreenMetrics.scaledUnit50());
                courseNameText = (TextView) itemView.findViewById(R.id.tv_resouce);
                courseNameText.setTextSize(ScreenMetrics.scaledUnit40());
                deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
                deleteText.setPadding((int) (ScreenMetrics.screenWidth / 30f), 0, (int) (ScreenMetrics.screenWidth / 30f), 0);
                ((RelativeLayout.LayoutParams) deleteText.getLayoutParams()).setMargins(0, (int) (ScreenMetrics.screenHeight / 60f), 0, 0);
                deleteText.setTextSize(ScreenMetrics.scaledUnit40());
                // The delete label takes the card's computed height, so it spans the whole card.
                deleteText.getLayoutParams().height = itemLayout.getLayoutParams().height;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(NoteActivity.this, NotedDetailActivity.class);
                        // The position is read at tap time, so it matches the card's current place
                        // in the map's key order.
                        String categoryName = (String) categoryMap.keySet().toArray()[getAdapterPosition()];
                        ArrayList<NoteBean> data = categoryMap.get(categoryName);
                        //将当前课程的笔记集合传入
                        intent.putExtra("data",data);
                        startActivity(intent);

                    }
                });
            }
        }
    }

	@Override
	protected void onDestroy() {
		// Pairs with the entry that onResume adds; it is removed only once, when the screen is
		// destroyed.
		AppSession.removeHistory("我的笔记");
		super.onDestroy();
	}

    @Override
    protected void onPause() {
        // Pausing hands the session its idle timer; onResume reports the login again.
        AppSession.startIdleTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
		AppSession.reportLoginSuccess();
		AppSession.addHistory("我的笔记");
        super.onResume();
		// A noteReloadFlag of 1 requests one extra reload on resume. It is then reset to 0 so the
		// reload happens only once per request.
		if (AppSession.noteReloadFlag == 1) {
			getDataFromServer();
			AppSession.noteReloadFlag = 0;
		}
    }
}
