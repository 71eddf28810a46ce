// Stand-in for WeBank face verification (com.webank.facelight), which needs WeBank's sign-in service
// and the camera. initSdk checks the order data the backend issued (in the "inputData" bundle
// entry): it fails when a field is missing or malformed, and otherwise logs in. The verification
// then succeeds, as it would for the right face in front of the camera. Answers come on the main
// thread through the app's listeners.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final String DOMAIN_PARAMS = "WBFaceErrorDomainParams";
    private static final String DOMAIN_NATIVE = "WBFaceErrorDomainNativeProcess";
    private static final String CODE_PARAMS = "11000";
    private static final String CODE_NOT_LOGGED_IN = "41001";

    private static final WbCloudFaceVerifySdk instance = new WbCloudFaceVerifySdk();

    private InputData loggedIn;

    public static WbCloudFaceVerifySdk getInstance() {
        return instance;
    }

    public void initSdk(Context context, Bundle data, final WbCloudFaceVeirfyLoginListner listener) {
        loggedIn = null;
        Object input = data == null ? null : data.getSerializable("inputData");
        final String problem = input instanceof InputData ? ((InputData) input).problem() : "inputData is missing";
        if (problem == null) {
            loggedIn = (InputData) input;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (problem == null) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed(new WbFaceError(DOMAIN_PARAMS, CODE_PARAMS, "传入参数有误", problem));
                }
            }
        });
    }

    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        final boolean ready = loggedIn != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    // liveRate and similarity are fixed strings here, where the SDK reports the
                    // scores it measured from the camera.
                    listener.onFinish(new WbFaceVerifyResult(true, "99", "90", null));
                } else {
                    WbFaceError error = new WbFaceError(DOMAIN_NATIVE, CODE_NOT_LOGGED_IN, "未登录", "initSdk has not logged in");
                    listener.onFinish(new WbFaceVerifyResult(false, null, null, error));
                }
            }
        });
    }

    public void release() {
        loggedIn = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The order data of one verification, as the backend issued it.
     */
    public static class InputData implements Serializable {
        final String faceId;
        final String agreementNo;
        final String openApiAppId;
        final String openApiAppVersion;
        final String openApiNonce;
        final String openApiUserId;
        final String openApiSign;
        final FaceVerifyStatus.Mode verifyMode;
        final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }

        /**
         * What is wrong with the order data, or null when it is complete and well formed: every
         * field present, the version digits and dots, the sign hexadecimal.
         */
        String problem() {
            if (TextUtils.isEmpty(faceId) || TextUtils.isEmpty(agreementNo) || TextUtils.isEmpty(openApiAppId)
                    || TextUtils.isEmpty(openApiAppVersion) || TextUtils.isEmpty(openApiNonce)
                    || TextUtils.isEmpty(openApiUserId) || TextUtils.isEmpty(openApiSign)
                    || verifyMode == null || TextUtils.isEmpty(keyLicence)) {
                return "order data is missing a field";
            }
            if (!openApiAppVersion.matches("\\d+(\\.\\d+)*")) {
                return "openApiAppVersion is malformed: " + openApiAppVersion;
            }
            if (!openApiSign.matches("[0-9a-fA-F]+")) {
                return "openApiSign is malformed";
            }
            return null;
        }
    }
}
