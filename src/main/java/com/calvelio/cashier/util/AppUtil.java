/*
 * Reads the app's own package info for version name and code, and hands a downloaded APK at a
 * fixed location to the system installer. `filePath` and `fileName` together name the one file
 * that `install` opens. The download step must have written exactly that path before `install` is
 * called.
 */
package com.calvelio.cashier.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.calvelio.cashier.base.MyApplication;

import java.io.File;

/**
 * 版本信息与安装包下载、安装
 */
public class AppUtil {

    /**
     * 安装包下载目录（应用专属目录，安装时经 FileProvider 交给安装器）
     */
    public static File filePath = new File(apkRoot(), "apk");

    /**
     * The update is always written to and read from this one name, so each download replaces the
     * previous file.
     */
    public static String fileName = "cashier_update.apk";

    private static File apkRoot() {
        Context context = MyApplication.getMyApplication();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // `getExternalFilesDir` can return null when external storage is unavailable. In that case
        // internal storage is used instead.
        return dir != null ? dir : context.getFilesDir();
    }

    private static PackageInfo getPackageInfo() {
        Context context = MyApplication.getMyApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.toString());
            return null;
        }
    }

    /**
     * 版本名称（versionName）
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // An empty string stands for both a failed lookup and a missing `versionName`.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号（versionCode）
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 means the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 把下载好的安装包交给系统安装器
     */
    public static void install() {
        Context context = MyApplication.getMyApplication();
        File apk = new File(filePath, fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // `NEW_TASK` is required because the start uses the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a `FileProvider` declared in the manifest, and `filePath`
            // must be inside its configured paths; otherwise `getUriForFile` throws.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            // The installer gets temporary read access to the content URI through this flag.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
