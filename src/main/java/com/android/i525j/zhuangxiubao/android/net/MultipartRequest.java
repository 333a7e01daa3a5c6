/*
 * Builds a multipart/form-data POST body in memory. getBodyContentType announces the boundary, and
 * getBody writes one part per text param, then one part per file, then the closing delimiter. All
 * files share partName as their field name. Text goes through write as UTF-8, and file bytes are
 * copied unchanged.
 */
package com.android.i525j.zhuangxiubao.android.net;

import com.android.core.net.BaseJsonRequest;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** POST of files and text fields as multipart/form-data. */
public class MultipartRequest extends BaseJsonRequest {
    /**
     * Computed once when the class loads, so every request in the process uses the same boundary,
     * and header and body agree on it.
     */
    private static final String BOUNDARY = "----zhuangxiubao" + System.currentTimeMillis();
    private final String partName;
    private final List<File> files;
    private final Map<String, String> params;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String partName, List<File> files, Map<String, String> params) {
        // The method is always POST; note the error listener comes before the success listener in
        // this constructor's arguments.
        super(Method.POST, url, listener, errorListener);
        this.partName = partName;
        this.files = files;
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Null params or files are skipped; with both null, the body is only the closing
            // delimiter.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            if (files != null) {
                for (File file : files) {
                    // The type is guessed from the file name's extension; an unrecognised name
                    // falls back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + partName
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                            + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at end of file, which ends the loop; try-with-resources
                        // closes each stream even when copying fails.
                        while ((n = in.read(buffer)) > 0) {
                            body.write(buffer, 0, n);
                        }
                    }
                    // This CRLF separates the file bytes from the next boundary line.
                    write(body, "\r\n");
                }
            }
            // The two trailing dashes mark the last part.
            write(body, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // Volley reports this to the error listener.
            throw new IllegalStateException(e);
        }
        return body.toByteArray();
    }

    static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
