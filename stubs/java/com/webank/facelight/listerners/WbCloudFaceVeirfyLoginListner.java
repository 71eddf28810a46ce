// Stand-in for WeBank face verification (com.webank.facelight; the SDK spells these names so): the
// answer to initSdk's login.
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {

    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
