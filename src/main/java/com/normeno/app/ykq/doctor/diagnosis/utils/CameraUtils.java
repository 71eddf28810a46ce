/*
 * Starts an image-capture activity that writes its photo into a file prepared in advance, and
 * keeps that file in a static field so getCapturedFile can return it after the camera returns.
 * launchCamera first gets the output file from prepareOutputFile. It then tries to pin the intent
 * to a camera app chosen by findCameraPackage, attaches the file as a content URI on Android N and
 * later or as a file URI below that, and starts the activity with REQUEST_CAMERA.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.normeno.app.ykq.doctor.diagnosis.constants.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraUtils {

    /**
     * Request code given to startActivityForResult, so the caller can tell this capture's result
     * apart from others.
     */
    public static final int REQUEST_CAMERA = 101;
    public static final String CAPTURE_FILE_NAME = "xyy.png";

    /**
     * Shared by every call: each launchCamera stores the file it prepared here, and
     * getCapturedFile returns whatever the latest launch left.
     */
    private static File capturedFile;

    /**
     * 获取拍照文件
     *
     * @return File
     */
    public static File getCapturedFile() {
        return capturedFile;
    }

    /**
     * 启动相机
     *
     * @param activity Activity
     */
    public static void launchCamera(Activity activity) {
        // Millis 1234 gives "1234xyy.png"; the name is only used when capturedFile is still null,
        // since prepareOutputFile reuses an existing file.
        String fileName = System.currentTimeMillis() + CAPTURE_FILE_NAME;
        capturedFile = prepareOutputFile(capturedFile, fileName, activity);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Picking a package is best effort; any exception leaves the intent open to every app
            // that handles the capture action.
            String cameraPackage = findCameraPackage(activity);
            if (cameraPackage == null) {
                cameraPackage = "com.android.camera";
            }

            PackageManager manager = activity.getPackageManager();
            Intent cameraIntent = manager.getLaunchIntentForPackage(cameraPackage);
            // A non-null launch intent means the package is installed with a launchable activity;
            // only then is the intent bound to it.
            if (cameraIntent != null) {
                intent.setPackage(cameraPackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 7.0以上以content存储,否则有FileUriExposedException
        try {
            Uri imageUri = null;
            // The content URI comes from the FileProvider authority in AppConfig; getUriForFile
            // throws if the file lies outside the paths that provider declares, and the catch
            // below then skips the launch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 步骤一：（设置权限）打开目录授权
                imageUri = FileProvider.getUriForFile(activity,
                        AppConfig.fileProviderAuthority, capturedFile);
                // Lets the receiving camera app read the content URI it is handed.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(capturedFile);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } catch (Exception e) {
            // Without an output file the camera is not started.
            e.printStackTrace();
            return;
        }

        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 创建启动相机的输出文件
     *
     * @param existingFile 输出文件
     * @param fileName       文件名称
     * @param activity       :Activity
     * @return File
     */
    private static File prepareOutputFile(File existingFile, String fileName, Activity activity) {
        // A non-null file from an earlier launch is reused as is, so fileName is then ignored and
        // every later photo goes to the first path.
        File photoFile = existingFile;

        if (photoFile == null) {
            String dir;
            // Uses the shared DCIM/camera folder when external storage is mounted, otherwise a
            // "pics" folder in the app's private cache.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dir = Environment.getExternalStorageDirectory() + File.separator + "DCIM"
                        + File.separator + "camera" + File.separator;
            } else {
                dir = activity.getCacheDir().getAbsolutePath() + File.separator
                        + "pics" + File.separator;
            }

            photoFile = new File(dir + fileName);

            // Parent folders are created first because createNewFile fails when the directory does
            // not exist.
            if (!photoFile.exists()) {
                photoFile.getParentFile().mkdirs();

                try {
                    photoFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        // Runs for both new and reused files, so the camera always gets an empty file; a new file
        // is created, deleted and created again.
        if (photoFile.exists()) {
            try {
                photoFile.delete();
                photoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return photoFile;
    }

    /**
     * 查找相机程序包名
     *
     * @param activity Activity
     * @return String
     */
    private static String findCameraPackage(Activity activity) {
        try {
            // The label is tested as a substring of this list, so "Camera" matches but a longer
            // label such as "Camera Pro" does not.
            String cameraNames = "相机,照相机,照相,拍照,摄像,Camera,camera";
            String cameraPackages = "";
            List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                try {
                    PackageInfo packageInfo = packages.get(i);
                    String appName = packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                    // Later matches overwrite earlier ones; a match from a system app stops the
                    // search at once, so it wins over any user-installed app.
                    if (cameraNames.contains(appName)) {
                        cameraPackages = packageInfo.packageName;
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A failure on one package only skips that package; the loop carries on.
                    e.printStackTrace();
                }
            }
            // cameraPackages starts as "", so this returns "" when no label matches; null comes
            // back only when the package list itself throws.
            if (cameraPackages != null) {
                return cameraPackages;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
