package com.calnera.apps.app.core.action.config;

/**
 *  Property configuration.
 */
@Deprecated
public class PropertyHandler extends EntryHandler {

	/**
	 * Construct the property handler.
	 */
	public PropertyHandler() {
		// Handles each "property" element, one entry of the enclosing properties map.
		super("property");
	}
}
