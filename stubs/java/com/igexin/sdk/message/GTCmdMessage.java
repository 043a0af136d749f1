// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage (result of a command; getAction() tells which).
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {

    private int action;

    public GTCmdMessage(String appid, String clientId, String pkgName, int action) {
        super(appid, clientId, pkgName);
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
