/*
 * Declares no members beyond the create factory, so it offers only what MvpBase and
 * BaseContract.BaseModel provide.
 */
package com.normeno.app.ykq.doctor.diagnosis.syncmodel;

import com.normeno.app.ykq.doctor.diagnosis.contract.base.BaseContract;
import com.normeno.lib.mvp.MvpBase;

public class SyncModel extends MvpBase implements BaseContract.BaseModel {

    public static SyncModel create() {
        return new SyncModel();
    }
}
