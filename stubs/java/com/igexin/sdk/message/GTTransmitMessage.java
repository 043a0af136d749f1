// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTTransmitMessage (a pushed pass-through message).
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {

    private String taskId;
    private String messageId;
    private byte[] payload;

    public GTTransmitMessage(String appid, String clientId, String pkgName, String taskId, String messageId,
            byte[] payload) {
        super(appid, clientId, pkgName);
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
