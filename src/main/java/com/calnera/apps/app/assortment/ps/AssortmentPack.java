/*
 * Assortment pack abstraction exposing only its count of packs.
 */
package com.calnera.apps.app.assortment.ps;

public interface AssortmentPack {
    public int getPackCount();
}
