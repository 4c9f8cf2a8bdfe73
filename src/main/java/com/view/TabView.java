/*
 * Builds the view shown as one tab of the main TabHost: a vertical, centred LinearLayout with an
 * icon above a text label. The caller passes the icon and label, and gets the finished view back
 * to use as the tab's indicator.
 */
package com.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.foxconniqdemo.R;

/**
 * Builds the indicators of the main TabHost's tabs: an icon (R.id.imageView) over a label
 * (R.id.textView).
 */
public class TabView {
    private Context context;

    public TabView(Context context) {
        this.context = context;
    }

    public View createIndicator(Drawable icon, String label) {
        LinearLayout indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.VERTICAL);
        indicator.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        // A fixed id lets the icon be found again with findViewById on the returned indicator.
        imageView.setId(R.id.imageView);
        imageView.setImageDrawable(icon);
        // A height of 0 with weight 1 gives the icon whatever height is left once the label has
        // its wrapped height, so a tall icon shrinks rather than pushing the label out.
        indicator.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
        TextView textView = new TextView(context);
        // A fixed id lets the label be found again with findViewById on the returned indicator.
        textView.setId(R.id.textView);
        textView.setText(label);
        textView.setGravity(Gravity.CENTER);
        indicator.addView(textView);
        return indicator;
    }
}
