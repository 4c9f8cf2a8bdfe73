/*
 * Lists offline learning items, each with an icon loaded through the AppHelper singleton and a
 * name. The holder constructor sets text size and a first icon height, and bindHolder then sets
 * the final icon and title heights from ScreenMetrics. Clicks follow one path: createHolder makes
 * the adapter the item view's listener, bindHolder tags the view with its position, and onClick
 * passes both to the listener when set.
 */
package com.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.Offlinelearn;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.AppHelper;
import com.pelvalix.ScreenMetrics;

import java.util.List;

/** 离线学习主题 */
public class OfflineLearnAdapter extends RecyclerView.Adapter
        implements View.OnClickListener
{
    /** 变量 */

    private Context context;                                // 上下文
    private int type;
    private AppHelper helper;                               // 工具集
    private List<Offlinelearn.OfflineLearningsBean> items;  // 数据列表
    private boolean enabled;
    /**
     * Stays null until setListener; onClick does nothing while it is null.
     */
    private OnOfflineItemClickListener listener = null;     // 监听
    /** 变量 */

    /** 构造 */

    public OfflineLearnAdapter(Context con, int typ, List<Offlinelearn.OfflineLearningsBean> data) {
        enabled = false;
        // Obtained once through getInstance and used for every image load in bindHolder.
        helper = AppHelper.getInstance();
        context = con;
        type = typ;
        items = data;
    }
    /** 构造 */

    /** 公有 */

    // 子项创建完成时响应
    public OfflineLearnViewHolder createHolder(ViewGroup parent, int vt) {
        View view = LayoutInflater.from(context).inflate(R.layout.theme_cl_c2_adapter,null);
        OfflineLearnViewHolder holder = new OfflineLearnViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    // 子项绑定数据时响应
    public void bindHolder(OfflineLearnViewHolder holder, int position) {
        helper.loadImage(context, holder.icon,items.get(position).getIcon(), true);
        // If a Resources.NotFoundException is thrown here, the rest of the block is skipped
        // without notice, but the position tag below is still set.
        try{
            holder.title.setText(items.get(position).getName());
            // Overrides the fifteenth-of-height value set when the holder was built. For example,
            // a screen 1920 px tall gives 147 px here.
            holder.icon.getLayoutParams().height=(int)(ScreenMetrics.screenHeight/13);
            // Title height is twice the density times scaledUnit35, so it grows with both screen
            // density and the scaled text unit.
            holder.title.getLayoutParams().height=(int)(ScreenMetrics.density*2*ScreenMetrics.scaledUnit35());
        }catch (Resources.NotFoundException rnf){
        }
        holder.itemView.setTag(position);
    }

    public void setListener(OnOfflineItemClickListener lister) {
        listener = lister;
    }

    /** 公有 */

    /** 私有 */

    class OfflineLearnViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;         // 子项图标
        private TextView title;         // 子项标题

        /**
         * Runs once per created holder; the sizes set here carry over to every later bind of that
         * view.
         */
        public OfflineLearnViewHolder(View view){
            super(view);

            //定义控件
            icon = (ImageView)view.findViewById(R.id.c2_imv);
            title = (TextView)view.findViewById(R.id.c2_tv);
            // Text size is a fiftieth of screen height divided by density. For example, 1920 px at
            // density 2 gives 19.
            title.setTextSize((int)(ScreenMetrics.screenHeight/50.0F/ScreenMetrics.density));
            icon.getLayoutParams().height=(int)(ScreenMetrics.screenHeight/15);
        }
    }

    /** 私有 */

    /** 接口 */

    // 点击事件
    public interface OnOfflineItemClickListener {
        void onItemClick(View view, int position);
    }
    /** 接口 */

    /** 实现 */

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindHolder((OfflineLearnViewHolder)holder, position); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createHolder(parent, viewType); }

    /** 实现 */

    /** 复写 */

    @Override
    public void onClick(View v) {
        // Reads the Integer position tag from bindHolder and hands it to the listener with the
        // clicked view.
        if (listener != null)
            listener.onItemClick(v, (int)v.getTag());
    }

    /** 复写 */
}
