/*
 * Declares one callback that promotes route content, given an object id, a route id and a state
 * name.
 */
package com.calnera.apps.framework.lifecycle;

import matrix.db.Context;

/**
 * Interface class for promoting Route Content...
 **/
public interface RouteContentPromotion {
   
       public void promoteRouteContent (Context ctx,
			     String        objectId,
			     String        routeId,
			     String        stateName) throws Exception;
     
}
