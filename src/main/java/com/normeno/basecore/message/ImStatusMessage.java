/*
 * Presence update message that adds only an online or offline status to the base message.
 */
package com.normeno.basecore.message;

public class ImStatusMessage extends ImMessageBase {
    /**
     * 1 在线
     * 0 离线
     */
    public int status;
}
