/*
 * A contract for change-driven effectivity: whether a change is released in a given state, whether
 * effectivity is required, and which effectivity is governed.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

public interface IEffectivityOnChange {
    public boolean isChangeReleased(Context context, String changeId, String state) throws FrameworkException;
    public boolean isEffectivityRequired(Context context);
    public String getGovernedEffectivity(Context context);
    
}
