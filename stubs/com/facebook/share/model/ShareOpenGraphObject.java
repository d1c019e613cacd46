// Stand-in for the Facebook SDK's Open Graph object (Facebook's sharing service can't be reached
// here). It holds the values it is given.
package com.facebook.share.model;

import java.util.HashMap;
import java.util.Map;

public final class ShareOpenGraphObject {
    private final Map<String, Object> values = new HashMap<>();

    public Map<String, Object> getValues() {
        return values;
    }

    public static class Builder {
        private final ShareOpenGraphObject object = new ShareOpenGraphObject();

        public Builder putString(String key, String value) {
            object.values.put(key, value);
            return this;
        }

        /**
         * The SDK's build copies; this returns the builder's object.
         */
        public ShareOpenGraphObject build() {
            return object;
        }
    }
}
