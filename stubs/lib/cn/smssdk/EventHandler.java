/*
 * Stand-in for Mob SMSSDK's EventHandler (com.mob:SMSSDK, not served here): receives the results
 * of SMSSDK's calls (see SMSSDK).
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
