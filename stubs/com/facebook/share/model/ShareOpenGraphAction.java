// Stand-in for the Facebook SDK's Open Graph action (Facebook's sharing service can't be reached
// here). It holds its type and the values it is given.
package com.facebook.share.model;

import java.util.HashMap;
import java.util.Map;

public final class ShareOpenGraphAction {
    private final Map<String, Object> values = new HashMap<>();
    private String actionType;

    public String getActionType() {
        return actionType;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public static class Builder {
        private final ShareOpenGraphAction action = new ShareOpenGraphAction();

        public Builder setActionType(String actionType) {
            action.actionType = actionType;
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject value) {
            action.values.put(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            action.values.put(key, value);
            return this;
        }

        /**
         * Hands out the builder's own instance, unlike the SDK's build, which copies.
         */
        public ShareOpenGraphAction build() {
            return action;
        }
    }
}
