/*
 * Builds GET and POST requests with OkHttp against ApiContext's host, turns the JSON replies into
 * output wrappers, and hands results to overridable callbacks through a Handler. The fluent
 * setters fill per-call fields, then get() or post() builds a Request, handelRequest blocks
 * repeats and runs it either blocking or enqueued, and handelReturn picks the parse method by
 * returnType. Every parse method first runs checkResponseIsFail. In-flight request ids are kept
 * per path in a static map shared by all instances. The test methods run blocking and return the
 * parsed wrapper instead of calling back.
 */
package com.calvelio.cashier.net.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.net.RequestLogInfo;
import com.calvelio.cashier.net.output.BaseArrayOutput;
import com.calvelio.cashier.net.output.BaseJsonOutput;
import com.calvelio.cashier.net.output.BaseObjectOutput;
import com.calvelio.cashier.net.output.BaseUploadOutput;
import com.calvelio.cashier.net.output.BaseValueOutput;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.net.utils.ApiContext;
import com.calvelio.cashier.util.ActivityUtil;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.util.LogUtil;
import com.calvelio.cashier.util.MD5Util;
import com.calvelio.cashier.util.ToastManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ApiRequester<T> extends ApiAbstractRequester<T> {

    // 按请求路径记录正在进行的请求id，用于拦截重复提交
    // The main thread adds ids and OkHttp's worker threads remove them: each access holds its lock.
    static Map<String, List<String>> requestPathMap = new HashMap<>();

    /**
     * Chooses which parse method handelReturn runs and therefore which on* callback receives the
     * result.
     */
    public static enum ReturnType {
        Array,
        //array数组类型
        Object,
        //object类型
        Value,
        //base value类型,
        Json,
        //json类型
        Upload
        //上传

    }

    /**
     * Message.what codes that link each trigger method to its case in the handler below.
     */
    private static final int HANDLER_RETURN_FAIL = 1;
    private static final int HANDLER_RETURN_OBJECT = 2;
    private static final int HANDLER_RETURN_ARRAY = 3;
    private static final int HANDLER_RETURN_VALUE = 4;
    private static final int HANDLER_RETURN_JSON = 5;
    private static final int HANDLER_RETURN_CODE_SUCCESS = 6;
    private static final int HANDLER_RETURN_UPLOAD = 7;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the requester, so
     * results posted from OkHttp worker threads reach the callbacks on that thread.
     */
    private final Handler handler = new Handler() {
        @Override

        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case HANDLER_RETURN_FAIL:
                    BaseWrapOutput errorResponse = (BaseWrapOutput) msg.obj;
                    if (isToastFail) {
                        // The toast is skipped when the message is empty or the code is one of the
                        // two ApiContext codes, but onFail is still called in every case.
                        if (!TextUtils.isEmpty(errorResponse.getMsg())
                                && !errorResponse.getCode().equals(ApiContext.NOTBINDMODIANSN)
                                && !errorResponse.getCode().equals(ApiContext.OFFLINEPAY)) {
                            ToastManager.getInstance().shortToast(errorResponse.getMsg());
                        }
                    }
                    onFail(errorResponse);
                    break;

                case HANDLER_RETURN_OBJECT:
                    onReturnObject((T) msg.obj);
                    break;

                case HANDLER_RETURN_UPLOAD:
                    onReturnUpload((T) msg.obj);
                    break;

                case HANDLER_RETURN_ARRAY:
                    onReturnArray((List<T>) msg.obj);
                    break;

                case HANDLER_RETURN_VALUE:
                    onReturnValue((BaseValueOutput) msg.obj);
                    break;

                case HANDLER_RETURN_JSON:
                    onReturnJson((JSONObject) msg.obj);
                    break;

                // This message is posted before the parse result, so onReturnResCode runs ahead of
                // the matching data or failure callback.
                case HANDLER_RETURN_CODE_SUCCESS:
                    onReturnResCode((Boolean) msg.obj);
            }
        }
    };

    /**
     * 请求的基本参数
     */
    private Context activityContext;
    /**
     * Relative path, appended after "/" to the chosen host, and also the key for repeat-submit
     * tracking.
     */
    private String path;
    /**
     * Target type used by parseArray, parseObject and parseUpload to deserialize the data part.
     */
    private Class<T> clazz;
    /**
     * Sent as URL query parameters, and only by GET requests.
     */
    private HashMap<String, Object> queryParams;
    /**
     * Added after all built-in headers, so a name already used yields a second value rather than a
     * replacement.
     */
    private HashMap<String, String> queryHeaders;

    /**
     * When true, the host is ApiContext.apiHostUpDate instead of ApiContext.apiHost.
     */
    private boolean isUpDate;
    private boolean isSync = false;
    private Object postData = null;
    private ReturnType returnType = ReturnType.Object;
    private boolean isDebug = false;
    /**
     * Set when the HTTP call throws, making the next checkResponseIsFail report a network failure;
     * only reset() clears it.
     */
    private boolean requestException = false;
    private boolean isAuthorize = true;
    private boolean isToastFail = true;
    private boolean isCustomizeClient = false;
    private int customizeConnectTimeout = 30;
    private int customizeReadTimeout = 30;
    private int customizeWriteTimeout = 30;
    private boolean isToPreventRepeat = false;
    /**
     * Identifies this call in requestPathMap and in the request log; reset() issues a new one.
     */
    String requestId = "";
    private String tenantCode;
    /**
     * MD5 of the last POST body, sent as a header. Only createRequestBody sets it and reset() does
     * not clear it, so a GET on the same instance carries the digest of its last POST.
     */
    private String encryption = "";
    /**
     * Collects path, params, times, response code and body over one call.
     */
    private RequestLogInfo requestLogInfo = new RequestLogInfo();
    /**
     * Start of the current call, used to compute the elapsed milliseconds logged on completion.
     */
    long startTime;

    /**
     * reset() gives the initial requestId and default flags.
     */
    public ApiRequester() {
        reset();
    }

    public ApiRequester<T> setUpDate(boolean upDate) {
        isUpDate = upDate;
        return this;
    }

    public ApiRequester<T> setPath(String path) {
        this.path = path;
        return this;
    }

    public ApiRequester<T> setClassz(Class<T> classz) {
        clazz = classz;
        return this;
    }

    public ApiRequester<T> setQueryParams(HashMap<String, Object> params) {
        queryParams = params;
        return this;
    }

    public ApiRequester<T> setQueryHeaders(HashMap<String, String> params) {
        queryHeaders = params;
        return this;
    }

    public ApiRequester<T> setPostData(Object postData) {
        this.postData = postData;
        return this;
    }

    public ApiRequester<T> useSync() {
        isSync = true;
        return this;
    }

    /**
     * 使用后将阻止对同路径的重复调用
     */
    public ApiRequester<T> setToPreventRepeat() {
        // reset() and the constructor set path to "", so setPath must be called before this or it
        // throws.
        if (this.path.length() == 0) {
            throw new RuntimeException("请先设置请求地址");
        }
        isToPreventRepeat = true;
        return this;
    }

    /**
     * Only connectTimeout selects the client; OkHttpUtil applies that one number to connect, read
     * and write timeouts.
     */
    public ApiRequester<T> customizeClient(int connectTimeout, int readTimeout, int writeTimeout) {
        isCustomizeClient = true;
        customizeConnectTimeout = connectTimeout;
        customizeReadTimeout = readTimeout;
        customizeWriteTimeout = writeTimeout;
        return this;
    }

    public ApiRequester<T> useDebug() {
        isDebug = true;
        return this;
    }

    /**
     * Drops the Authorization, tenantCode and encryption headers; corp-id, restaurant-token and
     * queryHeaders are still sent.
     */
    public ApiRequester<T> unuseAuthorize() {
        isAuthorize = false;
        return this;
    }

    /**
     * 不弹出错误
     */
    public ApiRequester<T> unToastFail() {
        isToastFail = false;
        return this;
    }

    public ApiRequester<T> useTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
        return this;
    }

    public ApiRequester<T> returnObject() {
        returnType = ReturnType.Object;
        return this;
    }

    public ApiRequester<T> returnUpload() {
        returnType = ReturnType.Upload;
        return this;
    }

    public ApiRequester<T> returArray() {
        returnType = ReturnType.Array;
        return this;
    }

    public ApiRequester<T> returnValue() {
        returnType = ReturnType.Value;
        return this;
    }

    public ApiRequester<T> returnJson() {
        returnType = ReturnType.Json;
        return this;
    }

    /**
     * Clears per-call state and issues a new requestId. queryParams, queryHeaders, tenantCode,
     * activityContext, isToPreventRepeat and the timeout values keep their current values.
     */
    public ApiRequester<T> reset() {
        path = "";
        requestException = false;
        isSync = false;
        postData = null;
        returnType = ReturnType.Object;
        isDebug = false;
        isCustomizeClient = false;
        isAuthorize = true;
        isToastFail = true;
        requestId = UUID.randomUUID().toString();
        isUpDate = false;
        return this;
    }

    public ApiRequester<T> setActivityContext(Context activityContext) {
        this.activityContext = activityContext;
        return this;
    }

    /**
     * Runs in the background unless useSync was called; results arrive only through the on*
     * callbacks.
     */
    public void get() {
        Request request = createGetRequest(this.path);
        handelRequest(request);
    }

    /**
     * The test methods block the calling thread whatever isSync says, skip the repeat check, and
     * fire no data or failure callback; they return null when the reply is a failure. On Android,
     * blocking network calls must run off the main thread.
     */
    public BaseArrayOutput<T> testGetReturnArray() {
        String res = getResponseSync(createGetRequest(this.path));
        return parseArray(res, false);
    }

    public BaseObjectOutput<T> testGetReturnObject() {
        String res = getResponseSync(createGetRequest(this.path));
        return parseObject(res, false);
    }

    public BaseUploadOutput<T> testGetReturnUpload() {
        String res = getResponseSync(createGetRequest(this.path));
        return parseUpload(res, false);
    }

    public BaseValueOutput testGetReturnValue() {
        String res = getResponseSync(createGetRequest(this.path));
        return parseValue(res, false);
    }

    public void post() {
        Request request = createPostRequest(this.path);
        handelRequest(request);
    }

    public BaseObjectOutput<T> testPostReturnObject() {
        String res = getResponseSync(createPostRequest(this.path));
        return parseObject(res, false);
    }

    public BaseUploadOutput<T> testPostReturnUpload() {
        String res = getResponseSync(createPostRequest(this.path));
        return parseUpload(res, false);
    }

    public BaseValueOutput testPostReturnValue() {
        String res = getResponseSync(createPostRequest(this.path));
        return parseValue(res, false);
    }

    /**
     * Ids are kept in a list per path, so concurrent calls from several instances on one path are
     * each tracked.
     */
    private void addRequestId() {
        synchronized (requestPathMap) {
            if (requestPathMap.containsKey(this.path)) {
                requestPathMap.get(this.path).add(requestId);
            } else {
                List<String> ids = new ArrayList<>();
                ids.add(requestId);
                requestPathMap.put(this.path, ids);
            }
        }
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Removes one occurrence of this id; the emptied list stays in the map and counts as free in
     * checkIsRepeatSubmit.
     */
    private void removeRequestId() {
        synchronized (requestPathMap) {
            if (requestPathMap.containsKey(this.path)) {
                List<String> ids = requestPathMap.get(this.path);
                if (ids.contains(requestId)) {
                    ids.remove(requestId);
                }
            }
        }
    }

    /**
     * Any in-flight id on the same path blocks the call, whether it came from this instance or
     * another one.
     */
    private boolean checkIsRepeatSubmit() {
        if (!isToPreventRepeat) {
            return false;
        }

        synchronized (requestPathMap) {
            if (requestPathMap.containsKey(this.path)) {
                int count = requestPathMap.get(this.path).size();
                if (count > 0) {
                    printLog("拦截到重复提交.");
                    return true;
                }
            }
        }
        return false;
    }

    private void handelRequest(Request request) {
        // A blocked call returns silently, with no callback of any kind.
        if (checkIsRepeatSubmit()) {
            return;
        }

        if (this.isSync) {
            // The blocking branch registers its id inside getResponseSync; results still reach the
            // callbacks through the handler.
            String resultBody = getResponseSync(request);
            handelReturn(resultBody);
        } else {
            // The id is registered before enqueueing, so a second call on the same path made right
            // after this one sees it and is blocked.
            addRequestId();

            startTime = System.currentTimeMillis();
            Call call = getResponseAsync(request);

            requestLogInfo.setRequest_time(CommonUtil.getCurrentTime());
            requestLogInfo.setRequest_id(getRequestId());

            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    // Network failure: the id is released, requestException is set, a false status
                    // code is posted, and parsing the empty body then turns into the network-error
                    // failure.
                    requestLogInfo.setRequest_exception(e.getMessage());

                    removeRequestId();

                    printLog("exception:" + e.getMessage());
                    requestException = true;
                    if (isDebug) {
                        e.printStackTrace();
                    }
                    triggerReturnCodeSuccess(false);
                    handelReturn("");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Every HTTP status reaches parsing; only the status-code callback reports
                    // whether it was 200.
                    requestLogInfo.setResponse_time(CommonUtil.getCurrentTime());
                    removeRequestId();

                    String resStr = response.body().string();
                    long endTime = System.currentTimeMillis();
                    printLog("response:" + resStr);
                    printLog("cost:" + (endTime - startTime) + "ms");
                    requestLogInfo.setTime_diff(endTime - startTime + "");
                    requestLogInfo.setResponse_code(response.code() + "");
                    requestLogInfo.setResponse_body(resStr);
                    triggerReturnCodeSuccess(response.code() == 200);
                    handelReturn(resStr);
                }
            });
        }
    }

    /**
     * Exceptions thrown while parsing the wrapper into its typed output become a parse-failure
     * callback instead of reaching OkHttp's thread.
     */
    private void handelReturn(String resultBody) {
        try {
            switch (returnType) {
                case Array:
                    parseArray(resultBody, true);
                    break;

                case Object:
                    parseObject(resultBody, true);
                    break;

                case Value:
                    parseValue(resultBody, true);
                    break;

                case Json:
                    parseJson(resultBody, true);
                    break;

                case Upload:
                    parseUpload(resultBody, true);
                    break;
            }
        } catch (Exception exception) {
            if (isDebug) exception.printStackTrace();
            BaseWrapOutput failResponse = new BaseWrapOutput();
            failResponse.setCode("EEEEEE");
            failResponse.setMsg("接口数据解析失败");
            LogUtil.e("=================222");
            triggerFail(failResponse);
        }
    }

    /**
     * Returns "" on IOException after setting requestException, so the caller's parse step reports
     * a network error.
     */
    private String getResponseSync(Request request) {
        printLog("method:" + request.method());
        printLog("url:" + request.url().toString());
        startTime = System.currentTimeMillis();
        requestLogInfo.setRequest_time(CommonUtil.getCurrentTime());
        try {
            // Registered inside the try so both the success path and the IOException path release
            // it.
            addRequestId();
            Response response;
            if (isCustomizeClient) {
                response = OkHttpUtil.getInstance().getOkHttpClient(customizeConnectTimeout).newCall(request).execute();
            } else {
                response = OkHttpUtil.getInstance().getOkHttpClient(30).newCall(request).execute();
            }

            // The body is read before the id is released; an IOException while reading also lands
            // in the catch.
            String resStr = response.body().string();
            removeRequestId();

            requestLogInfo.setResponse_time(CommonUtil.getCurrentTime());

            long endTime = System.currentTimeMillis();
            printLog("response:" + resStr);
            requestLogInfo.setTime_diff(endTime - startTime + "");
            printLog("cost:" + (endTime - startTime) + "ms");

            requestLogInfo.setResponse_code(response.code() + "");

            triggerReturnCodeSuccess(response.code() == 200);
            return resStr;

        } catch (IOException e) {
            requestLogInfo.setRequest_exception(e.getMessage());
            removeRequestId();

            printLog("exception:" + e.getMessage());
            requestException = true;
            if (isDebug) e.printStackTrace();
            return "";
        }
    }

    /**
     * Only builds the Call; handelRequest enqueues it.
     */
    private Call getResponseAsync(Request request) {
        printLog("method:" + request.method());
        printLog("url:" + request.url().toString());
        if (isCustomizeClient) {
            return OkHttpUtil.getInstance().getOkHttpClient(customizeConnectTimeout).newCall(request);
        } else {
            return OkHttpUtil.getInstance().getOkHttpClient(30).newCall(request);
        }
    }

    /**
     * Returns true when the reply counts as failed. The check order is network exception first,
     * then a body that cannot be parsed as the wrapper, then a wrapper whose isSuccess is false.
     * Failure callbacks fire only when triggerCallback is true.
     */
    private boolean checkResponseIsFail(String resultBody, boolean triggerCallback) {
        if (requestException) {
            BaseWrapOutput failResponse = new BaseWrapOutput();
            failResponse.setCode("FFFFFF");
            failResponse.setMsg("请求接口发生错误,请检查网络是否正常");
            if (triggerCallback) triggerFail(failResponse);

            requestLogInfo.setResult_body(resultBody);
            aliLogControl();
            return true;
        }

        // An empty or non-JSON body, as after a network failure, gives null here and becomes the
        // parse-failure code.
        BaseWrapOutput failResponse = JsonHelper.parseObject(resultBody, BaseWrapOutput.class);
        if (failResponse == null) {
            failResponse = new BaseWrapOutput();
            failResponse.setCode("EEEEEE");
            failResponse.setMsg("接口数据解析失败");
            LogUtil.e("=================111");
        }
        if (!failResponse.isSuccess()) {
            if (triggerCallback) {
                // Code "599" opens the login screen and is still reported to onFail.
                if (failResponse.getCode().equals("599")) {  // 跳转登录页
                    ActivityUtil.getInstance().toLoginActivity(MyApplication.getMyApplication());
                }
                triggerFail(failResponse);
            }

            requestLogInfo.setResult_body(resultBody);
            aliLogControl();
            return true;
        }
        aliLogControl();
        return false;
    }

    private void aliLogControl() {
    }

    /**
     * Each parse method returns null on failure. On success it parses the same body again into its
     * typed wrapper and posts only the payload (or the whole wrapper for value and JSON).
     */
    private BaseArrayOutput<T> parseArray(String resultBody, boolean triggerCallback) {
        if (!checkResponseIsFail(resultBody, triggerCallback)) {
            BaseArrayOutput<T> successResponse = BaseArrayOutput.parseObject(resultBody, clazz);
            List<T> result = successResponse.getData();
            if (triggerCallback) triggerReturnArray(result);
            return successResponse;
        }
        return null;
    }

    private BaseUploadOutput<T> parseUpload(String resultBody, boolean triggerCallback) {
        if (!checkResponseIsFail(resultBody, triggerCallback)) {
            BaseUploadOutput<T> successResponse = BaseUploadOutput.parseObject(resultBody, clazz);
            T result = successResponse.getResult();
            if (triggerCallback) triggerReturnUpload(result);
            return successResponse;
        }
        return null;
    }

    private BaseObjectOutput<T> parseObject(String resultBody, boolean triggerCallback) {
        if (!checkResponseIsFail(resultBody, triggerCallback)) {
            BaseObjectOutput<T> successResponse = BaseObjectOutput.parseObject(resultBody, clazz);
            T result = successResponse.getData();
            if (triggerCallback) triggerReturnObject(result);
            return successResponse;
        }
        return null;
    }

    private BaseValueOutput parseValue(String resultBody, boolean triggerCallback) {
        if (!checkResponseIsFail(resultBody, triggerCallback)) {
            BaseValueOutput successResponse = BaseValueOutput.parseObject(resultBody);
            if (triggerCallback) triggerReturnValue(successResponse);
            return successResponse;
        }
        return null;
    }

    private JSONObject parseJson(String resultBody, boolean triggerCallback) {
        if (!checkResponseIsFail(resultBody, triggerCallback)) {
            JSONObject successResponse = BaseJsonOutput.parseJson(resultBody);
            if (triggerCallback) triggerReturnJson(successResponse);
            return successResponse;
        }
        return null;
    }

    /**
     * The path is appended after "/" even if it is empty, giving a URL ending in the host plus
     * "/".
     */
    private Request createGetRequest(String path) {
        String httpUrl = "";
        if (isUpDate) {
            httpUrl = ApiContext.apiHostUpDate + "/" + path;
        } else {
            httpUrl = ApiContext.apiHost + "/" + path;
        }

        requestLogInfo.setPath(path);

        HttpUrl url = createHttpUrl(httpUrl, queryParams);

        Headers headers = createHeaders();
        return new Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build();
    }

    private Request createPostRequest(String path) {
        String httpUrl = "";
        if (isUpDate) {
            httpUrl = ApiContext.apiHostUpDate + "/" + path;
        } else {
            httpUrl = ApiContext.apiHost + "/" + path;
        }

        requestLogInfo.setPath(path);
        requestLogInfo.setRequest_url(httpUrl);
        requestLogInfo.setRequest_type("POST");

        // The body is built before the headers because createRequestBody sets encryption, which
        // createHeaders reads.
        RequestBody requestBody = createRequestBody();
        Headers headers = createHeaders();
        return new Request.Builder()
                .url(httpUrl)
                .headers(headers)
                .post(requestBody)
                .build();
    }

    private RequestBody createRequestBody() {
        // A HashMap post body is sent form-encoded and any other object is sent as JSON.
        if (postData instanceof HashMap) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            String raw = "";
            // The unchecked cast treats every value as a String.
            for (Map.Entry<String, String> item : ((HashMap<String, String>) this.postData).entrySet()) {
                String value = item.getValue();
                if (value == null) {
                    value = "";
                }
                formBodyBuilder.add(item.getKey(), value);
                if (raw.length() > 0) {
                    raw += "&";
                }
                // The raw text uses the original value, so entries a→"1" and b→null send form
                // fields a=1 and b= but give raw text a=1&b=null, in HashMap iteration order. That
                // raw text is what gets hashed.
                raw += item.getKey() + "=" + item.getValue();
            }

            // The MD5 of the raw text becomes the encryption header added by createHeaders.
            encryption = MD5Util.encode(raw);

            requestLogInfo.setRequest_param(raw);
            printLog("post_raw:" + raw);

            return formBodyBuilder.build();

        } else {
            // Any non-map body, including a plain object, is serialized with JsonHelper and its
            // JSON text is hashed.
            String raw = JsonHelper.toJson(this.postData);
            requestLogInfo.setRequest_param(raw);
            printLog("post_raw:" + raw);
            RequestBody body = RequestBody.create(JSON, raw);

            encryption = MD5Util.encode(raw);
            printLog("body:" + raw);
            return body;
        }
    }

    private HttpUrl createHttpUrl(String url, HashMap<String, Object> map) {

        requestLogInfo.setRequest_url(url);
        requestLogInfo.setRequest_type("GET");

        // HttpUrl.parse returns null for a string that is not a valid http or https URL, so the
        // host must hold one.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        String raw = "";

        if (map == null) {
            return urlBuilder.build();
        } else {
            for (Map.Entry<String, Object> item : map.entrySet()) {
                // Null values are sent as empty parameters but appear as "null" in the logged raw
                // text.
                urlBuilder.addQueryParameter(item.getKey(), item.getValue() == null ? "" : item.getValue().toString());
                if (raw.length() > 0) {
                    raw += "&";
                }
                raw += item.getKey() + "=" + item.getValue();
            }
            requestLogInfo.setRequest_param(raw);

            return urlBuilder.build();
        }
    }

    private Headers createHeaders() {
        // When the application instance exists the token comes from ConfigManager, otherwise from
        // ApiContext.authorizationToken.
        String authorization = "";
        if (MyApplication.instance != null) {
            authorization = ConfigManager.getInstance().getUserToken();
        } else {
            authorization = ApiContext.authorizationToken;
        }

        Headers.Builder headerBuilder = new Headers.Builder();
        if (this.isAuthorize) {
            // A non-empty tenantCode is sent instead of the Authorization header, never together
            // with it.
            if (tenantCode != null && tenantCode.length() > 0) {
                headerBuilder.add("tenantCode", tenantCode);
            } else {
                headerBuilder.add("Authorization", authorization);
                printLog("Authorization:***");
            }

            // Sent only on authorized calls, and only after a POST has computed a digest on this
            // instance.
            if (encryption.length() > 0) {
                headerBuilder.add("encryption", encryption);
                printLog("encryption:" + encryption);
            }
        }
        // corp-id and restaurant-token are added whether or not authorization is on.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getCompanyCode())) {
            headerBuilder.add("corp-id", ConfigManager.getInstance().getCompanyCode());
            Log.e("header corp-id", ConfigManager.getInstance().getCompanyCode());
        }
        //restaurant-token
        if (UserManager.getInstance().getLoginInfo() != null && !TextUtils.isEmpty(UserManager.getInstance().getLoginInfo().getRestaurant_token())) {
            // Sent only when login info exists and its restaurant token is not empty.
            headerBuilder.add("restaurant-token", UserManager.getInstance().getLoginInfo().getRestaurant_token());
            Log.e("header restaurant-token", "***");
        }

        if (queryHeaders != null) {
            for (HashMap.Entry<String, String> item : queryHeaders.entrySet()) {
                Log.e("xyz  -->creatHeaders", item.getKey() + "==" + item.getValue());
                headerBuilder.add(item.getKey(), item.getValue());
            }
        }
        return headerBuilder.build();
    }

    private void printLog(String message) {
        // All request logging here is silent unless useDebug was called.
        if (!isDebug) return;
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        LogUtil.e(String.format("[ApiRequester] [%s] - %s", formatter.format(curDate), message));
    }

    /**
     * The trigger methods can run on OkHttp threads; posting a Message moves the callback onto the
     * handler's thread in the order posted.
     */
    private void triggerFail(BaseWrapOutput errorResponse) {
        Message msg = new Message();
        msg.what = HANDLER_RETURN_FAIL;
        msg.obj = errorResponse;
        handler.sendMessage(msg);
    }

    private void triggerReturnObject(T data) {
        Message msg = new Message();
        msg.what = HANDLER_RETURN_OBJECT;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private void triggerReturnUpload(T data) {
        Message msg = new Message();
        msg.what = HANDLER_RETURN_UPLOAD;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private void triggerReturnArray(List<T> data) {
        Message msg = new Message();
        msg.what = HANDLER_RETURN_ARRAY;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private void triggerReturnValue(BaseValueOutput data) {
        Message msg = new Message();
        msg.what = HANDLER_RETURN_VALUE;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private void triggerReturnJson(JSONObject data) {
        Message msg = new Message();
        msg.what = HANDLER_RETURN_JSON;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private void triggerReturnCodeSuccess(boolean result) {
        Message msg = new Message();
        msg.what = HANDLER_RETURN_CODE_SUCCESS;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Default callbacks; callers override the ones matching their chosen return type. This one
     * only logs, and only in debug mode.
     */
    @Override
    protected void onFail(BaseWrapOutput errorResponse) {
        printLog(errorResponse.getMsg());
    }

    @Override
    protected void onReturnObject(T data) {

    }

    @Override
    protected void onReturnArray(List<T> data) {

    }

    @Override
    protected void onReturnUpload(T data) {

    }

    @Override
    protected void onReturnValue(BaseValueOutput data) {

    }

    @Override
    protected void onReturnJson(JSONObject data) {

    }

    /**
     * @param isResOk 响应状态码是否为200
     */
    @Override
    protected void onReturnResCode(boolean isResOk) {

    }

    public interface Test extends Call{

    }
}
