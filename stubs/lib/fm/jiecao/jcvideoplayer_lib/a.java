/*
 * Stand-in for the JieCao video player library's media manager (fm.jiecao:jiecaovideoplayer 4.x,
 * which plays through ijkplayer natives no registry here serves), under the names the first
 * commit's JCVideoPlayer uses. It plays through android.media.MediaPlayer and hands the player's
 * events to the front player (e.b()).
 */
package fm.jiecao.jcvideoplayer_lib;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.Map;

public class a implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    private static a instance;

    /** The view the video is drawn on. */
    public static JCResizeTextureView c;

    public final Player b = new Player();
    /** Video width and height, 0 while unknown. */
    public int d;
    public int e_3;
    /** The state a player had when another one came in front of it. */
    public int f;
    /** Buffered percentage. */
    public int g;
    /** The state before buffering started, -1 for none. */
    public int h = -1;
    /** Video rotation in degrees. */
    public int i;

    private Surface surface;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** The video size, or null while unknown. */
    public Point b() {
        return d != 0 && e_3 != 0 ? new Point(d, e_3) : null;
    }

    public void a(Surface surface) {
        this.surface = surface;
        b.setSurface(surface);
    }

    /** Stops and releases the player. */
    public void c() {
        b.release();
    }

    /**
     * Opens url and prepares it; the front player hears a() when it is ready, or a(what, extra)
     * when it can't be opened. The player sends no headers: the callers' map is always empty.
     */
    public void a(String url, Map<String, String> headers, boolean loop) {
        d = 0;
        e_3 = 0;
        try {
            b.open(url, loop, surface, this);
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
        b listener = e.b();
        if (listener != null) {
            listener.a();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        b listener = e.b();
        if (listener != null) {
            listener.c();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        b listener = e.b();
        if (listener != null) {
            listener.a(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        b listener = e.b();
        if (listener != null) {
            listener.d();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        b listener = e.b();
        if (listener != null) {
            listener.a(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        b listener = e.b();
        if (listener != null) {
            listener.b(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        d = width;
        e_3 = height;
        b listener = e.b();
        if (listener != null) {
            listener.e();
        }
    }

    /**
     * The player the callers drive: android.media.MediaPlayer behind the calls they make, with the
     * address it plays and long positions. Each open() starts a new MediaPlayer.
     */
    public static class Player {

        private MediaPlayer mediaPlayer;
        private String dataSource;

        void open(String url, boolean loop, Surface surface, a listener) throws Exception {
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
