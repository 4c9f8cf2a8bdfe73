/*
 * Builds, in code, a horizontal bar holding a single "<" text view. A tap is forwarded to one
 * stored listener by calling both of its default methods in turn, so an implementer that overrides
 * only one of them still gets the tap while the other stays a no-op.
 */
package com.example.foxconniqdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the account screens: a back button. A tap on it calls the listener, which the
 * screens set under three names and implement as onBack or onBackClick.
 */
public class TitleView extends LinearLayout {

    public interface TitleBackListener {
        default void onBack() {
        }

        default void onBackClick() {
        }
    }

    private TitleBackListener backListener;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The padding is 12 dp converted to pixels; at density 2.0 this gives 24 px left and right
        // and 12 px top and bottom.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView back = new TextView(context);
        back.setText("<");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        back.setPadding(padding, padding / 2, padding, padding / 2);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, a tap does nothing.
                if (backListener != null) {
                    backListener.onBack();
                    backListener.onBackClick();
                }
            }
        });
        addView(back);
    }

    /**
     * All three setters write the same field, so whichever is called last wins.
     */
    public void setBackListener(TitleBackListener listener) {
        backListener = listener;
    }

    public void setTitleBackListener(TitleBackListener listener) {
        setBackListener(listener);
    }

    public void setOnBackListener(TitleBackListener listener) {
        setBackListener(listener);
    }
}
