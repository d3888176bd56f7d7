/*
 * Sends every SDK request through one OkHttpClient whose dispatcher runs a single call at a time.
 * doPost and doAsyncGet add the platform ids, build the request and enqueue it. The OkHttp
 * callback checks the HTTP status, then deliver reads the JSON code and msg and parses the body
 * into the callback's type. Each outcome, success or failure, is posted to the main looper, where
 * the loading dialog is hidden before the ResultCallback runs.
 */
package com.ht.sdk.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtPlatFormInfo;
import com.ht.sdk.util.Logs;
import com.ht.sdk.view.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the SDK's requests with OkHttp and hands the parsed answers to the main thread.
 */
public class OKHttpUtils {
    private static final String TAG = "OKHttpUtils";
    /**
     * Compared with the code field in the JSON body, not with the HTTP status.
     */
    public static final int CODE_SUCCESS = 200;
    /**
     * Negative codes are produced locally: -1 for a bad URL or a failed connection, -2 for an
     * answer that is not the expected JSON or has no code.
     */
    public static final int CODE_NET_ERROR = -1;
    public static final int CODE_PARSE_ERROR = -2;

    private static OKHttpUtils instance;
    private final OkHttpClient mClient;
    /**
     * fail and deliver post here, so callbacks run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    private OKHttpUtils() {
        // One request at a time: answers come back in the order the requests were sent.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(1);
        // A connect wait over 10 s, or a read wait over 15 s, ends in onFailure and becomes
        // CODE_NET_ERROR.
        mClient = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so two threads can't each build a client with its own dispatcher, which would
     * allow two calls to run at once.
     */
    public static synchronized OKHttpUtils getInstance() {
        if (instance == null) {
            instance = new OKHttpUtils();
        }
        return instance;
    }

    /**
     * Posts the params as a form, with the platform ids added.
     */
    public void doPost(Map<String, Object> params, String url, ResultCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : withPlatformIds(params).entrySet()) {
            // A null value becomes an empty field, and anything else goes through String.valueOf;
            // for example an Integer 30 is sent as "30".
            form.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        Request request;
        // Request.Builder.url throws IllegalArgumentException for a string that isn't an http or
        // https URL, such as the bare path left while BaseService has no domain. The caller then
        // gets CODE_NET_ERROR instead of an exception.
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            fail(callback, CODE_NET_ERROR, "请求地址错误：" + url);
            return;
        }
        enqueue(request, callback);
    }

    public void doPost(String url, ResultCallback callback) {
        // Sends a form that holds only the platform ids.
        doPost(new HashMap<String, Object>(), url, callback);
    }

    /**
     * Gets the url, with the platform ids added to its query.
     */
    public void doAsyncGet(String url, ResultCallback callback) {
        // HttpUrl.parse returns null for an unparsable URL, which is turned into the same
        // CODE_NET_ERROR as in doPost.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(callback, CODE_NET_ERROR, "请求地址错误：" + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // Only the platform ids are added here; any other parameters must already be in url. A
        // null id becomes the text null here, whereas doPost sends an empty value.
        for (Map.Entry<String, Object> entry : withPlatformIds(new HashMap<String, Object>()).entrySet()) {
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    /**
     * Every request carries the game's app id, site id and agent id, unless the caller set them.
     */
    private Map<String, Object> withPlatformIds(Map<String, Object> params) {
        // Copies the map, so the caller's params are not changed. When SdkCenter has no platform
        // info, nothing is added.
        Map<String, Object> all = new HashMap<>(params);
        HtPlatFormInfo platFormInfo = SdkCenter.getInstance().getmPlatFormInfo();
        if (platFormInfo != null) {
            putIfAbsent(all, "appid", platFormInfo.getAppId());
            putIfAbsent(all, "siteid", platFormInfo.getSite_Id());
            putIfAbsent(all, "agentid", platFormInfo.getAgentId());
        }
        return all;
    }

    private void putIfAbsent(Map<String, Object> map, String key, Object value) {
        // A key present with a null value still counts as set, so it is sent empty rather than
        // replaced.
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }

    private void enqueue(final Request request, final ResultCallback callback) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached on connection errors, timeouts and cancellation. The exception is only
                // logged, and the caller sees a fixed message with CODE_NET_ERROR.
                Logs.e(TAG, "request failed: " + request.url() + " " + e);
                fail(callback, CODE_NET_ERROR, "网络连接失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status such as 404 or 500 is passed on as the code, and the body
                    // is not read.
                    if (!response.isSuccessful()) {
                        fail(callback, response.code(), "服务器错误：" + response.code());
                        return;
                    }
                    // string() reads the whole body; the close in finally releases the response
                    // even when reading throws.
                    deliver(response.body().string(), callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Routes by the code in the body: 200 -> httpSuccess with the body parsed into the callback's
     * type, anything else -> httpFail with the server's code and message.
     */
    private void deliver(String body, final ResultCallback callback) {
        final Object result;
        try {
            // A body that is malformed or not a JSON object, such as an array or bare text, throws
            // here and ends in the parse-error branch.
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            JsonElement codeElement = json.get("code");
            JsonElement msgElement = json.get("msg");
            // A missing or null code becomes CODE_PARSE_ERROR, so the answer fails. A non-numeric
            // code makes getAsInt throw, which also ends as -2. For example {"code":200,...}
            // passes and {"code":"x"} fails.
            int code = codeElement == null || codeElement.isJsonNull() ? CODE_PARSE_ERROR : codeElement.getAsInt();
            String msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
            // Any other code goes to httpFail with the server's msg, or "" when msg is missing,
            // and the body is not parsed further.
            if (code != CODE_SUCCESS) {
                fail(callback, code, msg);
                return;
            }
            // Gson maps the whole object onto the type from ResultCallback.getType. A mismatch
            // throws a RuntimeException and is reported as CODE_PARSE_ERROR.
            result = mGson.fromJson(json, callback.getType());
        } catch (RuntimeException e) {
            Logs.e(TAG, "bad answer: " + body);
            fail(callback, CODE_PARSE_ERROR, "数据解析失败");
            return;
        }
        // Parsing runs on the OkHttp thread, and only the callback is posted. Both this path and
        // fail hide the loading dialog, so it is closed whatever the outcome.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.hideDialogForLoading();
                callback.httpSuccess(result);
            }
        });
    }

    /**
     * Every failure kind, whether network, HTTP status, server code or parse, passes through here,
     * so httpFail is called on the main thread, not on the OkHttp thread.
     */
    private void fail(final ResultCallback callback, final int code, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.hideDialogForLoading();
                callback.httpFail(code, msg);
            }
        });
    }
}
