/*
 * Hands a fetch-contents request to a new FetchContentsUtil and returns its JSON response
 * unchanged, passing the label, locale and model provider straight through.
 */
package com.calnera.apps.classificationCommon.resource;

import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.classificationCommon.jaxb.FetchContentReq;
import com.calnera.apps.classificationCommon.resource.dataProvider.ClassificationModelProvider;
import com.calnera.apps.classificationCommon.resource.util.FetchContentsUtil;

import jakarta.json.JsonObject;

import matrix.db.Context;

public class ClassificationFetchManager {
	
	/**
	 * @param context
	 * @param req
	 * @param label
	 * @param locale
	 * @param mlprovider
	 * @return JSON Object
	 * @throws JsonWebApplicationException
	 */
	public static JsonObject getData(Context context, FetchContentReq req, String label, String locale, ClassificationModelProvider mlprovider) throws JsonWebApplicationException {
		// A new instance is created on every call; this class holds no state of its own.
		FetchContentsUtil fetchContentUtil = new FetchContentsUtil();
		return fetchContentUtil.getResponse(context, req, label, locale, mlprovider);
	}
}
