/*
 * Sends an HTTP request through Volley and turns the answer into a JSONObject for the listener.
 * getBodyContentType and getBody switch on the same null check, so the declared type and the bytes
 * sent always agree: JSON when an object was given, Volley's form encoding otherwise. Volley calls
 * parseNetworkResponse first and then deliverResponse with the parsed object. A body that is not a
 * JSON object reaches the error listener as a ParseError instead.
 */
package com.galnevel.core.api.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request whose answer is parsed as a JSONObject. The body is the given JSON object, or, when that
 * is null, the form-encoded getParams() as in any Volley request.
 */
public class JsonRequest extends Request<JSONObject>
{
    /**
     * When null, both the body and its content type fall back to Volley's getParams() handling.
     */
    private final JSONObject jsonRequest;
    private final Response.Listener<JSONObject> listener;

    public JsonRequest(int method, String url, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        super(method, url, errorListener);
        this.jsonRequest = jsonRequest;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType()
    {
        if (jsonRequest != null)
        {
            return "application/json; charset=utf-8";
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        if (jsonRequest != null)
        {
            // Serialised as UTF-8 to match the charset named in the content type above.
            return jsonRequest.toString().getBytes(StandardCharsets.UTF_8);
        }
        return super.getBody();
    }

    // The charset comes from the response's Content-Type header, UTF-8 when it names none.
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The cache entry is built from the server's response headers, so Volley caches as the
            // server allows. Example: a body of abc throws JSONException and ends in the
            // ParseError below.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e)
        {
            // Both failures are wrapped alike, so the listener only ever sees a parsed object.
            return Response.error(new ParseError(e));
        }
        catch (JSONException e)
        {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response)
    {
        listener.onResponse(response);
    }
}
