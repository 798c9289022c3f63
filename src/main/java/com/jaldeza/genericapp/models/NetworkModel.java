package com.jaldeza.genericapp.models;

import android.app.Activity;
import android.content.Context;

import com.jaldeza.genericapp.network.NetworkManager;

import java.util.HashMap;

/**
 * One request for NetworkManager: the endpoint path (relative to the store URL setting), the form
 * parameters, extra headers, a message for the log and the callback. The setters return the model
 * so a request can be built in one chain.
 */
public class NetworkModel {

    private String URL;
    private Activity activity;
    private Context context;
    private HashMap<String, String> headerParams;
    private HashMap<String, String> params;
    private String message;
    private NetworkManager.VolleyCallback volleyCallback;

    public NetworkModel(Context context) {
        this.context = context;
    }

    public String getURL() {
        return URL;
    }

    public NetworkModel setURL(String URL) {
        this.URL = URL;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public NetworkModel setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public NetworkModel setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * May be null: then only the session cookie is sent as a header.
     */
    public HashMap<String, String> getHeaderParams() {
        return headerParams;
    }

    public NetworkModel setHeaderParams(HashMap<String, String> headerParams) {
        this.headerParams = headerParams;
        return this;
    }

    /**
     * May be null: then the request has no form parameters.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public NetworkModel setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public NetworkModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public NetworkManager.VolleyCallback getVolleyCallback() {
        return volleyCallback;
    }

    public NetworkModel setVolleyCallback(NetworkManager.VolleyCallback volleyCallback) {
        this.volleyCallback = volleyCallback;
        return this;
    }
}
