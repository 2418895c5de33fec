/*
 * Generic source of metadata of type T, with a prepare step and a getter.
 */
package com.calnera.apps.app.tna.util;

public interface MetaDataProvider<T> {
    void prepare();

    T getMetaData();
};
