/*
 * Plain holder for a chat session's id, display name and avatar.
 */
package com.normeno.basecore.message;

public class ImSessionInfo {
    public String sessionId;
    public String sessionName;
    public String sessionAvatar;
}
