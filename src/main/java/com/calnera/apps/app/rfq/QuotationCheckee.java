/*
 * Adapts a quotation id to the Checkee interface: getId returns the id given to the constructor,
 * and both getData overloads always return null.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.core.validation.Checkee;

import java.util.List;
import java.util.Map;

public class QuotationCheckee implements Checkee {

	private String objectId = null;

	public QuotationCheckee(String objectId) {
		this.objectId = objectId;
	}

	public String getData(String exp) {
		return null;
	}

	public Map<String, String> getData(List<String> exp) {
		return null;
	}

	@Override
	public String getId() {
		return objectId;
	}

}
