/*
 * Callback contract whose single method receives one object id to act on.
 */
package com.calnera.apps.app.assortment.bom;

public interface AssortmentBomReflectHandler 
{
	void execute(String oid);
}
