/*
 * Issues a demand line's submitted transactions, which moves their quantities into committed
 * totals. issueSubmittedTransactions issues the color-level chain when the next commit type is
 * Color/Finish, then handles each submitted connection by type. A settled detail is issued, and
 * its quantity is taken off both liability and committed. A demand-line connection is issued, and
 * its quantity is added to committed; the source line loses that committed quantity, either
 * directly or through its own chained transaction. Any other connection is only issued. At the
 * end, the running totals and the next-commit and liability fields are written in one batch, and
 * costs are recalculated.
 */
package com.calnera.apps.app.bmm.util;

import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMCSettledDetail;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemandLineIssueTransactionUtil {

    /**
     * Line whose transactions are issued; its totals are written once at the end of
     * issueSubmittedTransactions.
     */
    private BMCDemandLine objDemandLine;

    /**
     * The line's name, matched against the transaction id on color levels and on chained
     * connections.
     */
    private String transactionID;

    public DemandLineIssueTransactionUtil(BMCDemandLine bmcLine) {
        this.objDemandLine = bmcLine;
        this.transactionID = objDemandLine.getName();
    }

    public void issueSubmittedTransactions() {
        String demandLineNextCommitType = objDemandLine
                .getAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_TYPE);
        // The constant comes first, so a null commit type simply skips the color-level step.
        if ("Color/Finish".equals(demandLineNextCommitType)) {
            issueColorLevelSubmittedTransactions();
        }

        // Unlike the abort path, no type filter is passed here, so every submitted connection is
        // processed.
        List<Map> submittedConnections = objDemandLine.findSubmittedTransactions();

        String originalLiabilityStr = objDemandLine.getAttributeValue(BMMConsts.ATTR_LIABILITY_QTY);
        String originalCommittedQtyStr = objDemandLine
                .getAttributeValue(BMMConsts.ATTR_COMMITTED_QTY);
        String objNextCommitQty = objDemandLine.getAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_QTY);

        // The running totals start from the stored values, and the next commit quantity is folded
        // into committed. For example, committed 100 with next 20 starts at 120. A settled detail
        // of 5 then brings it to 115 and takes a liability of 30 down to 25.
        BigDecimal newLiabilityQty = new BigDecimal(originalLiabilityStr);
        BigDecimal committedQty = new BigDecimal(originalCommittedQtyStr).add(new BigDecimal(
                objNextCommitQty));
        for (Map connection : submittedConnections) {
            BigDecimal connectionTransactionQty = new BigDecimal(
                    (String) connection.get(BMCDemandLine.SELECT_TRANSACTION_QTY));
            String connectionType = (String) connection.get("type");
            if (BMMConsts.TYPE_BMC_SETTLED_DETAIL.equals(connectionType)) {
                String objId = (String) connection.get("id");
                BMCSettledDetail settledDetail = new BMCSettledDetail(objId);
                settledDetail.issueSubmittedTransactions();
                newLiabilityQty = newLiabilityQty.subtract(connectionTransactionQty);
                committedQty = committedQty.subtract(connectionTransactionQty);
            } else {
                String isKindOfDemandLineStr = (String) connection
                        .get(BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR);
                if (Boolean.parseBoolean(isKindOfDemandLineStr)) {
                    String connID = (String) connection.get("id[connection]");
                    SurrogateRelationship rel = new SurrogateRelationship(connID);

                    String srcDemandLineID = (String) connection.get("id");
                    BMCDemandLine srcDemandLine = (BMCDemandLine) SurrogateObjectFactory
                            .getInstance().newInstance(srcDemandLineID);
                    String srcCommittedQtyStr = srcDemandLine
                            .getAttributeValue(BMMConsts.ATTR_COMMITTED_QTY);
                    BigDecimal srcCommittedQty = new BigDecimal(srcCommittedQtyStr);

                    // This line's connection is issued before the source line's chained
                    // transaction is looked up.
                    objDemandLine.issueSubmittedTransaction(rel);
                    boolean isSrcLineIssued = issueUsedupSourceSubmittedTransactions(srcDemandLine,
                            connectionTransactionQty);

                    // The source line is reduced directly only when no chained transaction was
                    // issued. For example, a committed 50 with a quantity of 8 becomes 42, and its
                    // FOB and invoice totals are recalculated.
                    if (!isSrcLineIssued) {
                        srcDemandLine.setAttributeValue(BMMConsts.ATTR_COMMITTED_QTY, srcCommittedQty
                                .subtract(connectionTransactionQty).toPlainString());
                        srcDemandLine.calculateTotalFOBCost();
                        srcDemandLine.calculateTotalInvoiceCost();
                    }

                    // The quantity is added to this line on both the direct path and the chained
                    // path.
                    committedQty = committedQty.add(connectionTransactionQty);
                } else {
                    // Connections that are neither settled details nor demand lines are issued
                    // without any change to quantities.
                    String connID = (String) connection.get("id[connection]");
                    SurrogateRelationship rel = new SurrogateRelationship(connID);
                    objDemandLine.issueSubmittedTransaction(rel);
                }
            }
        }

        // All end-of-issue values are gathered so that they are written in a single
        // setAttributeValues call.
        Map<String, String> updateMap = new HashMap<String, String>();
        updateMap.put(BMMConsts.ATTR_LIABILITY_QTY, newLiabilityQty.toPlainString());
        updateMap.put(BMMConsts.ATTR_COMMITTED_QTY, committedQty.toPlainString());
        updateMap.put(BMMConsts.ATTR_NEXT_COMMIT_QTY, "0");
        // The next commit type is cleared by default; the check below may replace it.
        updateMap.put(BMMConsts.ATTR_NEXT_COMMIT_TYPE, "");

        // Only an assortment line that has just issued a Greige commit and has a color/finish due
        // date moves on to the Color/Finish stage.
        if ((objDemandLine instanceof BMCAssortmentLine) && "Greige".equals(demandLineNextCommitType)) {
            String cfDueDateObjAtrStr = objDemandLine
                    .getAttributeValue(BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE);
            if (cfDueDateObjAtrStr != null && cfDueDateObjAtrStr.length() > 0) {
                updateMap.put(BMMConsts.ATTR_NEXT_COMMIT_TYPE, "Color/Finish");
            }
        }

        // compareTo is used because BigDecimal.equals also compares scale. With compareTo, 0.00
        // counts as zero and clears the liability type.
        if (newLiabilityQty.compareTo(BigDecimal.ZERO) == 0) {
            updateMap.put(BMMConsts.ATTR_LIABILITY_TYPE, "");
        } else {
            updateMap.put(BMMConsts.ATTR_LIABILITY_TYPE, BMMConstants.LIABILITY_TYPE_COMMITTED);
        }

        // Copies the current settled liability into the issued settled liability field in the same
        // batch write.
        updateMap.put(BMMConsts.ATTR_ISSUED_SETTLED_LIABILITY_QTY,
                objDemandLine.getAttributeValue(BMMConsts.ATTR_SETTLED_LIABILITY_QTY));
        objDemandLine.setAttributeValues(updateMap);
        // Costs are recalculated after the batch write, so they use the new committed quantity.
        objDemandLine.calculateTotalFOBCost();
        objDemandLine.calculateTotalInvoiceCost();

    }

    /**
     * Issues the transactions tagged with this line's name on its color level, then on the greige
     * color level of the bulk material commit reached through that color level, if one exists.
     */
    private void issueColorLevelSubmittedTransactions() {
        List<String> idWildcard = new ArrayList<String>();
        idWildcard.add("id");

        Map bmcDemandLineDetails = objDemandLine.getBMCDemandLine(idWildcard, null);
        BMCColorLevel cl = new BMCColorLevel((String) bmcDemandLineDetails.get("id"));
        cl.issueSubmittedTransactions(transactionID);

        Map bmcColorLevelDetails = cl.getBMCColorLevel(idWildcard, null);

        BulkMaterialCommit bmc = new BulkMaterialCommit(
                (String) bmcColorLevelDetails.get("id"));
        Map greigeColorLevelDetails = bmc.getGregieColorLevel(idWildcard);

        if (greigeColorLevelDetails != null) {
            BMCColorLevel greigeCl = new BMCColorLevel((String) greigeColorLevelDetails
                    .get("id"));
            greigeCl.issueSubmittedTransactions(transactionID);
        }
    }

    /**
     * Finds the first unissued material-transaction connection from the source line to a demand
     * line whose transaction id equals this line's name and whose quantity equals the given
     * quantity. If there is a match, it takes the connection's quantity off the connected line's
     * committed total, recalculates that line's costs, issues the connection through the source
     * line and returns true. Otherwise it returns false.
     */
    private boolean issueUsedupSourceSubmittedTransactions(BMCDemandLine sourceDL,
            BigDecimal usedupQty) {
        String transactionIDAttribute = new ExpressionBuilder()
                .attribute(BMMConstants.ATTR_TRANSACTION_ID);
        String liabilityQtyExpr = new ExpressionBuilder()
                .attribute(BMMConsts.ATTR_LIABILITY_QTY);
        FilterCondition transactionIDCondition = new FilterCondition(transactionIDAttribute,
                ConditionOperator.EQUAL, transactionID);

        FilterCondition isIssuedCondition = new FilterCondition(new ExpressionBuilder()
                .attribute(BMMConstants.ATTR_IS_ISSUED), ConditionOperator.EQUAL, "False");

        transactionIDCondition.addCondition(LogicalOperator.AND, isIssuedCondition);

        FilterCondition transactionQtyCondition = new FilterCondition(new ExpressionBuilder()
                .attribute(BMMConstants.ATTR_TRANSACTION_QTY), ConditionOperator.EQUAL, usedupQty
                .toPlainString());
        transactionIDCondition.addCondition(LogicalOperator.AND, transactionQtyCondition);

        List<String> targetWhereWildcard = new ArrayList<String>();
        targetWhereWildcard.add("id");
        targetWhereWildcard.add(liabilityQtyExpr);

        List<String> connectionWhereWildcard = new ArrayList<String>();
        connectionWhereWildcard.add("id[connection]");
        connectionWhereWildcard.add(BMCDemandLine.SELECT_TRANSACTION_QTY);
        List<Map> connectedDLs = sourceDL.getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION,
                BMMConsts.TYPE_BMC_DEMAND_LINE, true, false, 1, targetWhereWildcard,
                connectionWhereWildcard, "", transactionIDCondition.toString(), null, null, null);

        // Only the first match is used when several rows qualify.
        if (connectedDLs.size() > 0) {
            Map connectedDL = connectedDLs.get(0);
            
            String connectedDLObjID = (String) connectedDL.get("id");
            BMCDemandLine connectedDemandLine = (BMCDemandLine) SurrogateObjectFactory
                    .getInstance().newInstance(connectedDLObjID);
            
            String usedupQtyStr = (String) connectedDL.get(BMCDemandLine.SELECT_TRANSACTION_QTY);
            BigDecimal issuedUsedupQty = new BigDecimal(usedupQtyStr);
            
            String srcCommittedQtyStr = connectedDemandLine
                    .getAttributeValue(BMMConsts.ATTR_COMMITTED_QTY);
            BigDecimal srcCommittedQty = new BigDecimal(srcCommittedQtyStr);
            
            connectedDemandLine.setAttributeValue(BMMConsts.ATTR_COMMITTED_QTY,
                    srcCommittedQty.subtract(issuedUsedupQty).toPlainString());
            connectedDemandLine.calculateTotalFOBCost();
            connectedDemandLine.calculateTotalInvoiceCost();
            
            String connectionID = (String) connectedDL.get("id[connection]");
            SurrogateRelationship connection = new SurrogateRelationship(connectionID);
            // The connection is issued through the source line after the connected line's
            // committed total and costs have been updated.
            sourceDL.issueSubmittedTransaction(connection);
            return true;
        }
        return false;
    }

}
