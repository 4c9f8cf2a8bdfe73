/*
 * Stand-in for the JieCao video player library's (fm.jiecao:jiecaovideoplayer 4.x, which needs
 * ijkplayer natives no registry here serves) player listener, under the name the first commit's
 * JCVideoPlayer implements it by. The media manager JCMediaManager calls the front player (e.b()) through it.
 */
package fm.jiecao.jcvideoplayer_lib;

public interface b {

    /** The media is prepared. */
    void a();

    /** Playback was stopped and released: back to the normal state. */
    void b();

    /** The media played to its end. */
    void c();

    /** A seek finished. */
    void d();

    /** The video size is known or changed (JCMediaManager.instance().getVideoSize()). */
    void e();

    /** This player is in front again after the one above it went away. */
    void f();

    /** Back was pressed: true when this player handled it. */
    boolean g();

    /** Buffered percentage of the media. */
    void a(int percent);

    /** A playback error (MediaPlayer's what and extra). */
    void a(int what, int extra);

    /** A playback info event (MediaPlayer's what and extra). */
    void b(int what, int extra);

    String getUrl();

    int getScreenType();
}
