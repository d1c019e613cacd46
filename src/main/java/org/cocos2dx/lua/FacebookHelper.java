/*
 * Connects a Cocos2d-x Lua game to the Facebook Android SDK. It handles login and
 * publish-permission prompts, link and Open Graph sharing, game request dialogs, and Graph API
 * reads of friends, app requests, scores and profile pictures. Lua passes integer function
 * handles, and asynchronous results are flattened into strings, with records split by '$' and
 * fields by '#'. These strings go to the Lua function through runOnGLThread, and the handle is
 * then released. Methods that need the AccessToken read it from
 * AccessToken.getCurrentAccessToken() when called instead of keeping it. The one mutable cache is
 * idToUrlCache: getMyFriendsImageUrl fills it and getScores reads it, so friend pictures must be
 * fetched first for scores to carry real URLs.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is built around the game activity and a shared CallbackManager, and every public
 * method is meant to be called from the Lua side through the Java bridge.
 */
public class FacebookHelper {

    /**
     * Used to launch login and dialogs, to build the app events logger, and to post Lua calls back
     * through runOnGLThread.
     */
    private AppActivity activity;
    /**
     * Dialog results reach the FacebookCallback instances registered below only if the owning
     * activity forwards onActivityResult to this same CallbackManager, as the Facebook SDK
     * requires.
     */
    private CallbackManager callbackManager;
    /**
     * Page size for friend list requests; only the first page of the response is read, so at most
     * this many friends come back.
     */
    private static final String LIMIT_VALUE = "50";
    /**
     * Records analytics events such as levelShare or sendLife, each with a count parameter.
     */
    private AppEventsLogger facebookAppEventsLogger;
    /**
     * Maps a friend's user id to a picture URL. It is filled by getMyFriendsImageUrl, read by
     * getFacebookProfilePictureUrl, and emptied by clearCache.
     */
    private HashMap<String, String> idToUrlCache = new HashMap<String, String>();

    /**
     * The logger is created here once, so every later event is logged against the same activity
     * context.
     */
    public FacebookHelper(AppActivity app, CallbackManager callback) {
        activity = app;
        callbackManager = callback;
        facebookAppEventsLogger = AppEventsLogger.newLogger(activity);
    }

