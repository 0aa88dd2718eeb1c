// Stand-in for Getui push (com.igexin.sdk, not served): what every push message carries, the id
// that a pass-through message and the notification it shows share.
package com.igexin.sdk.message;

public class GTPushMessage {
    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
