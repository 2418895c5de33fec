/*
 * Holds the login and session settings of one PLM connection, kept apart from a live Context. The
 * Context constructor copies all six values, taking session id, language and time zone from the
 * context's session. The three-argument constructor sets only user, password and role, so the
 * other three stay null until their setters are called. After construction only role and the three
 * session values can change; user and password are fixed.
 */
package com.calnera.apps.plmprovider;

import matrix.db.Context;

/**
 * The connection settings that a context key carries: user, password, role, session id,
 * language and time zone. PlmProviderUtil writes them into a key and reads them back.
 */
public class PlmContextProperties {

	private String userName;

	private String passWord;

	private String role;

	private String sessionId;

	private String language;

	private String timezoneId;

	/**
	 * Takes the settings of a connected context, its session id included.
	 */
	public PlmContextProperties(Context context) {
		this.userName = context.getUser();
		this.passWord = context.getPassword();
		this.role = context.getRole();
		this.sessionId = context.getSession().getSessionId();
		this.language = context.getSession().getLanguage();
		this.timezoneId = context.getSession().getTimezone();
	}

	public PlmContextProperties(String userName, String passWord, String role) {
		this.userName = userName;
		this.passWord = passWord;
		this.role = role;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTimezoneId() {
		return timezoneId;
	}

	public void setTimezoneId(String timezoneId) {
		this.timezoneId = timezoneId;
	}
}
