package com.jaldeza.genericapp.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.NetworkModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends every store API request: a form POST to the store URL setting plus the model's endpoint
 * path, with the session cookie as a header. One Volley queue serves the whole app. Answers and
 * errors reach the model's callback on the main thread.
 */
public class NetworkManager {

    /**
     * Told how a request ended; both methods run on the main thread.
     */
    public interface VolleyCallback {
        void onSuccess(String result);

        void onError(VolleyError error);
    }

    /**
     * Milliseconds to wait for an answer. Requests are not retried: a repeated POST could add a
     * product to the cart twice.
     */
    private static final int REQUEST_TIMEOUT_MS = 30000;

    private static NetworkManager instance;

    private final Context appContext;
    private final RequestQueue requestQueue;

    private NetworkManager(Context appContext) {
        this.appContext = appContext;
        this.requestQueue = Volley.newRequestQueue(appContext);
    }

    /**
     * One manager per application. A new application object (as in a new test) gets a new queue,
     * and the old queue is stopped.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new NetworkManager(appContext);
        }
        return instance;
    }

    /**
     * Sends the model's request. Settings are read through the model's context, or the
     * application's when the model has none.
     */
    public void addToRequestQueue(final NetworkModel model) {
        final Context context = model.getContext() != null ? model.getContext() : appContext;
        final String url = AppPreferences.getViewStoreUrl(context) + model.getURL();
        final VolleyCallback callback = model.getVolleyCallback();

        // writeLog writes only when logging is enabled in the settings.
        CommonMethods.writeLog("Request: " + model.getMessage() + "\tURL: " + url, context);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.writeLog("Error: " + model.getMessage() + "\t" + error, context);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (model.getParams() == null) {
                    return new HashMap<>();
                }
                return model.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                if (model.getHeaderParams() != null) {
                    // Entries without a value are not sent.
                    for (Map.Entry<String, String> entry : model.getHeaderParams().entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            headers.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                CommonMethods.addCookieHeader(headers, context);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                saveSessionCookie(response, context);
                return super.parseNetworkResponse(response);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * CommonMethods.saveCookieFromHeaders keeps the "Cookie" entry of the map it gets. The
     * server's Set-Cookie headers are turned into that entry as "name=value;" pairs (for example
     * "PHPSESSID=abc;"), the form CommonMethods.addCookieHeader sends back.
     */
    private static void saveSessionCookie(NetworkResponse response, Context context) {
        HashMap<String, String> headers = new HashMap<>();
        if (response.headers != null) {
            headers.putAll(response.headers);
        }

        StringBuilder cookie = new StringBuilder();
        if (response.allHeaders != null) {
            for (Header header : response.allHeaders) {
                if (header.getName().equalsIgnoreCase("Set-Cookie")) {
                    String pair = header.getValue().split(";")[0].trim();
                    if (!pair.isEmpty()) {
                        cookie.append(pair).append(";");
                    }
                }
            }
        }
        if (cookie.length() > 0) {
            headers.put("Cookie", cookie.toString());
        }

        CommonMethods.saveCookieFromHeaders(headers, context);
    }
}
