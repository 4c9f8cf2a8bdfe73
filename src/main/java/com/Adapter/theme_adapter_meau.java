/*
 * Backs a menu list of Company_code_content entries. Each row shows an icon, the entry's simple
 * name and a check mark. Every row first gets default styling, picked by comparing the simple
 * name, ignoring case, with one fixed name. The row whose position equals pop_select then gets the
 * selected icon, blue text and a visible check. A static helper also cuts a string by byte length
 * and may add a suffix.
 */
package com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.Company_code_content;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

/** 主题菜单 */
public class theme_adapter_meau extends BaseAdapter {

    /** 变量 */

    public static ImageLoader imageLoader = null;
    public static DisplayImageOptions options = null;
    public static ImageLoaderConfiguration configuration = null;
    private int Count=0;
    /**
     * Position of the selected row, fixed at construction; 0 unless the caller passes another
     * index.
     */
    private int pop_select=0;
    // 上下文
    private Context context;

    // 公司数据
    private ArrayList<Company_code_content> list;

    /** 变量 */

    /** 私有 */

    public class MenuViewHolder {

        // 公司标识
        private SimpleDraweeView image;
        // 公司名称
        private TextView label;
        // 是否选中
        private ImageView check;
    }

    /** 私有 */

    /** 构造 */

    // 初始化
    public theme_adapter_meau(Context cnt, ArrayList<Company_code_content> data,int button_pop_select) {
        super();

        list = data;
        context = cnt;
        pop_select=button_pop_select;

    }

    /** 构造 */

    /** 公有 */

    // 按字节长度截取字符串
    public static String substring(String str, int len, String suffix) {
        // Copies chars while the running byte count, in the default charset, is still below len,
        // so the last char copied can push the count past len. With UTF-8, "ab中文" and len 4 gives
        // "ab中" at 5 bytes, which is len + 1, so the suffix is added. "ab" with len 4 stops at 2
        // bytes and gets no suffix, while "abcd" reaches exactly 4 and does. A null string gives
        // an empty result.
        String result = "";

        if (str == null) {
            return "";
        } else {
            char[] ch = str.toCharArray();
            int size = 0;
            for (int i = 0; i < ch.length; i += 1) {
                if (!(len > size))
                    break;
                size += String.valueOf(ch[i]).getBytes().length;
                result += ch[i];
            }
            if ((len == size) || (len == (size - 1))) {
                result += suffix;
            }

            return result;
        }
    }

    /** 公有 */

    /** 实现 */

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Sizes and padding are only set on a fresh inflate; the holder goes into the tag so
        // recycled views skip this.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.theme_meau_adapter, null);

            holder = new MenuViewHolder();
            holder.image = (SimpleDraweeView) convertView
                    .findViewById(R.id.theme_meau_adapter_imv);
            holder.check = (ImageView) convertView
                    .findViewById(R.id.theme_meau_adapter_imv2);
            holder.image.setClickable(false);

            holder.label = (TextView) convertView
                    .findViewById(R.id.theme_meau_adapter_tx);
            holder.label.setTextSize(ScreenMetrics.scaledUnit40());
            // A row is half the screen width wide and a fifteenth of the screen height high. For
            // example, 1080 x 1920 gives 540 x 128.
            AbsListView.LayoutParams aL=new AbsListView.LayoutParams((int)(ScreenMetrics.screenWidth/2),(int)(ScreenMetrics.screenHeight/15));
            LinearLayout.LayoutParams lL=new LinearLayout.LayoutParams((int)(ScreenMetrics.screenWidth/20),(int)(ScreenMetrics.screenHeight/15));
            // This width is replaced straight away by lL, so the icon ends up a twentieth of
            // screen width wide and a fifteenth of screen height high.
            holder.image.getLayoutParams().width=(int)(ScreenMetrics.screenWidth/80);
            holder.image.setLayoutParams(lL);
            holder.image.setPadding(0,(int)(ScreenMetrics.screenHeight/70),0,0);
            convertView.setLayoutParams(aL);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        // Label padding is a thirtieth of screen width on the left and a forty-fifth on top, for
        // example 36 and 24 px at 1080 wide.
        holder.label.setPadding((int)(ScreenMetrics.screenWidth/30),(int)(ScreenMetrics.screenWidth/45),0,0);
        holder.label.setText(list.get(position).getSimpleName());
        // Default styling is written on every bind, check hidden and dark label, because a
        // recycled view may still show the selected state.
        if(list.get(position).getSimpleName().equalsIgnoreCase("富士康")){
            holder.image.setImageResource(R.drawable.theme_default_icon);
            holder.label.setTextColor(0xdf000000);
            holder.check.setVisibility(View.GONE);
        }else{
            holder.image.setImageResource(R.drawable.theme_sdefault_icon);
            holder.label.setTextColor(0xdf000000);
            holder.check.setVisibility(View.GONE);
        }
        // Only the row at pop_select gets blue text and a visible check; the name test only
        // decides which of two selected icons it shows.
        if(pop_select==position&&list.get(position).getSimpleName().equalsIgnoreCase("富士康")){
            holder.image.setImageResource(R.drawable.theme_select_icon);
            holder.label.setTextColor(0xff438eff);
            holder.check.setVisibility(View.VISIBLE);
        }else if(pop_select==position){
            holder.image.setImageResource(R.drawable.theme_sselect_icon);
            holder.label.setTextColor(0xff438eff);
            holder.check.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /** 实现 */

}
