// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the offline push text a message carries.
package com.tencent.imsdk.v2;

/**
 * Stored only; no offline push is sent from these.
 */
public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;
    private String oppoChannelID;
    private byte[] ext;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAndroidOPPOChannelID(String channelID) {
        this.oppoChannelID = channelID;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }
}
