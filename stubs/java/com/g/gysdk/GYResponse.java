// Stand-in for Getui one-click login (com.g.gysdk, not served): an answer of the SDK.
package com.g.gysdk;

public class GYResponse {
    private final String gyuid;
    private final String msg;

    public GYResponse(String gyuid, String msg) {
        this.gyuid = gyuid;
        this.msg = msg;
    }

    /** The answer's JSON text: the number or token on success, errorCode and errorDesc on failure. */
    public String getMsg() {
        return msg;
    }

    public String getGyuid() {
        return gyuid;
    }

    @Override
    public String toString() {
        return "GYResponse{gyuid=" + gyuid + ", msg=" + msg + "}";
    }
}
