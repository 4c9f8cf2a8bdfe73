/*
 * Shows the key/value entries of a TeacherBean group in a RecyclerView, one row per entry with the
 * key and the value side by side. Holders are inflated from teacher_child_adapter with fixed text
 * sizes and symmetric padding. Binding writes both texts and stores the position in the row's tag,
 * which onClick forwards to the listener held in itemClickListener when that field is not null.
 */
package com.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bean.TeacherBean;
import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;

import java.util.List;

public class TeacherChildAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * Held by reference, so size and contents are read again on each count and bind.
     */
    private List<TeacherBean.RootBean.DataBean> items;
    private Context context;
    private TeacherChildItemClickListener itemClickListener = null;

    public TeacherChildAdapter(Context context, List<TeacherBean.RootBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    public TeacherChildViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.teacher_child_adapter,null);
        TeacherChildViewHolder holder = new TeacherChildViewHolder(v);
        v.setOnClickListener(this);
        return holder;
    }

    class TeacherChildViewHolder extends RecyclerView.ViewHolder {

        private TextView keyView;
        private TextView valueView;

        public TeacherChildViewHolder(@NonNull View itemView) {
            super(itemView);
            keyView = (TextView) itemView.findViewById(R.id.teacher_child_recy_key);
            valueView = (TextView) itemView.findViewById(R.id.teacher_child_recy_value);
            keyView.setTextSize(ScreenMetrics.scaledUnit35());
            valueView.setTextSize(ScreenMetrics.scaledUnit35());

            // Padding is in pixels. Each text gets one unit above and below, and two units on its
            // outer edge: left for the key, right for the value. For example, a unit of 10 gives
            // 20 px on the outer edge and 10 px top and bottom.
            int pad = ScreenMetrics.scaledUnit35();
            keyView.setPadding(2 * pad, pad, 0,pad);
            valueView.setPadding(0 , pad, 2 * pad, pad);
        }
    }

    public void bindHolder(TeacherChildViewHolder holder,int position){
        try {
            // String concatenation turns a null key or value into the text "null" rather than
            // failing.
            holder.keyView.setText(""+items.get(position).getKey());
            holder.valueView.setText(""+items.get(position).getValue());
        }catch (Resources.NotFoundException e){
            e.getMessage();
        }
        // Set outside the try, so it is set even when Resources.NotFoundException was caught.
        holder.itemView.setTag(position);
    }
    public interface TeacherChildItemClickListener {
        void onItemClick(View view, int postion);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,  int position) {
        // The cast holds because createHolder only ever builds TeacherChildViewHolder.
        bindHolder((TeacherChildViewHolder)viewHolder,position);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view,(int) view.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }
}
