/*
 * Builds the about screen: the version TextView is bound to its field, initData sets the title bar
 * and fills in the version label, and initViews has nothing to do.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.util.ActivityUtils;
import com.normeno.lib.widgets.titlebar.TitleBar;

/**
 * @Description : 关于我们. Shows the app name and the installed version; no extras, no requests.
 */
public class AboutUsActivity extends BaseMVPCompatActivity {

    @BindView(R.id.tv_about_version)
    TextView mVersion;

    /**
     * No presenter is needed, so the base class attaches nothing.
     */
    @Override
    @NonNull
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        new TitleBar.TitleBarBuilder(this)
                .setTitle("关于我们")
                .build();
        // The about_us_version string resource supplies the wording, and
        // ActivityUtils.getVersionName supplies only the value put into its placeholder.
        mVersion.setText(getString(R.string.about_us_version, ActivityUtils.getVersionName(this)));
    }

    @Override
    protected void initViews() {

    }
}
