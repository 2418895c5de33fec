/*
 * Decides whether the current user holds a limited role without also holding a priority role. The
 * user's role assignments are read in each constructor and read again on every hasRight call, so
 * changes made after construction are picked up.
 */
package com.calnera.apps.app.assortment;

import com.calnera.apps.app.core.security.UserProfile;

import java.util.List;

public class RolesCheck {

	private UserProfile user = null;
	private List<String> priorityRoles = null;
	private List<String> limitedRoles = null;
	private List<String> allRoles = null;
	
	public RolesCheck(List<String> priorityRoles, List<String> limitedRoles){
		user = new UserProfile();
		allRoles = user.getRoleAssignments();
		this.priorityRoles = priorityRoles;
		this.limitedRoles = limitedRoles;
	}
	
	public RolesCheck(){
		user = new UserProfile();
		allRoles = user.getRoleAssignments();
	}
	
	/**
	 * check whether the role have the right
	 * @return
	 */
	public boolean hasRight(){
		allRoles = user.getRoleAssignments();
		int count = 0;
		boolean check = true;
		
		// Priority roles override limited ones. With user roles {A, B} and limited [A], priority
		// [B] gives false and priority [C] gives true; holding no limited role gives false.
		check = containsAnyoneSpecRole(limitedRoles);
		if(check){
			check = !(containsAnyoneSpecRole(priorityRoles));
		}
		
		return check;
	}
	
	/**
	 * determine whether the allRoles contain any role defined in roles
	 * @param roles
	 * @return
	 */
	public boolean containsAnyoneSpecRole(List<String> roles){
		boolean result = false;
		// Stops at the first match; an empty list gives false.
		for (String role : roles){
			if (allRoles.contains(role)){
				result = true;
				break;
			}
		}
		return result;
	}

	public UserProfile getUser() {
		return user;
	}

	public void setUser(UserProfile user) {
		this.user = user;
	}

	public List<String> getPriorityRoles() {
		return priorityRoles;
	}

	public void setPriorityRoles(List<String> priorityRoles) {
		this.priorityRoles = priorityRoles;
	}

	public List<String> getLimitedRoles() {
		return limitedRoles;
	}

	public void setLimitedRoles(List<String> limitedRoles) {
		this.limitedRoles = limitedRoles;
	}

	public List<String> getAllRoles() {
		return allRoles;
	}

	public void setAllRoles(List<String> allRoles) {
		this.allRoles = allRoles;
	}
}
