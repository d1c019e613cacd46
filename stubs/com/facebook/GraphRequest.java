// Stand-in for the Facebook SDK's Graph request, with an in-memory Graph server in place of
// Facebook's (which can't be reached here). SERVER_DATA holds the server's answer to a GET of each
// path (given without its leading '/'); only a test puts data in it. Every
// request is logged under the tag "GraphRequest" as method, path and parameters, and answered on
// the main thread's next turn: with no valid token, or nothing held for a GET's path, by an error
// and no JSON; a POST or DELETE as done.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    public static final Map<String, JSONObject> SERVER_DATA = new HashMap<>();
    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return newGraphPathRequest(accessToken, "/me/friends", new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject jsonObject = response.getJSONObject();
                callback.onCompleted(jsonObject == null ? null : jsonObject.optJSONArray("data"), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing, where the SDK returns the running GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    private GraphResponse answer() {
        Log.i("GraphRequest", httpMethod + " " + graphPath + " " + parameters);
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used"));
        }
        if (httpMethod != HttpMethod.GET) {
            return new GraphResponse(new JSONObject(Collections.singletonMap("success", true)), null);
        }
        JSONObject data = SERVER_DATA.get(graphPath);
        return data == null ? new GraphResponse(null, new FacebookRequestError("Nothing at " + graphPath))
                : new GraphResponse(data, null);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
