package com.normeno.app.ykq.doctor.diagnosis.profile;

import com.normeno.app.ykq.doctor.diagnosis.bean.UploadImgResultBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.OrganizationResponseBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.z;

import java.util.Map;

import okhttp3.c0;

public interface OrganizationContract {
    interface OrganizationView extends ActivityNavigator {
        /**
         * Name and id arrive as separate Strings, not as the OrganizationResponseBean that
         * uploadLicense returns.
         */
        void showOrganization(String organizeName, String organizeId);

        void showProgress();

        void onOrganizationCleared();
    }

    interface OrganizationModel extends BaseModel {
        /**
         * Several bodies go in one call, keyed by String, while uploadLicense takes a single body.
         */
        z<BaseResponseBean<UploadImgResultBean>> uploadImages(Map<String, c0> files);

        z<BaseResponseBean<OrganizationResponseBean>> uploadLicense(c0 body);
    }
}
