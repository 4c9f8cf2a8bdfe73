/*
 * Stand-in for the JieCao video player library's resizing ImageView (fm.jiecao:jiecaovideoplayer
 * 4.x, not usable here: see JCMediaPlayerListener.java): shows the last frame, sized like the video
 * view.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

public class JCResizeImageView extends ImageView {

    private Point videoSize;

    public JCResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** size: the video's width and height, or null while unknown. */
    public void setVideoSize(Point size) {
        videoSize = size;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = JCResizeTextureView.fit(videoSize, getRotation(), widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }
}
