/*
 * Stand-in for the client of the licence server used by the data loader (com.steepgraph.licensing).
 * There is no licence server here: every check is refused.
 */
package com.steepgraph.licensing;

public class LicensingManager {

	public Object validateLicense(String licenseFile, String productType) {
		return "LICENSE_INVALID";
	}
}
