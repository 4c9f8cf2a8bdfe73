/*
 * Builds the rows of the factory picker from a list of FactoryBean entries, showing each factory's
 * name beside an icon. The row whose factory id equals the id given at construction gets the
 * selected icon, blue text and a visible check mark. Rows are recycled through MenuViewHolder, so
 * sizes and other fixed settings are applied only when a row is first inflated. The text and
 * highlight for a position are set on every call.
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

import com.bean.ClassNotice_Bean;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.ScreenMetrics;

import java.util.List;

/** 厂区菜单：the factory picker rows; the row of the current factory id is checked and blue. */
public class All_kc_adapter_meau extends BaseAdapter {

    private Context context;
    private List<ClassNotice_Bean.FactoryBean> list;
    /**
     * Each entry's getCFACTORYIID() is compared with this value in getView. No setter exists, so
     * showing a different selection needs a new adapter.
     */
    private int factoryId;

    public class MenuViewHolder {
        private SimpleDraweeView image;
        private TextView label;
        private ImageView check;
    }

    public All_kc_adapter_meau(Context cnt, List<ClassNotice_Bean.FactoryBean> data, int currentFactoryId) {
        super();
        list = data;
        context = cnt;
        factoryId = currentFactoryId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the FactoryBean, so a caller that needs the entry must
        // read the list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so the root's layout_ attributes from the XML
            // are not applied; the row size is set explicitly below instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.theme_meau_adapter, null);
            holder = new MenuViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.theme_meau_adapter_imv);
            holder.check = (ImageView) convertView.findViewById(R.id.theme_meau_adapter_imv2);
            holder.label = (TextView) convertView.findViewById(R.id.theme_meau_adapter_tx);
            holder.image.setClickable(false);
            holder.label.setTextSize(ScreenMetrics.scaledUnit40());
            // Same row size as the company picker: half the screen width by a fifteenth of its height.
            convertView.setLayoutParams(new AbsListView.LayoutParams((int) (ScreenMetrics.screenWidth / 2),
                    (int) (ScreenMetrics.screenHeight / 15)));
            holder.image.setLayoutParams(new LinearLayout.LayoutParams((int) (ScreenMetrics.screenWidth / 20),
                    (int) (ScreenMetrics.screenHeight / 15)));
            holder.image.setPadding(0, (int) (ScreenMetrics.screenHeight / 70), 0, 0);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        // Set on every bind and derived from the screen width. For example, a screen 1080 pixels
        // wide gives a left padding of 36 and a top padding of 24.
        holder.label.setPadding((int) (ScreenMetrics.screenWidth / 30), (int) (ScreenMetrics.screenWidth / 45), 0, 0);
        holder.label.setText(list.get(position).getCFACTORY());
        // Both branches set the image, text colour and check visibility, so a recycled row never
        // keeps the previous row's highlight.
        if (list.get(position).getCFACTORYIID() == factoryId) {
            holder.image.setImageResource(R.drawable.theme_sselect_icon);
            holder.label.setTextColor(0xff438eff);
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.image.setImageResource(R.drawable.theme_sdefault_icon);
            // An almost opaque black (alpha 0xdf), against the fully opaque blue of the selected
            // row.
            holder.label.setTextColor(0xdf000000);
            holder.check.setVisibility(View.GONE);
        }
        return convertView;
    }
}
