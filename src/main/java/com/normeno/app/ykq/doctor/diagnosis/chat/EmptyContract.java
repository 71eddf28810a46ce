/*
 * Declares a view and a model contract that add no methods to ActivityNavigator and BaseModel.
 */
package com.normeno.app.ykq.doctor.diagnosis.chat;

import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

public interface EmptyContract {
    interface EmptyModel extends BaseModel {
    }

    interface EmptyView extends ActivityNavigator {
    }
}
