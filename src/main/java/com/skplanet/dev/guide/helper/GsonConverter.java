/*
 * Uses one Gson instance for all conversions. Parsing fills the public fields of Response and
 * VerifyReceipt, so JSON keys must match those field names exactly; Gson skips keys that match no
 * field.
 */
package com.skplanet.dev.guide.helper;

import com.google.gson.Gson;
import com.skplanet.dev.guide.pdu.CommandRequest;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dev.guide.pdu.VerifyReceipt;

/**
 * The Gson implementation of {@link GuideJsonConverter}.
 */
public class GsonConverter implements GuideJsonConverter {
	private final Gson mGson = new Gson();

	@Override
	public Response fromJson(String json) {
		return mGson.fromJson(json, Response.class);
	}

	@Override
	public String toJson(CommandRequest cr) {
		return mGson.toJson(cr);
	}

	@Override
	public VerifyReceipt fromJson2VerifyReceipt(String json) {
		return mGson.fromJson(json, VerifyReceipt.class);
	}
}
