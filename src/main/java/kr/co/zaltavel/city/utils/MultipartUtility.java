/*
 * Builds a multipart/form-data body by hand over one HttpURLConnection. Header text goes through a
 * PrintWriter in the given charset, while file bytes go straight to the raw output stream. Because
 * both write to the same stream, each text part is flushed before any raw bytes follow. Calls must
 * run constructor, then parts, then finish exactly once; after finish the stream is closed and no
 * more parts can be written.
 */
package kr.co.zaltavel.city.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends one multipart/form-data POST: the constructor opens the connection, addFormField and
 * addFilePart write the parts in call order, and finish closes the body and returns the server's
 * reply lines. The url goes through Utils.toServer. Used from a background thread (AsyncTask).
 */
public class MultipartUtility {
    /**
     * Multipart headers and boundaries must be separated by CRLF, not by a bare '\n'.
     */
    private static final String LINE_FEED = "\r\n";

    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    /**
     * Opens a POST to requestURL whose text parts and reply are in charset (the callers use
     * "euc-kr").
     */
    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // Uses a boundary from the current time, such as "===<millis>===". It only has to stay
        // absent from the part contents.
        boundary = "===" + System.currentTimeMillis() + "===";

        URL url = new URL(Utils.toServer(requestURL));
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Opening the output stream connects, so the method and headers must be set before this
        // point.
        outputStream = httpConn.getOutputStream();
        // The auto-flush of a PrintWriter works only for println and format, not append, so every
        // part flushes explicitly.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    /**
     * Adds a text part. A null value is sent as an empty one, since the callers pass values read
     * from url queries and beans that may be missing.
     */
    public void addFormField(String name, String value) {
        // Each part starts with "--" plus the boundary and ends its headers with an empty line.
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value != null ? value : "").append(LINE_FEED);
        // This flush moves the text into outputStream before a following file part writes raw
        // bytes to it.
        writer.flush();
    }

    /**
     * Adds a file part named fieldName with the file's name and a content type guessed from it
     * (application/octet-stream when unknown).
     */
    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        writer.append("Content-Type: ").append(contentType).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // Without this flush the buffered headers would land after the file bytes.
        writer.flush();

        // The file is copied in 4096-byte chunks straight to the raw stream, so its bytes bypass
        // the charset encoder unchanged. An empty file adds no bytes.
        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } finally {
            // The file is closed even when a write fails; the exception still propagates.
            inputStream.close();
        }

        // This CRLF ends the file data before the next boundary.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Closes the body and returns the reply lines (without line breaks), read in charset.
     * A status other than 200 throws an IOException.
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();

        // The final boundary carries a trailing "--", which marks the end of the body.
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        // Closing the writer also closes outputStream, finishing the request body.
        writer.close();

        try {
            // This blocks until the server answers. Any status but 200, including other 2xx codes,
            // is treated as failure.
            int status = httpConn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned non-OK status: " + status);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
            reader.close();
        } finally {
            // The connection is released on success and on every thrown error alike.
            httpConn.disconnect();
        }
        // An empty reply body gives an empty list, not null.
        return response;
    }
}
