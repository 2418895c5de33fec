/*
 * Reuses the inherited RetrievePOA behaviour with its constructor arguments and reports
 * TYPE_PRODUCTION_OFFICE as its type.
 */
package com.calnera.apps.app.common.data.share;

public class RetrieveProductionOffice extends RetrievePOA {

	public RetrieveProductionOffice(String name, String revision, String vault) {
		super(name, revision, vault);
	}

	@Override
	public String getType() {
		return TYPE_PRODUCTION_OFFICE;
	}

}
