package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, blue when on and grey when off, with a white knob at the
 * right or left end. A tap flips it and tells the listener the new state; setSwitchState sets it
 * from code without telling the listener.
 */
public class ToggleView extends View implements View.OnClickListener {

    public interface OnSwitchStateUpdateListener {
        void onStateUpdate(boolean state);
    }

    private boolean switchState;
    private OnSwitchStateUpdateListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
        invalidate();
    }

    public void setOnSwitchStateUpdateListener(OnSwitchStateUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setSwitchState(!switchState);
        if (listener != null) {
            listener.onStateUpdate(switchState);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(switchState ? 0xff438eff : Color.LTGRAY);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(switchState ? w - r : r, r, r * 0.8f, paint);
    }
}
