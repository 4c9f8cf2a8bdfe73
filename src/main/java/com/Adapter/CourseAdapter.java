/*
 * Shows a list of Kecheng_project entries as cards with a rounded cover image, a name and a
 * summary. Sizes come from ScreenMetrics at bind time. createHolder makes the adapter the click
 * listener of each item view, and bindHolder stores the item's position as that view's tag.
 * onClick then reads the tag and passes the view and position to the listener if one is set.
 * Covers load through ImageLoadUtils from projectMediumPhotoUrl followed by the entry's photo
 * value.
 */
package com.Adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.AppConfig;
import com.bean.Kecheng_project;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.image.ImageLoadUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.ScreenMetrics;

import java.util.List;

/** 课程分类主题 */
public class CourseAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /** 变量 */

    private boolean enabled;
    /**
     * Null until setListener is called; clicks are dropped while it is null.
     */
    private OnCourseClickListener listener;     // 监听
    private Context context;                    // 上下文
    private List<Kecheng_project> projects;     // 数据列表

    /** 变量 */

    /** 私有 */

    class CourseViewHolder extends RecyclerView.ViewHolder{
        /**
         * The holder is an inner class and reads the adapter's context, so it can only be built
         * through an adapter instance.
         */
        private SimpleDraweeView cover;                 // 课程封面
        private TextView title;                         // 标题
        private TextView summary;                       // 概览
        public CourseViewHolder(View view){
            super(view);

            //定义控件
            cover = (SimpleDraweeView)view.findViewById(R.id.mybasezhuti_public_imageview);
            title = (TextView)view.findViewById(R.id.mybasezhuti_public_title);
            summary = (TextView)view.findViewById(R.id.mybasezhuti_public_content);

            //设置控件
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                    .setFadeDuration(1000)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(R.drawable.ad_01)
                    .setFailureImage(R.drawable.ad_01)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setFailureImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .build();
            // Corners are 5 and the border 1 times the screen density, for example 15 px and 3 px
            // at density 3; 0x22000000 is black at low alpha.
            RoundingParams params = new RoundingParams();
            params.setRoundAsCircle(false);
            params.setCornersRadius(5*ScreenMetrics.density);
            params.setBorderColor(0x22000000);
            params.setBorderWidth(1*ScreenMetrics.density);//对圆角属性进行设置
            hierarchy.setRoundingParams(params);
            cover.setHierarchy(hierarchy);//这里才是给View加圆角的步骤
        }
    }

    /** 私有 */

    /** 构造 */

    public CourseAdapter(Context con, List<Kecheng_project> data) {

        //初始化
        enabled = false;
        context = con;
        projects = data;
    }

    /** 构造 */

    /** 公有 */

    // 子项创建完成时响应
    public CourseViewHolder createHolder(ViewGroup parent, int vt) {

        //初始化
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_zt_public,null);
        // The adapter itself is the click listener for every item view, so one onClick serves all
        // rows.
        CourseViewHolder holder = new CourseViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    // 子项绑定数据时响应
    public void bindHolder(CourseViewHolder holder, int position) {

        //配置
        holder.cover.setClickable(false);
        holder.cover.setFocusable(false);
        // Text sizes are set on each bind from ScreenMetrics, so a recycled row picks up the
        // current values.
        holder.title.setTextSize(ScreenMetrics.scaledUnit45());
        holder.summary.setTextSize(ScreenMetrics.scaledUnit50());
        LinearLayout.LayoutParams lp;
        double actual = ScreenMetrics.screenHeight/ScreenMetrics.screenWidth;
        // Both branches build the same size, so the height-to-width ratio test does not change the
        // cover layout.
        if (actual<1.36) {
            // Width is screen width / 2.3, and height keeps 16:9 of that. For example, 1080 px
            // wide gives 469 x 264.
            lp = new LinearLayout.LayoutParams(
                    (int)((int)ScreenMetrics.screenWidth/2.3),
                    (int)((int)ScreenMetrics.screenWidth/2.3/16.0*9.0));
        } else {
            lp = new LinearLayout.LayoutParams(
                    (int)((int)ScreenMetrics.screenWidth/2.3),
                    (int)((int)ScreenMetrics.screenWidth/2.3/16.0*9.0));
        }
        // Side margins are a 45th of screen width, for example 24 px at 1080.
        lp.setMargins((int)(ScreenMetrics.screenWidth/45),0,(int)(ScreenMetrics.screenWidth/45),0);
        holder.cover.setLayoutParams(lp);
        // For example, a screen 1920 px tall gives a title height of 48 px and a summary height of
        // 96 px.
        holder.title.getLayoutParams().height = (int)ScreenMetrics.screenHeight/40;
        holder.summary.getLayoutParams().height = (int)ScreenMetrics.screenHeight/20;

        //绑定数据
        ImageLoadUtils.display(Uri.parse(AppConfig.projectMediumPhotoUrl + projects.get(position).getPhoto())
                , holder.cover);
        holder.title.setText(projects.get(position).getName());
        holder.summary.setText(projects.get(position).getSummary());
        // Each bind builds a new hierarchy with the same settings as the holder constructor and
        // puts it on the cover, replacing the one set when the holder was made.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(1000)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setPlaceholderImage(R.drawable.ad_01)
                .setFailureImage(R.drawable.ad_01)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setFailureImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(false);
        params.setCornersRadius(5*ScreenMetrics.density);
        params.setBorderColor(0x22000000);
        params.setBorderWidth(1*ScreenMetrics.density);//对圆角属性进行设置
        hierarchy.setRoundingParams(params);
        holder.cover.setHierarchy(hierarchy);//这里才是给View加圆角的步骤

        //绑定事件
        holder.itemView.setTag(position);
    }

    /**
     * Replaces any earlier listener; passing null stops click delivery.
     */
    public void setListener(OnCourseClickListener lister) { listener = lister; }

    /** 公有 */

    /** 接口 */

    // 点击事件
    public interface OnCourseClickListener {
        void onCourseClick(View view, int position);
    }

    /** 接口 */

    /** 实现 */

    @Override
    public int getItemCount() { return projects.size(); }

    /**
     * The cast holds because onCreateViewHolder only ever returns holders made by createHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindHolder((CourseViewHolder)holder, position); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createHolder(parent, viewType); }

    /** 实现 */

    /** 复写 */

    @Override
    public void onClick(View v) {

        // The tag is the position written at the last bind of this view, so that is the position
        // the listener receives.
        if (listener != null)
            listener.onCourseClick(v, (int)v.getTag());
    }

    /** 复写 */
}
