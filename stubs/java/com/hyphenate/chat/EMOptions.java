// Stand-in for the Easemob IM SDK (com.hyphenate): the SDK options. Nothing here transfers
// attachments or logs in by itself, so they are only kept.
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean autoTransferMessageAttachments;
    private boolean autoDownloadThumbnail;
    private boolean autoLogin;

    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }

    public void setAutoTransferMessageAttachments(boolean value) {
        this.autoTransferMessageAttachments = value;
    }

    public void setAutoDownloadThumbnail(boolean value) {
        this.autoDownloadThumbnail = value;
    }

    public void setAutoLogin(boolean value) {
        this.autoLogin = value;
    }
}
