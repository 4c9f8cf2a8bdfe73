/*
 * Stand-in for the JieCao video player library's JCVideoPlayerStandard (fm.jiecao:jiecaovideoplayer
 * 4.x, which plays through ijkplayer natives no registry here serves): the first commit's
 * JCVideoPlayer in the layout jc_layout_standard, with the back button `backButton` and the cover
 * picture `thumbImageView` its callers use. Tapping the cover starts playback as the start button
 * does; the cover shows while nothing plays. On mobile data it asks before it plays.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.example.foxconniqdemo.R;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    /** The back button; its host sets what a tap does. */
    public ImageView backButton;
    /** The cover picture (a Fresco view, so setImageURI loads an address). */
    public ImageView thumbImageView;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jc_layout_standard;
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        backButton = (ImageView) findViewById(R.id.back);
        thumbImageView = (ImageView) findViewById(R.id.thumb);
        thumbImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == thumbImageView) {
            if (state == 2 || state == 5) {
                return;
            }
            v = startButton;
        }
        super.onClick(v);
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        boolean idle = state == 0 || state == 6 || state == 7;
        thumbImageView.setVisibility(idle ? View.VISIBLE : View.GONE);
        startButton.setImageResource(state == 2 ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onMobileDataWarning() {
        new AlertDialog.Builder(getContext())
                .setMessage("当前不是WiFi网络，是否继续播放？")
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowMobilePlay = true;
                        startVideo();
                        notifyUserAction(0);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
