// Stand-in for the Facebook SDK's game request content (Facebook's request service can't be
// reached here). It holds what it is given.
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {
    private String title;
    private String message;
    private List<String> recipients;
    private ActionType actionType;
    private String objectId;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getObjectId() {
        return objectId;
    }

    public enum ActionType {
        SEND,
        ASKFOR
    }

    public static class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            content.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            content.recipients = recipients;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            content.actionType = actionType;
            return this;
        }

        public Builder setObjectId(String objectId) {
            content.objectId = objectId;
            return this;
        }

        /**
         * Hands out the builder's own instance, so later setter calls change it; the SDK's build
         * makes a new object.
         */
        public GameRequestContent build() {
            return content;
        }
    }
}
