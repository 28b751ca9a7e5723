// Stand-in for com.zhy:okhttputils, which no registry serves: only what this app calls, on okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    /**
     * Nothing here builds a client when initClient was never called, so execute then throws a
     * NullPointerException. The okhttputils OkHttpUtils creates a default OkHttpClient in that
     * case.
     */
    private static OkHttpClient client;

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    /** A GET puts params in the query; a POST sends them as a form, or multipart once a file is added. */
    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private Map<String, String> params;
        private final List<MultipartBody.Part> files = new ArrayList<>();

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder addFile(String name, String filename, File file) {
            String type = URLConnection.getFileNameMap().getContentTypeFor(filename);
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            files.add(MultipartBody.Part.createFormData(name, filename, RequestBody.create(mediaType, file)));
            return this;
        }

        public RequestCall build() {
            if (!post) {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        query.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
                return new RequestCall(new Request.Builder().url(query.build()).build());
            }
            RequestBody body;
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        multipart.addFormDataPart(e.getKey(), e.getValue());
                    }
                }
                for (MultipartBody.Part part : files) {
                    multipart.addPart(part);
                }
                body = multipart.build();
            }
            return new RequestCall(new Request.Builder().url(url).post(body).build());
        }
    }

    /** Runs on okhttp's worker threads; parseNetworkResponse there, onResponse / onError on the main thread. */
    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // Every response goes straight to parseNetworkResponse, whatever its
                        // status code. The okhttputils library first calls the callback's
                        // validateReponse, which by default rejects a response that is not
                        // successful and reports it through onError.
                        final T result = callback.parseNetworkResponse(response, 0);
                        main.post(() -> callback.onResponse(result, 0));
                    } catch (final Exception e) {
                        main.post(() -> callback.onError(call, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
