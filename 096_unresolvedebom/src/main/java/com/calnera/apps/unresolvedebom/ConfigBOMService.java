/*
 * Extends the EBOM service so that add, remove, replace and modify of EBOM connections go through
 * CFFUtil effectivity handling when an authoring change is set, and otherwise write any
 * effectivity expression straight onto the connection. performOperation chooses the with-change or
 * without-change variant for each operation, then calls performCollaborationToDesign once the
 * chosen branch returns normally. Modify under change becomes a replace of the child by itself, so
 * the old connection is superseded under that change. Rollup reads store the BOM view first, build
 * the instance BOM with a compiled effectivity binary, and then consolidate it. The Effectivity
 * comparison that the consolidation engine calls back into reads the stored view.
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
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMCollaborationService;
import com.lanvebex.enovia.bom.modeler.interfaces.validator.IBOMValidator;
import com.lanvebex.enovia.bom.modeler.kernel.BOMMgtKernel;
import com.lanvebex.enovia.bom.modeler.util.BOMMgtUtil;
import com.lanvebex.enovia.partmanagement.modeler.kernel.PartMgtKernel;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.exceptions.ConfigObjectInvalidatedNeedsPhysicalDeleteException;

import java.util.Map;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;

public class ConfigBOMService extends EBOMService implements IConsolidationConfiguration {

	private String bomView;

	/**
	 * Fixes the relationship to EBOM, so getRelationship, which createBOMForReplace uses to
	 * connect the replacement, returns it.
	 */
	public ConfigBOMService(Context context, Map<String, String> mpSelectable) throws MatrixException {

		super(context, mpSelectable);
		setRelationship(BOMMgtConstants.RELATIONSHIP_EBOM);

	}

	public IBOMValidator getValidator() {

		return new ConfigBOMValidator();

	}

	/**
	 * Both overloads ignore their arguments and return a new ConfigBOMValidator on each call.
	 */
	public IBOMValidator getValidator(Context context, IBOMIngress bomIngress) {

		return getValidator();
	}

	/**
	 * The "Effectivity" name matches the key registered on the engine in getRollupList, so
	 * consolidation calls back here for that comparison; any other name is left to the base class.
	 */
	@Override
	public boolean rollupCompare(Context context, String strComparisonName, BOMNode node1, BOMNode node2) throws MatrixException, BOMMgtException {

		if ("Effectivity".equals(strComparisonName)) {

			// Each node is compared by its connection id, not by its object.
			return isEffectivityEqual(context, node1.getValue("id[connection]"), node2.getValue("id[connection]"));

		}
		return super.rollupCompare(context, strComparisonName, node1, node2);
	}

	@Override
	protected void performOperation(Context context, IBOMIngress ebomIngress) throws MatrixException, BOMMgtException {

		switch(ebomIngress.getBOMOperation()) {

		case "Add":

			// Add takes the with-change path only when a change is set and the ingress has no
			// effectivity expression. An explicit expression wins: with a change set, it still
			// goes to addWithoutChange, which writes the expression directly.
			if (!BOMMgtUtil.isNullOrEmpty(getAuthoringChange())
					&& !BOMMgtUtil.isNotNullAndNotEmpty(ebomIngress.getEffectivityExpression())) {

					addWithChange(context, ebomIngress);

			}else {

				addWithoutChange(context, ebomIngress);
			}

			break;

		case "Remove":

			// Remove and Replace choose their path only by whether an authoring change is set.
			if (BOMMgtUtil.isNullOrEmpty(getAuthoringChange())) {

				removeWithoutChange(context, ebomIngress);

			} else {

				removeWithChange(context, ebomIngress);
			}

			break;

		case "Replace":

			if (BOMMgtUtil.isNullOrEmpty(getAuthoringChange())) {

				replaceWithoutChange(context, ebomIngress);

			} else {

				replaceWithChange(context, ebomIngress);

			}
			break;

		case "Modify":

			// Uses the same rule as Add; when an expression is given, modifyWithoutChange writes
			// it onto the connection even though a change is set.
			if (!BOMMgtUtil.isNullOrEmpty(getAuthoringChange())
					&& !BOMMgtUtil.isNotNullAndNotEmpty(ebomIngress.getEffectivityExpression())) {

					modifyWithChange(context, ebomIngress);

			} else {

				modifyWithoutChange(context, ebomIngress);
			}

			break;

		default:

			super.performOperation(context, ebomIngress);
		}
		performCollaborationToDesign(context, ebomIngress);

	}

	@Override
	protected void addWithoutChange(Context context, IBOMIngress ebomIngress) throws MatrixException, BOMMgtException {

		super.addWithoutChange(context, ebomIngress);

		// Writes the ingress expression onto the ids in getInstanceIds after the base add has run.
		CFFUtil.updateRelExpression(context, getInstanceIds(), ebomIngress.getEffectivityExpression());
	}

	protected void addWithChange(Context context, IBOMIngress ebomIngress) throws MatrixException, BOMMgtException {

		// Connections are first created by the plain add. Each instance id is then attached to the
		// authoring change through CFFUtil, with one change-log update per instance.
		super.addWithoutChange(context, ebomIngress);

		final int iSizeOfInstanceIds=BOMMgtUtil.getSize(getInstanceIds());

		for(int count=0;count<iSizeOfInstanceIds;count++) {

			final Relationship relationship=new Relationship((String) getInstanceIds().get(count));
			CFFUtil.add(context, relationship, getAuthoringChange());
			BOMMgtUtil.updateChangeLog(context, this, ebomIngress, getAuthoringChange(), 0);
		}
	}

	@Override
	protected void modifyWithoutChange(Context context, IBOMIngress ebomIngress) throws MatrixException, BOMMgtException {

		super.modifyWithoutChange(context, ebomIngress);

		// A modify without an expression leaves the connection's existing expression untouched.
		if(BOMMgtUtil.isNotNullAndNotEmpty(ebomIngress.getEffectivityExpression())) {
			CFFUtil.updateRelExpression(context, getConnectionId(),ebomIngress.getEffectivityExpression());
		}
	}

	protected void modifyWithChange(Context context, IBOMIngress ebomIngress) throws MatrixException, BOMMgtException {

		// Starts from the connection's current BOM attribute values and overlays the ingress
		// values on them, so any attribute the ingress omits carries over to the replacement
		// connection.
		Map<String, String> mpBOMAttributeMap=BOMMgtKernel.getRelAttributes(context, getConnectionId(), BOMMgtUtil.createStringList(BOMMgtUtil.getBOMAttributes()));
		mpBOMAttributeMap.putAll(ebomIngress.getBOMAttributeMap());

		ebomIngress.setBOMAttributeMap(mpBOMAttributeMap);

		// Setting both the child and the replace-by id to the current child makes
		// replaceWithChange reconnect the parent to the same child.
		ebomIngress.setChildId(getChildId());
		ebomIngress.setReplaceByObjectId(getChildId());
		replaceWithChange(context, ebomIngress);

	}

	@Override
	protected void removeWithoutChange(Context context, IBOMIngress ebomIngress) throws MatrixException, BOMMgtException {

		super.removeWithoutChange(context, ebomIngress);

	}

	protected void removeWithChange(Context context, IBOMIngress ebomIngress) throws MatrixException, BOMMgtException {

		final Relationship relationship=new Relationship(getConnectionId());

		try {
			CFFUtil.remove(context, relationship,getAuthoringChange());
			BOMMgtUtil.updateChangeLog(context, this, ebomIngress, getAuthoringChange(), 1);

		} catch (ConfigObjectInvalidatedNeedsPhysicalDeleteException e) {

			BOMMgtKernel.removeConnection(context, relationship);
			setConnectionId(null);
		}

	}

	@Override
	protected void replaceWithoutChange(Context context, IBOMIngress ebomIngress) throws MatrixException, BOMMgtException {

		super.replaceWithoutChange(context, ebomIngress);
	}

	protected void replaceWithChange(Context context, IBOMIngress ebomIngress) throws MatrixException, BOMMgtException {

		final Relationship oldrelationship=new Relationship(getConnectionId());
		// The new connection exists before CFFUtil.replace is called, which receives both the old
		// and the new connection; the new connection's id is then recorded as a replaced
		// connection id.
		final Relationship newrelationship = createBOMForReplace(context, ebomIngress);

		CFFUtil.replace(context, oldrelationship,newrelationship,getAuthoringChange());
		BOMMgtUtil.updateChangeLog(context, this, ebomIngress, getAuthoringChange(), 3);
		addReplacedConnectionId(PartMgtKernel.getRelationshipId(context, newrelationship));
	}

	protected MapList getRollupBOM(Context context, IBOMFilterIngress ebomFilterIngress) throws MatrixException,
			BOMMgtException {

		// The view must be stored before consolidation, because isEffectivityEqual reads it during
		// getRollupList.
		setBOMView(ebomFilterIngress.getBOMView());
		appendRollupBOMSelectables(ebomFilterIngress);

		MapList instanceBom = getInstanceBOM(context, ebomFilterIngress);

		return getRollupList(context, instanceBom);
	}

	/**
	 * When called directly rather than through getRollupBOM, the Effectivity comparison uses
	 * whatever view was stored last, or null if none was stored.
	 */
	public MapList getRollupList(Context context, MapList instanceBom) throws MatrixException{
		ConsolidationEngine engine =  getRollupPredefinedConfigurations();
		engine.setCustomConsolidationCompare("Effectivity", this);
		return engine.getConsolidatedData(context, instanceBom);
	}

	@Override
	protected MapList getInstanceBOM(Context context, IBOMFilterIngress ebomFilterIngress) throws MatrixException,
			BOMMgtException {

		// The compiled binary is placed on the filter ingress before the base class expands the
		// instance BOM.
		ebomFilterIngress.setCompiledBinaryExpr(CFFUtil.getCompiledBinary(context, ebomFilterIngress));

		return super.getInstanceBOM(context, ebomFilterIngress);

	}

	private Relationship createBOMForReplace(Context context, IBOMIngress ebomIngress) throws MatrixException {

		final String taragetId=ebomIngress.getReplaceByObjectId();
		// Attributes are read from the old connection and then overwritten by the ingress values.
		// The old connection's logicalId is passed to connect along with the parent and the
		// replace-by target.
		final Map<String,String> mpAttrMap=BOMMgtUtil.getEBOMAttribute(context, getConnectionId());
		mpAttrMap.putAll(ebomIngress.getBOMAttributeMap());
		final String relationShip=getRelationship();
		return BOMMgtKernel.connect(context, getParentId(), taragetId, relationShip, mpAttrMap,
				BOMMgtKernel.printConnection(context, getConnectionId(), "logicalId"));
	}

	protected boolean connectAsDerived() {

		return false;
	}

	private boolean isEffectivityEqual(Context context,String strConnectionId1,String strConnectionId2) throws MatrixException, BOMMgtException {

		String strConnExpression1=CFFUtil.getEffectivityExpression(context, strConnectionId1);
		String strConnExpression2=CFFUtil.getEffectivityExpression(context, strConnectionId2);

		// If both expressions are non-empty, CFFUtil compares them under the stored view.
		// Otherwise the two are equal only when both are empty: two empty expressions give true,
		// while one empty and one non-empty give false.
		if(!BOMMgtUtil.isNullOrEmpty(strConnExpression1) && !BOMMgtUtil.isNullOrEmpty(strConnExpression2)) {
			return CFFUtil.isEffectivityEqual(context, strConnectionId1, strConnectionId2, getBOMView());

		} else {

			return (BOMMgtUtil.isNullOrEmpty(strConnExpression2) && BOMMgtUtil.isNullOrEmpty(strConnExpression1));
		}

	}

	private void setBOMView(String bOMView) {
		this.bomView = bOMView;
	}

	private String getBOMView() {
		return bomView;
	}

	protected boolean isIntanceMgtEnabled(Context context) {
		return true;
	}

	public void performCollaborationToDesign(Context context, IBOMIngress ebomIngress) {
		System.out.println(getCollaboratToDesign());
		IBOMCollaborationService  collaborationService=new ConfigBOMCollaborationService();

		 // Collaboration runs only when the collaborate-to-design flag is true, and any exception
		 // it throws is swallowed.
		 if ( getCollaboratToDesign()) {
			
		try {
			collaborationService.performCollabOperation(context,this,ebomIngress);
		} catch (Exception  e) {
			// collaboration failures do not interrupt the BOM operation
		}
				
		
		 }

	}

}
