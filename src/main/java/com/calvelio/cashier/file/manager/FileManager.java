/*
 * Downloads a URL into a folder and uploads one file as a multipart form, each over a shared
 * OkHttp client, either asynchronously through enqueue or blocking through execute. Each outcome
 * and progress report, from whatever thread produced it, is packed into a Bundle and posted to the
 * handler, which unpacks it and calls the matching DownloadCallback or UploadCallback method on
 * the handler's thread. The call field and the isShowProgress flag are shared by all requests of
 * one instance: cancelCall reaches only the latest call, and the flag decides whether upload
 * results close the loading dialog and show a toast.
 */
package com.calvelio.cashier.file.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.calvelio.cashier.file.callback.DownloadCallback;
import com.calvelio.cashier.file.callback.UploadCallback;
import com.calvelio.cashier.file.progress.DownloadProgressResponseBody;
import com.calvelio.cashier.file.progress.UploadProgressRequestBody;
import com.calvelio.cashier.net.core.OkHttpUtil;
import com.calvelio.cashier.util.LogUtil;
import com.calvelio.cashier.util.ToastManager;
import com.calvelio.cashier.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileManager implements DownloadCallback, UploadCallback {
    /**
     * Holds only the most recently started request; each new download or upload replaces it, so
     * cancelCall cannot reach an earlier one that is still running.
     */
    private Call call;
    /**
     * Decides whether upload results close the loading dialog and show a toast; uploadFile sets
     * it, and so does each upload result's bundle just before its callback reads it.
     */
    private boolean  isShowProgress = false;
    /**
     * Values for Message.what; the handler switches on them, so a sender and its case must use the
     * same constant and the same bundle keys.
     */
    private static final int DOWNLOAD_PROGRESS = 100;
    private static final int DOWNLOAD_SUCCEESS = 101;
    private static final int DOWNLOAD_FAIL = 102;
    private static final int UPLOAD_PROGRESS = 103;
    private static final int UPLOAD_SUCCEESS = 104;
    private static final int UPLOAD_FAIL = 105;

    /**
     * Created without a Looper argument, the handler binds to the Looper of the thread that
     * constructs this object, and Android throws if that thread has none; every callback below
     * then runs on that thread, one message at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Bundle b;
            switch (msg.what) {
                // The keys path, percent and done must match those put by
                // downloadProgressListener.
                case DOWNLOAD_PROGRESS:
                    b = msg.getData();
                    String path = b.getString("path");
                    int progress = b.getInt("percent");
                    boolean done = b.getBoolean("done");
                    onDownloadProgress(path, progress, done);
                    break;
                // Here path is the destination folder that downloadSucceed was given, and name is
                // the file name inside it.
                case DOWNLOAD_SUCCEESS:
                    b = msg.getData();
                    path = b.getString("path");
                    String name = b.getString("name");
                    String msgId = b.getString("msgId");
                    onDownloadComplete(path, name, msgId);
                    break;
                case DOWNLOAD_FAIL:
                    b = msg.getData();
                    String err = b.getString("err");
                    onDownloadErr(err);
                    break;

                case UPLOAD_SUCCEESS:
                    b = msg.getData();
                    // The flag is restored before the callback, because onUploadComplete and
                    // onUploadErr read the field, not the bundle.
                    isShowProgress = b.getBoolean("show");
                    File file = new File(b.getString("file_path"));
                    onUploadComplete(file);
                    break;
                case UPLOAD_FAIL:
                    b = msg.getData();
                    isShowProgress = b.getBoolean("show");
                    file = new File(b.getString("file_path"));
                    String msg1 = b.getString("err");
                    onUploadErr(file,msg1);
                    break;
                // Upload progress goes only to onUploadProgress, which logs it.
                case UPLOAD_PROGRESS:
                    b = msg.getData();
                    path = b.getString("path");
                    progress = b.getInt("percent");
                    done = b.getBoolean("done");
                    onUploadProgress(path, progress, done);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shared by every progress-tracked download of this instance. It runs on whichever thread
     * reads the response body, so it does not call callbacks itself but posts them to the handler.
     */
    DownloadProgressResponseBody.ProgressResponseListener downloadProgressListener = new DownloadProgressResponseBody.ProgressResponseListener() {
        @Override
        public void update(String path, long bytesRead, long contentLength, boolean done) {
            // The multiply happens in long before the cast, so large files do not overflow. For
            // example, 1536 of 2048 bytes gives 1536*100/2048 = 75. With no known length (-1) it
            // is 0 until the end, then 100.
            int percent = contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : (done ? 100 : 0);  //进度百分比
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("path", path);
            b.putInt("percent", percent);
            b.putBoolean("done", done);
            msg.what = DOWNLOAD_PROGRESS;
            msg.setData(b);
            handler.sendMessage(msg);
        }

    };


    /**
     * Obtained once per instance. Progress downloads derive per-call copies from it with
     * newBuilder, which in OkHttp share its connection pool and dispatcher.
     */
    private OkHttpClient client = OkHttpUtil.getInstance().getOkHttpClient(30);


    /**
     * 下载文件   ASYNC:异步  SYNC:同步
     *
     * @param url         文件URL
     * @param destFileDir 文件保存目录
     * @param name        保存文件名称
     * @param showProgress       是否监听下载进度
     * @param asyncOrSync        下载方式  true:ASYNC异步  false:SYNC同步
     */
    public void downloadFile(String url, final String destFileDir, final String name, boolean showProgress, boolean asyncOrSync) {
        // Asking for identity encoding stops OkHttp from adding gzip and decoding it
        // transparently, which would drop the known Content-Length; progress percentages need that
        // length.
        Request request = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(url)
                .build();

        // With true, the request is enqueued on OkHttp's threads and this returns at once; with
        // false, it blocks the calling thread until the file is written. Results arrive through
        // the handler either way.
        if (asyncOrSync) {
            downloadClientAsync(request, url, destFileDir, name, showProgress);
        } else {
            downloadClientSync(request, url, destFileDir, name, showProgress);
        }
    }

    /**
     * 下载文件  异步
     */
    private void downloadClientAsync(Request request, String url, final String destFileDir, final String name, boolean showProgress) {


        if (showProgress) {
            // Only this call's client gets the interceptor, so later requests of this instance
            // don't report into this download's progress.
            call = client.newBuilder().addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    // The wrapped body reports to downloadProgressListener as the save loop in
                    // onResponse reads it, and it is also given the destination folder.
                    return originalResponse.newBuilder()
                            .body(new DownloadProgressResponseBody(originalResponse.body(), downloadProgressListener, destFileDir))
                            .build();
                }
            }).build().newCall(request);
        } else {
            call = client.newCall(request);
        }


        // Both callbacks run on an OkHttp worker thread, which is why results are posted to the
        // handler. A call stopped by cancelCall also ends in one of the failure reports.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadFailure("\u4e0b\u8f7d\u5931\u8d25");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only exactly 200 counts as success; any other code, including other 2xx such as
                // 206, is a failure, and the unread response is closed.
                if (response.code() == 200) {
                    byte[] bytes = new byte[2048];
                    int len = 0;
                    // FileOutputStream truncates an existing file of the same name, so an earlier
                    // download is overwritten. Closing the body's stream gives the connection back;
                    // a folder or write error is a failed download.
                    File file = new File(destFileDir, name);  //路径+文件名称
                    try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                        // Copies in 2048-byte chunks. read returns -1 only at the end of the body
                        // and may fill fewer than 2048 bytes, so only the first len bytes of each
                        // chunk are written.
                        while ((len = is.read(bytes)) != -1) {
                            fos.write(bytes, 0, len);
                        }
                        fos.flush();
                    } catch (IOException e) {
                        downloadFailure("\u4e0b\u8f7d\u5931\u8d25");
                        return;
                    }

                    // Reached only after both streams closed without error, so the file is
                    // complete when success is reported.
                    downloadSucceed(destFileDir, name);
                } else {
                    response.close();
                    downloadFailure("\u4e0b\u8f7d\u5931\u8d25");
                }

            }
        });
    }

    /**
     * 同步-下载文件
     */
    private void downloadClientSync(Request request, String url, final String destFileDir, final String name, boolean showProgress) {

        if (showProgress) {
            // OkHttpClient 的拦截器列表不可修改，需通过 newBuilder 添加
            call = client.newBuilder().addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new DownloadProgressResponseBody(originalResponse.body(), downloadProgressListener, destFileDir))
                            .build();
                }
            }).build().newCall(request);
        } else {
            call = client.newCall(request);
        }


        // Everything from execute to the last write runs on the calling thread. A network error, a
        // bad status or a file error all end in the same failure report through the handler.
        try {
            // Throws IOException on a network error or after cancelCall; the outer catch handles
            // it.
            Response response = call.execute();
            if (response.code() == 200) {

                byte[] bytes = new byte[2048];
                int len = 0;

                File file = new File(destFileDir, name);  //路径+文件名称
                // If destFileDir does not exist, this throws FileNotFoundException, which is an
                // IOException and ends in the failure branch below; the streams close either way.
                try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    while ((len = is.read(bytes)) != -1) {
                        fos.write(bytes, 0, len);
                    }

                    fos.flush();
                }
                // Posted, not called, so onDownloadComplete runs when the handler processes the
                // message, not inside this method.
                downloadSucceed(destFileDir, name);
            } else {
                // Closing releases the connection, because the body is never read on this path.
                response.close();
                downloadFailure("\u4e0b\u8f7d\u5931\u8d25");
            }

        } catch (IOException e) {
            downloadFailure("\u4e0b\u8f7d\u5931\u8d25");
        }
    }


    /**
     * 上传单个文件 以form表单方式上传
     *
     * @param url           上传的路径
     * @param fileName      上传的文件名
     * @param isShowProgress 是否显示上传进度条
     * @param asyncOrSync    同步或异步
     */
    public void uploadFile(Context context, String url, Map<String, String> params, String fileName, File file, boolean isShowProgress, boolean asyncOrSync, String msgId) {
        LogUtil.e(url + "--url-----uploadFile------fileName---" + fileName);
        // Each result carries its own upload's flag, which the field takes again when it arrives.
        this.isShowProgress = isShowProgress;
        // The dialog is opened on the calling thread and closed only by onUploadComplete or
        // onUploadErr, when the result message for this upload arrives carrying this flag.
        if (isShowProgress) {
            LoadingDialog.getInstance().setContext(context).showLoading("\u6b63\u5728\u4e0a\u4f20\u672c\u5730\u6587\u4ef6");
        }

        //构建 MultipartBody(以表单的形式提交数据) 对象
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // No media type is given, so the file part carries no Content-Type of its own; the file is
        // read from disk when the request body is written.
        RequestBody requestBody = RequestBody.create(null, file);
        // The server sees the file under the form field "file", with fileName as its filename,
        // which need not match the name on disk.
        builder.addFormDataPart("file", fileName, requestBody);
        // Extra string fields come after the file part, in the map's iteration order; a null map
        // adds none.
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                builder.addFormDataPart(key, params.get(key));
            }
        }

        //构建 MultipartBody
        MultipartBody body = builder.build();

        //构建请求
        Request request;
        // With progress on, the whole multipart body is wrapped, so reports cover the form as it
        // is written, labelled with the file's own path.
        if (isShowProgress) {
            request = new Request.Builder()
                    .url(url)
                    .post(new UploadProgressRequestBody(body, file.getPath()) {

                        @Override
                        public void loading(String path, long current, long total, boolean done) {
                            // Example: 512 of 2048 bytes gives 512*100/2048 = 25; the product is
                            // taken in long before the cast.
                            int percent = (int) (current * 100 / total);  //进度百分比
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("path", path);
                            b.putInt("percent", percent);
                            b.putBoolean("done", done);
                            msg.what = UPLOAD_PROGRESS;
                            msg.setData(b);
                            // loading runs on the thread that writes the request, so it only posts
                            // to the handler.
                            handler.sendMessage(msg);
                        }

                    })
                    .build();
        } else {
            request = new Request.Builder().url(url)
                    .post(body)
                    .build();
        }


        // Same choice as for downloads: true returns at once, false blocks until the server
        // answers.
        if (asyncOrSync) {
            uploadClientAsync(request, file, msgId, isShowProgress);
        } else {
            uploadClientSync(request, file, msgId, isShowProgress);
        }


    }


    /**
     * 异步上传 不阻塞线程，文件上传结束以后才会有返回结果
     */
    private void uploadClientAsync(Request request, File file, String msgId, boolean isShowProgress) {

        // Uses the shared client directly, because upload progress is tracked by the request body
        // rather than by an interceptor.
        call = client.newCall(request);  //可以根据 call.cancel(); 动态废除上传请求
        // Callbacks run on an OkHttp thread. file, msgId and the flag are captured per call, so
        // each result reports the upload that made it, even if another upload starts in the
        // meantime.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                uploadFailure(file, "\u4e0a\u4f20\u5931\u8d25", isShowProgress);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As with downloads, only 200 is treated as success. The reply's body is not read.
                response.close();
                if (response.code() == 200) {
                    LogUtil.e("-------response.code() == 200----\u4e0a\u4f20\u6210\u529f--");
                    uploadSucceed(file, msgId, isShowProgress);
                } else {
                    uploadFailure(file, "\u4e0a\u4f20\u5931\u8d25", isShowProgress);
                }
            }
        });
    }

    /**
     * 同步上传 客户端发送POST请求，文件上传都结束以后才会有返回结果
     */
    private void uploadClientSync(Request request, File file, String msgId, boolean isShowProgress) {
        // Blocks the calling thread until the server answers. An IOException, from a network error
        // or cancelCall, is treated like a non-200 code.
        call = client.newCall(request);
        try {
            Response response = call.execute();
            // Closing before the status check works, because the code is kept in the Response, not
            // in its body.
            response.close();

            if (response.code() == 200) {
                uploadSucceed(file, msgId, isShowProgress);
            } else {
                uploadFailure(file, "\u4e0a\u4f20\u5931\u8d25", isShowProgress);
            }

        } catch (IOException e) {
            uploadFailure(file, "\u4e0a\u4f20\u5931\u8d25", isShowProgress);
        }

    }


    /**
     * 下载成功
     */
    private void downloadSucceed(String filePath, String name) {
        // Posts the folder and the file name as two keys, which the handler reads back under the
        // same names.
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("path", filePath);
        b.putString("name", name);
        msg.what = DOWNLOAD_SUCCEESS;
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * 下载失败
     */
    private void downloadFailure(String msg) {
        // Every download failure path passes the same fixed message, so a callback cannot tell a
        // network error from a bad status or a write error.
        Message errMsg = new Message();
        Bundle b = new Bundle();
        b.putString("err", msg);
        errMsg.what = DOWNLOAD_FAIL;
        errMsg.setData(b);
        handler.sendMessage(errMsg);
    }


    /**
     * 上传成功
     */
    private void uploadSucceed(File file, String msgId, boolean isShowProgress) {
        // The absolute path lets the handler rebuild a File on its own thread, and show carries
        // the flag this upload started with.
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("file_path", file.getAbsolutePath());
        b.putString("msgId", msgId);
        b.putBoolean("show", isShowProgress);
        msg.what = UPLOAD_SUCCEESS;
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * 上传失败
     */
    private void uploadFailure(File file, String msg, boolean isShowProgress) {
        // Carries the same file path and flag as a success, so the handler can restore the flag
        // before reporting the failure.
        Message errMsg = new Message();
        Bundle b = new Bundle();
        b.putString("file_path", file.getAbsolutePath());
        b.putString("err", msg);
        b.putBoolean("show", isShowProgress);
        errMsg.what = UPLOAD_FAIL;
        errMsg.setData(b);
        handler.sendMessage(errMsg);
    }

    /**
     * The three download callbacks have empty bodies here, so a delivered download result has no
     * effect unless a subclass overrides them.
     */
    @Override
    public void onDownloadComplete(String path, String newName,String msgId) {

    }

    @Override
    public void onDownloadErr(String msg) {

    }

    @Override
    public void onDownloadProgress(String path, int progress, boolean done) {

    }

    /**
     * Closes the dialog that uploadFile opened and shows a toast. With the flag off, no dialog was
     * opened and nothing is shown.
     */
    @Override
    public void onUploadComplete(File file) {
        if (isShowProgress) {
            LoadingDialog.getInstance().dismissLoading();
            ToastManager.getInstance().shortToast("\u4e0a\u4f20\u6587\u4ef6\u6210\u529f");
        }
    }

    @Override
    public void onUploadErr(File file, String msg) {
        if (isShowProgress) {
            LoadingDialog.getInstance().dismissLoading();
            ToastManager.getInstance().shortToast("\u4e0a\u4f20\u6587\u4ef6\u5931\u8d25");
        }
    }

    /**
     * Called for each progress report of a tracked upload; it only logs the percent.
     */
    @Override
    public void onUploadProgress(String path, int progress, boolean done) {
        LogUtil.e("---\u5f53\u524d\u4e0a\u4f20\u6587\u4ef6\u8fdb\u5ea6--" + progress);
    }


    /**
     * 取消当前请求
     */
    public void cancelCall(){
        if(call!=null){
            call.cancel();
        }
    }
}
