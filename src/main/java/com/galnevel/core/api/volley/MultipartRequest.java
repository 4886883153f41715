/*
 * Builds the whole multipart body in memory for Volley to send. getBody writes the getParams()
 * text parts first and then the getFileParts() file parts. Each part opens with a line of two
 * hyphens and the boundary, and the body closes with the boundary between two hyphen pairs. The
 * boundary is fixed once per instance, and getBodyContentType names that same string so the server
 * can split the body. Subclasses supply the fields by overriding getParams and getFileParts. The
 * response is passed through untouched, with only its cache headers parsed.
 */
package com.galnevel.core.api.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * POST sent as multipart/form-data: each getParams() entry becomes a text part and each
 * getFileParts() entry a file part under its key. The raw response is delivered as it came.
 */
public class MultipartRequest extends Request<NetworkResponse>
{
    /**
     * Multipart lines end in CR LF, as the MIME multipart format requires.
     */
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * Taken from the creation time, so it stays the same across getBody and getBodyContentType for
     * this request.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Map<String, String> headers;
    private final Response.Listener<NetworkResponse> listener;

    /**
     * @param headers sent as given; when null, getHeaders() gives Volley's empty map
     */
    public MultipartRequest(String url, Map<String, String> headers,
                            Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener)
    {
        super(Method.POST, url, errorListener);
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        // A non-null map replaces Volley's headers entirely. The multipart Content-Type comes from
        // getBodyContentType, not from this map.
        return (headers != null) ? headers : super.getHeaders();
    }

    /**
     * The files to send, keyed by form field name. None by default.
     */
    protected Map<String, FilePart> getFileParts()
    {
        // With null, getBody skips the file section, leaving the text parts and the closing line.
        return null;
    }

    @Override
    public String getBodyContentType()
    {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            // Volley's default getParams returns null, which skips the text section.
            Map<String, String> params = getParams();
            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    writeText(bos, TWO_HYPHENS + boundary + LINE_END);
                    // Example: an entry name=Ann is written as --B, then Content-Disposition:
                    // form-data; name="name", then a blank line, then Ann, each line ending in CR
                    // LF, where B is the boundary.
                    writeText(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    writeText(bos, LINE_END);
                    writeText(bos, entry.getValue() + LINE_END);
                }
            }

            Map<String, FilePart> fileParts = getFileParts();
            if (fileParts != null)
            {
                for (Map.Entry<String, FilePart> entry : fileParts.entrySet())
                {
                    FilePart part = entry.getValue();
                    writeText(bos, TWO_HYPHENS + boundary + LINE_END);
                    writeText(bos, "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END);
                    // Without a content type the part goes out with no Content-Type header at all.
                    if (part.getContentType() != null)
                    {
                        writeText(bos, "Content-Type: " + part.getContentType() + LINE_END);
                    }
                    writeText(bos, LINE_END);
                    // A part whose data was never set is sent empty.
                    if (part.getData() != null)
                    {
                        // File bytes are written raw, not passed through the params encoding.
                        bos.write(part.getData());
                    }
                    // Ends the part's data so the next boundary line starts on a line of its own.
                    writeText(bos, LINE_END);
                }
            }

            // The closing boundary is written even when there are no parts at all, so an empty
            // form is just this line.
            writeText(bos, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void writeText(ByteArrayOutputStream bos, String text) throws IOException
    {
        // Headers and text values use getParamsEncoding, which Volley sets to UTF-8 unless a
        // subclass overrides it.
        bos.write(text.getBytes(getParamsEncoding()));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response)
    {
        // Nothing is parsed, so this never fails.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response)
    {
        // The status code, headers and data are left for the listener to read.
        listener.onResponse(response);
    }

    /**
     * One file of a multipart body: its file name, its bytes and its MIME type.
     */
    public static class FilePart
    {
        /**
         * All three may stay null after the no-arg constructor until their setters run.
         */
        private String fileName;
        private byte[] data;
        private String contentType;

        public FilePart()
        {
        }

        public FilePart(String fileName, byte[] data, String contentType)
        {
            this.fileName = fileName;
            this.data = data;
            this.contentType = contentType;
        }

        public String getFileName()
        {
            return fileName;
        }

        public void setFileName(String fileName)
        {
            this.fileName = fileName;
        }

        public byte[] getData()
        {
            return data;
        }

        public void setData(byte[] data)
        {
            this.data = data;
        }

        public String getContentType()
        {
            return contentType;
        }

        public void setContentType(String contentType)
        {
            this.contentType = contentType;
        }
    }
}
