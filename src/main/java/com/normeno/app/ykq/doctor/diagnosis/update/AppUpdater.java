/*
 * Runs the in-app upgrade dialog. showDialog builds it from a VersionInfo, and the update button
 * asks for storage permission before checkNetwork downloads at once, warns about mobile data or
 * reports no network. startDownload streams the APK through ProgressDownloadSubscriber, moves the
 * progress bar and finally swaps in an install button. installApk then passes the stored file path
 * to the system installer. The view fields are filled only by showDialog, so it must run before
 * any download starts. Forced updates hide the close button, and a declined data warning sends the
 * user back to the dialog.
 */
package com.normeno.app.ykq.doctor.diagnosis.update;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.doctor.diagnosis.constants.AppConfig;
import com.normeno.app.ykq.doctor.diagnosis.repository.version.VersionRepository;
import com.normeno.app.ykq.doctor.diagnosis.utils.PermissionDialog;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.util.NetworkUtils;
import com.normeno.lib.util.ToastUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class AppUpdater {
    /**
     * Context for every dialog, toast, permission request and the installer intent.
     */
    private final Activity activity;
    /**
     * Set by showDialog and nulled by dismissDialog; isShowing reports on it.
     */
    private AlertDialog dialog;
    private TextView updateNowButton;
    private TextView installNowButton;
    private ProgressBar progressBar;
    /**
     * Path of the finished download, set when onProgress reports completion and read by the
     * install button.
     */
    private String apkPath;
    private ConfirmDialog tipDialog;

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    /**
     * Branches on NetworkUtils.getNetworkType: -1 shows a no-network toast, 0 closes the update
     * dialog and shows the mobile-data warning, and 1 downloads straight away. Any other value
     * does nothing.
     */
    private void checkNetwork(final VersionInfo info) {
        int type = NetworkUtils.getNetworkType(activity);
        switch (type) {
            case -1:
                ToastUtils.postShort(activity.getString(R.string.empty_network_error));
                break;
            case 0:
                dismissDialog();
                showMobileDataWarning(info);
                break;
            case 1:
                startDownload(info);
                break;
        }
    }

    private void showMobileDataWarning(final VersionInfo info) {
        // A new warning is built unless one is already on screen, so repeated taps never stack two
        // warnings.
        if (tipDialog == null || tipDialog.getDialog() == null || !tipDialog.getDialog().isShowing()) {
            tipDialog = new ConfirmDialog(activity, null, true);
            tipDialog.setCancelable(false);
            tipDialog.setMessage("非wifi环境，更新将消耗您的数据流量!");
            tipDialog.setPositiveTextColor(ColorUtils.getColor(activity, R.color.color_theme));
            tipDialog.setPositiveButton("继续更新", v -> {
                tipDialog.dismiss();
                // auto=true makes the rebuilt dialog start downloading as soon as it shows.
                showDialog(info, true);
            });
            tipDialog.setNegativeButton("暂不更新", v -> {
                // Declining an optional update only closes the warning. For a forced update the
                // dialog comes back without auto-download, so the user must still update.
                if (!info.isForceUpdate()) {
                    tipDialog.dismiss();
                } else {
                    tipDialog.dismiss();
                    showDialog(info, false);
                }
            }).show();
        }
    }

    public void showDialog(final VersionInfo info, boolean auto) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.NoTitleDialog);
        View view = View.inflate(activity, R.layout.dialog_update_notice, null);

        final TextView updateVersion = view.findViewById(R.id.tv_version_name);
        final TextView updateContent = view.findViewById(R.id.tv_update_content);
        final ImageView closeButton = view.findViewById(R.id.iv_close_dialog);
        updateNowButton = view.findViewById(R.id.tv_update_now);
        installNowButton = view.findViewById(R.id.tv_install_now);
        progressBar = view.findViewById(R.id.update_progressBar);
        builder.setView(view);
        dialog = builder.create();
        //设置属性
        updateVersion.setText(String.valueOf("V" + info.getAppVersion()));
        // The regex matches a literal backslash followed by n. A description stored as fix
        // crash\nnew UI therefore shows on two lines, with a space on each side of the break.
        updateContent.setText(info.getAppVersionDescription().replaceAll("\\\\n", " \n "));

        if (info.isForceUpdate()) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(v -> {
            dismissDialog();
        });
        updateNowButton.setOnClickListener(v -> {
            new RxPermissions(activity)
                    .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        // Only a granted permission moves on to the network check. A soft denial
                        // just shows a toast, and a permanent denial opens the permission dialog.
                        if (permission.granted) {
                            checkNetwork(info);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ToastUtils.postShort(activity.getString(R.string.please_open_storage_permission));
                        } else {
                            PermissionDialog.show(activity, activity.getString(R.string.storage_permission_name), false);
                        }
                    });

        });
        installNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installApk(apkPath, activity);
            }
        });
        dialog.setOnCancelListener(dialogInterface -> dismissDialog());
        dialog.setCanceledOnTouchOutside(false);
        // Back presses and outside taps never close the dialog; only the close button, which
        // forced updates hide, or dismissDialog does.
        dialog.setCancelable(false);
        dialog.show();
        // When true, the download starts right away without waiting for the update button.
        if (auto) {
            startDownload(info);
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Nulling the field makes isShowing report false and keeps a later dismiss from
            // touching a stale dialog.
            dialog = null;
        }
    }

    private void startDownload(VersionInfo info) {
        // Needs the views created by showDialog. Hiding the update button stops a second download
        // from starting while this one runs.
        progressBar.setVisibility(View.VISIBLE);
        updateNowButton.setVisibility(View.GONE);
        VersionRepository.create().downloadFile(
                info.getAppDownloadUrl().trim(), new ProgressDownloadSubscriber(AppConfig.apkName) {
                    @Override
                    public void onProgress(long currentBytes, long totalBytes, float progress,
                                           boolean isComplete, String filePath) {
                        // Progress arrives from ProgressDownloadSubscriber already on the main
                        // thread, as a float percent that is truncated for the bar.
                        progressBar.setProgress((int) progress);
                        if (isComplete) {
                            apkPath = filePath;
                            progressBar.setVisibility(View.GONE);
                            updateNowButton.setVisibility(View.GONE);
                            installNowButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onError(Throwable e) {
                        // Errors are forwarded from the download thread without a thread switch,
                        // so the UI reset is posted to the main thread. It restores the update
                        // button so the user can retry.
                        Observable.just(1)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ignored -> {
                                    ToastUtils.postShort("下载安装包失败,请检查网络");
                                    progressBar.setProgress(0);
                                    progressBar.setVisibility(View.GONE);
                                    updateNowButton.setVisibility(View.VISIBLE);
                                    installNowButton.setVisibility(View.GONE);
                                });
                    }
                });
    }

    private void installApk(String filePath, Context context) {
        File apkFile = new File(filePath);
        // A missing path gives length 0, so an absent or empty download just closes the dialog
        // instead of launching the installer.
        if (apkFile.length() <= 0 || !apkFile.exists() || !apkFile.isFile()) {
            dismissDialog();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uriForFile;
        // 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uriForFile =
                    FileProvider.getUriForFile(context, AppConfig.fileProviderAuthority,
                            apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uriForFile = Uri.parse("file://" + filePath);
        }
        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
