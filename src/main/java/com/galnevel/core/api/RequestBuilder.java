/*
 * Mutable builder holding per-request options for a request executor: progress settings, retry and
 * debug flags, a body with its type, and maps of query parameters, headers and multipart file
 * parts. Setters return this for chaining, except setBody and clearParams. The getters hand out
 * the live maps, so changes made through them affect the builder. buildUrl turns the parameters
 * into a URL-encoded query appended to a base URL.
 */
package com.galnevel.core.api;

import com.galnevel.core.api.volley.MultipartRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class RequestBuilder {

    private String progressMessage = "Please Wait...";
    private boolean showProgress = true;
    private boolean cancelable = true;
    private byte[] body = null;
    private boolean retryOnFailure = true;
    private BodyType dataType = BodyType.STRING;
    private boolean multipart = false;
    private boolean debug = false;
    /**
     * HashMap keeps no insertion order, so query parameters may appear in any order in the URL.
     */
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    private Map<String, MultipartRequest.FilePart> multipartParts = new HashMap<>();

    /**
     * Joins the params as key=value pairs separated by &. Only values are URL-encoded with UTF-8;
     * keys are appended as they are. Example: {a:"x y"} gives "a=x+y".
     */
    private String buildQuery() {
        final StringBuilder sb = new StringBuilder();
        if (params.size() > 0) {
            for (final String key : params.keySet()) {
                try {
                    sb.append(key);
                    sb.append("=");
                    sb.append(URLEncoder.encode(params.get(key), "UTF-8"));
                    sb.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        String tempStr;

        // Drops the trailing & left by the last pair; an empty map gives an empty string.
        if (sb.toString().endsWith("&")) {
            tempStr = sb.substring(0, sb.length() - 1);
            return new StringBuilder(tempStr).toString();
        }

        return sb.toString();
    }

    public RequestBuilder setMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public enum BodyType {
        STRING,
        JSON
    }

    /* Progress Message */
    public String getProgressMessage() {
        return progressMessage;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getParam(String name) {
        return params.get(name);
    }

    /**
     * This method should be used for parameters with String datatype
     * In case of boolean, integer or any other non-string data type, use {@link #setBody(String)}
     *
     * @param name  ignored if null or empty.
     * @param value can be null, will then be replaced with empty string.
     * @return this
     */
    public RequestBuilder addParam(String name, String value) {

        if (name == null || name.isEmpty()) {
            return this;
        }

        if (value != null) {
            params.put(name, value);
        } else {
            params.put(name, "");
        }

        return this;
    }

    /**
     * Unlike addParam and addHeader, a null part is rejected with a NullPointerException rather
     * than replaced. A blank name is still silently ignored, and repeating a name replaces the
     * earlier part.
     */
    public RequestBuilder addMultipart(String name, MultipartRequest.FilePart value) {

        if (name == null || name.isEmpty()) {
            return this;
        }

        if (value != null) {
            multipartParts.put(name, value);
        } else {
            throw new NullPointerException("Multipart Value cant be null for key :" + name);
        }

        return this;
    }

    /**
     * Same rules as addParam: blank names are ignored, null values are stored as empty strings,
     * and a repeated name overwrites the previous value.
     */
    public RequestBuilder addHeader(String name, String value) {

        if (name == null || name.isEmpty()) {
            return this;
        }

        if (value != null) {
            headers.put(name, value);
        } else {
            headers.put(name, "");
        }

        return this;
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    /**
     * Sets the request body from the bytes of the given string.
     *
     * @param body string whose bytes are sent as body in request
     */
    public void setBody(final String body) {
        // getBytes uses the platform default charset, and a null body throws NullPointerException.
        // dataType is not changed here, so it must be set separately for JSON.
        this.body = body.getBytes();
    }

    public byte[] getBody() {
        return body;
    }

    public BodyType getDataType() {
        return dataType;
    }

    public RequestBuilder setDataType(BodyType dataType) {
        this.dataType = dataType;
        return this;
    }
    
    public boolean isDebug() {
        return debug;
    }

    public RequestBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isRetryOnFailure() {
        return retryOnFailure;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, MultipartRequest.FilePart> getMultipartParts() {
        return multipartParts;
    }

    public RequestBuilder setProgressMessage(String progressMessage) {
        // Null is rejected here, so getProgressMessage never returns null.
        if (progressMessage == null) {
            throw new NullPointerException("message cant be null");
        }
        this.progressMessage = progressMessage;
        return this;
    }

    public RequestBuilder setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public RequestBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void clearParams() {
        // Only parameters are cleared; headers, multipart parts and body are kept.
        params.clear();
    }

    public RequestBuilder setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
        return this;
    }

    /**
     * Adds ? when the URL has none and there are params, or & when it already has a query.
     * Examples with {a:1}: "u" gives "u?a=1", "u?b=2" gives "u?b=2&a=1", and "u?" gives "u?a=1".
     * With no params the URL is returned unchanged.
     */
    public String buildUrl(String url) {
        if (url == null) {
            throw new NullPointerException("url can not be null");
        }

        final StringBuilder sb = new StringBuilder(url);

        if (!url.contains("?")) {
            if (getParams().size() > 0) {
                sb.append("?");
            }
        }

        if (!sb.toString().endsWith("?")) {
            if (getParams().size() > 0) {
                sb.append("&");
            }
        }

        sb.append(buildQuery());

        return sb.toString();
    }
}
