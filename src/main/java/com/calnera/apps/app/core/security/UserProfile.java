/*
 * Describes a user and answers role and company questions about them, treating the user whose name
 * matches the schema property person_UserAgent as a superuser. For a superuser the methods skip
 * the person lookup: hasRole returns true, the role list is empty, and the company name and id are
 * empty strings. Other users are resolved once to a Person through the running context and cached
 * on the instance. Lookup failures are rethrown as the core FrameworkException. impersonate fills
 * an ImpersonationSupport with the superuser name and a password fetched through a JPO call.
 */
package com.calnera.apps.app.core.security;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.ImpersonationSupport;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

import matrix.db.JPO;
import matrix.util.MatrixException;

public class UserProfile {
	private boolean superuser = false;
	private String userName = null;
	private Person person = null;
	
	public UserProfile() {
		this.userName = getLoginUserName();
		// The superuser flag is fixed at construction; equals is called on the property value, so
		// a null userName yields false.
		this.superuser = getSuperuserName().equals(userName);
	}
	
	public UserProfile(String userName) {
		this.userName = userName;
		this.superuser = getSuperuserName().equals(userName);
	}
	
	public String getUserName() {
		return userName;
	}
	
	public boolean isSuperuser() {
		return superuser;
	}
	
	private static String getSuperuserName() {
		return PropertyUtil.getSchemaProperty("person_UserAgent");
	}
	
	public static void impersonate(ImpersonationSupport support) {
		try {
			// The password comes from the emxContextUtil program's getSuperUserPassword method.
			// Because both setters run after this call, a MatrixException here leaves support
			// unchanged.
			String password = (String)JPO.invoke(RunningState.getContext(), "emxContextUtil", null, "getSuperUserPassword", null, String.class);
			
			support.setUsername(getSuperuserName());
			support.setPassword(password);
			
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
	}
	
	private String getLoginUserName() {
		return RunningState.getUser().getUserName();
	}
	
	public Person getPerson() {
		if (person == null) {
			try {
				if (!isSuperuser()) {
					person = Person.getPerson(RunningState.getContext(), this.userName);
				} else {
					person = new Person();
				}				
			} catch (com.calnera.apps.domain.util.FrameworkException e) {
				throw new FrameworkException(e);
			}
		}
		return person;
	}
	
	public boolean hasRole(String role) {
		try {
			if (this.isSuperuser()) return true;
			boolean has = this.getPerson().hasRole(RunningState.getContext(), role);
			return (has ? true : false);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	public List<String> getRoleAssignments() {
		try {
			if (!this.isSuperuser()) {
				return this.getPerson().getRoleAssignments(RunningState.getContext());
			} else {
				return new ArrayList<String>();
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	public String getCompanyName() {
		try {
			if (this.isSuperuser()) {
				return "";
			} else {
				return this.getPerson().getCompany(RunningState.getContext()).getName();
			}
		} catch (com.calnera.apps.domain.util.FrameworkException e) {
			throw new FrameworkException(e);
		}
	}
	
	public String getCompanyId() {
		try {
			if (this.isSuperuser()) {
				return "";
			} else {
				return this.getPerson().getCompany(RunningState.getContext()).getObjectId();
			}
		} catch (com.calnera.apps.domain.util.FrameworkException e) {
			throw new FrameworkException(e);
		}
	}
}
