// Stand-in for the Facebook SDK's share API (Facebook's sharing service can't be reached here).
// share posts the story's action to "me/<action type>" on the Graph stand-in, each object of the
// action as JSON and each other value as text. An action that lacks the preview property fails.
package com.facebook.share;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;

import org.json.JSONObject;

import java.util.Map;

public final class ShareApi {

    public static void share(ShareOpenGraphContent content, final FacebookCallback<Sharer.Result> callback) {
        ShareOpenGraphAction action = content.getAction();
        if (!action.getValues().containsKey(content.getPreviewPropertyName())) {
            callback.onError(new FacebookException("No action property " + content.getPreviewPropertyName()));
            return;
        }
        Bundle parameters = new Bundle();
        for (Map.Entry<String, Object> entry : action.getValues().entrySet()) {
            Object value = entry.getValue();
            parameters.putString(entry.getKey(), value instanceof ShareOpenGraphObject
                    ? new JSONObject(((ShareOpenGraphObject) value).getValues()).toString() : String.valueOf(value));
        }
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/" + action.getActionType(), parameters,
                HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null) {
                    callback.onError(new FacebookException(response.getError().toString()));
                } else {
                    callback.onSuccess(new Sharer.Result());
                }
            }
        }).executeAsync();
    }
}
