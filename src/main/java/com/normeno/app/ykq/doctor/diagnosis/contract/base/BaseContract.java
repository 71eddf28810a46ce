/*
 * Gives the app's own names to the library's empty model base and the navigator view, for screens
 * that need no extra methods.
 */
package com.normeno.app.ykq.doctor.diagnosis.contract.base;

import com.normeno.lib.mvp.ActivityNavigator;

/**
 * 不带业务方法的基础契约
 */
public interface BaseContract {
    interface BaseModel extends com.normeno.lib.mvp.BaseModel {
    }

    interface BaseView extends ActivityNavigator {
    }
}
