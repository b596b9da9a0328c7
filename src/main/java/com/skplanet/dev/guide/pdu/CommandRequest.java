package com.skplanet.dev.guide.pdu;

/**
 * A command to the T store plugin, sent as JSON.
 */
public class CommandRequest {
    public String method;
    public String appid;
}
