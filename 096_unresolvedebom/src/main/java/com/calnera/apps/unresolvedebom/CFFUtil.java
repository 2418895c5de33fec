package com.calnera.apps.unresolvedebom;

import com.lanvebex.enovia.bom.modeler.exception.BOMMgtException;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMFilterIngress;
import com.lanvebex.enovia.bom.modeler.kernel.BOMMgtKernel;
import com.lanvebex.enovia.bom.modeler.util.BOMMgtUtil;
import com.lanvebex.enovia.partmanagement.modeler.util.ECMUtil;
import com.lanvebex.plm.config.expression.exception.CfgInvalidOperationEffectivitiesDoNotIntersectException;
import com.lanvebex.plm.config.expression.exception.CfgPartDoesNotAttachChangeModels;
import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.exceptions.CfgWarningProjectedExpressionIsInvalid;
import com.calnera.apps.exceptions.ConfigObjectInvalidatedNeedsPhysicalDeleteException;
import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.modeler_integration.IConfigFilterableCBP;
import com.calnera.apps.modeler_services.ConfiguredOperationsServices;
import com.calnera.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class contains the utility methods required for the Configuration Feature Framework implementation,
 * used for effectivity and Product Configuration handling.
 *
 */
public class CFFUtil {
	
	/**
	 * Builds one OR-joined expression from the options of every given Product Configuration, or ""
	 * when the list is empty. For example, PC1 with options A and B plus PC2 with option C gives
	 * "A OR B OR C", with no inner grouping.
	 */
	private static String getExpressionForPC(Context context, StringList predefinedConfigurations) throws Exception {
		int iSize = BOMMgtUtil.getSize(predefinedConfigurations);
		if(iSize == 0) {
			return "";
		}
		StringBuffer expression = new StringBuffer(100);
		// The select walks from the PC through its Product Configuration relationship, then the
		// Main Product relationship, to the product's physicalid. That id becomes the contextId of
		// each option.
		String strPhysicalId = new StringBuilder().append("to[").append(BOMMgtUtil.getActualSchemaName(context, "relationship_ProductConfiguration")).append("]").append(".").append("from.to[")
		.append(BOMMgtUtil.getActualSchemaName(context, "relationship_MainProduct")).append("]").append(".").append("from.physicalid").toString();
		
		String [] predefinedConfigurationArray = BOMMgtUtil.getValuesInArray(predefinedConfigurations);
		MapList mapList = DomainObject.getInfo(context, predefinedConfigurationArray, new StringList(strPhysicalId));
		Map< ? , ? > map;
		// The code assumes getInfo returns its maps in the same order as the id array, because the
		// same index nCount is used for both.
		for(int nCount = 0; nCount < iSize; nCount++) {
			map = (Map< ? , ? >)mapList.get(nCount);
			String pcExpression = getEffectivityExprForPCOptions(context, (String) map.get(strPhysicalId), getSelectedPCOptions(context, predefinedConfigurationArray[nCount]));
			if(pcExpression.length() > 0) {
				if(expression.length() > 0) {
					expression.append(" OR ");
				}
				expression.append(pcExpression);
			}
		}
		return expression.toString();
	}
	
	/**
	 * Keeps only the selected options whose "from.type" does not derive from type_Products. An
	 * empty selection yields an empty list.
	 */
	private static MapList getSelectedPCOptions(Context context, String predefinedConfigurationArray) throws Exception{ 
		MapList pcOptions = new MapList();
		MapList selectedOptions = getPCSelectedOptions(context,predefinedConfigurationArray);
		Map< ? , ? > map;
		for (Iterator iterSelected = selectedOptions.iterator(); iterSelected.hasNext();) {
			map = (Map< ? , ? >) iterSelected.next();
			if(!mxType.isOfParentType(context, (String) map.get("from.type"), BOMMgtUtil.getActualSchemaName(context, "type_Products"))){
				pcOptions.add(map);
			}
		}
		return pcOptions;
	}
	
	/**
	 * Each option is formatted as a FeatureOption, and the results are joined with " OR ". An
	 * empty option list returns "".
	 */
	private static String getEffectivityExprForPCOptions(Context context, String parentId, MapList mapListOptions) throws Exception {
		EffectivityFramework effObj = new EffectivityFramework();
		StringBuffer expression = new StringBuffer(100);
		JSONObject jsonObject;
		for (Iterator iterator = mapListOptions.iterator(); iterator.hasNext();) {
			Map< ? , ? > map = (Map< ? , ? >) iterator.next();
			jsonObject = new JSONObject();
			jsonObject.put("contextId", parentId);
			jsonObject.put("parentId", map.get("from.physicalid"));
			jsonObject.put("objId", map.get("physicalid"));
			jsonObject.put("relId", map.get("physicalid[connection]"));
			// Each option is inserted as a single value, not as a range.
			jsonObject.put("insertAsRange", false);

			if(expression.length() > 0) {
				expression.append(" OR ");
			}
			expression.append(effObj.formatExpression(context, "FeatureOption", jsonObject.toString()).get("actualValue"));
		}
		return expression.toString();
	}
	
