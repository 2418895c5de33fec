package com.calnera.apps.effectivitymigration;

import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

/**
 * Provides interface for checking the effectivity governed by a change object.
 */
public interface IEffectivityOnChange {
	/**
	 * exposes information on whether current change object requires this
	 * effectivity.
	 */
	public boolean isEffectivityRequired();

	/**
	 * returns the type of effectivity the change type governs.
	 */
	public String getGovernedEffectivity();

	/**
	 * determines if all mandatory attributes have been set and the change
	 * object can be released.
	 * 
	 * @param context
	 *            context of this operation.
	 * @param sPreviousEffectivity
	 *            the currently set effectivity expression.
	 * @param newEffectivityExpression
	 *            the new effectivity expression.
	 * @return true if the preconditions necessary to move change to released
	 *         are satisfied.
	 * @throws FrameworkException
	 */
	public boolean isChangeReleased(Context context, String sPreviousEffectivity, String newEffectivityExpression)
			throws FrameworkException;

}
