/*
 * Turns a two-level list of course entries into rows for an ExpandableListView. Group rows show
 * titles from the groups array, and child rows show an entry's name, a type icon and one status
 * text. That status is a duration, a page count, a percentage played or the learned label. Shared
 * AppSession state drives two things: the highlight of the current entry (lastIndex and rowIndex)
 * and the learned check (currentTj's finish list). The group count comes from the groups array,
 * and child rows come from children at the same group index, so children needs an inner list for
 * each group title.
 */
package com.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.Kecheng_play_index;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.util.ArrayList;

/** 课程播放目录 */
public class ChapterAdapter extends BaseExpandableListAdapter {

    /** 变量 */

    // 目录列表
    private ArrayList<ArrayList<Kecheng_play_index>> children;

    // 标题
    private String[] groups;

    // 上下文
    private Context context;

    /**
     * Reassigned at the start of every getChildView call, so it only ever holds the entry of the
     * row being built at that moment.
     */
    private Kecheng_play_index currentItem;
    // 目录列表
    private ExpandableListView listView ;

    /** 变量 */

    /** 私有 */

    public class ChapterViewHolder {
        // 信息
        private TextView status;
        // 标题
        private TextView name;
        // 时间
        private TextView time;
        // 类型图标
        private ImageView typeIcon;
        // 封面
        private SimpleDraweeView cover;
    }

    /** 私有 */

    /** 构造 */

    // 初始化
    public ChapterAdapter(ExpandableListView listView, Context con, ArrayList<ArrayList<Kecheng_play_index>> data, String[] grp) {
        super();
        // 目录列表
        this.listView = listView;
        // 标题列表
        if (grp == null) {
            // With no titles given there is exactly one group, so getGroupCount returns 1 and only
            // children.get(0) is read.
            groups = new String[1];
            groups[0] = "目录";
        } else {
            groups = grp;
        }
        // 目录列表
        children = data;
        // 上下文
        context = con;
    }

    /** 构造 */

    /** 实现 */

    @Override
    public Object getChild(int groupPosition, int childPosition) { return childPosition; }

    @Override
    public long getChildId(int groupPosition, int childPosition) { return childPosition; }

