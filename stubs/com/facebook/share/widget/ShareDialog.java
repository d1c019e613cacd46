// Stand-in for the Facebook SDK's share dialog (Facebook's sharing service can't be reached here).
// It shares links: show starts the share screen (action "com.facebook.SHARE", the link's url,
// title, description and picture in the extras "link", "title", "description" and "picture").
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final int REQUEST_CODE = 0xfb03;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only link content counts here; the SDK also accepts other share content types it can show.
     */
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent("com.facebook.SHARE")
                .putExtra("link", content.getContentUrl())
                .putExtra("title", content.getContentTitle())
                .putExtra("description", content.getContentDescription())
                .putExtra("picture", content.getImageUrl()), REQUEST_CODE);
    }
}
