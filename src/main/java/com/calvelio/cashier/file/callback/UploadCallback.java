/*
 * Declares upload events: completion or failure for a file, and progress by path.
 */
package com.calvelio.cashier.file.callback;

import java.io.File;

/**
 * 上传接口
 */
public interface UploadCallback {

    void onUploadComplete(File file);

    void onUploadErr(File file,String msg);

    void onUploadProgress(String path, int progress, boolean done);

}
