// Stand-in for Huawei HMS (com.huawei.hms): the service base class that hears of new push tokens.
// Nothing here pushes, so it cannot be bound.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
