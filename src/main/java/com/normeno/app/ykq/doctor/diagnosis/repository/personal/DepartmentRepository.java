/*
 * Serves the department contract with three lookups: departments, professions and institutions.
 * Each one forwards the caller's parameter map unchanged to its own DoctorApi method on a plain
 * service. All keys come from the caller, and nothing is kept between calls.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.personal;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DepartmentResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.OrganizationResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.ProfessionResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.DepartmentContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

public class DepartmentRepository extends MvpBase implements DepartmentContract.DepartmentSource {

    public static DepartmentRepository create() {
        return new DepartmentRepository();
    }

    @Override
    public Observable<BaseResponseBean<DepartmentResponseBean>> fetchDepartments(Map<String, Object> para) {
        // para is not copied or checked here; whatever map the caller passes, empty or not,
        // reaches the API call as given.
        return ServiceFactory.createService(DoctorApi.class)
                .getDepartmentList(para);
    }

    @Override
    public Observable<BaseResponseBean<ProfessionResponseBean>> fetchProfessions(Map<String, Object> para) {
        return ServiceFactory.createService(DoctorApi.class)
                .getProfessionalList(para);
    }

    @Override
    public Observable<BaseResponseBean<OrganizationResponseBean>> fetchOrganizations(Map<String, Object> para) {
        // This hits the same endpoint as OrganizationRepository.getOrganizations.
        return ServiceFactory.createService(DoctorApi.class)
                .getInstitutionList(para);
    }
}
