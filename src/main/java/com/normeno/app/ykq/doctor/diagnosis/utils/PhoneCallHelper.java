/*
 * Starts the system dialer for a phone number from a BaseCompatActivity. It asks for CALL_PHONE
 * through RxPermissions and opens the dialer whatever the answer. After that, a denial is shown as
 * a toast if the user can still be asked, or as a PermissionDialog otherwise.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.util.LogUtils;
import com.normeno.lib.util.ToastUtils;

/**
 * 功能说明: 拨打电话帮助类
 */
public class PhoneCallHelper {
    // 禁止创建该对象
    private PhoneCallHelper() {
    }

    /**
     * 拨打电话
     *
     * @param phone    电话号
     * @param activity 页面
     */
    public static void callPhone(final String phone, final BaseCompatActivity activity) {
        if (null == activity) return;
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.postShort(activity.getString(R.string.phone_null));
            return;
        }
        // requestEach emits one Permission result for CALL_PHONE. The subscription is handed to
        // the activity through addDisposable.
        activity.addDisposable(new RxPermissions(activity).requestEach(Manifest.permission.CALL_PHONE).subscribe(permission -> {
            // 拨号页面不需要权限，拒绝授权时也打开
            try {
                // ACTION_DIAL only fills the number into the dialer, and the user still has to
                // press call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex1) {
                LogUtils.error("Error starting phone dialer intent.", ex1);
                ToastUtils.postShort("对不起，不能调用手机自动拨打电话，请您手动致电！");
            } // end catch
            // This check runs after the dialer has already been started. Granted does nothing
            // more, a plain denial shows a toast, and a permanent denial opens PermissionDialog.
            if (permission.granted) {
                return;
            } else if (permission.shouldShowRequestPermissionRationale) {
                ToastUtils.showShort(activity.getString(R.string.please_open_call_permission));
            } else {
                PermissionDialog.show(activity, activity.getString(R.string.phone_permission_name), false);
            }
        }));
    }
}