    /**
     * Asks only for read permissions; user_friends is what lets the friend list requests below
     * return friends.
     */
    public void logIn() {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Tests only that a token exists, not whether it has expired, unlike testAccessTokenValid,
     * which the publish checks use.
     */
    public boolean isFacebookLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null);
    }

    /**
     * With publish permission it opens the link share dialog. Otherwise it starts a
     * publish-permission login and shares nothing, so the caller has to call again after the login
     * completes.
     */
    public void share() {
        if(isPermissionGranted("publish_actions")) {
            shareViaDialog(activity, "Bubble Mania", "Bubble Mania is a new matching puzzle!",
                    "https://lh3.googleusercontent.com/2pt4PQMoGW5RdxFOqGbctaBUACrQ1quQABwGQZtNH0_Y9EfxNHbC2INu1rwI2pdbQjU=h900-rw",
                    "https://play.google.com/store/apps/details?id=com.joyfox.farm");
        } else {
            // The result of this login is delivered through the SDK's login callbacks, not back
            // into this method.
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
        }
    }

    /**
     * Posts a level-complete Open Graph story straight to the user's timeline through ShareApi,
     * with no dialog. The four arguments fill the object's og fields.
     */
    public void levelShare(String name, String caption, String picture, String link){
        if(isPermissionGranted("publish_actions")) {
            // The object type and the action type below must both exist in the app's Open Graph
            // configuration, or the share reaches onError.
            ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                    .putString("og:url", link)
                    .putString("og:title", name)
                    .putString("og:type", "joyfoxbubblemania:level")
                    .putString("og:image", picture)
                    .putString("og:description", caption)
                    .build();

            // The property key "level" ties the object to the action and must match the preview
            // property name set next.
            ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                    .setActionType("joyfoxbubblemania:complete")
                    .putObject("level", object)
                    .putBoolean("fb:explicitly_shared", true)
                    .build();

            // setPreviewPropertyName must name a property of the action that holds an object, here
            // "level", so the SDK knows which object to render.
            ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                    .setPreviewPropertyName("level")
                    .setAction(action)
                    .build();

            // Only a success is recorded, as a levelShare event with a count of 1; a cancel or an
            // error is dropped without notice to Lua.
            ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Bundle params = new Bundle();
                    params.putInt("levelShareNumber", 1);
                    facebookAppEventsLogger.logEvent("levelShare", params);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }
            });
        } else {
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
        }
    }

    /**
     * Same flow as levelShare, but it shares a person object with the "beat" action and logs
     * beatShare on success.
     */
    public void beatShare(String name, String caption, String picture, String link){
        if(isPermissionGranted("publish_actions")) {
            ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                    .putString("og:url", link)
                    .putString("og:title", name)
                    .putString("og:type", "joyfoxbubblemania:person")
                    .putString("og:image", picture)
                    .putString("og:description", caption)
                    .build();

            // The object sits under the "person" key, so the preview property name below must also
            // be "person".
            ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                    .setActionType("joyfoxbubblemania:beat")
                    .putObject("person", object)
                    .putBoolean("fb:explicitly_shared", true)
                    .build();

            ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                    .setPreviewPropertyName("person")
                    .setAction(action)
                    .build();

            ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Bundle params = new Bundle();
                    params.putInt("beatShareNumber", 1);
                    facebookAppEventsLogger.logEvent("beatShare", params);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }
            });
        } else {
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
        }
    }

    /**
     * Same as beatShare except for the "surpass" action type and the passShare event name; the
     * object type and property key are the same.
     */
    public void passShare(String name, String caption, String picture, String link){
        if(isPermissionGranted("publish_actions")) {
            ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                    .putString("og:url", link)
                    .putString("og:title", name)
                    .putString("og:type", "joyfoxbubblemania:person")
                    .putString("og:image", picture)
                    .putString("og:description", caption)
                    .build();

            ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                    .setActionType("joyfoxbubblemania:surpass")
                    .putObject("person", object)
                    .putBoolean("fb:explicitly_shared", true)
                    .build();

            ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                    .setPreviewPropertyName("person")
                    .setAction(action)
                    .build();

            ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Bundle params = new Bundle();
                    params.putInt("passShareNumber", 1);
                    facebookAppEventsLogger.logEvent("passShare", params);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }
            });
        } else {
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
        }
    }

    /**
     * Lets Lua check for publish permission before choosing a share or score path, so it can avoid
     * the login fallback those methods trigger.
     */
    public boolean hasPublishPermission() {
        return isPermissionGranted("publish_actions");
    }

    /**
     * Starts the publish-permission login outright, whatever the current grants are.
     */
    public void getPublishPermission() {
        LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
    }

    /**
     * The activity parameter shadows the field, so the dialog is tied to whichever activity the
     * caller passes in.
     */
    private void shareViaDialog(Activity activity, String name, String caption, String picture, String link)
    {
        // When the share dialog cannot show link content on this device, the method returns
        // without sharing or reporting anything.
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareDialog shareDialog = new ShareDialog(activity);
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .setContentTitle(name)
                    .setContentDescription(caption)
                    .setImageUrl(Uri.parse(picture))
                    .build();

            shareDialog.show(content);
        }
    }

    /**
     * Fetches the invitable-friends list asynchronously and passes it to the Lua handle in the
     * form built by handleInvitableFriendsResponse.
     */
    public void getInvitableFriends(final int callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest.Callback cb = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // The callback runs once per request, after the network reply or failure, and
                // parses the response whether or not it carries an error.
                Log.d("FACEBOOK", "getInvitableFriends OnComplete");
                final String returnData = handleInvitableFriendsResponse(response);
                // An empty string, meaning a missing body or no friends, makes no call to Lua; the
                // handle is still released.
                if(!returnData.isEmpty()) {
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, returnData);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    });
                } else {
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    });
                }
            }
        };
        // Uses a plain Graph path request, so the callback receives the whole response and parses
        // the data array itself.
        GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, "/me/invitable_friends", cb);
        Bundle params = new Bundle();
        // Graph field expansion asks for each friend's picture at 80 by 80, with only its url
        // subfield.
        params.putString("fields", "id,name,picture.width(80).height(80){url}");
        params.putString("limit", LIMIT_VALUE);
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Builds "id#name#url" records joined by '$'. For two friends the result is
     * "1#Ann#u1$2#Bob#u2". With no body, or an empty data array, it returns "".
     */
    private String handleInvitableFriendsResponse(GraphResponse response) {
        String friends = "";
        JSONObject responseObject = response.getJSONObject();
        if(responseObject != null) {
            // optJSONArray returns null instead of throwing when "data" is absent or not an array.
            JSONArray responseArray = responseObject.optJSONArray("data");
            StringBuilder returnString = new StringBuilder();
            try {
                // The first entry missing id, name or the nested picture.data.url ends the loop
                // through JSONException.
                for(int i = 0; i < responseArray.length(); i++) {
                    JSONObject responseObj = responseArray.getJSONObject(i);
                    String str_id = responseObj.getString("id");
                    String str_name = responseObj.getString("name");
                    String str_url = responseObj.getJSONObject("picture").getJSONObject("data").getString("url");

                    // A '$' follows every record, and the last one is removed after the loop, so n
                    // records leave n minus 1 separators.
                    returnString.append(str_id + "#" + str_name + "#" + str_url);
                    returnString.append('$');
                }
                // This guard stops deleteCharAt from running on an empty builder when the data
                // array has no entries.
                if(returnString.length() > 0) {
                    returnString.deleteCharAt(returnString.length() - 1);
                }
                friends = returnString.toString();
            } catch (JSONException e) {
                // A parse failure keeps the records built before the bad entry, so Lua can receive
                // a partial list instead of an error marker.
                System.out.println("Exception: " + e);
                e.printStackTrace();
                friends = returnString.toString();
            }
        }
        return friends;
    }

    /**
     * Opens a game request dialog to the comma-separated ids. Only a completed send is logged,
     * with the number of recipients.
     */
    public void inviteFriends(final String ids) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        // The callback is registered before show, so the dialog result has a listener when it
        // comes back through the CallbackManager.
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Bundle params = new Bundle();
                // Counts recipients by splitting on commas, so "a,b,c" gives 3. An empty string
                // still gives 1, because String.split returns one empty element for it.
                int number = ids.split(",").length;
                params.putInt("friendsNumber", number);
                facebookAppEventsLogger.logEvent("inviteFriends", params);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        // The same comma split supplies the recipient list, so the ids passed in must be user ids
        // joined by commas with no spaces.
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle("Bubble Mania")
                .setMessage("Play Bubble Mania! Come join us in the fun!")
                .setRecipients(Arrays.asList(ids.split(",")))
                .build();
        requestDialog.show(content);
    }

    /**
     * Fetches the user's friends and always answers Lua with one string: "error" on a request
     * error, "empty" when nothing is parsed, and otherwise the friend records.
     */
    public void getFriends(final int callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest.GraphJSONArrayCallback cb = new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray array, GraphResponse response) {
                // A request error is checked before parsing, so Lua receives "error" whatever the
                // body contains.
                FacebookRequestError error = response.getError();
                if(error != null) {
                    Log.e("FACEBOOK", "getMyImageUrl ERROR!!!!");
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "error");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    });
                } else {
                    // handleFriendsResponse also returns "error" on malformed JSON, and that value
                    // is non-empty, so Lua sees it through this branch.
                    final String returnData = handleFriendsResponse(response);
                    if (!returnData.isEmpty()) {
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, returnData);
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                            }
                        });
                    } else {
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The literal "empty" is how Lua tells a user with no friends
                                // using the app from a failed call.
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "empty");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                            }
                        });
                    }
                }
            }
        };

        // newMyFriendsRequest targets the user's friends edge; the same fields and limit are then
        // set on it as for invitable friends.
        GraphRequest request = GraphRequest.newMyFriendsRequest(accessToken, cb);
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture.width(80).height(80){url}");
        params.putString("limit", LIMIT_VALUE);
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Builds the same "id#name#url" records as handleInvitableFriendsResponse. On JSONException,
     * though, it throws away partial results and returns "error".
     */
    private String handleFriendsResponse(GraphResponse response) {
        String friends = "";
        JSONObject responseObject = response.getJSONObject();
        if(responseObject != null) {
            JSONArray responseArray = responseObject.optJSONArray("data");
            StringBuilder returnString = new StringBuilder();
            try {
                for(int i = 0; i < responseArray.length(); i++) {
                    JSONObject responseObj = responseArray.getJSONObject(i);
                    String str_id = responseObj.getString("id");
                    String str_name = responseObj.getString("name");
                    String str_url = responseObj.getJSONObject("picture").getJSONObject("data").getString("url");

                    returnString.append(str_id + "#" + str_name + "#" + str_url);
                    returnString.append('$');
                }
                if(returnString.length() > 0) {
                    returnString.deleteCharAt(returnString.length() - 1);
                }
                friends = returnString.toString();
            } catch (JSONException e) {
                System.out.println("Exception: " + e);
                e.printStackTrace();
                // Replaces any records built so far, so a single bad entry yields "error" instead
                // of a shortened list.
                friends = "error";
            }
        }
        return friends;
    }

    /**
     * Sends an ASKFOR game request tied to the object id in levelNo. Lua gets no callback; only a
     * success is logged, with the recipient count.
     */
    public void askForLife(final String ids, final String levelNo) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Bundle params = new Bundle();
                int number = ids.split(",").length;
                params.putInt("friendsNumber", number);
                facebookAppEventsLogger.logEvent("askForLife", params);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        // With the ASKFOR action type the Facebook SDK requires an object id, so levelNo must name
        // an object the app has defined.
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle("Bubble Mania")
                .setMessage("I'm out of lives, could you please send me one?")
                .setRecipients(Arrays.asList(ids.split(",")))
                .setActionType(GameRequestContent.ActionType.ASKFOR)
                .setObjectId(levelNo)
                .build();
        requestDialog.show(content);
    }

    /**
     * Sends a SEND game request and reports "success", "cancel" or "error" to the Lua handle. Each
     * of the three paths releases the handle after calling it.
     */
    public void sendLife(final String ids, final String levelNo, final int luaFunctionId) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        // The three callbacks are exclusive for one dialog, so the handle is called and released
        // exactly once when the dialog returns a result.
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Lua call runs before the analytics event inside the same runnable,
                        // so Lua hears about the send first.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "success");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
                        Bundle params = new Bundle();
                        int number = ids.split(",").length;
                        params.putInt("friendsNumber", number);
                        facebookAppEventsLogger.logEvent("sendLife", params);
                    }
                });
            }

            @Override
            public void onCancel() {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "cancel");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
                    }
                });
            }

            @Override
            public void onError(FacebookException error) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "error");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
                    }
                });
            }
        });

        // Recipients and object id follow the same rules as askForLife; only the action type and
        // message differ.
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle("Bubble Mania")
                .setMessage("Here's a life! Have a great day!")
                .setRecipients(Arrays.asList(ids.split(",")))
                .setActionType(GameRequestContent.ActionType.SEND)
                .setObjectId(levelNo)
                .build();
        requestDialog.show(content);
    }

    /**
     * Unlock counterpart of askForLife: an ASKFOR request with levelNo as the object id, and only
     * a logged success.
     */
    public void askForUnlock(final String ids, final String levelNo) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Bundle params = new Bundle();
                int number = ids.split(",").length;
                params.putInt("friendsNumber", number);
                facebookAppEventsLogger.logEvent("askForUnlock", params);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle("Bubble Mania")
                .setMessage("I need to unlock the new levels! Can you please help me out?")
                .setRecipients(Arrays.asList(ids.split(",")))
                .setActionType(GameRequestContent.ActionType.ASKFOR)
                .setObjectId(levelNo)
                .build();
        requestDialog.show(content);
    }

    /**
     * Like sendLife, it answers Lua with "success", "cancel" or "error" and releases the handle.
     * The name argument is used only in the request message.
     */
    public void sendUnlock(final String ids, final String levelNo, String name, final int luaFunctionId) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Log.d("Facebook", "send unlock success");
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "success");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
                        Bundle params = new Bundle();
                        int number = ids.split(",").length;
                        params.putInt("friendsNumber", number);
                        facebookAppEventsLogger.logEvent("sendUnlock", params);
                    }
                });
            }

            @Override
            public void onCancel() {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "cancel");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
                    }
                });
            }

            @Override
            public void onError(FacebookException error) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "error");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
                    }
                });
            }
        });

        // name is joined into the message as it is, so an empty name leaves a double space in the
        // text.
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle("Bubble Mania")
                .setMessage("Give " + name + " a hand on unlocking new level!")
                .setRecipients(Arrays.asList(ids.split(",")))
                .setActionType(GameRequestContent.ActionType.SEND)
                .setObjectId(levelNo)
                .build();
        requestDialog.show(content);
    }

    /**
     * Reads the user's pending app requests and passes them to the Lua handle as records built by
     * handleAppRequestsResponse.
     */
    public void getAllRequests(final int callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest.Callback cb = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Log.d("Facebook", "getAllRequests complete");
                final String returnData = handleAppRequestsResponse(response);
                // The handle is called and released only when at least one request record was
                // built; otherwise the method only logs.
                if(!returnData.isEmpty()) {
                    Log.d("Facebook", "have request");
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, returnData);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    });
                } else {
                    Log.d("Facebook", "no request");
                }
            }
        };
        // The apprequests edge lists requests other users sent to this user for this app.
        GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, "/me/apprequests", cb);
        Bundle params = new Bundle();
        // from and object come back as nested objects, and their ids are what the parser pulls
        // out.
        params.putString("fields", "id,from,object,action_type,created_time");
        // Asks for created_time as a Unix timestamp in seconds instead of a formatted date string.
        params.putString("date_format", "U");
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Each request becomes "from_id#from_name#request_id#object_id#action_type#created_time#".
     * Unlike the friend records, it ends with a '#' before the '$' separator, so Lua should expect
     * an empty trailing field.
     */
    private String handleAppRequestsResponse(GraphResponse response) {
        String requests = "";
        JSONObject responseObject = response.getJSONObject();
        if(responseObject != null) {
            StringBuilder returnString = new StringBuilder();
            JSONArray responseArray = responseObject.optJSONArray("data");
            try {
                // Requests without an object are deleted while the list is being parsed and get no
                // record, so they disappear from the Lua result and from the server.
                for(int i = 0; i < responseArray.length(); i++) {
                    JSONObject responseObj = responseArray.getJSONObject(i);
                    String request_id = responseObj.getString("id");
                    Log.e("BubbleMania", "request_id"+responseObj.getString("id"));
                    String created_time = responseObj.getString("created_time");
                    Log.e("BubbleMania", "created_time"+responseObj.getString("created_time"));
                    JSONObject fromObject = responseObj.getJSONObject("from");
                    String from_id = fromObject.getString("id");
                    Log.e("BubbleMania", "created_time" + from_id);
                    String from_name = fromObject.getString("name");

                    /*如果request没有附带object就删除这个request*/
                    if(!responseObj.has("object")) {
                        // The delete is asynchronous and fire-and-forget, so parsing goes on
                        // without waiting for the server to confirm it.
                        deleteRequest(request_id);
                    } else {
                        JSONObject objectObject = responseObj.getJSONObject("object");
                        String object_id = objectObject.getString("id");
                        String action_type = responseObj.getString("action_type");

                        // action_type is read only for requests that have an object, so a request
                        // missing it throws and stops the loop there.
                        returnString.append(from_id + "#" + from_name + "#" + request_id + "#" + object_id + "#" + action_type + "#" + created_time + "#");
                        returnString.append('$');
                    }
                }
                // The last '$' is dropped, but the '#' inside the last record stays.
                if(returnString.length() > 0) {
                    returnString.deleteCharAt(returnString.length() - 1);
                }
                requests = returnString.toString();
            } catch (JSONException e) {
                System.out.println("Exception: " + e);
                e.printStackTrace();
                // As in the invitable-friends parser, records built before the failure are kept
                // and returned.
                requests = returnString.toString();
            }
        }
        return requests;
    }

    /**
     * Issues an HTTP DELETE on the request's Graph node; the response is logged and not passed on.
     */
    public void deleteRequest(final String requestId) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest.Callback cb = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Log.d("Facebook", "deleteRequest complete");
            }
        };
        // Null parameters send the DELETE without extra fields; the request id alone names the
        // node.
        new GraphRequest(accessToken, "/" + requestId, null, HttpMethod.DELETE, cb).executeAsync();
    }

    /**
     * Reads the app's scores list and passes "name#id#score#picture" records to the Lua handle,
     * for example "Ann#12#3400#NoPicture".
     */
    public void getScores(final int callback) {
        final Bundle params = new Bundle();
        params.putString("fields", "score,user");

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The path is built from the current token's application id, so a token must exist before
        // this is called.
        GraphRequest request = new GraphRequest(accessToken, accessToken.getApplicationId() + "/scores", params, HttpMethod.GET,
            new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    try {
                        JSONObject responseObject = response.getJSONObject();
                        if (responseObject != null) {
                            JSONArray responseArray = responseObject.optJSONArray("data");
                            StringBuilder returnString = new StringBuilder();
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject response_obj = responseArray.getJSONObject(i);

                                int score = response_obj.getInt("score");
                                JSONObject userObject = response_obj.getJSONObject("user");
                                String name = userObject.getString("name");
                                String id = userObject.getString("id");
                                // Taken from idToUrlCache, so it is "NoPicture" unless
                                // getMyFriendsImageUrl has already stored this user's URL.
                                String picture = getFacebookProfilePictureUrl(id);

                                // Field order here is name first, unlike the friend records, which
                                // begin with the id.
                                returnString.append(name + "#" + id + "#" + score + "#" + picture);
                                returnString.append('$');
                            }
                            if (returnString.length() > 0) {
                                returnString.deleteCharAt(returnString.length() - 1);
                            }
                            final String s = returnString.toString();
                            // Lua is reached only when the body parses. A null body or a
                            // JSONException leaves the handle uncalled.
                            activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, s);
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        System.out.println("Exception: " + e);
                        e.printStackTrace();
                    }
                }
            }
        );
        request.executeAsync();
    }

    /**
     * Posts the score to the user's scores when publish permission is held; otherwise it starts
     * the publish login and the score is not sent.
     */
    public void updateScore(int score) {
        if(isPermissionGranted("publish_actions")) {
            Bundle params = new Bundle();
            // The Graph API takes the score as a string parameter, so the int is converted here.
            params.putString("score", String.valueOf(score));

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            GraphRequest.Callback cb = new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {

                }
            };
            // The empty callback means a rejected score is not reported anywhere.
            new GraphRequest(accessToken, "/me/scores", params, HttpMethod.POST, cb).executeAsync();
        } else {
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
        }
    }

    /**
     * Fetches the user's own 80 by 80 profile picture URL and passes Lua the URL, "error" on a
     * request error, or "empty" when the body is missing.
     */
    public void getMyImageUrl(final int callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest.Callback cb = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                FacebookRequestError error = response.getError();
                if(error != null) {
                    Log.e("FACEBOOK", "getMyImageUrl ERROR!!!!");
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "error");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    });
                } else {
                    JSONObject responseObject = response.getJSONObject();
                    if(responseObject != null) {
                        // The URL sits under data.url in the JSON form of the picture response.
                        JSONObject dataObject = responseObject.optJSONObject("data");
                        try {
                            // A missing url key throws here and is only printed, so Lua gets no
                            // call on that path.
                            final String url = dataObject.getString("url");
                            activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, url);
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "empty");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                            }
                        });
                    }
                }
            }
        };
        // Combined with redirect=false below, the picture edge returns JSON describing the image
        // instead of the image bytes.
        GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, "/me/picture", cb);
        Bundle params = new Bundle();
        params.putString("fields", "url");
        params.putString("redirect", "false");
        params.putString("width", "80");
        params.putString("height", "80");
        request.setParameters(params);
        request.executeAsync();
    }

    /*取facebook好友头像的url并缓存到idToUrlCache*/
    public void getMyFriendsImageUrl() {
        // Uses the same friends request and fields as getFriends, but stores the results instead
        // of returning them to Lua.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest.GraphJSONArrayCallback cb = new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray array, GraphResponse response) {
                JSONObject responseObject = response.getJSONObject();
                if(responseObject != null) {
                    JSONArray responseArray = responseObject.optJSONArray("data");
                    try {
                        for(int i = 0; i < responseArray.length(); i++) {
                            JSONObject responseObj = responseArray.getJSONObject(i);
                            String str_id = responseObj.getString("id");
                            JSONObject picture = responseObj.getJSONObject("picture");
                            JSONObject data = picture.getJSONObject("data");
                            // An existing entry for the same id is overwritten, so the latest
                            // response wins and there is one URL per friend.
                            idToUrlCache.put(str_id, data.getString("url"));
                        }
                    } catch (JSONException e) {
                        // Entries stored before a malformed friend stay in the cache; the rest of
                        // the list is skipped.
                        System.out.println("Exception: " + e);
                        e.printStackTrace();
                    }
                }
            }
        };
        GraphRequest request = GraphRequest.newMyFriendsRequest(accessToken, cb);
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture.width(80).height(80){url}");
        params.putString("limit", LIMIT_VALUE);
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Returns "NoPicture" when no token exists; otherwise it looks up the current user's id in the
     * friend picture cache.
     */
    public String getFacebookProfilePictureUrl() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken == null) {
            return "NoPicture";
        } else {
            return getFacebookProfilePictureUrl(accessToken.getUserId());
        }
    }

    /**
     * A cache miss and an unknown id both give the "NoPicture" marker, which Lua can test for.
     */
    private String getFacebookProfilePictureUrl(String userID){
        if(idToUrlCache.containsKey(userID)) {
            return idToUrlCache.get(userID);
        } else {
            return "NoPicture";
        }
    }

    /**
     * "NoId" stands in for the id when no token exists; an expired token still returns its user
     * id.
     */
    public String getFacebookUserId() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken == null) ? "NoId" : accessToken.getUserId();
    }

    /**
     * After this, getScores reports "NoPicture" for every player until getMyFriendsImageUrl fills
     * the cache again.
     */
    public void clearCache() {
        idToUrlCache.clear();
    }

    /**
     * Checks the current token at call time, so a grant from a login that has just completed
     * counts on the next call.
     */
    private boolean isPermissionGranted(String permission) {
        return testTokenHasPermission(AccessToken.getCurrentAccessToken(), permission);
    }

    /**
     * The validity test comes first, so the permission set is not read from a null token.
     */
    private boolean testTokenHasPermission(AccessToken token, String permission) {
        return testAccessTokenValid(token) && token.getPermissions().contains(permission);
    }

    /**
     * A token counts as valid only when it exists and has not expired; a revoked token still
     * passes this check.
     */
    private boolean testAccessTokenValid(AccessToken token) {
        return (token != null) && (!token.isExpired());
    }
}
