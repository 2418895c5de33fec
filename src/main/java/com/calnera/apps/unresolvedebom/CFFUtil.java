/*
 * Static helpers that connect BOM operations to the effectivity framework. They build filter
 * expressions from predefined configurations and effectivity input, and compile those into a
 * binary filter. They also compare, read and write effectivity expressions on relationship
 * connections, manage a parent's configuration contexts, and evolve a connection into a new
 * instance. Most methods rethrow any failure as MatrixException, so callers handle one checked
 * exception type. The methods share no state, and each creates its own EffectivityFramework when
 * it needs one.
 */
package com.calnera.apps.unresolvedebom;

import com.lanvebex.enovia.bom.modeler.exception.BOMMgtException;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMFilterIngress;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMIngress;
import com.lanvebex.enovia.bom.modeler.util.BOMMgtUtil;
import com.lanvebex.enovia.partmanagement.modeler.kernel.PartMgtKernel;
import com.lanvebex.enovia.partmanagement.modeler.util.PartMgtUtil;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.exceptions.ConfigObjectNeedsPhysicalOperation;
import com.calnera.apps.factory.ConfigOperationsServicesFactory;

import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class CFFUtil {

	/**
	 * Key in the argument table passed to EvolveInstance; evolveInstance always sets it to false.
	 */
	private static final String PARAM_TOBECONSIDEREDFORRUNMERGE = "PARAM_TOBECONSIDEREDFORRUNMERGE";

	/**
	 * Concatenates, in list order and with no separator, the compiled filter attribute read from
	 * each predefined configuration id. An empty list yields the empty string, and ids [a, b] with
	 * compiled forms Fa and Fb give FaFb.
	 */
	public static String getExpressionForPC(Context context, StringList strlstPC) throws Exception {
		int nSize = BOMMgtUtil.getSize(strlstPC);
		if (nSize == 0) {
			return "";
		}

		StringBuffer sbFilterExpr = new StringBuffer(100);
		String[] strPCIds = BOMMgtUtil.getValuesInArray(strlstPC);
		for (int nIndex = 0; nIndex < nSize; nIndex++) {
			// The attribute's schema name is resolved again on each pass, then wrapped as
			// attribute[...] for the lookup.
			sbFilterExpr.append(PartMgtKernel.getInfo(context, strPCIds[nIndex], "attribute[" + PartMgtUtil.getActualSchemaName(context, "attribute_FilterCompiledForm") + "]"));
		}

		return sbFilterExpr.toString();
	}

	/**
	 * Produces the compiled binary filter for an expansion by combining the
	 * predefined-configuration expression with the input effectivity expression. It then compiles
	 * the result with the change id filter, in the effectivity view that matches the BOM view. Any
	 * failure, including one from getExpressionForPC, is rethrown as MatrixException.
	 */
	public static String getCompiledBinary(Context context, IBOMFilterIngress input) throws MatrixException {
		try {
			String filterExp = getExpressionForPC(context, input.getPredefinedConfigurations());
			if (BOMMgtUtil.isNotNullAndNotEmpty(filterExp)) {
				if (BOMMgtUtil.isNotNullAndNotEmpty(input.getEffectivityExpression())) {
					StringBuffer expressionBuffer = new StringBuffer(50);
					// When both parts are present they are joined with the input's operator, so
					// configuration expression P, operator op and effectivity E give (P) op (E).
					filterExp = expressionBuffer.append("(").append(filterExp).append(") ").append(input.getEffectivityExpressionOperator()).append(" (").append(input.getEffectivityExpression()).append(")").toString();
				}

			} else {
				// With no configuration expression, the effectivity expression is used alone, and
				// it may itself be null or empty.
				filterExp = input.getEffectivityExpression();
			}

			// check if this really requires Compilation
			if (!input.getPredefinedConfigurations().isEmpty() && !BOMMgtUtil.isNotNullAndNotEmpty(filterExp) && BOMMgtUtil.getSize(input.getFilterByChangeIdList()) <= 0)
				return "";

			// The step above skips compilation only when configurations were listed but produced
			// no expression and no change ids filter the BOM. In every other case the result is
			// read from the compiledBinary entry of the map the framework returns.
			EffectivityFramework ef = new EffectivityFramework();
			Map inputMap = ef.getFilterCompiledBinary(context, filterExp, input.getFilterByChangeIdList(), getEffectivityView(input.getBOMView()),
					"150");
			String compiledBinary = BOMMgtUtil.getStringValue(inputMap, "compiledBinary");
			return compiledBinary;
		} catch (Exception e) {
			throw new MatrixException(e);
		}

	}

	/**
	 * Returns the displayValue of the first expression row the framework reports for the
	 * connection. An empty result list makes get(0) fail, and that surfaces as MatrixException.
	 */
	@Deprecated
	public static String getCurrentEffectivityDisplayExpression(Context context, String connectionId) throws MatrixException {
		try {
			EffectivityFramework ef = new EffectivityFramework();
			MapList mlEvoExpressions = ef.getRelExpression(context,connectionId);
			Map objEvoExp = (Map)mlEvoExpressions.get(0);
			String effectivityExpression = BOMMgtUtil.getStringValue(objEvoExp, "displayValue");
			return effectivityExpression;
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}
	
	/**
	 * Prefers the actualValue of the proposed expression, and falls back to the current
	 * relationship expression when the proposed value is null or empty.
	 */
	@Deprecated
	public static String getEffectivityExpression(Context context, String connectionId) throws MatrixException {
		try {
			EffectivityFramework ef = new EffectivityFramework();
			MapList mlEvoExp = ef.getRelProposedExpression(context,connectionId);
			Map objEvoExp = (Map)mlEvoExp.get(0);
			String effectivityExpression = BOMMgtUtil.getStringValue(objEvoExp, "actualValue");
			
			if (BOMMgtUtil.isNullOrEmpty(effectivityExpression)){
				mlEvoExp = ef.getRelExpression(context,connectionId);
				objEvoExp = (Map)mlEvoExp.get(0);
				effectivityExpression = BOMMgtUtil.getStringValue(objEvoExp, "actualValue");
			}
			
			return effectivityExpression;
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}


	/**
	 * Compares the effectivity of two connections, using the view derived from bomView for both
	 * sides. If the first comparison fails with a message that the parent connection has no
	 * expression, it is retried with the arguments swapped. A retry failure whose message names
	 * the child connection returns true, so two connections that both lack an expression count as
	 * equal. Every other failure returns false instead of propagating.
	 */
	public static boolean isEffectivityEqual(Context context, String parentConnectionId, String childConnectionId, String bomView) throws MatrixException {
		try {
			EffectivityFramework ef = new EffectivityFramework();
			return ef.isEffectivityEqual(context, parentConnectionId, childConnectionId, getEffectivityView(bomView), getEffectivityView(bomView));
		} catch (Exception e) {
			if(e.getMessage() != null && e.getMessage().contains("There is not any effectivity expression for the rel") && e.getMessage().contains(parentConnectionId)) {
				try {
					EffectivityFramework ef = new EffectivityFramework();
					return ef.isEffectivityEqual(context, childConnectionId, parentConnectionId, getEffectivityView(bomView), getEffectivityView(bomView));
				} catch (Exception ex) {
					if(ex.getMessage() != null && e.getMessage().contains("There is not any effectivity expression for the rel") && ex.getMessage().contains(childConnectionId)) {
						return true;
					}else {
						return false;
					}
				}
			}else {
				return false;
			}
		}

	}

	/**
	 * Maps the BOM view name, ignoring case, to an effectivity view: Official gives CURRENT_VIEW,
	 * Change gives SOURCE_VIEW, and anything else, including null, gives PROPOSED_VIEW.
	 */
	private static String getEffectivityView(String bomView) {
		String effectivityView = EffectivityFramework.PROPOSED_VIEW;
		if ("Official".equalsIgnoreCase(bomView)) {
			effectivityView = EffectivityFramework.CURRENT_VIEW;
		} else if ("Change".equalsIgnoreCase(bomView)) {
			effectivityView = EffectivityFramework.SOURCE_VIEW;
		}
		return effectivityView;
	}
	
	/**
	 * Calls the named emxEffectivityFramework JPO method with the connection id and the
	 * expression. A null or empty expression is skipped, so an unset category leaves the
	 * connection untouched.
	 */
	private static void updateRelExpression(Context context, String connectionId, String effectivityExpression, String methodCall) throws MatrixException {
		if (BOMMgtUtil.isNotNullAndNotEmpty(effectivityExpression)) {
			try {
				JPO.invoke(context, "emxEffectivityFramework", null, methodCall, new String[]{ connectionId, effectivityExpression }, void.class);
			} catch (Exception e) {
				throw new MatrixException(e);
			}
		}
	}
	
	/**
	 * Writes one expression through the framework; null or empty input is a no-op.
	 */
	public static void updateRelExpression(Context context, String connectionId, String effectivityExpression) throws MatrixException {
		if (BOMMgtUtil.isNotNullAndNotEmpty(effectivityExpression)) {
			try {
				EffectivityFramework ef = new EffectivityFramework();
				ef.updateRelExpression(context,connectionId, effectivityExpression);
			} catch (Exception e) {
				throw new MatrixException(e);
			}
		}
	}
	
	/**
	 * For each connection id, writes the input's evolution, variant and legacy expressions in that
	 * order, each through its own JPO method. Any category the input leaves empty is skipped. The
	 * first failure stops the loop, and connections earlier in the list stay updated.
	 */
	public static void updateRelExpression(Context context, StringList strlstRels, IBOMIngress input) throws MatrixException {
		int nSize = BOMMgtUtil.getSize(strlstRels);
		for (int nIndex = 0; nIndex < nSize; nIndex++) {
			updateRelExpression(context,(String) strlstRels.get(nIndex), input.getEffectivityExpression_Evolution(),"updateEvolutionEffectivityOnRel");
			updateRelExpression(context,(String) strlstRels.get(nIndex), input.getEffectivityExpression_Variant(),  "updateVariantEffectivityOnRel");
			updateRelExpression(context,(String) strlstRels.get(nIndex), input.getEffectivityExpression_Legacy(),  "updateLegacyEffectivityOnRel");
		}
	}
	
	/**
	 * True only when the JPO returns a non-empty proposed evolution expression for the connection.
	 */
	public static boolean isProposedExpressionExists(Context context, String connectionId) throws MatrixException {
		try {
			String proposedEffectivityExpr = (String) JPO.invoke(context, "emxEffectivityFramework", null, "getProposedEvolutionEffectivityOnRel", new String[] { connectionId }, String.class);
			return BOMMgtUtil.isNotNullAndNotEmpty(proposedEffectivityExpr);
		} catch (Exception e) {
			throw new MatrixException(e);
		} 
	}
	
	public static String getConfigurationContextSearchTypes(Context context, String parentId) throws MatrixException{
		try {
			return EffectivityFramework.getConfigurationContextSearchTypes(context, parentId);
		} catch (Exception e) {
			throw new MatrixException(e);
		} 
	}
	
	/**
	 * The framework call takes the criteria ids before the parent id, the reverse of this method's
	 * parameter order.
	 */
	public static void addConfigurationContext(Context context, String parentId, StringList configCrtIds) throws MatrixException {
		try {
			EffectivityFramework.addConfigurationContext(context, configCrtIds, parentId);
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}
	
	/**
	 * Returns whatever list the framework gives for the id; callers such as the validator treat a
	 * size below 1 as no contexts assigned.
	 */
	public static MapList  getConfigurationContexts(Context context, String configId) throws MatrixException {
		MapList criteriaList= null;
		try {
			criteriaList = EffectivityFramework.getConfigurationContexts(context, configId);
		} catch (Exception e) {
			throw new MatrixException(e);
		}
		return criteriaList;
	}
	
	/**
	 * Applies the same expression to each connection id in order; an empty expression makes every
	 * call a no-op.
	 */
	@Deprecated
	public static void updateRelExpression(Context context, StringList strlstRels, String effectivityExpression) throws MatrixException {
		int nSize = BOMMgtUtil.getSize(strlstRels);
		for (int nIndex = 0; nIndex < nSize; nIndex++) {
			updateRelExpression(context,(String) strlstRels.get(nIndex), effectivityExpression);
		}
	}

	/**
	 * Evolves the connection identified by fromId into a new instance and returns the new
	 * connection's id, with run-merge switched off in the arguments.
	 * ConfigObjectNeedsPhysicalOperation becomes a BOM exception carrying the pending-operation
	 * message, and any other failure becomes MatrixException.
	 */
	public static String evolveInstance(Context context, String fromId) throws MatrixException, BOMMgtException {
			try {
				INavBusConnection fromconn = BOMMgtUtil.getNavBusConnection(context, fromId);
				Hashtable argument = new Hashtable();
				argument.put(PARAM_TOBECONSIDEREDFORRUNMERGE, false);
				 return  BOMMgtUtil.getConnectionId(context, ConfigOperationsServicesFactory.getCommonConfiguredOperationsServices().EvolveInstance(context, fromconn, argument) );
			} catch(ConfigObjectNeedsPhysicalOperation e) {
				throw BOMMgtUtil.createBOMException(context, "emxUnresolvedEBOM.BOM.PendingOperationExists", "emxUnresolvedEBOMStringResource");
			} catch (Exception e) {
				throw new MatrixException(e);
			}
	}
	
}
