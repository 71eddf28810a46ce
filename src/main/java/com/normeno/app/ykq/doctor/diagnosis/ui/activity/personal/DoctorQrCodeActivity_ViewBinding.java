/*
 * Finds the QR card's five views in the activity's view tree and stores them in its fields, and
 * routes the save and share buttons to the activity's single onClick. It keeps its own references
 * to the two buttons so that unbind can remove their listeners. unbind must be called only once,
 * because a second call throws.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;

/**
 * Binds the QR card's views and sends the save and share clicks to onClick.
 */
public class DoctorQrCodeActivity_ViewBinding implements Unbinder {
    private DoctorQrCodeActivity target;

    private View saveView;
    private View shareView;

    @UiThread
    public DoctorQrCodeActivity_ViewBinding(DoctorQrCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DoctorQrCodeActivity_ViewBinding(final DoctorQrCodeActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws at once if the id is missing or the view has a different
        // type, so the activity never sees a null field after binding.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_qr_avatar, "field 'mAvatar'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.tv_qr_name, "field 'mName'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_qr_title, "field 'mTitle'", TextView.class);
        target.mHospital = Utils.findRequiredViewAsType(source, R.id.tv_qr_hospital, "field 'mHospital'", TextView.class);
        target.mQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'mQrCode'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_qr_save, "method 'onClick'");
        saveView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // handled, so a quick double tap does not start two saves or two shares.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_qr_share, "method 'onClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DoctorQrCodeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatar = null;
        target.mName = null;
        target.mTitle = null;
        target.mHospital = null;
        target.mQrCode = null;

        // The listeners are removed before the references are dropped, so the buttons no longer
        // reach the activity through the anonymous listeners.
        saveView.setOnClickListener(null);
        saveView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
