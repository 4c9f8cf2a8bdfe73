/*
 * Stand-in for the JieCao video player library's media manager (fm.jiecao:jiecaovideoplayer 4.x,
 * which plays through ijkplayer natives no registry here serves), under the library's names. It
 * plays through android.media.MediaPlayer and hands the player's events to the front player
 * (JCVideoPlayerManager.getFirst()).
 */
package fm.jiecao.jcvideoplayer_lib;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.Map;

public class JCMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    private static JCMediaManager instance;

    /** The view the video is drawn on. */
    public static JCResizeTextureView textureView;

    public final Player mediaPlayer = new Player();
    /** Video width and height, 0 while unknown. */
    public int currentVideoWidth;
    public int currentVideoHeight;
    /** The state a player had when another one came in front of it. */
    public int lastState;
    /** Buffered percentage. */
    public int bufferPercent;
    /** The state before buffering started, -1 for none. */
    public int backUpBufferState = -1;
    /** Video rotation in degrees. */
    public int videoRotation;

    private Surface surface;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    /** The video size, or null while unknown. */
    public Point getVideoSize() {
        return currentVideoWidth != 0 && currentVideoHeight != 0 ? new Point(currentVideoWidth, currentVideoHeight) : null;
    }

    public void setDisplay(Surface surface) {
        this.surface = surface;
        mediaPlayer.setSurface(surface);
    }

    /** Stops and releases the player. */
    public void releaseMediaPlayer() {
        mediaPlayer.release();
    }

    /**
     * Opens url and prepares it; the front player hears onPrepared() when it is ready, or
     * onError(what, extra) when it can't be opened. The player sends no headers: the callers' map is
     * always empty.
     */
    public void prepare(String url, Map<String, String> headers, boolean loop) {
        currentVideoWidth = 0;
        currentVideoHeight = 0;
        try {
            mediaPlayer.open(url, loop, surface, this);
        } catch (Exception ex) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        JCMediaPlayerListener listener = JCVideoPlayerManager.getFirst();
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        JCMediaPlayerListener listener = JCVideoPlayerManager.getFirst();
        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        JCMediaPlayerListener listener = JCVideoPlayerManager.getFirst();
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        JCMediaPlayerListener listener = JCVideoPlayerManager.getFirst();
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        JCMediaPlayerListener listener = JCVideoPlayerManager.getFirst();
        if (listener != null) {
            listener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        JCMediaPlayerListener listener = JCVideoPlayerManager.getFirst();
        if (listener != null) {
            listener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        currentVideoWidth = width;
        currentVideoHeight = height;
        JCMediaPlayerListener listener = JCVideoPlayerManager.getFirst();
        if (listener != null) {
            listener.onVideoSizeChanged();
        }
    }

    /**
     * The player the callers drive: android.media.MediaPlayer behind the calls they make, with the
     * address it plays and long positions. Each open() starts a new MediaPlayer.
     */
    public static class Player {

        private MediaPlayer mediaPlayer;
        private String dataSource;

        void open(String url, boolean loop, Surface surface, JCMediaManager listener) throws Exception {
            release();
            dataSource = url;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(loop);
            mediaPlayer.setOnPreparedListener(listener);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setOnBufferingUpdateListener(listener);
            mediaPlayer.setOnSeekCompleteListener(listener);
            mediaPlayer.setOnErrorListener(listener);
            mediaPlayer.setOnInfoListener(listener);
            mediaPlayer.setOnVideoSizeChangedListener(listener);
            if (surface != null && surface.isValid()) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        }

        void setSurface(Surface surface) {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        }

        void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        /** The address last opened, or null. */
        public String getDataSource() {
            return dataSource;
        }

        public boolean isPlaying() {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        }

        public void start() {
            checkOpen().start();
        }

        public void pause() {
            checkOpen().pause();
        }

        public void seekTo(int msec) {
            checkOpen().seekTo(msec);
        }

        public long getDuration() {
            return checkOpen().getDuration();
        }

        public long getCurrentPosition() {
            return checkOpen().getCurrentPosition();
        }

        private MediaPlayer checkOpen() {
            if (mediaPlayer == null) {
                throw new IllegalStateException("no media is open");
            }
            return mediaPlayer;
        }
    }
}
