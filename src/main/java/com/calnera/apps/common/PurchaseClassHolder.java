package com.calnera.apps.common;

/**
 * The <code>PurchaseClassHolder</code> class represents the abstract Object that
 * can contain a PurchaseClass Object.
 */
public interface PurchaseClassHolder
{
}