    /**
     * Builds or reuses a child row, then sets colour, status and icon for the entry at
     * children[groupPosition][childPosition]; every visual property is set on each call because a
     * recycled view still carries the previous row's values.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChapterViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        currentItem = children.get(groupPosition).get(childPosition);
        // Only a fresh inflate finds the controls, scales the icons to half size and sets text
        // sizes, since these persist on recycled views; the holder is kept as the view's tag so
        // the reuse branch can get it back.
        if (convertView == null) {
            // 设置课程信息视图
            convertView = inflater.inflate(R.layout.fragment2_kecheng_play_gv_adapter, null);
            holder = new ChapterViewHolder();
            holder.name = (TextView)convertView.findViewById(R.id.fragment2_adapter_tx1);
            holder.status = (TextView)convertView.findViewById(R.id.fragment2_adapter_tx2);
            holder.time = (TextView)convertView.findViewById(R.id.fragment2_adapter_tx3);
            holder.typeIcon = (ImageView)convertView.findViewById(R.id.fragment2_adapter_sdv1);
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.fragment2_adapter_sdv2);
            holder.typeIcon.setScaleX(0.5f);
            holder.typeIcon.setScaleY(0.5f);
            holder.cover.setScaleX(0.5f);
            holder.cover.setScaleY(0.5f);
            holder.name.setTextSize(ScreenMetrics.scaledUnit50());
            holder.status.setTextSize(ScreenMetrics.scaledUnit50());
            holder.time.setTextSize(ScreenMetrics.scaledUnit50());
            convertView.setTag(holder);
            convertView.setLayoutParams(
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenMetrics.heightDiv15()));
        } else {
            // 复用已有视图
            holder = (ChapterViewHolder) convertView.getTag();
        }
        // The entry whose group and child positions match AppSession's lastIndex and rowIndex is
        // drawn blue, every other one grey.
        if (groupPosition == AppSession.lastIndex && childPosition == AppSession.rowIndex) {
            holder.name.setTextColor(0xff33b7fe);
        } else {
            holder.name.setTextColor(0xff888888);
        }
        holder.name.setText(currentItem.getName());
        // Time wins over pages: a nonzero duration or an mp4 type shows the time, and
        // stringForTime takes milliseconds, so 95 seconds goes in as 95000; otherwise pages or a
        // pdf type give the page count text, and anything else clears the status.
        if (currentItem.getDuration() != 0||currentItem.getType().equalsIgnoreCase("mp4")) {
            holder.status.setText(JCUtils.stringForTime(((int)currentItem.getDuration())*1000));
        } else if (currentItem.getPage() != 0||currentItem.getType().equalsIgnoreCase("pdf")) {
            holder.status.setText("共" + currentItem.getPage() + "页");
        } else {
            holder.status.setText("");
        }
        // Type matching ignores case; a type that is not pdf, html or mp4 gets date_icon.
        if (currentItem.getType().equalsIgnoreCase("PDF")) {
            holder.typeIcon.setImageResource(R.drawable.pdf_default);
        } else if (currentItem.getType().equalsIgnoreCase("html")) {
            holder.typeIcon.setImageResource(R.drawable.html_default);
        } else if (currentItem.getType().equalsIgnoreCase("mp4")) {
            holder.typeIcon.setImageResource(R.drawable.play_default);
        } else {
            holder.typeIcon.setImageResource(R.drawable.date_icon);
        }
        // 完成学习状态
        if (AppSession.currentTj.getFinish() != null && AppSession.currentTj.getFinish().size() > 0) {
            boolean isFinish = false;
            for (int i = 0; i < AppSession.currentTj.getFinish().size(); i++) {
                if (AppSession.currentTj.getFinish().get(i).equals(currentItem.getWareId())) {
                    isFinish = true;
                    break;
                }
            }
            if (isFinish) {
                holder.status.setText("已学习");
            }
        } else {
            if (currentItem.getFinish().equals("Y")) {
                holder.status.setText("已学习");
            } else if (currentItem.getDuration() > 0 && (int)(currentItem.getPlaytime()/(currentItem.getDuration()*1.0)*100)>80){
                holder.status.setText("已学习");
            }
        }

        //自定义进度
        if (!holder.status.getText().equals("已学习")) {
            // A row not yet learned shows its whole percent played, for example 30 of 120 gives
            // 25%; a share under 1 percent truncates to 0 and leaves the earlier status text in
            // place.
            if (currentItem.getDuration() > 0 && (int)(currentItem.getPlaytime()/(currentItem.getDuration()*1.0)*100) > 0) {
                holder.status.setText((int)(currentItem.getPlaytime()/(currentItem.getDuration()*1.0)*100)+"%");
            }
        }
        // 未学完的html隐藏状态
        if (currentItem.getType().equalsIgnoreCase("html") && !holder.status.getText().equals("已学习")) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
        }
        // The cover is given a fixed resource URI and then hidden, so it does not appear in these
        // rows.
        holder.cover.setImageURI(Uri.parse("res://drawable/2130837673"));
        holder.cover.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns the inner list's size for this group, or 0 when no child data was given.
        if (children != null) {
            if (children.get(groupPosition).size() >= 0) {
                return children.get(groupPosition).size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) { return groupPosition; }

    @Override
    public int getGroupCount() { return groups.length; }

    @Override
    public long getGroupId(int groupPosition) { return groupPosition; }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // A new group view is inflated on every call and convertView is not reused, so sizes and
        // text are set fresh each time.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment2_kecheng_play_gv,null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView = (ImageView)view.findViewById(R.id.fragment2_kecheng_play);
        TextView textView = (TextView)view.findViewById(R.id.fragment2_gridview_title);
        RelativeLayout rl=(RelativeLayout)view.findViewById(R.id.fragment2_ri1);
        textView.setTextSize(ScreenMetrics.scaledUnit40());
        textView.setText(groups[groupPosition]);
        textView.setFocusable(false);
        rl.setFocusable(false);
        // For example, a screen 1920 px tall gives a 54 px title and a 60 px row.
        textView.getLayoutParams().height = (int)ScreenMetrics.screenHeight/35;
        rl.getLayoutParams().height = (int)ScreenMetrics.screenHeight/32;
        return view;
    }

    @Override
    public boolean hasStableIds() { return true; }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** 实现 */
}
