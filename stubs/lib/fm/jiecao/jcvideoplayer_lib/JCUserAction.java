/*
 * Stand-in for the JieCao video player library's user-action listener (fm.jiecao:jiecaovideoplayer
 * 4.x, not usable here: see JCMediaPlayerListener.java), under the library's names.
 */
package fm.jiecao.jcvideoplayer_lib;

public interface JCUserAction {

    /** A user action of the given type on the player showing url in the given screen type. */
    void onEvent(int type, String url, int screenType, Object... extraArgs);
}
