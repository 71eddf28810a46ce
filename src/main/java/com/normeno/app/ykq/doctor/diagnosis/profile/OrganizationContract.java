package com.normeno.app.ykq.doctor.diagnosis.profile;

import com.normeno.app.ykq.doctor.diagnosis.bean.UploadImgResultBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.OrganizationResponseBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public interface OrganizationContract {
    interface OrganizationView extends ActivityNavigator {
        /**
         * The uploaded image's server path and the local file path arrive as separate Strings, not
         * as the OrganizationResponseBean that uploadLicense returns.
         */
        void showUploadedImage(String imagePath, String filePath);

        void onLicenseUploaded();

        void onImageUploadFailed();
    }

    interface OrganizationModel extends BaseModel {
        /**
         * Several bodies go in one call, keyed by String, while uploadLicense takes a single body.
         */
        Observable<BaseResponseBean<UploadImgResultBean>> uploadImages(Map<String, RequestBody> files);

        Observable<BaseResponseBean<OrganizationResponseBean>> uploadLicense(RequestBody body);
    }
}
