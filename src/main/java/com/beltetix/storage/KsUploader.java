/*
 * Uploads one file per call on a new background thread. send writes a multipart POST to the
 * address getUploadUrl derives from SERVER_URL, reports progress per chunk through the main-thread
 * handler, and parses the JSON answer as an HttpResult. upload then posts onSuccess with the URL,
 * or onFailure, to the same handler, after all progress calls.
 */
package com.beltetix.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beltetix.base.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.frame.module.http.HttpResult;

/**
 * Uploads files to the ring server's saveFile (multipart, field "file"); the answer's results is
 * the stored file's URL. Listener calls come on the main thread.
 */
public class KsUploader {

    private static KsUploader instance;
    /**
     * Bound to the main looper, so every listener call runs on the UI thread in the order it was
     * posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface UploadListener {
        void onSuccess(String url);

        void onProgress(double progress);

        void onCancel();

        void onFailure();
    }

    public static KsUploader getInstance(Context context) {
        if (instance == null) {
            instance = new KsUploader();
        }
        return instance;
    }

    /**
     * saveFile beside the API on the ring server: http://host:port/api gives
     * http://host:port/saveFile.
     */
    public static String getUploadUrl() {
        // Adding one to the slash's index keeps the slash, and a SERVER_URL without any slash
        // gives just saveFile.
        return AppConfig.SERVER_URL.substring(0, AppConfig.SERVER_URL.lastIndexOf('/') + 1) + "saveFile";
    }

    public void upload(final UploadFile uploadFile, final UploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // send blocks this thread for the whole request, so the main thread only sees the
                // posted callbacks.
                final String url = send(uploadFile.getFile(), listener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // null covers every failure: an error status, an exception, or an answer
                        // without results.
                        if (url != null) {
                            listener.onSuccess(url);
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    // Returns the stored file's URL, or null when the upload fails.
    private String send(File file, final UploadListener listener) {
        // The time-based boundary marks the start and end of the part in the body.
        String boundary = "----KsUploader" + System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(getUploadUrl()).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            long length = file.length();
            long sent = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                sent += count;
                // Example: a 20000-byte file reports 40.96, 81.92 and then 100 after three chunks
                // of up to 8192 bytes. The length check avoids dividing by zero.
                final double progress = length > 0 ? sent * 100.0 / length : 100;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(progress);
                    }
                });
            }
            in.close();
            // The closing boundary, with its trailing dashes, ends the multipart body.
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            out.close();
            // Any status other than 200 counts as failure, and the body is then not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The upload buffer is reused to read the whole answer into memory.
            while ((count = is.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            is.close();
            HttpResult<String> result = new Gson().fromJson(body.toString("UTF-8"),
                    new TypeToken<HttpResult<String>>() {
                    }.getType());
            // The stored file's URL is the answer's results field, and an empty answer gives null.
            return result != null ? result.getResults() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
