/*
 * Declares three download events: completion with path, name and id, an error message, and
 * progress.
 */
package com.calvelio.cashier.file.callback;

/**
 * 下载接口
 */
public interface DownloadCallback {

    void onDownloadComplete(String path, String name, String msgId);

    void onDownloadErr(String msg);

    void onDownloadProgress(String path, int progress, boolean done);

}
