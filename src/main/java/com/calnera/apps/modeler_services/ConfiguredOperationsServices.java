package com.calnera.apps.modeler_services;

import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.calnera.apps.exceptions.CfgWarningProjectedExpressionIsInvalid;
import com.calnera.apps.exceptions.ConfigObjectInvalidatedNeedsPhysicalDeleteException;
import com.calnera.apps.factory.ConfigOperationsServicesFactory;
import com.calnera.apps.modeler_integration.IConfigFilterableCBP;

import matrix.db.Context;

/**
 * Provides Java entry points for adding/deleting/replacing a filter operand
 * into/from a Part Implementation (<tt>DSB</tt>) expressed in the Configuration
 * Extended Two Master Area (<tt>CETMA</tt>) language.<br>
 *
 */
public class ConfiguredOperationsServices {
	/**
	 * Adds an operand into the Parts Implementation of a Product Library's
	 * <tt>EC Part</tt> (<tt>EC Part</tt> that represents a <tt>Product</tt>).
	 * <br>
	 * <br>
	 * Usage:<br>
	 * <br>
	 * <pre>
	 * {@code
	 * // Operand to add to the DSB of the current EC Part (configured)
	 * ConfigOperandOperand o = new ConfigOperandOperand(new Feature("ProductPart/Rim[1]"));
	 * // Select a DSB (CBP) (configured)
	 * Element el = *some API*;
	 * IConfigFilterableCBP cbp = ConfigurableCBP.findConfigFilterableCBP(aContext, el);
	 * // Adds the newly created operand into the DSB of the EC Part.
	 * ConfiguredOperationsServices.Add(aContext, cbp, o);
	 * }
	 * </pre>
	 * <p>
	 * 
	 * @param cxContext - context + propagation.
	 * @param cfg -
	 *            the DSB<br>
	 * @param operand -
	 *            the operand to be added (a filter) <br>
	 * @throws ConfigInvalidOperationException If the addition of the operand
	 *         produces a invalid DSB<br>
	 *         Also, in the unlikely case there
	 *         is an XML parsing error. <br>
	 * @throws CfgWarningProjectedExpressionIsInvalid if the system detects a
	 *         invalid projected DSB following an operation. This does not
	 *         prevent the operation. However, the projected object is still
	 *         published as the semantic is ambiguous.<br>
	 *         When first thrown, this is followed by a warning the first time
	 *         the object is opened (even from traversal).<br>
	 *         <br>
	 * @throws Exception - any other exception occurred
	 */
	public static void Add(Context cxContext, IConfigFilterableCBP cfg, IConfigOperand operand)
			throws CfgWarningProjectedExpressionIsInvalid, ConfigInvalidOperationException, Exception {
		// The implementation is looked up from the factory on every call, and this class keeps no
		// state of its own. Nothing is caught here, so a CfgWarningProjectedExpressionIsInvalid
		// reaches the caller as an exception even though the operation itself is not prevented.
		// Callers that want to treat it as a warning must catch it themselves. Arguments are
		// passed on unchecked, so null handling is left to the implementation.
		ConfigOperationsServicesFactory.getConfiguredOperationsServices().Add(cxContext, cfg, operand);
	}

	/**
	 * Deletes an operand from the Parts Implementation of a Product Library's
	 * <tt>EC Part</tt> (<tt>EC Part</tt> that represents a <tt>Product</tt>).
	 * <br>
	 * <br>
	 * Usage:<br>
	 * <br>
	 * <pre>
	 * {@code
	 * // Operand to delete from the DSB of the current EC Part
	 * ConfigOperand o = new ConfigOperand(new Feature("ProductName/FeatureName[1]"));
	 * // Select a DSB (CBP) (configured)
	 * Element el = *some API*;
	 * IConfigFilterableCBP cbp = ConfigurableCBP.findConfigFilterableCBP(aContext, el);
	 * // Deletes the newly created operand from the DSB of the EC Part. Can be a Filter or an EditOPerator.
	 * ConfiguredOperationsServices.Delete(aContext, cbp, o);
	 * }
	 * </pre>
	 * @param cxContext - context + propagation.
	 * @param cfg - the DSB <br>
	 * @param operand - the operand to be deleted (a filter or an edit
	 *            operator). The "deleted" operand may whether be:<br>
	 *            <ul><li>a filter</li> <li>an edit operator</li> <br>
	 *            </ul>
	 * <br>
	 * 
	 * @throws ConfigInvalidOperationException If the deletion of the operand
	 *         produces a invalid DSB<br>
	 *         Also, in the unlikely case there
	 *         is an XML parsing error. <br>
	 * @throws CfgWarningProjectedExpressionIsInvalid if the system detects a
	 *         invalid projected DSB following an operation. This does not
	 *         prevent the operation. However, the projected object is still
	 *         published as the semantic is ambiguous.<br>
	 *         When first thrown, this is followed by a warning the first time
	 *         the object is opened (even from traversal).<br>
	 *         <br>
	 * @throws ConfigObjectInvalidatedNeedsPhysicalDeleteException if the result
	 *         of the delete operation would result in removing all operations in
	 *         the DSB. In this case no relationship needs to be created as an
	 *         empty DSB is not stored in the DB. The objects need to be
	 *         physically deleted.<br>
	 *         <br>
	 * @throws Exception - any other exception occurred
	 */
	public static void Delete(Context cxContext, IConfigFilterableCBP cfg, IConfigOperand operand)
			throws CfgWarningProjectedExpressionIsInvalid, ConfigObjectInvalidatedNeedsPhysicalDeleteException,
			ConfigInvalidOperationException, Exception {
		// The arguments go to the implementation unchanged, with no null check here. The factory
		// implementation decides whether the operand is handled as a filter or as an edit
		// operator. If removing this operand would leave the DSB empty,
		// ConfigObjectInvalidatedNeedsPhysicalDeleteException propagates from here. No
		// relationship is created in that case, because an empty DSB is not stored in the
		// database. The caller must then physically delete the objects.
		ConfigOperationsServicesFactory.getConfiguredOperationsServices().Delete(cxContext, cfg, operand);
	}

