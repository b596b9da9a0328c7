package com.skplanet.dev.guide.helper;

import com.skplanet.dev.guide.pdu.CommandRequest;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dev.guide.pdu.VerifyReceipt;

/**
 * The interface Guide json converter.
 */
public interface GuideJsonConverter {
	/**
	 * From json response.
	 *
	 * @param json the json
	 * @return the response
	 */
	Response fromJson(String json);

	/**
	 * To json string.
	 *
	 * @param cr the command request
	 * @return the string
	 */
	String toJson(CommandRequest cr);

	VerifyReceipt fromJson2VerifyReceipt(String json);
}
