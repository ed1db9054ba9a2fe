package com.brivoto.octopusdriver.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application object. It owns the Volley queues every screen sends its requests through.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private RequestQueue mSecureRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }

    /**
     * The queue is built on the first stack handed in and reused for later requests.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag, HurlStack stack) {
        req.setTag(tag);
        if (mSecureRequestQueue == null) {
            mSecureRequestQueue = Volley.newRequestQueue(getApplicationContext(), stack);
        }
        mSecureRequestQueue.add(req);
    }
}