	/**
	 * The target must expose getSelectedOptions(Context, String, boolean, boolean). Any reflective
	 * failure propagates as an Exception to the caller.
	 */
	@SuppressWarnings("unchecked")
    private static MapList getPCSelectedOptions(Context context, String predefinedConfigurationArray) throws Exception{
		// loaded by reflection so the configuration module stays an optional dependency
		Class< ? > clz = Class.forName("com.calnera.apps.configuration.ProductConfiguration");
		return (MapList) clz.getMethod("getSelectedOptions", new Class[]{matrix.db.Context.class, String.class, boolean.class, boolean.class}).invoke(clz.newInstance(), new Object[] {context, predefinedConfigurationArray, false, true});
	}
	
	/**
	 * This method will get the Effectivity - Expression and PCs associated with the view object, form the compiled binary.
	 * @param context of the user session.
	 * @param ingress containing the selected PCs, Effectivity expressions.
	 * @return String expression that will then evaluated for effectivity and PC.
	 * @throws MatrixException if operation fails.
	 */
	public static String getCompiledBinary(Context context, IBOMFilterIngress ingress) throws MatrixException {
		// Any failure, including in PC lookup or compilation, reaches the caller as a
		// MatrixException.
		try {
			String expression = getExpressionForPC(context, ingress.getPredefinedConfigurations());
			// When both parts exist, the PC part is bracketed so its ORs do not bind to the
			// operator. For example, "A OR B", "AND" and "E" give "(A OR B) AND (E)".
			if (BOMMgtUtil.isNotNullAndNotEmpty(expression)) {
				if(BOMMgtUtil.isNotNullAndNotEmpty(ingress.getEffectivityExpression())) {
					expression = (new StringBuffer(50)).append("(").append(expression).append(") ").append(ingress.getEffectivityExpressionOperator()).append(" (").append(ingress.getEffectivityExpression()).append(")").toString();
				}
			} else {
				// Without PC options, the effectivity expression is passed on exactly as the
				// ingress holds it.
				expression = ingress.getEffectivityExpression();
			}
			// Only the "compiledBinary" entry of the framework's result is returned. The BOM view
			// name is first mapped to a framework view id.
			return BOMMgtUtil.getStringValue(new EffectivityFramework().getFilterCompiledBinary(context, expression, ingress.getFilterByChangeIdList(), 
				getEffectivityView(ingress.getBOMView()), "150"),
				"compiledBinary");
		} catch (Exception e) { throw new MatrixException(e); }
	}
	
	/**
	 * This method will get the Effectivity - Display Expression associated 
	 * with the relationship object, form the effectivity service.
	 * @param context of the user session.
	 * @param relationshipId is relationship id.
	 * @return String display expression of the current effectivity.
	 * @throws MatrixException if operation fails.
	 */
	public static String getCurrentEffectivityDisplayExpression(Context context, String relationshipId) throws MatrixException {
		try {
			// Only the first returned expression entry is read. An empty result fails and is
			// wrapped as a MatrixException.
			return BOMMgtUtil.getStringValue( (Map) (new EffectivityFramework().getRelExpression(context, relationshipId).get(0)), "displayValue");
		} catch (Exception e) { throw new MatrixException(e); }
	}

	/**
	 * This method will get effectivity expression for the provided Relationship Id.
	 * @param context of the user session.
	 * @param relId is relationship id.
	 * @return actual expression.
	 * @throws MatrixException if operation fails.
	 */
	public static String getEffectivityExpression(Context context, String relId) throws MatrixException {
		try {
			EffectivityFramework efffieldObject = new EffectivityFramework();
			// The proposed expression takes precedence. The current expression is read only when
			// the proposed one is null or empty.
			String strActualValue = BOMMgtUtil.getStringValue((Map) (efffieldObject.getRelProposedExpression(context, relId).get(0)), "actualValue");
			if(UIUtil.isNullOrEmpty(strActualValue)) {
				strActualValue = BOMMgtUtil.getStringValue((Map) (efffieldObject.getRelExpression(context, relId).get(0)), "actualValue");
			}
			return strActualValue;
		} catch (Exception e) { throw new MatrixException(e); }
	}

