/*
 * Shows TeacherBean items in a RecyclerView. Each row gets a level, a category, a time and an
 * icon, taken from nested name/value groups in the bean. Holders are built from teacher_adapter
 * with fixed text sizes and a computed height for one inner layout. Binding walks the bean's
 * groups on every call and loads the icon through GlideUtils. As in the other adapters, the row's
 * position goes into its tag so onClick can report it to the listener set through
 * setItemClickListener.
 */
package com.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bean.TeacherBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.AppHelper;
import com.pelvalix.ScreenMetrics;
import com.utils.GlideUtils;

import java.util.ArrayList;

public class TeacherAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private ArrayList<TeacherBean> teachers;
    private Context context;
    private AppHelper helper = AppHelper.getInstance();
    /**
     * Stays null until setItemClickListener is called, and onClick does nothing until then.
     */
    private TeacherItemClickListener itemClickListener = null;

    public TeacherAdapter(Context context, ArrayList<TeacherBean> teachers) {
        this.context = context;
        this.teachers = teachers;
    }

    public TeacherViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with a null root, so the root element's layout_ attributes are dropped and
        // RecyclerView supplies default params.
        View v = LayoutInflater.from(context).inflate(R.layout.teacher_adapter,null);
        TeacherViewHolder holder = new TeacherViewHolder(v);
        v.setOnClickListener(this);
        return holder;
    }

    class TeacherViewHolder extends RecyclerView.ViewHolder {

        private TextView classView;
        private TextView sortView;
        private TextView timeView;
        private ImageView imageView;
        private ImageView iconView;
        private LinearLayout layout;

        public TeacherViewHolder(@NonNull View itemView) {
            super(itemView);
            classView = (TextView) itemView.findViewById(R.id.teacher_recy_class);
            sortView = (TextView) itemView.findViewById(R.id.teacher_recy_sort);
            timeView = (TextView) itemView.findViewById(R.id.teacher_recy_time);
            imageView = (ImageView) itemView.findViewById(R.id.teacher_recy_imv);
            iconView = (ImageView) itemView.findViewById(R.id.teacher_recy_icon);
            layout = (LinearLayout) itemView.findViewById(R.id.teacher_recy_li1);

            classView.setTextSize(ScreenMetrics.scaledUnit35());
            sortView.setTextSize(ScreenMetrics.scaledUnit40());
            timeView.setTextSize(ScreenMetrics.scaledUnit40());
            // The height is scaledUnit35 × density × 3, truncated to int. For example, a unit of
            // 10 at density 2.0 gives 60 px. It is changed in place on the existing params before
            // the first layout, so no extra layout request is needed.
            layout.getLayoutParams().height = (int) (ScreenMetrics.scaledUnit35() * ScreenMetrics.density * 3.0F);
            int pad = (int) (1.5 * ScreenMetrics.scaledUnit35());
            // Icon gets top and bottom padding of 12 × density px, truncated. For example, density
            // 3.0 gives 36 px.
            iconView.setPadding(0,(int) (12 * ScreenMetrics.density),0, (int) (12 * ScreenMetrics.density));
        }
    }

    /**
     * Each teacher holds named groups of key/value entries, and only the "讲师资料" and "图标" groups
     * are read. Group names and keys match case-insensitively. Views are cleared first, so a
     * missing key leaves that view empty.
     */
    public void bindHolder(TeacherViewHolder holder,int position){
        holder.classView.setText("");
        holder.sortView.setText("");
        holder.timeView.setText("");
        // Cancels any image load still pending for this recycled view and clears it. Without this,
        // an icon requested for an earlier row could appear in this one.
        Glide.clear(holder.iconView);
        try {
            // Every group is visited and matching keys overwrite earlier ones, so if a key appears
            // more than once, the last entry wins.
            for (int i = 0; i < teachers.get(position).getRoot().size(); i++) { /**
                 * 便利大层
                 * */
                if (teachers.get(position).getRoot().get(i).getName().equalsIgnoreCase("讲师资料")) {
                    for (int j = 0; j < teachers.get(position).getRoot().get(i).getData().size(); j++) { /**
                         * 遍历小层
                         * */
                        if (teachers.get(position).getRoot().get(i).getData().get(j).getKey().equalsIgnoreCase("认证级别")) {
                            holder.classView.setText("" + teachers.get(position).getRoot().get(i).getData().get(j).getValue());
                        }
                        if (teachers.get(position).getRoot().get(i).getData().get(j).getKey().equalsIgnoreCase("认证时间")) {
                            String time = teachers.get(position).getRoot().get(i).getData().get(j).getValue();
                            // Keeps only the text before the first space. For example, "A B" shows
                            // "A", and a value with no space is shown whole.
                            if (time != null && time.indexOf(" ") != -1) {
                                holder.timeView.setText("" + time.substring(0, time.indexOf(" ")));
                            } else {
                                // A null value reaches here, and "" + null shows the text "null".
                                holder.timeView.setText("" + time);
                            }

                        }
                        if (teachers.get(position).getRoot().get(i).getData().get(j).getKey().equalsIgnoreCase("类别")) {
                            holder.sortView.setText("" + teachers.get(position).getRoot().get(i).getData().get(j).getValue());
                        }
                        // Entries flagged by isIsEdit are only logged by key and do not change the
                        // row.
                        if (teachers.get(position).getRoot().get(i).getData().get(j).isIsEdit()) {
                            Log.e("isedit:", "" + teachers.get(position).getRoot().get(i).getData().get(j).getKey());
                        }
                    }
                } else if (teachers.get(position).getRoot().get(i).getName().equalsIgnoreCase("图标")){
                    for (int j = 0; j < teachers.get(position).getRoot().get(i).getData().size(); j++) { /**
                         * 遍历小层
                         * */
                        if (teachers.get(position).getRoot().get(i).getData().get(j).getKey().equalsIgnoreCase("图标")) {
                            // Starts a load per matching entry into the same view, so the last
                            // matching entry's image is the one requested last.
                            GlideUtils.LoadImages(context,teachers.get(position).getRoot().get(i).getData().get(j).getValue(),holder.iconView);
                        }
                    }
                }
            }
        }catch (Resources.NotFoundException e){
            e.getMessage();
        }
        // Set after the try, so a caught Resources.NotFoundException still leaves the row's
        // position tagged for onClick.
        holder.itemView.setTag(position);
    }
    public interface TeacherItemClickListener {
        void onItemClick(View view, int postion);
    }
    public void setItemClickListener(TeacherItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,  int position) {
        bindHolder((TeacherViewHolder)viewHolder,position);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The tag holds the position from the last bind and is unboxed to int here.
            itemClickListener.onItemClick(view,(int) view.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }
}
