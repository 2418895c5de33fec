/*
 * Empty marker interface: implementers need provide no methods at all.
 */
package com.calnera.apps.app.assortment.ps;

public interface AssortmentSet { }
