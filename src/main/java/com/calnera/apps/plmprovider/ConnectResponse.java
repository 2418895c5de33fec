/*
 * Carries the result of a connect step: a Vector of security context assignments, a default
 * context name and a key string, each set and read through plain accessors.
 */
package com.calnera.apps.plmprovider;

import java.io.Serializable;
import java.util.Vector;

public class ConnectResponse implements Serializable {
	private Vector securityContextAssignments;
	private String defaultSecurityContext;
	private String sessionKey;

	public void setSecurityContextAssignments(Vector value) {
		securityContextAssignments = value;
	}

	public Vector getSecurityContextAssignments() {
		return securityContextAssignments;
	}

	public void setdefaultSecurityContext(String value) {
		defaultSecurityContext = value;
	}

	public String getdefaultSecurityContext() {
		return defaultSecurityContext;
	}

	/**
	 * The EncryptedKey accessor pair reads and writes the sessionKey field.
	 */
	public void setEncryptedKey(String value) {
		sessionKey = value;
	}

	public String getEncryptedKey() {
		return sessionKey;
	}
}
