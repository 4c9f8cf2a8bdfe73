/*
 * Stand-in for the JieCao video player library's player registry (fm.jiecao:jiecaovideoplayer
 * 4.x, not usable here: see JCMediaPlayerListener.java), under the library's names. The players are
 * kept front first: the first one gets the media manager's events.
 */
package fm.jiecao.jcvideoplayer_lib;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class JCVideoPlayerManager {

    /** The player that last started playing (JCVideoPlayer checks it in setUp). */
    public static WeakReference<JCMediaPlayerListener> CURRENT_SCROLL_LISTENER;

    /** The registered players, front first. */
    public static LinkedList<WeakReference<JCMediaPlayerListener>> LISTENERLIST = new LinkedList<>();

    public static void putScrollListener(JCMediaPlayerListener listener) {
        CURRENT_SCROLL_LISTENER = new WeakReference<>(listener);
    }

    /** Puts listener in front. */
    public static void putListener(JCMediaPlayerListener listener) {
        LISTENERLIST.push(new WeakReference<>(listener));
    }

    /** A new normal-screen player for a url already registered takes that player's place. */
    public static void checkAndPutListener(JCMediaPlayerListener listener) {
        if (listener.getScreenType() == 2) {
            return;
        }
        for (int i = 0; i < LISTENERLIST.size(); i++) {
            JCMediaPlayerListener registered = LISTENERLIST.get(i).get();
            if (registered != null && registered != listener && listener.getUrl().equals(registered.getUrl())) {
                LISTENERLIST.set(i, new WeakReference<>(listener));
            }
        }
    }

    /** Takes the front player off, or null. */
    public static JCMediaPlayerListener popListener() {
        return LISTENERLIST.isEmpty() ? null : LISTENERLIST.pop().get();
    }

    /** The front player, or null. */
    public static JCMediaPlayerListener getFirst() {
        return LISTENERLIST.isEmpty() ? null : LISTENERLIST.getFirst().get();
    }

    /** Takes every player off, each told that playback ended. */
    public static void completeAll() {
        while (!LISTENERLIST.isEmpty()) {
            JCMediaPlayerListener listener = popListener();
            if (listener != null) {
                listener.onCompletion();
            }
        }
    }
}
