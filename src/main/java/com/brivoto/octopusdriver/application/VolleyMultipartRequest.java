/*
 * Builds the whole multipart body in memory when Volley asks for it. Each text field from
 * getParams and each file from getByteData becomes a part opened by the boundary line, and a
 * closing boundary ends the body. Subclasses supply the fields and files by overriding those two
 * methods. The raw NetworkResponse is passed through unparsed, with cache headers from
 * HttpHeaderParser.
 */
package com.brivoto.octopusdriver.application;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A multipart/form-data POST: the text fields of getParams and the files of getByteData. The
 * whole response is handed to the listener, and the progress listener hears how much of the body
 * was written.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Fixed for each request when it is constructed. getBodyContentType and every part line use
     * this same value, so the header and the body agree.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private Response.Listener<NetworkResponse> mListener;
    private MultipartProgressListener mProgressListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener,
                                  MultipartProgressListener progressListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mProgressListener = progressListener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // For example, a field Name=A with boundary apiclient-123 becomes "--apiclient-123", a
            // CRLF, the Content-Disposition header, a blank line, then "A" and a CRLF. Fields and
            // files are written in their maps' iteration order.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writeText(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd + lineEnd + entry.getValue());
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // The header ends in a blank line, so writeText adds no CRLF. The file bytes
                    // follow, and the CRLF after them ends the part.
                    writeText(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"" + lineEnd
                            + "Content-Type: " + part.getType() + lineEnd + lineEnd);
                    bos.write(part.getContent());
                    bos.write(lineEnd.getBytes("UTF-8"));
                }
            }
            // The closing delimiter is the boundary set between two pairs of hyphens.
            bos.write((twoHyphens + boundary + twoHyphens + lineEnd).getBytes("UTF-8"));
        } catch (IOException e) {
            // An IOException stops the writing, and the bytes written so far are still returned as
            // the body.
            e.printStackTrace();
        }
        byte[] body = bos.toByteArray();
        if (mProgressListener != null) {
            // Reported once, after the whole body is built, as its full length and 100; no partial
            // updates are sent while the bytes go out.
            mProgressListener.transferred(body.length, 100);
        }
        return body;
    }

    /**
     * Starts a part: the boundary line, then the given headers (and, for a text field, its value).
     */
    private void writeText(ByteArrayOutputStream bos, String text) throws UnsupportedEncodingException {
        byte[] bytes = (twoHyphens + boundary + lineEnd + text).getBytes("UTF-8");
        bos.write(bytes, 0, bytes.length);
        // A text part ends with its value and needs a CRLF; a file header already ends with a
        // blank line and needs none.
        if (!text.endsWith(lineEnd + lineEnd)) {
            bos.write(lineEnd.getBytes("UTF-8"), 0, lineEnd.length());
        }
    }

    /**
     * The files to send, by field name. None unless a subclass gives some.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public interface MultipartProgressListener {
        void transferred(long transferred, int progress);
    }

    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String name, byte[] data, String mimeType) {
            fileName = name;
            content = data;
            type = mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
