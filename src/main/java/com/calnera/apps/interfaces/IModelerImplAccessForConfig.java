package com.calnera.apps.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;

import java.util.Set;

import matrix.db.Context;

/*
 * This stands as a static and context specific link between the config module and the modeler
 */
public interface IModelerImplAccessForConfig
{
	/**
	 *	
	 * Indicates if the modeler supports this object type
	 */
	default boolean isSupportingFromType(Context ctx, String type) throws CommonWebException {
		// By default no type is supported. Unless this is overridden, isSupporting returns false
		// or throws.
		return false;
	}
	
	/**
	 *	
	 * Indicates if the modeler supports this set to Objects
	 * 	
	 * @param objects set of objects to be tested should not be an empty or mixed set (e.g modeler 1's objects & modeler 2's objects), or be null
	 */
	default boolean isSupporting(Context ctx, Set<INavBus> objects) throws CommonWebException {
		// A null or empty set returns false instead of throwing.
		if(objects != null && !objects.isEmpty()) {
			INavBus first = objects.iterator().next();
			for(INavBus object : objects) {
				// The first element found by the iterator decides which modeler applies. This
				// comparison is by reference.
				boolean isFirst = object == first ;
				// Each element must implement IOxIdentifiable, or the cast throws
				// ClassCastException.
				boolean isCurrentSupported = isSupportingFromType(ctx, ((IOxIdentifiable) object).getOxid().getType());
				// An unsupported first element means the set belongs to another modeler, so this
				// returns false. An unsupported element after a supported first means the set is
				// mixed, so this throws.
				if((isFirst && !isCurrentSupported)) {
					return false;
				}
				
				if(!isCurrentSupported) {
					throw new CommonWebException("Some instances in the Set are not supported by the same modeler, impossible to determine which modeler to use");
				}
			}
			return true;
		}else {
			return false;
		}
		
	}
	
	/**
	 *	
	 * returns the proper implementation for this object if its type is supported, null otherwise
	 */
	default <T> T getModelerImplementation(Context ctx, INavBus element, Class<T> type) throws CommonWebException {
		if(element!= null) {
			return getModelerImplementationFromType(ctx, ((IOxIdentifiable) element).getOxid().getType(), type);
		}else {
			return null;
		}
	}
	/**
	 * Returns the modeler implementation according to the supported model name passed as argument
	 */
	default <T> T getModelerImplementationFromType(Context ctx, String modelName, Class<T> type) throws CommonWebException {
		// Returns null by default, so getModelerImplementation also returns null unless this is
		// overridden.
		return null;
	}
}
