// Stand-in for the Facebook SDK's sharer (Facebook's sharing service can't be reached here).
package com.facebook.share;

public interface Sharer {

    /**
     * Holds no post id, unlike the SDK's Result with getPostId.
     */
    final class Result {
    }
}
