/*
 * Shows the images of one classroom entry in a RecyclerView. The position field picks an entry in
 * classrooms, and getItemCount and every bind read that entry's data list, one image URL per row.
 * bindHolder tags the row with its index and asks Glide for the URL through a SimpleTarget. When
 * the image is ready and the tag still matches, it loads the same URL into the row's PhotoView and
 * sizes the view from the drawable's intrinsic size. Row clicks reach listener, when it is
 * non-null, with the tagged index.
 */
package com.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bean.ClassRoomMap_bean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.AppHelper;
import com.pelvalix.ScreenMetrics;
import uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 地图图片适配器
 */
public class MapClassroomAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private ArrayList<ClassRoomMap_bean> classrooms;
    private AppHelper helper = AppHelper.getInstance();
    private MapClickListener listener = null;
    /**
     * Index into classrooms of the entry whose data list is shown, fixed at construction. It is
     * distinct from the row position parameters of the binding methods, which index into that
     * entry's data.
     */
    private int position;


    public MapClassroomAdapter(Context context, ArrayList<ClassRoomMap_bean> classrooms, int position) {
        this.context = context;
        this.classrooms = classrooms;
        this.position = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MapViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.map_classroom_adapter, null);
        MapViewHolder holder = new MapViewHolder(view);
        // The adapter handles the click for every row, and onClick reads the row index back from
        // the tag set in bindHolder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MapViewHolder) holder, position);
    }

    public void bindHolder(final MapViewHolder holder, final int position) {
        // onClick reads this tag back as an Integer; set first, as a cached image calls back at once.
        holder.itemView.setTag(position);
           // A missing entry or data list makes building the request throw NullPointerException.
           // That exception is swallowed, so the row keeps whatever it showed before.
           try {
               Glide.with(context)
                .load("" + classrooms.get(this.position).getData().get(position)).placeholder(R.drawable.ad_01)

                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ad_01).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable BitmapDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // Drops the result if the holder has since been bound to another row, so a late
                // image cannot load into or resize the wrong row.
                if (!Integer.valueOf(position).equals(holder.itemView.getTag())) {
                    return;
                }
                // Loads the same URL again, this time into the PhotoView itself; the SimpleTarget
                // result is only used for its intrinsic width and height.
                Glide.with(context)
                        .load("" + classrooms.get(MapClassroomAdapter.this.position).getData().get(position))
                        .placeholder(R.drawable.ad_01)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.ad_01)
                        .into(holder.cover);
                // Images at least as wide as the screen width get width screenWidthPx / 1.1 and
                // a proportional height. For example, with a screen width of 1100 and a 2000x1500
                // image, width is 1000 and height is 1500 / (2000 / 1000) = 750. Smaller images
                // keep their intrinsic size.
                if (BitmapDrawable.getIntrinsicWidth() >= (int) ScreenMetrics.screenWidthPx()) {
                    holder.cover.getLayoutParams().width = (int) (ScreenMetrics.screenWidthPx() / 1.1);
                    holder.cover.getLayoutParams().height = (int) (BitmapDrawable.getIntrinsicHeight() / (BitmapDrawable.getIntrinsicWidth() / (ScreenMetrics.screenWidthPx() / 1.1)));
                } else {
                    holder.cover.getLayoutParams().height = BitmapDrawable.getIntrinsicHeight();
                    holder.cover.getLayoutParams().width = BitmapDrawable.getIntrinsicWidth();
                }
            }
        });
    }catch (Resources.NotFoundException e) {
               // 图片加载失败时忽略
           }catch (NullPointerException e){
               // 数据缺失时忽略
           }
    }


    @Override
    public int getItemCount() {
        // The row count is the size of the selected entry's data list. It throws if position lies
        // outside classrooms or the entry has no data.
        return classrooms.get(position).getData().size();
    }


    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is the Integer stored at the start of bindHolder, so the reported index is
            // the row's position in the selected entry's data.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }


    class MapViewHolder extends RecyclerView.ViewHolder {
        private PhotoView cover;

        public MapViewHolder(View itemView) {
            super(itemView);

            // The row layout must hold a PhotoView with id map_imv, or this cast fails when the
            // holder is created.
            cover = (PhotoView) itemView.findViewById(R.id.map_imv);


        }
    }

    //点击事件接口
    public interface MapClickListener {
        /**
         * position is the row index within the selected classroom entry's data list.
         */
        void onItemClick(View view, int position);
    }
}
