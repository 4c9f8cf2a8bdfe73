/*
 * Draws a horizontal progress bar with rounded ends; the filled length is currentCount/maxCount of
 * the view width. onMeasure stores width and height in fields that onDraw reads. The fill color
 * depends on progress: red up to one third, a red-to-orange gradient up to two thirds, and red,
 * orange and green beyond that. setCurrentCount clamps to maxCount and redraws, so maxCount should
 * be set first. With the default max of 0, setCurrentCount(5) is stored as 0.
 */
package com.example.foxconniqdemo.second_Activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class SpringProgressView extends View {
    private int width;
    private int height;
    private float maxCount;
    private float currentCount;
    private Paint paint;
    /**
     * Shared by all instances in gradient order; onDraw copies either the first two or all three.
     */
    private static final int[] gradientColors = new int[]{Color.RED, Color.parseColor("#FFA500"), Color.GREEN};


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero. For example, 15 dp at density 2.75 is 41.25 + 0.5 = 41.75,
        // truncated to 41 px.
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }


    public SpringProgressView(Context context) {
        super(context);
        init(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {

    }

    public float getCurrentCount() {
        return currentCount;
    }

    public float getMaxCount() {
        return maxCount;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        int  margin=1;//坐标的一个间隔
        // A radius of half the height makes each end of the bar a semicircle.
        int radius = height / 2;// 设置进度圆头的半径
        System.out.println("max="+maxCount+"  current="+ currentCount);
        //最外层的大圆角矩形
        paint.setColor(Color.parseColor("#c5c5c5"));
         canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);//外面灰框

        //最里层的小圆角矩形灰色背景
        paint.setColor(Color.parseColor("#c5c5c5"));
        // Inner background inset by margin on every side, so the fill drawn over it sits inside
        // the outer shape.
        canvas.drawRoundRect(new RectF(margin, margin,
        width - margin, height - margin), radius, radius, paint);

        // Progress fraction used for both length and color. For example, current 50 of max 60
        // gives x ≈ 0.83, which takes the three-color branch.
        float x=currentCount/maxCount;//0<x<1 分段
        // The right edge scales with x from the left, so at x = 1 the fill reaches the inner
        // background's right edge.
        RectF roundRect = new RectF(margin, margin, (width - margin) * x,
                height - margin);// 矩形区域
        if(x<=1f/3){//0~1/3
            if(x!=0){//有进度时显示红色
                paint.setColor(gradientColors[0]);
            }else{//进度为0时透明
                // Color 0 is fully transparent, so zero progress draws nothing over the grey.
                paint.setColor(0);
            }
        }
        else{
            //1/3~1
            int count;
            // Up to two thirds uses red and orange; beyond that green is added as well.
            if(x<=2f/3){//1/3~2/3
                count=2;
            }
            else{ //>2/3 三个颜色
                count=3;
            }
            int[] currentgradientColors=new int[count];
            System.arraycopy(gradientColors,0,currentgradientColors,0,count);

            float[] pos = new float[count];

            if(count==2){
                pos[0]=0;
                pos[1]=1-pos[0];
            }else{
                pos[0]=0;
                pos[1]=maxCount/3/currentCount;
                pos[2]=1-pos[0]*2;
            }


            pos[pos.length-1]=1;
            // The gradient spans from near the left edge to the fill's right end, so all chosen
            // colors appear within the filled part. With null positions, the colors are spaced
            // evenly along that span.
            LinearGradient linearGradient=new LinearGradient(3,3,((width - 3) * x),height-3,
            currentgradientColors,null,Shader.TileMode.MIRROR);
            // The shader takes the place of the paint's plain color for the final draw.
            paint.setShader(linearGradient);//渐变色（颜色、模式）
        }
        canvas.drawRoundRect(roundRect, radius, radius, paint);// 绘制进度条，int radius为圆角

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY and AT_MOST take the offered width. UNSPECIFIED gives width 0, so nothing
        // visible is drawn.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
            width = widthSpecSize;
        } else {
            width = 0;
        }

        // Only an EXACTLY height is honoured; wrap_content or an unspecified height gives a fixed
        // 15 dp bar.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            height = dpToPx(15);
        } else {
            height = heightSpecSize;
        }
        setMeasuredDimension(width, height);
    }


    /**
     * 设置当前进度
     */
    public void setCurrentCount(float currentCount) {
        // Only the upper bound is clamped, for example 120 with max 100 becomes 100. Negative
        // values pass through unchanged.
        if (currentCount > this.maxCount) {
            currentCount = this.maxCount;
        }
        this.currentCount = currentCount;
        // invalidate schedules onDraw so the new length and color appear.
        invalidate();
    }

    /**
     * 设置最大进度
     */
    public void setMaxCount(float maxCount) {
        // Does not redraw and does not re-clamp the current count, so a lower max shows only at
        // the next redraw.
        this.maxCount = maxCount;
    }
}
