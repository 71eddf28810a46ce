// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a read receipt. The app only names the type.
package com.tencent.imsdk.v2;

/**
 * Empty here; the SDK's receipt gives getUserID and getTimestamp.
 */
public class V2TIMMessageReceipt {
}
