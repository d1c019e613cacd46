// Stand-in for the Facebook SDK's login manager (Facebook's sign-in service can't be reached here).
// A login starts the sign-in screen (action "com.facebook.LOGIN", the asked permissions in the
// extra "permissions") for a result. An OK result names the user in the extra "user_id" and makes
// the current token: the application id from the manifest's com.facebook.sdk.ApplicationId, the
// permissions granted so far plus those asked, valid for 60 days. Any other result changes nothing.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager implements CallbackManager.Callback {
    public static final int REQUEST_CODE = 0xfb01;
    private static final long SIXTY_DAYS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;
    private String applicationId;
    private Collection<String> askedPermissions;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * No permission check here; the SDK throws a FacebookException when a publish permission is
     * asked for with read.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * Also unchecked; the SDK throws when a read permission is passed for publish.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        try {
            applicationId = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            throw new FacebookException(e.getMessage());
        }
        askedPermissions = permissions;
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    /**
     * Clears only the token; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Set<String> permissions = new HashSet<>(askedPermissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            permissions.addAll(current.getPermissions());
        }
        AccessToken.setCurrentAccessToken(new AccessToken(applicationId, data.getStringExtra("user_id"),
                permissions, new Date(System.currentTimeMillis() + SIXTY_DAYS)));
    }
}
