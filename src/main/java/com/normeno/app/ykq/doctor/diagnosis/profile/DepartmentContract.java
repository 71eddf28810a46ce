/*
 * Contract for choosing a department, a profession and an organization. Each of the three fetch
 * calls takes an open parameter map and returns a bean that exactly one show method on the view
 * takes. The model side is named DepartmentSource rather than a Model name, but it still extends
 * BaseModel.
 */
package com.normeno.app.ykq.doctor.diagnosis.profile;

import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DepartmentResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.OrganizationResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.ProfessionResponseBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

public interface DepartmentContract {

    interface DepartmentView extends ActivityNavigator {
        void showDepartment(DepartmentResponseBean bean);

        void showProfession(ProfessionResponseBean bean);

        void showOrganization(OrganizationResponseBean bean);
    }

    interface DepartmentSource extends BaseModel {
        /**
         * The map is untyped, so callers build the keys and values the request needs.
         */
        Observable<BaseResponseBean<DepartmentResponseBean>> fetchDepartments(Map<String, Object> params);

        Observable<BaseResponseBean<ProfessionResponseBean>> fetchProfessions(Map<String, Object> params);

        Observable<BaseResponseBean<OrganizationResponseBean>> fetchOrganizations(Map<String, Object> params);
    }
}
