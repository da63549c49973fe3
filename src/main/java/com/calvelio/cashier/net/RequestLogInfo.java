/*
 * Holds the details of one API call as plain strings and does no work of its own: timing,
 * identifiers, the request's URL, path, type and parameters, and the response's code and bodies.
 */
package com.calvelio.cashier.net;

/**
 * 一次请求的日志信息（ApiRequester 填写，AliSLSLogManger 上报）。
 */
public class RequestLogInfo {

    /**
     * The times are strings, so their format is whatever the caller writes.
     */
    private String request_time;
    private String request_id;
    private String request_exception;
    private String response_time;
    /**
     * Stored exactly as given; nothing here derives it from request_time and response_time, so
     * whoever fills this object must compute and format it.
     */
    private String time_diff;
    private String response_code;
    private String response_body;
    private String result_body;
    private String path;
    private String request_url;
    private String request_type;
    private String request_param;

    public String getRequest_time() {
        return request_time;
    }

    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    /**
     * request_exception, response_time, response_body, request_type and request_param have setters
     * but no getters in this class.
     */
    public void setRequest_exception(String request_exception) {
        this.request_exception = request_exception;
    }

    public void setResponse_time(String response_time) {
        this.response_time = response_time;
    }

    public String getTime_diff() {
        return time_diff;
    }

    public void setTime_diff(String time_diff) {
        this.time_diff = time_diff;
    }

    public String getResponse_code() {
        return response_code;
    }

    public void setResponse_code(String response_code) {
        this.response_code = response_code;
    }

    public void setResponse_body(String response_body) {
        this.response_body = response_body;
    }

    public String getResult_body() {
        return result_body;
    }

    public void setResult_body(String result_body) {
        this.result_body = result_body;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRequest_url() {
        return request_url;
    }

    public void setRequest_url(String request_url) {
        this.request_url = request_url;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
    }

    public void setRequest_param(String request_param) {
        this.request_param = request_param;
    }
}
