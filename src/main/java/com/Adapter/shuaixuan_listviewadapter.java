package com.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

public class shuaixuan_listviewadapter extends BaseAdapter{

    private Context context;
    private String[] list;
    private String[] title={"工厂管理","制造技术","IT/互联网","学历教育","职场提升","职业认证","市场营销","兴趣生活"};
    public shuaixuan_listviewadapter(Context context){
        this.list=title;
        this.context= context;
    }
    public shuaixuan_listviewadapter(Context context,String[] list){
        this.list=list;
        this.context= context;
    }
    /**
     * This keeps characters until the count of bytes in the default charset reaches intLength,
     * then adds exp if the count is intLength or intLength + 1. For example, ("abcd", 2, "…")
     * gives "ab…". A null string gives "".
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
        // The number of rows is the length of the row array (the category array when none is passed).
        return  list.length;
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
        ListItemHolder holder=null;
        LayoutInflater inflater = LayoutInflater.from(context);

        if(convertView==null) {
            convertView = inflater.inflate(
                    R.layout.shuaixuan_listview_item, null);
            holder=new ListItemHolder();
            holder.label=(TextView) convertView.findViewById(R.id.listview_item_shuaixuan);
            holder.label.setTextSize(ScreenMetrics.scaledUnit40());
            convertView.setTag(holder);
            // The view was inflated with a null root, so AbsListView params are supplied here. The
            // row height is ScreenMetrics.heightDiv15().
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenMetrics.heightDiv15()));
        }else{
            holder=(ListItemHolder) convertView.getTag();
        }
        // The row whose index equals AppSession.selectedCategoryPosition is drawn in blue and every other row in
        // black. Both branches set background and color, so a recycled row never keeps an earlier
        // highlight.
        if (AppSession.selectedCategoryPosition == position) {
            holder.label.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
            holder.label.setTextColor(Color.rgb(0x33,0xb7,0xfe));
        } else {
            holder.label.setBackgroundResource(R.drawable.shuaixuan_listview_selected);
            holder.label.setTextColor(Color.BLACK);
        }
        holder.label.setText(list[position]);
        return convertView;
    }

    public class ListItemHolder {
        private TextView label;
    }
}
