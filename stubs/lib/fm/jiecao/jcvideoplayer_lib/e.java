/*
 * Stand-in for the JieCao video player library's player registry (fm.jiecao:jiecaovideoplayer
 * 4.x, not usable here: see JCMediaPlayerListener.java), under the names the first commit's JCVideoPlayer uses. The
 * players are kept front first: the first one gets the media manager's events.
 */
package fm.jiecao.jcvideoplayer_lib;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class e {

    /** The player that last started playing (JCVideoPlayer checks it in setUp). */
    public static WeakReference<JCMediaPlayerListener> a;

    /** The registered players, front first. */
    public static LinkedList<WeakReference<JCMediaPlayerListener>> b = new LinkedList<>();

    public static void a(JCMediaPlayerListener listener) {
        a = new WeakReference<>(listener);
    }

    /** Puts listener in front. */
    public static void b(JCMediaPlayerListener listener) {
        b.push(new WeakReference<>(listener));
    }

    /** A new normal-screen player for a url already registered takes that player's place. */
    public static void c(JCMediaPlayerListener listener) {
        if (listener.getScreenType() == 2) {
            return;
        }
        for (int i = 0; i < b.size(); i++) {
            JCMediaPlayerListener registered = b.get(i).get();
            if (registered != null && registered != listener && listener.getUrl().equals(registered.getUrl())) {
                b.set(i, new WeakReference<>(listener));
            }
        }
    }

    /** Takes the front player off, or null. */
    public static JCMediaPlayerListener a() {
        return b.isEmpty() ? null : b.pop().get();
    }

    /** The front player, or null. */
    public static JCMediaPlayerListener b() {
        return b.isEmpty() ? null : b.getFirst().get();
    }

    /** Takes every player off, each told that playback ended. */
    public static void c() {
        while (!b.isEmpty()) {
            JCMediaPlayerListener listener = a();
            if (listener != null) {
                listener.onCompletion();
            }
        }
    }
}
