package com.skplanet.dev.guide.helper;

/**
 * Gives the JSON converter of the guide's messages.
 */
public class ConverterFactory {
    private static final GuideJsonConverter sConverter = new GsonConverter();

    public static GuideJsonConverter getConverter() {
        return sConverter;
    }
}
