/*
 * Wraps Glide request chains that load images into ImageViews from URLs, file paths or the Base64
 * user picture that UserInfoUtil returns, each with its own placeholder, sizing and disk-cache
 * choice. Two BitmapTransformation subclasses do the reshaping: GlideCircleTransform cuts a
 * centred square and paints it as a circle with an optional ring, and GlideRoundTransform1
 * repaints the whole bitmap with rounded corners. Each transform's getId feeds Glide's cache key
 * for transformed results. The circle loaders and loadCornerImage1 pass new transform instances on
 * every call.
 */
package com.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;

/**
 * glide加载图片 的封装
 */

public class GlideUtils {

    /**
     * @param context
     * @param url
     * @param img     加载网络图片，头像
     */
    public static void LoadImage(Context context, String url, ImageView img) {
        // SOURCE keeps only the downloaded original on disk, so each display re-applies fitCenter.
        Glide.with(context)
                .load(url)
                .fitCenter()
                .placeholder(R.drawable.ad_01)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE) //只缓存原图
                .error(R.drawable.ad_01)
                .into(img);
    }


    /**
     * 基本加载本地资源,用于加载用户头像
     */
    public static void LoadUserImageByte(Context context, ImageView img) {
        // Decoded on the calling thread; a string that is not valid Base64 makes Base64.decode
        // throw IllegalArgumentException before Glide is reached.
        byte[] decodes = Base64.decode(UserInfoUtil.getUserPic(context), Base64.DEFAULT);
        Glide.with(context)
                .load(decodes)
                .centerCrop()
                .placeholder(R.drawable.ad_01)
                .into(img);
    }

    /**
     * 加载本地圆形图
     */
    public static void LoadCircleBitmapImages(Context context, ImageView img, String filePath) {

        // Ring of 2 dp in the white color resource drawn around the circular crop.
        Glide.with(context)
                .load(filePath)

                .placeholder(R.drawable.myinfo_personal)
                .error(R.drawable.myinfo_personal)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(context, 2, context.getResources().getColor(R.color.white))})
                .into(img);

    }

    /**
     * 加载本地圆形图 本地头像.
     */
    public static void LoadCircleBitmapImage(Context context, ImageView img) {
        byte[] decodes = Base64.decode(UserInfoUtil.getUserPic(context), Base64.DEFAULT);
        Glide.with(context)
                .load(decodes)
                .fitCenter()
                .placeholder(R.drawable.myinfo_personal)
                .error(R.drawable.myinfo_personal)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(context, 2, context.getResources().getColor(R.color.white))})
                .into(img);

    }

    /**
     * 加载网络圆形图
     */
    public static void LoadCircleImage(Context context, String url, final ImageView img) {
        // The signature from AppSession.lastSyncMillis is part of the cache key, so a new value
        // forces a fresh load for the same URL.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.myinfo_personal)
                .error(R.drawable.myinfo_personal)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(context, 2, context.getResources().getColor(R.color.white))})//加白色的边框
                .signature(new StringSignature("" + AppSession.lastSyncMillis))
                .into(img);
    }

    /**
     * 圆形裁剪
     */
    static class GlideCircleTransform extends BitmapTransformation {
        /**
         * Stays null with the one-argument constructor, so no ring is drawn and mBorderWidth stays
         * 0.
         */
        private Paint mBorderPaint;
        private float mBorderWidth;

        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // 这里对图片进行剪切  对图形的绘制都是以形状的左上角进行绘制，终点是右下角
            return circleCrop(pool, toTransform);
        }

        public GlideCircleTransform(Context context, int borderDp, int borderColor) {
            super(context);
            // Converts dp to pixels with the system display density, e.g. 2 dp at density 3 gives
            // 6 px.
            this.mBorderWidth = Resources.getSystem().getDisplayMetrics().density * borderDp;  //边框宽度
            mBorderPaint = new Paint();
            mBorderPaint.setDither(true);//图像抖动处理，默认为false
            mBorderPaint.setAntiAlias(true);//抗锯齿
            mBorderPaint.setColor(borderColor);
            mBorderPaint.setStyle(Paint.Style.STROKE);  //描边风格
            mBorderPaint.setStrokeWidth(mBorderWidth); //描边宽度
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // For a 300 × 400 source and a 6 px border this gives 300 - 3 = 297.
            int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2)); //对用户原图创建一个最小的正方形
            // Offsets centre the square, e.g. (300 - 297) / 2 = 1 and (400 - 297) / 2 = 51.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);//从原图中间剪出正方形

            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);//通过图片的回收池来得到bitmap
            if (result == null) {  //如果没有 就new 一个
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);//创建canvas 来向result上进行绘制图形
            Paint paint = new Paint();
            // squared has the same size as result, so the shader maps it pixel for pixel onto the
            // canvas.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));//尺寸不够时拉伸边缘
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);//过滤位图

            float r = size / 2f;  //描边的圆半径为 size/2-mBorderWidth/2
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));//抗锯齿 ,过滤位图
            canvas.drawCircle(r, r, r, paint);
            if (mBorderPaint != null) {
                // With size 297 and a 6 px stroke, r is 148.5 and the ring is drawn at 145.5, so
                // the stroke spans 142.5 to 148.5 and stays inside the bitmap.
                float borderRadius = r - mBorderWidth / 2;
                canvas.drawCircle(r, r, borderRadius, mBorderPaint);
            }

            return result;
        }

        @Override
        public String getId() {
            // Uses only the class name, so the key does not include border width or color.
            return getClass().getName();
        }
    }


    /**
     * 加载圆角图片
     */
    public static void loadCornerImage1(Context context, ImageView img, String url) {
        // Skips the memory cache; RESULT stores the centre-cropped, rounded output on disk.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.ad_01)
                .error(R.drawable.ad_01)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new BitmapTransformation[]{new GlideRoundTransform1(context)})
                .into(img);
    }


    public static class GlideRoundTransform1 extends BitmapTransformation {

        /**
         * Corner radius in pixels, set by the constructors.
         */
        private float radius = 0f;

        /**
         * Radius 4 dp, as the project's other rounded shapes. loadCornerImage1 uses this constructor.
         */
        public GlideRoundTransform1(Context context) {
            this(context, 4);
        }

        public GlideRoundTransform1(Context context, int dp) {
            super(context);
            // dp to pixels with the system density, e.g. 4 dp at density 2 gives 8 px.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCrop(pool, toTransform);
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            // The result keeps the source's size; outWidth and outHeight are not used.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);//从复用池取图
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Appends the rounded radius so different radii cache separately, e.g. 8 px gives a
            // key ending in GlideRoundTransform18.
            return getClass().getName() + Math.round(radius);
        }
    }


    /**
     * 来源有关的
     */
    public static void LoadImageWithLocation(Context context, String url, ImageView imageView) {
        // No placeholder or transformation; only the original download is kept on disk.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 指定尺寸加载
     */
    public static void LoadImageWithSize(Context context, String url, int width, int height, ImageView imageView) {
        // override makes Glide decode to the given pixel size regardless of the view's size.
        Glide.with(context)
                .load(url)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    public static void LoadImages(Context context, String url, ImageView img) {
        // ALL keeps both the original and the resized result on disk.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
    }
}
