/*
 * Checks the server for a newer build of the app and, when one exists, shows an UpdateDialog that
 * downloads the package and starts its installation. checkVersion sends the project code and the
 * current version code, and its reply either opens the dialog or calls the listener's noVersion,
 * while a failed request calls netError. Pressing the dialog's confirm button runs downloadApk,
 * which removes any old package file and starts the download while the dialog's progress bar
 * follows it. The Context, listener and dialog are shared fields that removeUpdateAppListener
 * clears, and the callbacks check them before use.
 */
package com.calvelio.cashier.manager;

import android.content.Context;

import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.output.VerisonOutputBean;
import com.calvelio.cashier.file.manager.FileManager;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.util.AppUtil;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.view.UpdateDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class UpdateAppManager {

    /**
     * netError follows a failed check request, noVersion a reply without an update, downloadApp
     * the user accepting, and cancelUpdate the user cancelling the dialog.
     */
    public interface UpdateAppListener {
        void netError();
        void noVersion();
        void downloadApp();
        void cancelUpdate();
    }

    private WeakReference<Context> reference;
    private UpdateAppListener listener;

    private UpdateDialog updateDialog;

    private UpdateAppManager() {
    }

    private static class UpdateAppManagerHolder {
        private static UpdateAppManager manager = new UpdateAppManager();
    }

    public static UpdateAppManager getInstance() {
        return UpdateAppManagerHolder.manager;
    }

    // 初始化

    public UpdateAppManager setContext(Context context) {
        reference = new WeakReference<>(context);
        return this;
    }

    public UpdateAppManager setUpdateAppListener(UpdateAppListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Clears the dialog too, so later download progress callbacks find no dialog and return
     * without acting.
     */
    public UpdateAppManager removeUpdateAppListener() {
        listener = null;
        reference = null;
        updateDialog = null;
        return this;
    }

    // 功能

    public void checkVersion() {
        // Both are needed: the reply opens a dialog on the Context and reports to the listener.
        if (reference == null || listener == null) return;
        ApiRequester<VerisonOutputBean> requester = new ApiRequester<VerisonOutputBean>() {

            @Override
            protected void onReturnUpload(VerisonOutputBean data) {
                // The screen may have let go (removeUpdateAppListener) before the reply came.
                if (reference == null || listener == null) return;
                // Only an update_code of 1 opens the dialog; any other value is treated as no new
                // version.
                if (data.getUpdate_code() == 1) {
                    updateDialog = new UpdateDialog(reference.get());
                    updateDialog.setUpdateDialogListener(new UpdateDialog.MyDialogClickListener() {
                        @Override
                        public void clickCancel() {
                            listener.cancelUpdate();
                        }

                        @Override
                        public void clickSure() {
                            // The buttons are hidden so the download cannot be started a second
                            // time while one is running.
                            updateDialog.hideBtn();
                            downloadApk(data.getApp_url());
                        }
                    });
                    updateDialog.showDialog(data.getUpdate_desc());
                } else {
                    listener.noVersion();
                }
            }

            @Override
            protected void onFail(BaseWrapOutput output) {
                if (listener != null) {
                    listener.netError();
                }
            }
        };
        HashMap<String, Object> map = new HashMap<>();
        map.put("search_field", "project_code");
        // The keyword is the login's project code with a "QY" prefix, and app_inside_version is
        // the installed version code sent as text.
        map.put("project_keyword", "QY" + UserManager.getInstance().getLoginInfo().getProject_code());
        map.put("app_code", "Qy-Cash-Terminal");
        map.put("app_inside_version", String.valueOf(AppUtil.getVersionCode()));
        requester.setClassz(VerisonOutputBean.class)
                .returnUpload()
                .useDebug()
                .setUpDate(true)
                .setQueryParams(map)
                .setPath("client/v1/version/compare").get();
    }

    private void downloadApk(String url) {
        // The listener is told the download has started before any file work begins.
        listener.downloadApp();
        FileManager manager = new FileManager() {
            @Override
            public void onDownloadProgress(String path, int percentage, boolean isFinish) {
                // Progress is ignored once the dialog is gone or hidden, so a dismissed dialog
                // neither updates nor triggers installation.
                if (updateDialog == null || updateDialog.getDialog() == null
                        || !updateDialog.getDialog().isShowing()) {
                    return;
                }
                if (isFinish) {
                    // The bar is set to 100 before installation starts so the dialog shows
                    // completion.
                    updateDialog.updateProgress(100);
                    AppUtil.install();
                } else {
                    updateDialog.updateProgress(percentage);
                }
            }

            @Override
            public void onDownloadErr(String msg) {
                // The download failed, whatever the network: the error and the buttons come back.
                if (updateDialog != null && updateDialog.getDialog() != null && updateDialog.getDialog().isShowing()) {
                    updateDialog.netError();
                }
            }
        };
        if (!AppUtil.filePath.exists()) {
            AppUtil.filePath.mkdirs();
        }
        File file = new File(AppUtil.filePath, AppUtil.fileName);
        // A leftover file of the same name is removed so the download writes a fresh package.
        if (file.exists()) {
            file.delete();
        }
        // When the device is already offline, the dialog switches to its error state before the
        // download is started.
        netError();
        updateDialog.updateProgress(0);
        manager.downloadFile(url, AppUtil.filePath.getPath(), AppUtil.fileName, true, true);
    }

    public void netError() {
        // Acts only when CommonUtil.isNetWork is false and the dialog is visible; in every other
        // case it does nothing.
        if (!CommonUtil.isNetWork && updateDialog != null
                && updateDialog.getDialog() != null && updateDialog.getDialog().isShowing()) {
            updateDialog.netError();
        }
    }

}
