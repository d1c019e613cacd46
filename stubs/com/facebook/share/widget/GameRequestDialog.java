// Stand-in for the Facebook SDK's game request dialog (Facebook's request service can't be reached
// here). show starts the request screen (action "com.facebook.GAME_REQUEST", the content in the
// extras "title", "message", "to", "action_type" and "object_id") for a result. An OK result is a
// success unless it holds the extra "error"; any other result is a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;

public class GameRequestDialog {
    private static final int REQUEST_CODE = 0xfb02;
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    callback.onSuccess(new Result());
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(new Intent("com.facebook.GAME_REQUEST")
                .putExtra("title", content.getTitle())
                .putExtra("message", content.getMessage())
                .putStringArrayListExtra("to", new ArrayList<>(content.getRecipients()))
                .putExtra("action_type", content.getActionType())
                .putExtra("object_id", content.getObjectId()), REQUEST_CODE);
    }

    /**
     * Empty, where the SDK's Result gives the request id and recipients.
     */
    public static final class Result {
    }
}
