/*
 * Stand-in for the JieCao video player library's resizing TextureView (fm.jiecao:jiecaovideoplayer
 * 4.x, not usable here: see JCMediaPlayerListener.java): measures itself to the video's aspect
 * ratio within the space it is given.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Point;
import android.view.TextureView;
import android.view.View;

public class JCResizeTextureView extends TextureView {

    private Point videoSize;

    public JCResizeTextureView(Context context) {
        super(context);
    }

    /** size: the video's width and height, or null while unknown. */
    public void setVideoSize(Point size) {
        videoSize = size;
        requestLayout();
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        requestLayout();
    }

    /** A frame has arrived; nothing in the callers reads it back. */
    public void setHasUpdated() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = fit(videoSize, getRotation(), widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    /** The largest size with the video's aspect ratio (turned by rotation) inside the given specs. */
    static int[] fit(Point video, float rotation, int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(0, widthMeasureSpec);
        int height = View.getDefaultSize(0, heightMeasureSpec);
        if (video == null || video.x <= 0 || video.y <= 0) {
            return new int[]{width, height};
        }
        int videoWidth = video.x;
        int videoHeight = video.y;
        if (Math.round(rotation) % 180 != 0) {
            videoWidth = video.y;
            videoHeight = video.x;
        }
        if ((long) videoWidth * height > (long) width * videoHeight) {
            height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            width = (int) ((long) height * videoWidth / videoHeight);
        }
        return new int[]{width, height};
    }
}