	/**
	 * This method will check of effectivity values on given two relationships are equal or not.
	 * @param context of the user session.
	 * @param relationship1 is relationship object 1.
	 * @param relationship2 is relationship object 2.
	 * @param view Official, Change or Future.
	 * @throws MatrixException if operation fails.
	 */
	public static boolean isEffectivityEqual(Context context, String relationship1, String relationship2, String view) throws MatrixException {
		try {
			// The same view is used on both sides of the comparison.
			return new EffectivityFramework().isEffectivityEqual(context, relationship1, relationship2, getEffectivityView(view), getEffectivityView(view));
		} catch (Exception e) { throw new MatrixException(e); }
	}

	/**
	 * This method will convert view string and return appropriate view id used by EffectivityService.
	 * @param view is a view Official, Change or Future.
	 * @return viewId.
	 */
	private static String getEffectivityView(String view) {
		// "Official" maps to the current view and "Change" to the source view, both
		// case-insensitive. Any other value, including null, maps to the proposed view.
		String viewId;
		if("Official".equalsIgnoreCase(view)) {
			viewId = EffectivityFramework.CURRENT_VIEW;
		} else if("Change".equalsIgnoreCase(view)) {
			viewId = EffectivityFramework.SOURCE_VIEW;
		} else {
			viewId = EffectivityFramework.PROPOSED_VIEW;
		}
		return viewId;
	}

	/**
	 * This method update given relationship object with given Actual Value for the expression.
	 * Nothing is done when the expression is null or empty.
	 * @param context of the user session.
	 * @param relationship is relationship object. 
	 * @param actualValueExpression is expression.
	 * @throws MatrixException if operation fails.
	 */
	public static void updateRelExpression(Context context, String relationship, String actualValueExpression) throws MatrixException {
		// A null or empty expression leaves the relationship untouched and raises no error.
		if (BOMMgtUtil.isNotNullAndNotEmpty(actualValueExpression)) {
		try {
			new EffectivityFramework().updateRelExpression(context, relationship, actualValueExpression);
		} catch (Exception e) { throw new MatrixException(e); }
	}}

	/**
	 * This method update given relationship objects with given Actual Value for the expression.
	 * If effectivity is added to multiple selected object, then this API repeatedly calls EffectivityFramework API.
	 * @param context of the user session.
	 * @param relationshipIds are the Ids of relationship objects. 
	 * @param actualValueExpression is expression.
	 * @throws MatrixException if operation fails.
	 */
	public static void updateRelExpression(Context context, StringList relationshipIds, String actualValueExpression) throws MatrixException {
		// Each id is updated by its own call. An exception stops the loop, and the ids already
		// processed stay updated.
		int size = BOMMgtUtil.getSize(relationshipIds);
		for (int i = 0; i < size; i++) {
			updateRelExpression(context, (String)relationshipIds.get(i), actualValueExpression);
		}
	}
	
	private static IConfigOperand getConfigOperandInstance(Context context, String changeId) throws MatrixException, Exception {
		// The change action instance is cast to IConfigOperand. If it does not implement it, the
		// ClassCastException surfaces to callers as a MatrixException.
		return (IConfigOperand) (Object) ECMUtil.getChangeActionInstance(context, changeId);
	}
	
	private static IConfigFilterableCBP getConfigFilterableCBP(Context context, Relationship relationship) throws MatrixException, Exception{
		// The relationship data is loaded with exactly the selects the factory declares as
		// necessary before the filterable is built.
		return ConfigFilterablesFactory.createFilterable(context,
				BOMMgtKernel.getSelectRelationshipData(context, BOMMgtKernel.getRelationshipId(context, relationship),
						ConfigFilterablesFactory.getNecessarySelectsForRelationshipToConfigure()));
	}
	
