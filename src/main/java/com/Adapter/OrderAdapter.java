/*
 * Shows a list of Company_code_content entries as text rows of each entry's simple name.
 * createHolder makes the adapter the click listener of every item view and bindHolder tags that
 * view with its position. onClick then gives the view and position to the listener when one is
 * set.
 */
package com.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bean.Company_code_content;
import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;

/** 排序主题 */

public class OrderAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /** 变量 */

    private OnOrderClickListener listener = null;    // 监听
    // 上下文
    private Context context;

    // 数据列表
    public ArrayList<Company_code_content> orders = null;

    /** 变量 */

    /** 私有 */

    class OrderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Its text size is set once in the holder constructor, so recycled rows keep it.
         */
        private TextView title;         // 子项标题

        public OrderViewHolder(View view){
            super(view);

            //定义控件
            title = (TextView)view.findViewById(R.id.order_tv);
            title.setTextSize(ScreenMetrics.scaledUnit45());
        }
    }

    /** 私有 */

    /** 构造 */

    public OrderAdapter(Context con, ArrayList<Company_code_content> data) {

        //初始化
        context = con;
        // Orders is a public field holding the caller's list; getItemCount and bindHolder read it
        // directly, so a caller that changes it must notify the adapter.
        orders = data;
    }

    /** 构造 */

    /** 公有 */

    // 子项创建完成时响应
    public OrderViewHolder createHolder(ViewGroup parent, int vt) {

        //初始化
        View view = LayoutInflater.from(context).inflate(R.layout.theme_order_adapter,null);
        OrderViewHolder holder = new OrderViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    // 子项绑定数据时响应
    public void bindHolder(OrderViewHolder holder, int position) {

        //绑定数据
        try{
            // A Resources.NotFoundException from setting the text is ignored and the row keeps its
            // previous text.
            holder.title.setText(orders.get(position).getSimpleName());
        }catch (Resources.NotFoundException rnf){
        }
        holder.itemView.setTag(position);
    }

    public void setListener(OnOrderClickListener lister) { listener = lister; }

    /** 公有 */

    /** 接口 */

    // 点击事件
    public interface OnOrderClickListener {
        void onOrderClick(View view, int position);
    }

    /** 接口 */

    /** 实现 */

    @Override
    public int getItemCount() { return orders.size(); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindHolder((OrderViewHolder)holder, position); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createHolder(parent, viewType); }

    /** 实现 */

    /** 复写 */

    @Override
    public void onClick(View v) {

        // Passes on the position tag written by bindHolder, together with the clicked view.
        if (listener != null)
            listener.onOrderClick(v, (int)v.getTag());
    }

    /** 复写 */
}
