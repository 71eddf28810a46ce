// Stand-in for JPush (cn.jpush.android): a custom (pass-through) message, handed to
// JPushMessageReceiver.onMessage.
package cn.jpush.android.api;

/**
 * JPush's CustomMessage also carries the message id, title and content type; this stub keeps only
 * message and extra.
 */
public class CustomMessage {
    public String message;
    public String extra;
}
