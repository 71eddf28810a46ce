// Stand-in for WeBank face verification (com.webank.facelight): the verification modes.
package com.webank.facelight.ui;

public class FaceVerifyStatus {

    public enum Mode {
        /** 光线活体 */
        REFLECTION
    }
}
