package com.skplanet.dev.guide.helper;

import com.skplanet.dev.guide.pdu.CommandRequest;

/**
 * Builds the JSON of the commands to the T store plugin.
 */
public class CommandBuilder {

    /** The command that asks for every product that the app has bought. */
    public String wholeAuthItem(String appid) {
        CommandRequest cr = new CommandRequest();
        cr.method = "whole_auth_item";
        cr.appid = appid;
        return ConverterFactory.getConverter().toJson(cr);
    }
}
