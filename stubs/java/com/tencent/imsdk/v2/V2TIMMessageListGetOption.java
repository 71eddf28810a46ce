// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): what a history query asks for.
package com.tencent.imsdk.v2;

public class V2TIMMessageListGetOption {
    String userID;
    int count;
    int getType;
    V2TIMMessage lastMsg;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 1/3: older than lastMsg (cloud/local), 2/4: newer. The stand-in keeps one store, so cloud and local are the same.
     */
    public void setGetType(int getType) {
        this.getType = getType;
    }

    public void setLastMsg(V2TIMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }
}
