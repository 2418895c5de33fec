// Stand-in for the platform's BOM service: the operations on one BOM connection or parent part.
package com.lanvebex.enovia.bom.modeler.interfaces.services;

import com.lanvebex.enovia.bom.modeler.impl.EBOMService;
import com.lanvebex.enovia.bom.modeler.interfaces.dvo.IEBOM;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMIngress;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public interface IBOMService {

    /** The service for a parent part (isConnection false) or for a BOM connection (isConnection true). */
    static IBOMService getService(Context context, String id, boolean isConnection) throws MatrixException {
        java.util.Map<String, String> args = new java.util.HashMap<>();
        args.put(isConnection ? EBOMService.ARG_CONNECTION_ID : EBOMService.ARG_PARENT_ID, id);
        return new EBOMService(context, args);
    }

    /** Quantity and unit of measure of a BOM connection. */
    static IEBOM getInfo(Context context, String connectionId) throws MatrixException {
        java.util.Map<?, ?> attributes = com.calnera.apps.domain.DomainRelationship.getAttributeMap(context, connectionId);
        final Object quantity = attributes.get("Quantity");
        final Object unit = attributes.get("Unit of Measure");
        return new IEBOM() {
            public boolean isUnitOfMeasure_Each() { return unit != null && unit.toString().startsWith("EA"); }
            public String getQuantity() { return quantity == null ? "" : quantity.toString(); }
        };
    }

    String getParentId();

    String getChildId();

    String getConnectionId();

    String getReplacedConnectionId();

    StringList getInstanceIds();

    StringList retrieveInstanceIdForBom();

    void setAuthoringChange(String changeId);

    void setCollaboratToDesign(boolean collaborate);

    void add(Context context, IBOMIngress input) throws MatrixException;

    /** Switches the service to roll-up authoring (no effect in the stand-in). */
    default void setAuthoringMode_Rollup() { }

    /** The connections rolled up into this connection: the connection itself in the stand-in. */
    default StringList getRollupConnectionIds(Context context) throws MatrixException {
        StringList ids = new StringList();
        if (getConnectionId() != null) ids.add(getConnectionId());
        return ids;
    }
}
