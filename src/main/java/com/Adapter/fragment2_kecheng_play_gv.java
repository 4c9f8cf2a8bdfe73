/*
 * Builds cells for Kecheng_play_index items, each showing a name, an info line and a type icon.
 * getView either reuses a recycled cell through the PlayViewHolder in its tag or inflates and
 * sizes a new one. It then re-sets color, text, icon and visibility on every call, because
 * recycled cells keep the previous item's state. The name turns blue only when order matches
 * AppSession.rowIndex and the position matches AppSession.tabIndex. The info line is built in
 * steps that overwrite one another: page count or duration, then learned status, then a
 * percentage, then hiding for html.
 */
package com.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.Kecheng_play_index;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.util.ArrayList;

public class fragment2_kecheng_play_gv extends BaseAdapter {
    public boolean con = false;
    /**
     * Shared across getView calls and overwritten at the start of each; the rest of getView reads
     * the item from here.
     */
    private Kecheng_play_index currentItem;
    /**
     * Cuts str once its byte count in the default charset reaches length, and appends remainder
     * when the count ends at length or one past it. With "abcdef", 3 and "..." it returns
     * "abc..."; with "ab", 3 and "..." it returns "ab"; a null str gives "". A string whose byte
     * count exactly equals length also gets remainder, so "abc" with 3 gives "abc...".
     */
    public static String substring(String str, int length, String remainder) {
        StringBuilder finalStr = new StringBuilder();
        if (str == null) {
            return "";
        } else {
            char[] chars = str.toCharArray();
            int len = 0;
            for (int i = 0; i < chars.length && length > len; i++) {
                len += String.valueOf(chars[i]).getBytes().length;
                finalStr.append(chars[i]);
            }
            if (length == len || length == len - 1) {
                finalStr.append(remainder);
            }
            return finalStr.toString();
        }
    }
    public class PlayViewHolder{
        private TextView titleView;
        private TextView infoView;
        private TextView lengthView;
        private ImageView iconView;
        private SimpleDraweeView coverView;
    }
    private Context context;
    /**
     * Row index of this adapter, compared with AppSession.rowIndex to choose the highlighted cell.
     */
    private int order;
    private ArrayList<Kecheng_play_index> list;
    public fragment2_kecheng_play_gv(Context context,ArrayList<Kecheng_play_index> list,int order){
        this.list = list;
        this.order = order;
        this.context = context;
    }
    private SparseArray<Object> tagCache;
    @Override
    public int getCount() {
        // A null list counts as zero items.
        return list!=null&&list.size()>=0 ? list.size():0;
    }
    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlayViewHolder holder=null;
            LayoutInflater inflater = LayoutInflater.from(context);
            currentItem = list.get(position);
            // Only new cells get their views looked up, their half scales and text sizes set and a
            // fixed height of ScreenMetrics.heightDiv15(); recycled cells keep these.
            if (convertView==null){
            convertView = inflater.inflate(R.layout.fragment2_kecheng_play_gv_adapter, null);
            holder = new PlayViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.fragment2_adapter_tx1);
            holder.infoView = (TextView) convertView.findViewById(R.id.fragment2_adapter_tx2);
            holder.lengthView = (TextView) convertView.findViewById(R.id.fragment2_adapter_tx3);
            holder.iconView = (ImageView) convertView.findViewById(R.id.fragment2_adapter_sdv1);
            holder.coverView = (SimpleDraweeView) convertView.findViewById(R.id.fragment2_adapter_sdv2);
            holder.iconView.setScaleX(0.5f);
            holder.iconView.setScaleY(0.5f);
            holder.coverView.setScaleX(0.5f);
            holder.coverView.setScaleY(0.5f);
            holder.titleView.setTextSize(ScreenMetrics.scaledUnit50());
            holder.infoView.setTextSize(ScreenMetrics.scaledUnit50());
            holder.lengthView.setTextSize(ScreenMetrics.scaledUnit50());
                convertView.setTag(holder);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenMetrics.heightDiv15()));
            }
            else {
                holder = (PlayViewHolder) convertView.getTag();
            }
        if (order == AppSession.rowIndex && AppSession.tabIndex == position) {
            holder.titleView.setTextColor(Color.rgb(51, 183, 254));
        } else {
            holder.titleView.setTextColor(Color.GRAY);
        }
        holder.titleView.setText(currentItem.getName());
        // With no duration and a type other than mp4, the page count shows only when it is nonzero
        // or the type is pdf. Otherwise infoView is cleared.
        if (currentItem.getDuration()==0 && !currentItem.getType().equalsIgnoreCase("mp4")){
            if (currentItem.getPage()!=0||currentItem.getType().equalsIgnoreCase("pdf"))
            holder.infoView.setText("共"+ currentItem.getPage()+"页");
            else
            holder.infoView.setText("");
        }else{
            // The int cast applies to getDuration() before the multiplication, so the value is
            // truncated and then multiplied by 1000 before JCUtils.stringForTime formats it.
            holder.infoView.setText(JCUtils.stringForTime((int) currentItem.getDuration()*1000));
        }
        if (currentItem.getType().equalsIgnoreCase("PDF")) {
            holder.iconView.setImageResource(R.drawable.pdf_default);
        } else if (currentItem.getType().equalsIgnoreCase("html")) {
            holder.iconView.setImageResource(R.drawable.html_default);
        } else if (currentItem.getType().equalsIgnoreCase("mp4")) {
            holder.iconView.setImageResource(R.drawable.play_default);
        } else {
            holder.iconView.setImageResource(R.drawable.date_icon);
        }
        // Marks the item as learned when its ware id is in the finished list
        if (AppSession.currentTj.getFinish()!= null && AppSession.currentTj.getFinish().size() > 0) {
            // When the session's finish list is non-empty, the item's own finish flag and playtime
            // are not checked. Only a null or empty list reaches the else branch, which marks the
            // item learned for finish "Y" or for a truncated percentage above 80.
            boolean ex = false;
            for (int i = 0; i < AppSession.currentTj.getFinish().size(); i++) {
                if (AppSession.currentTj.getFinish().get(i).equals(currentItem.getWareId())) {
                    ex = true;
                    break;
                }
            }
            if (ex) {
                holder.infoView.setText("已学习");
            }
        }else   if (currentItem.getFinish().equals("Y")|| (currentItem.getDuration() > 0 && (int) ((currentItem.getPlaytime() / (currentItem.getDuration() * 1.0)) * 100) > 80.0)) {
            holder.infoView.setText("已学习");
        } if (!(holder.infoView.getText().equals("已学习"))&&currentItem.getDuration() > 0&&(int) ((currentItem.getPlaytime() / (currentItem.getDuration() * 1.0)) * 100) > 0.0) {
            holder.infoView.setText((int) ((currentItem.getPlaytime() / (currentItem.getDuration() * 1.0)) * 100)+"%");
        }
        // Html items hide the info line unless it reads learned; every other cell is made visible
        // again, since a recycled cell may have been hidden.
        if (currentItem.getType().equalsIgnoreCase("html")&&!holder.infoView.getText().equals("已学习")) {
            holder.infoView.setVisibility(View.GONE);
        } else {
            holder.infoView.setVisibility(View.VISIBLE);
        }
            holder.coverView.setImageURI(Uri.parse("res://drawable/2130837673"));
            // The cover is given an image and then hidden on every call, so it never shows.
            holder.coverView.setVisibility(View.GONE);
        return convertView;

    }
}
