package com.skplanet.dodo;

/**
 * Stand-in for the T store SDK's answer to a request: its JSON content.
 */
public class IapResponse {
    private final String mContent;

    IapResponse(String content) {
        mContent = content;
    }

    public int getContentLength() {
        return mContent.length();
    }

    public String getContentToString() {
        return mContent;
    }
}
