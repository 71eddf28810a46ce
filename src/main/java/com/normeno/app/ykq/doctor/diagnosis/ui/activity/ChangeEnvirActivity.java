/*
 * Lets the user pick the API environment among BETA, DEV, PROD and STAGE. initData checks the box
 * that matches the stored environment string, or PROD when none is stored. Tapping a row whose box
 * is not yet checked opens a confirm dialog. Confirming stores the new environment through
 * AppPreferences and restarts the app. The screen has no presenter, so the base class's attach and
 * detach steps are skipped.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrl;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;
import com.normeno.lib.widgets.titlebar.TitleBar;

/**
 * Extends the raw base type because no presenter is used.
 */
public class ChangeEnvirActivity extends BaseMVPCompatActivity {

    /**
     * The checkboxes only show the current state. Clicks are handled on the surrounding rows
     * through onClick.
     */
    @BindView(R.id.cb_change_envir_beta)
    CheckBox mCBBeta;

    @BindView(R.id.cb_change_envir_dev)
    CheckBox mCBDev;

    @BindView(R.id.cb_change_envir_prod)
    CheckBox mCBProd;

    @BindView(R.id.cb_change_envir_stage)
    CheckBox mCBStage;

    @Override @NonNull public BasePresenter getPresenter() {
        // With null, the base class's null checks skip both attachView and detachView.
        return null;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_change_envir;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        new TitleBar.TitleBarBuilder(this).setTitle(getString(R.string.change_envir_title)).build();
        String envir = AppPreferences.getInstance().getEnvir();
        // An empty or missing value is treated as PROD.
        if (TextUtils.isEmpty(envir)) {
            mCBProd.setChecked(true);
        } else {
            // Matching is exact and case-sensitive, so a stored value outside these four names
            // leaves every box unchecked.
            switch (envir) {
                case "BETA":
                    mCBBeta.setChecked(true);
                    break;
                case "DEV":
                    mCBDev.setChecked(true);
                    break;
                case "PROD":
                    mCBProd.setChecked(true);
                    break;
                case "STAGE":
                    mCBStage.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override protected void initViews() {

    }

    @OnClick({ R.id.rl_change_envir_beta, R.id.rl_change_envir_dev, R.id.rl_change_envir_prod, R.id.rl_change_envir_stage })
    public void onClick(View view) {
        // Tapping the row of the environment that is already checked does nothing, so no dialog or
        // restart happens for an unchanged choice.
        switch (view.getId()) {
            case R.id.rl_change_envir_beta:
                if (mCBBeta.isChecked()) {
                    break;
                }
                showSwitchEnvirDialog(ApiUrl.Envir.BETA);
                break;
            case R.id.rl_change_envir_dev:
                if (mCBDev.isChecked()) {
                    break;
                }
                showSwitchEnvirDialog(ApiUrl.Envir.DEV);
                break;
            case R.id.rl_change_envir_prod:
                if (mCBProd.isChecked()) {
                    break;
                }
                showSwitchEnvirDialog(ApiUrl.Envir.PROD);
                break;
            case R.id.rl_change_envir_stage:
                if (mCBStage.isChecked()) {
                    break;
                }
                showSwitchEnvirDialog(ApiUrl.Envir.STAGE);
                break;
            default:
                break;
        }
    }

    private void showSwitchEnvirDialog(ApiUrl.Envir envir) {
        String envirName = null;
        // Maps the enum to its display string. envirName stays null for a constant not listed
        // here.
        switch (envir) {
            case BETA:
                envirName = getString(R.string.change_envir_beta);
                break;
            case DEV:
                envirName = getString(R.string.change_envir_dev);
                break;
            case PROD:
                envirName = getString(R.string.change_envir_prod);
                break;
            case STAGE:
                envirName = getString(R.string.change_envir_stage);
                break;
            default:
                break;
        }
        ConfirmDialog dialog = new ConfirmDialog(this, null, true);
        // The dialog can only be closed through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        // Reads as the dialog content string, then the environment name, then a full-width
        // question mark.
        dialog.setMessage(getString(R.string.change_envir_dialog_content) + envirName + "？");
        dialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
        dialog.setNegativeButton(getString(R.string.cancel), v -> dialog.dismiss()).show();
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                // Opens the base class's progress dialog with the wait text while the preference
                // is written.
                showMessage(getString(R.string.change_envir_wait));
                // Only when setEnvir reports success is the progress dialog closed and the app
                // restarted through AppManager.
                if (AppPreferences.getInstance().setEnvir(envir)) {
                    dismissDialog();
                    AppManager.getInstance().restartApp(context);
                }
            }
        }).show();
    }
}
