/*
 * Shows a list of topic covers, one SimpleDraweeView per NextBean_D. Each cover loads from the
 * large genre photo base URL plus the item's photo name. Row views are created and sized once and
 * reused through a holder tag, and only the image URI is set on each call. The constructor also
 * builds Universal Image Loader settings into static fields shared by every instance.
 * set_imageview uses those settings to initialize the loader and show a URL in any ImageView.
 */
package com.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.api.AppConfig;
import com.bean.NextBean_D;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvalix.ScreenMetrics;

import java.util.List;

public class mybaseadpate_zhuti_project extends BaseAdapter {
    private List<NextBean_D> list;
    private Context context;
    /**
     * These three fields are static, so each new adapter overwrites the configuration and options
     * seen by every instance.
     */
    public static ImageLoader imageLoader = null;
    public static DisplayImageOptions options = null;
    public static ImageLoaderConfiguration configuration = null;

    public mybaseadpate_zhuti_project(Context context, List<NextBean_D> list) {
        this.list = list;
        this.context = context;
        init_options();
    }

    @Override
    public int getCount() {
        // Throws if list is null, since the constructor stores it without a check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final ProjectViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout_ attributes are not applied.
            convertView = inflater.inflate(R.layout.list_item_zhuti, null);
            holder = new ProjectViewHolder();
            holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.mybasezhuti_imageview);
            // 图片封面
            holder.coverImage.setClickable(false);
            LinearLayout.LayoutParams params;
            // Cover width is screenWidth / 1.7 on narrower screens (height/width below 1.36) and
            // / 1.2 otherwise. Height is screenHeight / 4.3 * 3 / 4 in both cases; for example, height
            // 1920 gives 334.
            if (ScreenMetrics.screenHeight / ScreenMetrics.screenWidth < 1.36) {
                params = new LinearLayout.LayoutParams((int) ((int) ScreenMetrics.screenWidth / 1.7), (int) (((int) ScreenMetrics.screenHeight / 4.3 * 3) / 4));
            } else {
                params = new LinearLayout.LayoutParams((int) ((int) ScreenMetrics.screenWidth / 1.2), (int) (((int) ScreenMetrics.screenHeight / 4.3 * 3) / 4));
            }

            // Left and right margins are screenWidth / 45 and the top margin is screenWidth / 85;
            // for example, a width of 1080 gives 24 and 12.
            params.setMargins((int) (ScreenMetrics.screenWidth / 45), (int) (ScreenMetrics.screenWidth / 85), (int) (ScreenMetrics.screenWidth / 45), 0);
            holder.coverImage.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }
        // The URI is set on every call because a reused holder may still show another item's
        // image.
        holder.coverImage.setImageURI(Uri.parse(AppConfig.genreLargePhotoUrl + list.get(position).getPhoto()));
        return convertView;
    }

    public class ProjectViewHolder {
        private SimpleDraweeView coverImage;
    }

    /**
     * Same truncation as in mybaseadpate_public: it copies characters while their summed
     * default-charset byte length is below start_idx, and appends end when that sum stops at
     * start_idx or one past it. Null src gives an empty string.
     */
    public static String substring(String src, int start_idx, String end) {
        String result = "";
        if (src == null) {
            result = "";
        } else {
            char[] tempChar = src.toCharArray();
            int counterOfDoubleByte = 0;
            int b = 0;
            for (int i = b; i < tempChar.length; ++i) {
                if (start_idx > counterOfDoubleByte) {
                    String tmpstr = String.valueOf(tempChar[i]);
                    byte[] b1 = tmpstr.getBytes();
                    counterOfDoubleByte = counterOfDoubleByte + b1.length;
                    result = result + tempChar[i];
                }
            }
            if (start_idx == counterOfDoubleByte || start_idx == counterOfDoubleByte - 1) {
                result = result + end;
            }
        }
        return result;
    }

    public void init_options() {
        // Must run before set_imageview, which passes this configuration to init; the constructor
        // calls it.
        configuration = ImageLoaderConfiguration.createDefault(context);
        // The stub, empty-URI and failure images are all ad_01. RGB_565 stores two bytes per
        // pixel, and decoded images are kept in memory.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ad_01)
                .showImageForEmptyUri(R.drawable.ad_01)
                .showImageOnFail(R.drawable.ad_01)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .build();

    }

    public void set_imageview(String imageview_url, ImageView iv) {
        // Calls init on the shared singleton on every display. The library keeps the first
        // configuration it received and ignores later ones.
        ImageLoader.getInstance().init(configuration);
        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageview_url, iv, options);
    }
}
