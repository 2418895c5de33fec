/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package com.calnera.apps.common;

public interface VaultHolder {
}
