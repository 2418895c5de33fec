/*
 * Configured engineering BOM service that reuses the base EBOM service but validates through
 * ConfigBOMValidator. It keeps effectivity expressions on connections in step with inserts and
 * modifications, and it filters or consolidates expansions by predefined configurations and
 * effectivity. getRollupBOM stores the BOM view before expanding, and the Effectivity rollup
 * comparison later reads that stored view. A rollup that runs without it therefore compares in the
 * proposed view. Under a change set, modify evolves the connection into a new instance instead of
 * editing it in place.
 */
package com.calnera.apps.unresolvedebom;

import com.lanvebex.enovia.bom.modeler.constants.BOMMgtConstants;
import com.lanvebex.enovia.bom.modeler.dvo.BOMNode;
import com.lanvebex.enovia.bom.modeler.exception.BOMMgtException;
import com.lanvebex.enovia.bom.modeler.impl.ConsolidationEngine;
import com.lanvebex.enovia.bom.modeler.impl.EBOMService;
import com.lanvebex.enovia.bom.modeler.interfaces.configurations.IConsolidationConfiguration;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMFilterIngress;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMIngress;
import com.lanvebex.enovia.bom.modeler.interfaces.validator.IBOMValidator;
import com.lanvebex.enovia.bom.modeler.kernel.BOMMgtKernel;
import com.lanvebex.enovia.bom.modeler.util.BOMMgtUtil;
import com.lanvebex.enovia.partmanagement.modeler.exception.PartMgtException;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.services.IUserFactChangeLogService;
import com.lanvebex.enovia.partmanagement.modeler.kernel.PartMgtKernel;
import com.lanvebex.enovia.partmanagement.modeler.util.ECMUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ConfigBOMService extends EBOMService implements IConsolidationConfiguration {


	public ConfigBOMService(Context context, Map<String,String> argsMap) throws MatrixException {
		super(context, argsMap);
		// Fixes the relationship type to EBOM for every instance of this service.
		setRelationship(BOMMgtConstants.RELATIONSHIP_EBOM);
	}

	/**
	 * A new validator is returned on each call, and the overload taking context and input ignores
	 * both arguments.
	 */
	public final IBOMValidator getValidator() {
		return new ConfigBOMValidator();
	}

	public final IBOMValidator getValidator(Context context, IBOMIngress input) {
		return getValidator();
	}

	/**
	 * Effectivity is compared through CFFUtil in the stored BOM view, using each node's connection
	 * id; every other attribute falls back to the base comparison.
	 */
	public final boolean rollupCompare(Context context, String attributeName, BOMNode node1, BOMNode node2) throws MatrixException, BOMMgtException {
		if ("Effectivity".equals(attributeName)) {
			return isEffectivityEqual(context, node1.getValue("id[connection]"), node2.getValue("id[connection]"));
		}
		return super.rollupCompare(context, attributeName, node1, node2);
	}
	
	@Override
	public Relationship insert(Context context, IBOMIngress input, Hashtable<String, Object> contextCache) throws PartMgtException, MatrixException {
		Relationship rel = super.insert(context, input, contextCache);
		// After the base insert creates the connections, each instance connection receives the
		// input's evolution, variant and legacy expressions.
		CFFUtil.updateRelExpression(context, getInstanceIds(), input);
		return rel;
	}
	
	@Override
	protected final void _modify(Context context, IBOMIngress input) throws MatrixException, BOMMgtException {
		// Under a change set, the current connection's BOM attributes are read and then overlaid
		// with the input's, so the input wins on clashes because putAll runs second. The merged
		// attributes go onto a freshly evolved connection, whose id is logged as an Update user
		// fact and recorded as the replacement.
		if (ECMUtil.isWorkUnderChangeSet(context)) {
			Map hm = BOMMgtKernel.getRelAttributes(context, getConnectionId(), BOMMgtUtil.createStringList(BOMMgtUtil.getBOMAttributes(context)));
			hm.putAll(input.getBOMAttributeMap());
			input.setBOMAttributeMap(hm);
			input.setChildId(this.getChildId());
			String workingRelId = CFFUtil.evolveInstance(context, this.getConnectionId());
			BOMMgtKernel.setRelAttributes(context, workingRelId, input.getBOMAttributeMap());
			// Record User Facts
			IUserFactChangeLogService userFactChangeLog = IUserFactChangeLogService.getService();
			userFactChangeLog.updateRelationshipUserFact(context,new StringList(workingRelId), "Update");
			this.addReplacedConnectionId( workingRelId);
		} else {
			// Without a change set, the connection is modified in place and its expressions are
			// then rewritten from the input.
			super._modify(context, input);
			CFFUtil.updateRelExpression(context,new StringList( this.getConnectionId()), input);
		}
	}
	
	/**
	 * Re-points the connection's to-side at the replacement object, unless the context cache
	 * reports Modify, ignoring case, as the operation already performed.
	 */
	protected final void _replace(Context context, IBOMIngress input, Hashtable<String, Object> contextCache) throws MatrixException, BOMMgtException {
		if(!"Modify".equalsIgnoreCase(BOMMgtUtil.getStringValue(contextCache, "PerformedOperation")))
			BOMMgtKernel.setToObject(context, this.getConnectionId(), input.getReplaceByObjectId());
	}

	
	protected final MapList getRollupBOM(Context context, IBOMFilterIngress input)	throws MatrixException, BOMMgtException {		
		setBOMView(input.getBOMView());
		appendRollupBOMSelectables(input);		
		return getRollupList(context, getInstanceBOM(context, input));
	}
	
	 public final  MapList getRollupList(Context context, MapList instanceList)throws MatrixException {
       // Registers this service as the custom comparator for Effectivity, so the engine calls
       // rollupCompare when consolidating rows.
       ConsolidationEngine engine = getRollupPredefinedConfigurations(context);
        engine.setCustomConsolidationCompare("Effectivity",this);        
        return engine.getConsolidatedData(context, instanceList);        
   }

	@Override
	protected final MapList getInstanceBOM(Context context, IBOMFilterIngress input) throws MatrixException, BOMMgtException {		
		// With predefined configurations, the expansion uses only their compiled expression; a
		// supplied effectivity expression then only triggers a warning and is not applied.
		if (input.getPredefinedConfigurations().size() > 0) {
			if(BOMMgtUtil.isNotNullAndNotEmpty(input.getEffectivityExpression())) {
				PartMgtKernel.displayMQLWarningMessage(context, BOMMgtUtil.getDisplayPropertyValue(context, "emxUnresolvedEBOM.Alert.MultipleFilterSelected", "emxUnresolvedEBOMStringResource"));
			}
			return expandBasedOnPC(context,this.getParentId(),input);
		}
		// Otherwise a compiled binary is built only when the caller supplied none, and then the
		// base expansion runs.
		if (BOMMgtUtil.isNullOrEmpty(input.getCompiledBinaryExpr())) {
			input.setCompiledBinaryExpr(CFFUtil.getCompiledBinary(context, input));
		}		
		return super.getInstanceBOM(context, input);
	}
	
	
	/**
	 * Expands the parent's related parts using the configuration expression as the filter. Any
	 * failure is replaced by a MatrixException with a fixed message and no cause.
	 */
	private MapList expandBasedOnPC(Context context, String parentOID, IBOMFilterIngress input)throws MatrixException {
		try{
			MapList mapList = null;
			String compiledBinaryExpr = CFFUtil.getExpressionForPC(context, input.getPredefinedConfigurations());
			DomainObject doParent = DomainObject.newInstance(context, parentOID);
			mapList = doParent.getRelatedObjects(context,
					input.getRelationshipType(),
					BOMMgtConstants.TYPE_PART,
					input.getObjectSelect(),
					input.getRelationshipSelect(),
					false, 
					true, 
					(short)input.getExpandLevel(),
					null, 
					input.getRelationshipWhereExpression(), 
					(short)0, 
					true, 
					false, 
					(short)1000,
					null, 
					null, 
					null, 
					(String) null, 
					compiledBinaryExpr, 
					(short)0);
			return mapList;
		} catch(Exception e){
			throw new MatrixException("Error while fetching Compiled Binary expression for Product Configuration ");
		}
	}

	/**
	 * Instance management is always on for this service, and connectAsDerived always answers
	 * false.
	 */
	protected final boolean isIntanceMgtEnabled(Context context) {
		return true;
	}
	
	protected final boolean connectAsDerived() {
		return false;
	}
	
	private boolean isEffectivityEqual(Context context, String connection1, String connection2) throws MatrixException, BOMMgtException {		
		return CFFUtil.isEffectivityEqual(context,connection1, connection2, getBOMView());		
	}
	
	private void setBOMView(String bomView) {
		this.bomView = bomView;
	}
	
	private String getBOMView(){
		return this.bomView;
	}

	/**
	 * Written only by getRollupBOM and null until then, which getEffectivityView treats as the
	 * proposed view.
	 */
	private  String bomView;

}
