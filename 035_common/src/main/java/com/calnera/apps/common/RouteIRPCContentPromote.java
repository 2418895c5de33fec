/*
 * Moves a route's content one lifecycle step forward or back to match the route.
 * changeMaturityIRPCContents reads the route object's state names in order, picks the neighbour of
 * the given state for the action, and passes both names to a RouteContentPromotion implementation
 * that getLifecycleImplementionInstance loads by class name.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.lifecycle.RouteContentPromotion;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;

import matrix.db.Context;
import matrix.db.State;

public class RouteIRPCContentPromote {


	/**
	 * Creates a new instance on each call and never returns null, since a failure to load throws.
	 */
	public static RouteContentPromotion getLifecycleImplementionInstance(
			Context context) {

		RouteContentPromotion instance = null;
		try {

			// The implementation is loaded by name at run time; if it cannot be found or
			// instantiated, the error is printed and thrown with its cause.
			instance = (RouteContentPromotion) Class
					.forName(
							"com.lanvebex.lifecycle.implementations.LifecycleServices_ChangeMaturity_Routes")
					.newInstance();

		}

		catch (IllegalAccessException | InstantiationException
				| ClassNotFoundException e) {
					System.out.println(" Exception in common RouteIRPCContentPromote.java : " + e.getMessage());
					throw new IllegalStateException("Cannot load lifecycle implementation", e);
					
		}
		return instance;
	}
	
	
	public static boolean changeMaturityIRPCContents(Context context,
			String routeObjectId, String routeStateName, String action) throws Exception {

		ArrayList<String> stateNames = new ArrayList<>();
		DomainObject domainObject = new DomainObject(routeObjectId);
		domainObject.getStates(context).forEach((State routeState) -> stateNames.add(routeState.getName()));
		// indexOf gives -1 if the name is absent, so Promote then picks the first state. Example:
		// with states [A,B,C] and state B, Promote gives C and Demote gives A.
		int currentStateIndex = stateNames.indexOf(routeStateName);
		String previousOrNextStateName = null;
		// Action names match case-insensitively; any other action leaves the target null, so the
		// method returns false.
		if ("Promote".equalsIgnoreCase(action)) {
			if ((currentStateIndex + 1) < stateNames.size()) {
				previousOrNextStateName = stateNames.get(currentStateIndex + 1);
			}
		}
		if ("Demote".equalsIgnoreCase(action)) {
			if ((currentStateIndex - 1) >= 0) {
				previousOrNextStateName = stateNames.get(currentStateIndex - 1);
			}
		}
		
		// The last state on Promote or the first on Demote has no neighbour, so nothing is loaded.
		if (UIUtil.isNotNullAndNotEmpty(previousOrNextStateName)) {
			RouteContentPromotion routeContentPromotion = RouteIRPCContentPromote.getLifecycleImplementionInstance(context);

			try {
				routeContentPromotion.promoteRouteContent(context, routeObjectId,
						routeStateName, previousOrNextStateName);
				return true;
			} catch (Exception e) {
				System.out
						.println("Exception in changeMaturityIRPCContents :" + e.getMessage());
				// The new exception keeps only the message, not the original type or cause.
				throw new Exception(e.getMessage());
			}
			
		}
		return false;

	}
	
}
