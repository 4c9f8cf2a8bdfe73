/*
 * Stand-in for Mob SMSSDK's DefaultOnSendMessageHandler (com.mob:SMSSDK, not served here): lets
 * every code be sent.
 */
package cn.smssdk;

public class DefaultOnSendMessageHandler implements OnSendMessageHandler {

    @Override
    public boolean onSendMessage(String country, String phone) {
        return false;
    }
}
