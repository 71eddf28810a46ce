/*
 * Offers a single institution-list lookup that forwards the caller's map to a plain DoctorApi
 * service. Unlike the other repositories, it extends no base class and implements no contract, so
 * it is reached through its own method name rather than an interface.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.personal;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.OrganizationResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

public class OrganizationRepository {

    public static OrganizationRepository create() {
        return new OrganizationRepository();
    }

    /**
     * The param map is passed through unchanged. It hits the same endpoint as
     * DepartmentRepository.fetchOrganizations.
     */
    public Observable<BaseResponseBean<OrganizationResponseBean>> getOrganizations(Map<String, Object> param) {
        return ServiceFactory.createService(DoctorApi.class)
                .getInstitutionList(param);
    }
}