	/**
	 * This method adds given host relationship under the given change action.
	 * @param context of the user session.
	 * @param hostRel is host relationship.
	 * @param pcRel is the change action id.
	 * @throws MatrixException if operation fails.
	 */
	public static void add(Context context, Relationship hostRel, String pcRel) throws MatrixException {
		try {
			// A part that does not attach change models is reported with the localized
			// "AssignConfigurationCriteria" message instead of a generic MatrixException.
			ConfiguredOperationsServices.Add(context, getConfigFilterableCBP(context, hostRel), getConfigOperandInstance(context, pcRel) );
		} catch (CfgPartDoesNotAttachChangeModels e) {
			throw BOMMgtUtil.createBOMException(context, "emxUnresolvedEBOM.BOM.AssignConfigurationCriteria", "emxUnresolvedEBOMStringResource");
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}
	
	/**
	 * This method removes given host relationship under the given change action.
	 * @param context of the user session.
	 * @param hostRel is host relationship.
	 * @param pcRel is the change action id.
	 * @throws ConfigObjectInvalidatedNeedsPhysicalDeleteException if the object needs a physical delete.
	 * @throws BOMMgtException if a pending operation exists or the effectivities do not intersect.
	 * @throws MatrixException if operation fails.
	 */
	public static void remove(Context context, Relationship hostRel, String pcRel) throws MatrixException, ConfigObjectInvalidatedNeedsPhysicalDeleteException, BOMMgtException {
		try {
			// The projected-expression warning is swallowed, so the removal counts as done. The
			// physical-delete exception is rethrown unchanged so that callers can react to it.
			ConfiguredOperationsServices.Delete(context, getConfigFilterableCBP(context, hostRel), getConfigOperandInstance(context, pcRel) );
		} catch (CfgWarningProjectedExpressionIsInvalid e) {
			// warning only; ignored.
		} catch(ConfigObjectInvalidatedNeedsPhysicalDeleteException ce) {
			throw ce;
		} catch (ConfigInvalidOperationException e) {
			throw BOMMgtUtil.createBOMException(context, "emxUnresolvedEBOM.BOM.PendingOperationExists", "emxUnresolvedEBOMStringResource");
		} catch (CfgInvalidOperationEffectivitiesDoNotIntersectException ce){
			throw BOMMgtUtil.createBOMException(context, "emxUnresolvedEBOM.Edit.EffectivityMatch", "emxUnresolvedEBOMStringResource");
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	/**
	 * This method replaces old host relationship by new host relationship under the given change action.
	 * @param context of the user session.
	 * @param oldHostRel is old host relationship.
	 * @param newHostRel is new host relationship. 
	 * @param pcRel is the change action id. 
	 * @throws MatrixException if operation fails, a pending operation exists or the effectivities do not intersect.
	 */
	public static void replace(Context context, Relationship oldHostRel, Relationship newHostRel, String pcRel) 
		throws MatrixException {
		try {
			// Unlike remove, a physical-delete exception here is reported as a pending-operation
			// BOM exception and is not rethrown.
			ConfiguredOperationsServices.Replace(context, getConfigFilterableCBP(context, oldHostRel),
							getConfigFilterableCBP(context, newHostRel), getConfigOperandInstance(context, pcRel));
		} catch (CfgWarningProjectedExpressionIsInvalid e) {
			// warning only; ignored.
		} catch(ConfigInvalidOperationException|ConfigObjectInvalidatedNeedsPhysicalDeleteException ce) {
			throw BOMMgtUtil.createBOMException(context, "emxUnresolvedEBOM.BOM.PendingOperationExists", "emxUnresolvedEBOMStringResource");
		} catch (CfgInvalidOperationEffectivitiesDoNotIntersectException ce) {
			throw BOMMgtUtil.createBOMException(context, "emxUnresolvedEBOM.Edit.EffectivityMatch", "emxUnresolvedEBOMStringResource");
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	/**
	 * This method checks if proposed expression exists for this object or not. internally calls {@link EffectivityFramework}. 
	 * @param context of the user session.
	 * @param relationship is host relationship object. 
	 * @throws MatrixException if operation fails.
	 */
	public static boolean isProposedExpressionExists(Context context, String relationship) throws MatrixException {
		try {
			// Only the first proposed-expression entry is checked.
			String proposeActualValue = BOMMgtUtil.getStringValue( (Map) (new EffectivityFramework().getRelProposedExpression(context, relationship).get(0)), "actualValue");
			return BOMMgtUtil.isNotNullAndNotEmpty(proposeActualValue);
		} catch (Exception e) { throw new MatrixException(e); }
	}

	/**
	 * This method returns the configuration criteria object types for which this object can be a configuration criteria context.
	 * @param context of the user session.
	 * @param type is a symbolic name of the Type.
	 * @throws MatrixException if operation fails.
	 */
	public static String getConfigurationContextSearchTypes(Context context, String type) throws MatrixException {
		try {
			return EffectivityFramework.getConfigurationContextSearchTypes(context, type);
		} catch (Exception e) { throw new MatrixException(e); }
	}

	/**
	 * This method binds given related items as Configuration Context resource for the given relationship as parent object.
	 * @param context of the user session.
	 * @param relationship is host relationship object. 
	 * @param relationIds are list of related items which will be considered as Configuration Contexts
	 * @throws MatrixException if operation fails.
	 */
	public static void addConfigurationContext(Context context, String relationship, StringList relationIds) throws MatrixException {
		try {
			// The framework takes the related ids before the host relationship, the reverse of
			// this method's parameter order.
			EffectivityFramework.addConfigurationContext(context, relationIds, relationship);
		} catch (Exception e) { throw new MatrixException(e); }
	}
}
