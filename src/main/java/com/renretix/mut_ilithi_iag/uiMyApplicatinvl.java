/*
 * Application subclass that holds process-wide state for the screens. It keeps a static reference
 * to itself and the application context, both set in onCreate, so getInstance and getAppContext
 * return null before that point. It also creates one Volley RequestQueue lazily and shares it, and
 * it holds product lists that the list screens fill and clear.
 */
package com.renretix.mut_ilithi_iag;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;

public class uiMyApplicatinvl extends Application {
    private RequestQueue requestQueue;
    private static uiMyApplicatinvl instance;

    public boolean destroyed;

    private static Context context;

    /**
     * uiAhhnyvl replaces recentProducts outright, while it appends to displayedProducts and
     * allProducts and clears both of them in its onDestroy.
     */
    public ArrayList<Product> recentProducts = new ArrayList<>();
    public ArrayList<Product> displayedProducts = new ArrayList<>();

    /**
     * This list is typed as Object, so it can hold entries other than Product.
     */
    public ArrayList<Object> allProducts = new ArrayList<>();

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;
    }

    public static synchronized uiMyApplicatinvl getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * The queue is created on first use and reused after that; building it from the application
     * context means it does not hold a reference to any activity.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * The splash screen sets this field to null at every start.
     */
    JSONArray cachedArray;
}
