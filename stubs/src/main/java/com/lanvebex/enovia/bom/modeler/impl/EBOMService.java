// Stand-in for the platform's EBOM service: adds, modifies, replaces and expands EBOM connections
// of a parent part through the project's domain layer.
package com.lanvebex.enovia.bom.modeler.impl;

import java.util.Hashtable;
import java.util.Map;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.lanvebex.enovia.bom.modeler.constants.BOMMgtConstants;
import com.lanvebex.enovia.bom.modeler.dvo.BOMNode;
import com.lanvebex.enovia.bom.modeler.exception.BOMMgtException;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMFilterIngress;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMIngress;
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMService;
import com.lanvebex.enovia.bom.modeler.interfaces.validator.IBOMValidator;
import com.lanvebex.enovia.bom.modeler.kernel.BOMMgtKernel;
import com.lanvebex.enovia.bom.modeler.validator.EBOMValidator;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class EBOMService implements IBOMService {
    public static final String ARG_PARENT_ID = "parentId";
    public static final String ARG_CONNECTION_ID = "connectionId";

    private String relationship = BOMMgtConstants.RELATIONSHIP_EBOM;
    private String parentId;
    private String childId;
    private String connectionId;
    private String replacedConnectionId;
    private String authoringChange;
    private boolean collaborateToDesign;
    private final StringList instanceIds = new StringList();

    public EBOMService(Context context, Map<String, String> argsMap) throws MatrixException {
        connectionId = argsMap == null ? null : argsMap.get(ARG_CONNECTION_ID);
        parentId = argsMap == null ? null : argsMap.get(ARG_PARENT_ID);
        if (connectionId != null && !connectionId.isEmpty()) {
            if (parentId == null) {
                parentId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", connectionId, "from.id");
            }
            childId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", connectionId, "to.id");
        }
    }

    protected void setRelationship(String relationship) { this.relationship = relationship; }

    public IBOMValidator getValidator() { return new EBOMValidator(); }

    public IBOMValidator getValidator(Context context, IBOMIngress input) { return getValidator(); }

    public String getParentId() { return parentId; }

    public String getChildId() { return childId; }

    public String getConnectionId() { return connectionId; }

    public String getReplacedConnectionId() { return replacedConnectionId; }

    protected void addReplacedConnectionId(String id) { replacedConnectionId = id; }

    public StringList getInstanceIds() { return instanceIds; }

    public StringList retrieveInstanceIdForBom() {
        StringList ids = new StringList();
        if (connectionId != null) {
            ids.add(connectionId);
        }
        ids.addAll(instanceIds);
        return ids;
    }

    public void setAuthoringChange(String changeId) { authoringChange = changeId; }

    public void setCollaboratToDesign(boolean collaborate) { collaborateToDesign = collaborate; }

    /** Two BOM rows are equal for an attribute when their values of it are equal. */
    public boolean rollupCompare(Context context, String attributeName, BOMNode node1, BOMNode node2) throws MatrixException, BOMMgtException {
        String select = "attribute[" + attributeName + "]";
        String v1 = node1.getValue(select);
        String v2 = node2.getValue(select);
        return v1 == null ? v2 == null : v1.equals(v2);
    }

    public void add(Context context, IBOMIngress input) throws MatrixException {
        insert(context, input, new Hashtable<String, Object>());
    }

    /** Connects the parent to the input's child with the BOM attributes given. */
    public Relationship insert(Context context, IBOMIngress input, Hashtable<String, Object> contextCache) throws MatrixException {
        getValidator(context, input).validate(context, this, input);
        DomainRelationship rel = DomainRelationship.connect(context, DomainObject.newInstance(context, parentId), relationship,
                DomainObject.newInstance(context, input.getChildId()));
        if (input.getBOMAttributeMap() != null && !input.getBOMAttributeMap().isEmpty()) {
            rel.setAttributeValues(context, input.getBOMAttributeMap());
        }
        childId = input.getChildId();
        connectionId = rel.getId();
        instanceIds.add(connectionId);
        return rel;
    }

    /** Sets the input's BOM attributes on the connection. */
    protected void _modify(Context context, IBOMIngress input) throws MatrixException, BOMMgtException {
        BOMMgtKernel.setRelAttributes(context, connectionId, input.getBOMAttributeMap());
    }

    /** Moves the connection onto the replacing part. */
    protected void _replace(Context context, IBOMIngress input, Hashtable<String, Object> contextCache) throws MatrixException, BOMMgtException {
        BOMMgtKernel.setToObject(context, connectionId, input.getReplaceByObjectId());
    }

    /** The rolled-up BOM of the parent. */
    protected MapList getRollupBOM(Context context, IBOMFilterIngress input) throws MatrixException, BOMMgtException {
        appendRollupBOMSelectables(input);
        return getRollupList(context, getInstanceBOM(context, input));
    }

    /** Adds the selectables the rollup compares. */
    protected void appendRollupBOMSelectables(IBOMFilterIngress input) {
        addOnce(input.getObjectSelect(), "id");
        addOnce(input.getRelationshipSelect(), "id[connection]");
        addOnce(input.getRelationshipSelect(), "attribute[Quantity]");
    }

    private static void addOnce(StringList list, String select) {
        if (!list.contains(select)) {
            list.add(select);
        }
    }

    public MapList getRollupList(Context context, MapList instanceList) throws MatrixException {
        return getRollupPredefinedConfigurations(context).getConsolidatedData(context, instanceList);
    }

    protected ConsolidationEngine getRollupPredefinedConfigurations(Context context) { return new ConsolidationEngine(); }

    /** The parent's BOM instances, expanded to the input's level. */
    protected MapList getInstanceBOM(Context context, IBOMFilterIngress input) throws MatrixException, BOMMgtException {
        String relType = input.getRelationshipType() == null || input.getRelationshipType().isEmpty() ? relationship : input.getRelationshipType();
        return DomainObject.newInstance(context, parentId).getRelatedObjects(context, relType, "*", input.getObjectSelect(),
                input.getRelationshipSelect(), false, true, (short) input.getExpandLevel(), null,
                input.getRelationshipWhereExpression());
    }

    protected boolean isIntanceMgtEnabled(Context context) { return false; }

    protected boolean connectAsDerived() { return false; }
}