	/**
	 * Replaces an operand from the Parts Implementation of a Product Library's
	 * <tt>EC Part</tt> (<tt>EC Part</tt> that represents a <tt>Product</tt>).
	 * <br>
	 * <br>
	 * Usage:<br>
	 * <br>
	 * <pre>
	 * {@code
	 * // Operand to replace from the DSB of the current EC Part
	 * ConfigOperand o = new ConfigOperand(new Feature("ProductName/FeatureName[1]"));
	 * // Select a DSB (CBP) (configured to be replaced)
	 * Element el = *some API*;
	 * IConfigFilterableCBP cbp = ConfigurableCBP.findConfigFilterableCBP(aContext, el);
	 * // Select a DSB (CBP) (configured) to replace with
	 * Element newBusel = *some API*;
	 * IConfigFilterableCBP newCbp = ConfigurableCBP.findConfigFilterableCBP(aContext, newBusel);
	 * // Replaces the operand of the DSB of the EC Part. Can be a Filter or an EditOPerator.
	 * ConfiguredOperationsServices.Replace(aContext, cbp, newCbp, o);
	 * }
	 * </pre>
	 * 
	 * @param cxContext - context + propagation.
	 * @param cfg - the DSB (to be replaced).<br>
	 * @param newCfg - the new DSB to use as replacement<br>
	 * @param operand - the operand to be replaced (a filter or an edit
	 *            operator). The operand may whether be:<br>
	 *            <ul><li>a filter</li> <li>an edit operator</li> <br>
	 *            </ul>
	 * 
	 * @throws ConfigInvalidOperationException If the replacement of the operand
	 *         produces a invalid DSB<br>
	 *         Also, in the unlikely case there
	 *         is an XML parsing error. <br>
	 * @throws CfgWarningProjectedExpressionIsInvalid if the system detects a
	 *         invalid projected DSB following an operation. This does not
	 *         prevent the operation. However, the projected object is still
	 *         published as the semantic is ambiguous.<br>
	 *         When first thrown, this is followed by a warning the first time
	 *         the object is opened (even from traversal).<br>
	 *         <br>
	 * @throws ConfigObjectInvalidatedNeedsPhysicalDeleteException if the result
	 *         of the operation would result in removing all operations in
	 *         the DSB. In this case no relationship needs to be created as an
	 *         empty DSB is not stored in the DB. The objects need to be
	 *         physically deleted.<br>
	 *         <br>
	 * @throws Exception - any other exception occurred
	 */

	public static void Replace(Context cxContext, IConfigFilterableCBP cfg, IConfigFilterableCBP newCfg,
			IConfigOperand operand) throws CfgWarningProjectedExpressionIsInvalid,
			ConfigObjectInvalidatedNeedsPhysicalDeleteException, ConfigInvalidOperationException, Exception {
		// Argument order matters: cfg is the DSB being replaced and newCfg is its replacement.
		// Both have the same type, so swapping them still compiles but replaces the wrong DSB. The
		// single operand names what is replaced within cfg. As with Delete, an emptied result
		// surfaces as ConfigObjectInvalidatedNeedsPhysicalDeleteException, and the caller remains
		// responsible for the physical delete.
		ConfigOperationsServicesFactory.getConfiguredOperationsServices().Replace(cxContext, cfg, newCfg, operand);
	}
}
