/*
 * Feeds a grid of filter labels from the names in list.getNext(), with a collapsed and an expanded
 * mode chosen by the public flag con. getCount and getView both read list and con on every call,
 * so changes to those fields show on the next redraw. Recycled cells keep their GridItemHolder in
 * the view tag, so each label is looked up only once. The static substring helper cuts text by
 * byte count and is not used by getView.
 */
package com.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.NextBean_A;
import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;

public class shuaixuan_gridviewadapter extends BaseAdapter {

    private Context context;
    /**
     * Public and read on each getCount and getView, so replacing it changes what the grid shows on
     * the next redraw.
     */
    public NextBean_A.NextBeanX list;
    /**
     * When false, the grid is collapsed and cells from index 8 onward may show a "......" marker.
     * When true, every cell shows its name.
     */
    public boolean con = false;

    public shuaixuan_gridviewadapter(Context context, NextBean_A.NextBeanX list){
        this.list=list;
        this.context= context;
    }
    /**
     * Adds characters while the byte total is below intLength. Each character is counted by its
     * default-charset length, which is UTF-8 on Android. exp is added only when the total ends at
     * intLength or intLength + 1. Example: "abcdef" with 4 gives "abcd" + exp, "ab" with 4 gives
     * "ab", and "a中b" with 3 stops after 中 at 4 bytes, giving "a中" + exp.
     */
    public static String substring(String str, int intLength, String exp) {

        if (str == null) {
            return "";
        } else {
            char[] tempChar = str.toCharArray();
            int count = 0;
            String str11="";
            for (int i = 0; i < tempChar.length && intLength > count; i++) {
                String s1 = String.valueOf(tempChar[i]);
                byte[] b = s1.getBytes();
                count += b.length;
                str11 += tempChar[i];
            }

            if (intLength == count || intLength == count - 1) {
                str11 += exp;

            }
            return str11;
        }
    }


    @Override
    public int getCount() {
        // An empty list still yields one cell, which getView fills with "全部".
        return  list.getNext().size()==0?1:list.getNext().size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder=null;
        LayoutInflater inflater = LayoutInflater.from(context);

        // A new cell gets its holder, text size, background and a row height of
        // ScreenMetrics.heightDiv15(). A recycled cell only fetches its holder from the tag.
        if(convertView==null) {
            convertView = inflater.inflate(
                    R.layout.shuaixuan_listview_item, null);
            holder=new GridItemHolder();
            holder.label=(TextView) convertView.findViewById(R.id.listview_item_shuaixuan);
            holder.label.setTextSize(ScreenMetrics.scaledUnit50());
            convertView.setTag(holder);
            // The background is set once at creation. Text color is set again on every bind
            // because the "......" cell uses a different color.
            holder.label.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
            holder.label.setTextColor(Color.BLACK);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, ScreenMetrics.heightDiv15()));
        }else{
            holder=(GridItemHolder) convertView.getTag();
        }
        if (con == false) {
            if (position  >= 8) {
                // In collapsed mode, a list of exactly 9 shows all nine names. Any other size
                // shows "......" in blue at every index from 8 up. For example, with 12 names,
                // cells 8 to 11 all read "......".
                if (list.getNext().size() != 9) {
                    holder.label.setText("......");
                    holder.label.setTextColor(Color.rgb(0x33,0xb7,0xfe));
                } else {
                    holder.label.setText(list.getNext().get(position).getName());
                    holder.label.setTextColor(Color.BLACK);
                }

            } else {
                // Only index 0 can reach here when the list is empty, since getCount returns 1 in
                // that case.
                if (list.getNext().size() == 0) {
                    holder.label.setText("全部");
                    holder.label.setTextColor(Color.BLACK);
                } else {
                    holder.label.setText(list.getNext().get(position).getName());
                    holder.label.setTextColor(Color.BLACK);
                }
            }
        } else {
            // In expanded mode, an empty list shows the single "全部" cell and any other list shows
            // every name in black.
            if (list.getNext().size() == 0) {
                holder.label.setText("全部");
                holder.label.setTextColor(Color.BLACK);
            } else {
                    holder.label.setText(list.getNext().get(position).getName());
                    holder.label.setTextColor(Color.BLACK);
            }
        }

        return convertView;
    }

    public class GridItemHolder {
        private TextView label;
    }
}
