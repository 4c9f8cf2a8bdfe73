/*
 * Stand-in for the JieCao video player library's (fm.jiecao:jiecaovideoplayer 4.x, which needs
 * ijkplayer natives no registry here serves) player listener, under the library's names; the first
 * commit's JCVideoPlayer implements it. The media manager JCMediaManager calls the front player
 * (JCVideoPlayerManager.getFirst()) through it.
 */
package fm.jiecao.jcvideoplayer_lib;

public interface JCMediaPlayerListener {

    /** The media is prepared. */
    void onPrepared();

    /** Playback was stopped and released: back to the normal state. */
    void onCompletion();

    /** The media played to its end. */
    void onAutoCompletion();

    /** A seek finished. */
    void onSeekComplete();

    /** The video size is known or changed (JCMediaManager.instance().getVideoSize()). */
    void onVideoSizeChanged();

    /** This player is in front again after the one above it went away. */
    void goBackThisListener();

    /** Back was pressed: true when this player handled it. */
    boolean backToOtherListener();

    /** Buffered percentage of the media. */
    void onBufferingUpdate(int percent);

    /** A playback error (MediaPlayer's what and extra). */
    void onError(int what, int extra);

    /** A playback info event (MediaPlayer's what and extra). */
    void onInfo(int what, int extra);

    String getUrl();

    int getScreenType();
}
