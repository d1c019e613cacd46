// Stand-in for the Facebook SDK's Open Graph share content (Facebook's sharing service can't be
// reached here). It holds what it is given.
package com.facebook.share.model;

public final class ShareOpenGraphContent {
    private String previewPropertyName;
    private ShareOpenGraphAction action;

    public String getPreviewPropertyName() {
        return previewPropertyName;
    }

    public ShareOpenGraphAction getAction() {
        return action;
    }

    public static class Builder {
        private final ShareOpenGraphContent content = new ShareOpenGraphContent();

        public Builder setPreviewPropertyName(String previewPropertyName) {
            content.previewPropertyName = previewPropertyName;
            return this;
        }

        public Builder setAction(ShareOpenGraphAction action) {
            content.action = action;
            return this;
        }

        /**
         * Hands out the builder's own instance, unlike the SDK's build, which copies.
         */
        public ShareOpenGraphContent build() {
            return content;
        }
    }
}
