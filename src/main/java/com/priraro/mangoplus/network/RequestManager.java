/*
 * Process-wide holder of one Volley request queue. getInstance creates the singleton on first use
 * under a class lock. The first addRequest builds the queue, a RequestHelper and an ImageLoader
 * from the application instance, so none of them exists until a request is added.
 */
package com.priraro.mangoplus.network;

import com.priraro.mangoplus.app.KidWatchApplication;

import org.bugaxx.volley.Request;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.ImageLoader;
import org.bugaxx.volley.toolbox.Volley;

public class RequestManager {

    private static RequestManager instance;
    private RequestQueue requestQueue;
    
    private RequestHelper helper;
    
    private ImageLoader imageLoader;
    
    private RequestManager() {}
    
    public static RequestManager getInstance() {
        if(instance == null) {
            synchronized (RequestManager.class) {
                if(instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        
        return instance;
    }
    
    
    public Request addRequest(Request request) {
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(KidWatchApplication.getInstance());   
            helper = new RequestHelper(KidWatchApplication.getInstance().getAppContext());
            imageLoader = new ImageLoader(KidWatchApplication.getInstance().getAppContext(), requestQueue);
        }
        
        // Returns whatever RequestQueue.add returns, which is the request that was queued.
        return requestQueue.add(request);
    }
}
