/*
 * Configures an expand query from a start object across the material color cost and trim size cost
 * relationships to Color, Print or Trim Size objects. The reached objects can be narrowed to ids
 * set through the setters, and relationships are limited to a Bulk cost type with FOB shipping
 * terms. The query selects the object id, the connection id and the purchase cost attribute. The
 * OIDs must be set before the query builds its conditions, because buildCondition reads them at
 * that point.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveExpandQuery;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;

/**
 * @ClassName RetrieveMaterialCostConnection.java
 * @Description This class retrieve connection ID[connection] with its OID as
 *              side
 */
public class RetrieveMaterialCostConnection extends RetrieveExpandQuery {

    /**
     * Optional ids of the Color, Print and Trim Size objects to keep; a null or empty id adds no
     * condition.
     */
    private String colorOID;
    private String printOID;
    private String trimSizeOID;
    private ProgramMap programMap = null;

    public String getColorOID() {
        return colorOID;
    }

    public void setColorOID(String colorOID) {
        this.colorOID = colorOID;
    }

    public String getPrintOID() {
        return printOID;
    }

    public void setPrintOID(String printOID) {
        this.printOID = printOID;
    }

    public String getTrimSizeOID() {
        return trimSizeOID;
    }

    public void setTrimSizeOID(String trimSizeOID) {
        this.trimSizeOID = trimSizeOID;
    }

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * A single true entry, one for each relationship entry below.
     */
    @Override
    public Boolean[] getFrom() {
        return new Boolean[] { true };
    }

    @Override
    public String[] getRelationshipName() {
        // Both relationship names go in one comma-joined entry, giving one-element arrays that
        // match getFrom.
        return new String[] { FabricConstants.REL_MATERIAL_COLOR_COST + "," + FabricConstants.REL_TRIM_SIZE_COST };
    }

    @Override
    public String[] getType() {
        // All three type names go in one comma-joined entry.
        return new String[] {
                FabricConstants.TYPE_COLOR + "," + FabricConstants.TYPE_PRINT + "," + FabricConstants.TYPE_TRIM_SIZE };
    }

    /**
     * Joins an "id ==" condition for each OID that is set. The first one goes in with NONE and
     * later ones with OR; which applies is decided by whether the expression rendered so far is
     * empty. Example: color and trim size set gives id == color OR id == trimSize. If no OID is
     * set, the returned expression is empty.
     */
    @Override
    protected String[] buildCondition() {
        FilterCondition whereExp = new FilterCondition();
        if (this.colorOID != null && this.colorOID.length() > 0) {
            FilterCondition filterCond = new FilterCondition("id", ConditionOperator.EQUAL, colorOID);
            whereExp.addCondition(LogicalOperator.NONE, filterCond);
        }
        if (this.printOID != null && this.printOID.length() > 0) {
            FilterCondition filterCond = new FilterCondition("id", ConditionOperator.EQUAL, printOID);
            if (whereExp.toString().length() == 0) {
                whereExp.addCondition(LogicalOperator.NONE, filterCond);
            } else {
                whereExp.addCondition(LogicalOperator.OR, filterCond);
            }
        }
        if (this.trimSizeOID != null && this.trimSizeOID.length() > 0) {
            FilterCondition filterCond = new FilterCondition("id", ConditionOperator.EQUAL, trimSizeOID);
            if (whereExp.toString().length() == 0) {
                whereExp.addCondition(LogicalOperator.NONE, filterCond);
            } else {
                whereExp.addCondition(LogicalOperator.OR, filterCond);
            }
        }
        return new String[] { whereExp.toString() };
    }

    /**
     * Keeps only connections whose cost type is "Bulk" and whose shipping terms are "FOB"; both
     * must match.
     */
    @Override
    protected String[] buildRelCondition() {

        FilterCondition costCon = new FilterCondition(new ExpressionBuilder().attribute(SUCConstants.ATTR_COST_TYPE),
                ConditionOperator.EQUAL, "Bulk");
        FilterCondition shippingCon = new FilterCondition(
                new ExpressionBuilder().attribute(FabricConstants.ATTR_SHIPPING_TERMS), ConditionOperator.EQUAL, "FOB");
        FilterCondition whereExp = new FilterCondition();
        whereExp.addCondition(LogicalOperator.NONE, costCon);
        whereExp.addCondition(LogicalOperator.AND, shippingCon);
        return new String[] { whereExp.toString() };
    }

    @Override
    public String[] getSelectObjItems() {
        return new String[] { "id" };
    }

    @Override
    public String[] getSelectRelItems() {
        return new String[] { "id[connection]",
                new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_PURCHASE_COST) };
    }

}
