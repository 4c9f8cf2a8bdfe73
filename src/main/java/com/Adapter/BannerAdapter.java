package com.Adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.api.AppConfig;
import com.bean.NextBean_D;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.image.ImageLoadUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.ScreenMetrics;

import java.util.List;

/** 横幅主题 */

public class BannerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /** 变量 */

    private boolean enabled;
    private OnBannerClickListener listener;     // 监听
    private Context context;                    // 上下文
    private List<NextBean_D> items;             // 数据列表

    /** 变量 */

    /** 私有 */

    class BannerViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;         // 子项图片

        public BannerViewHolder(View view){
            super(view);

            //定义控件
            image = (SimpleDraweeView)view.findViewById(R.id.mybasezhuti_imageview);
        }
    }

    /** 私有 */

    /** 构造 */

    public BannerAdapter(Context con, List<NextBean_D> data) {

        //初始化
        enabled = false;
        context = con;
        items = data;
    }

    /** 构造 */

    /** 公有 */

    // 子项创建完成时响应
    public BannerViewHolder createHolder(ViewGroup parent, int vt) {

        //初始化
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_zhuti,null);
        BannerViewHolder holder = new BannerViewHolder(view);
        // All rows share this adapter as listener, and the position tag tells them apart.
        view.setOnClickListener(this);
        return holder;
    }

    // 子项绑定数据时响应
    public void bindHolder(BannerViewHolder holder, int position) {

        //控件控制
        holder.image.setClickable(false);
        // The image does not take clicks or focus, so taps go to the row view that carries the
        // listener.
        holder.image.setFocusable(false);
        LinearLayout.LayoutParams lp;
        double actual = ScreenMetrics.screenHeight/ScreenMetrics.screenWidth;
        if (actual<1.36) {
            // Width is screen width / 1.8. The height casts that width to int first and then uses
            // integer division by 16. For example, 1080 px wide gives width 600 and height 600 /
            // 16 = 37, times 9 = 333.
            lp = new LinearLayout.LayoutParams(
                    (int)((int)ScreenMetrics.screenWidth/1.8),
                    (int)((int)ScreenMetrics.screenWidth/1.8)/16*9);
        } else {
            lp = new LinearLayout.LayoutParams(
                    (int)((int)ScreenMetrics.screenWidth/1.8),
                    (int)((int)ScreenMetrics.screenWidth/1.8)/16*9);
        }
        // Side margins are a 45th of screen width and the top margin an 85th. For example, 1080
        // px gives 24 and 12.
        lp.setMargins((int)(ScreenMetrics.screenWidth/45),
                (int)(ScreenMetrics.screenWidth/85),
                (int)(ScreenMetrics.screenWidth/45),
                0);
        holder.image.setLayoutParams(lp);

        //绑定数据
        ImageLoadUtils.display(Uri.parse(AppConfig.genreLargePhotoUrl + items.get(position).getPhoto())
                , holder.image);

        //绑定事件
        holder.itemView.setTag(position);
    }

    public void setListener(OnBannerClickListener lister) { listener = lister; }

    /** 公有 */

    /** 接口 */

    // 点击事件
    public interface OnBannerClickListener {
        void onBannerClick(View view, int position);
    }

    /** 接口 */

    /** 实现 */

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindHolder((BannerViewHolder)holder, position); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createHolder(parent, viewType); }

    /** 实现 */

    /** 复写 */

    @Override
    public void onClick(View v) {

        // Reads the position stored in the tag during bind. With no listener set, the click is
        // dropped.
        if (listener != null)
            listener.onBannerClick(v, (int)v.getTag());
    }

    /** 复写 */
}
