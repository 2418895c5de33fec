/*
 * Rolls back submitted transactions on one demand line and restores the quantities they had moved.
 * abortSubmittedTransactions first handles the color-level chain when the next commit type is
 * Color/Finish. It then aborts each submitted connection. For a connection that points to a demand
 * line other than a settled detail, it first tries to abort the chained transaction on a line
 * connected to that source line; if there is none, it gives the quantity back to the source line's
 * liability. In both cases the quantity is taken off this line's used-up total. Every method works
 * through the same wrapped line and its name, which serves as the transaction id.
 */
package com.calnera.apps.app.bmm.util;

import com.calnera.apps.app.assortment.bom.BMCConsts;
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
import java.util.List;
import java.util.Map;

public class DemandLineAbortTransactionUtil {

    /**
     * Line whose transactions are aborted; the per-line totals are written back through this
     * object.
     */
    private BMCDemandLine objDemandLine;

    /**
     * The demand line's name, used as the transaction id when aborting color-level transactions
     * and when filtering connections by their transaction-id attribute.
     */
    private String transactionID;

    public DemandLineAbortTransactionUtil(BMCDemandLine objDemandLine) {
        this.objDemandLine = objDemandLine;
        this.transactionID = objDemandLine.getName();
    }

    public void abortSubmittedTransactions() {
        String nextCommitType = objDemandLine.getAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_TYPE);
        // The color-level chain is aborted before the per-connection loop below runs.
        if (nextCommitType.equals("Color/Finish")) {
            abortColorLevelSubmittedTransactions();
        }

        // Comma-joined type names that are passed straight to findSubmittedTransactions, which
        // decides how it uses them.
        String includes = BMMConsts.TYPE_BMC_COLOR_LEVEL + ","
                + BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL;
        String excludes = BMMConsts.TYPE_BMC_COLOR_LEVEL + ","
                + BMMConsts.TYPE_BMC_DEMAND_LINE;
        List<Map> submittedTransactions = objDemandLine.findSubmittedTransactions(includes,
                excludes);
        for (Map map : submittedTransactions) {
            // Each row gives the relationship id under "id[connection]" and the connected object's
            // id and type under "id" and "type".
            String relID = (String) map.get("id[connection]");
            SurrogateRelationship rel = new SurrogateRelationship(relID);
            String objID = (String) map.get("id");
            String type = (String) map.get("type");
            String isKindOfDemandLineStr = (String) map
                    .get(BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR);

            // Quantities are adjusted only for connections to demand lines that are not settled
            // details; every other connection is only aborted, at the end of the loop.
            if (!type.equals(BMMConsts.TYPE_BMC_SETTLED_DETAIL)
                    && Boolean.parseBoolean(isKindOfDemandLineStr)) {
                BMCDemandLine dl = (BMCDemandLine) SurrogateObjectFactory.getInstance()
                        .newInstance(objID);
                String transactionQtyStr = (String) map.get(BMCDemandLine.ATTR_TRANSACTION_QTY);
                BigDecimal transactionQty = new BigDecimal(transactionQtyStr);
                // If the source line has a matching chained transaction, that method restores the
                // quantity on the connected line instead. Otherwise the source line gets the
                // quantity back: a liability of 10 with a transaction of 4 becomes 14, and its
                // liability type is recomputed from that value.
                boolean abortedUsedupSourceSubmittedTransactions = abortUsedupSourceSubmittedTransactions(
                        dl, transactionQtyStr);

                if (!abortedUsedupSourceSubmittedTransactions) {
                    BigDecimal liabQty = new BigDecimal(dl.getAttributeValue(BMMConsts.ATTR_LIABILITY_QTY));
                    liabQty=liabQty.add(transactionQty);
                    dl.setAttributeValue(BMMConsts.ATTR_LIABILITY_QTY, liabQty.toPlainString());
                    dl.updateLiabilityType(liabQty);
                }
                // This happens whether or not a chained transaction was found. For a transaction
                // of 4, used-up is incremented by -4.
                objDemandLine.incrementUsedUpQty(transactionQty.negate());
            }
            // Every connection that was found is aborted, whatever its type.
            objDemandLine.abortSubmittedTransaction(rel);
        }
        // Reset after the loop, so that updateLiability runs against the cleared next-commit
        // quantity.
        objDemandLine.setAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_QTY, "0");
        objDemandLine.updateLiability();

    }

    /**
     * Goes from this demand line to its color level and aborts the transactions tagged with this
     * line's name. It then reaches the bulk material commit through that color level and aborts
     * the same transaction id on the commit's greige color level, if there is one.
     */
    private void abortColorLevelSubmittedTransactions() {
        List<String> idWildcard = new ArrayList<String>();
        idWildcard.add("id");
        Map bmcDemandLineDetails = objDemandLine.getBMCDemandLine(idWildcard, null);
        BMCColorLevel cl = new BMCColorLevel((String) bmcDemandLineDetails.get("id"));

        cl.abortSubmittedTransactions(transactionID);

        Map bmcColorLevelDetails = cl.getBMCColorLevel(idWildcard, null);
        BulkMaterialCommit bmc = new BulkMaterialCommit(
                (String) bmcColorLevelDetails.get("id"));

        // A null result means there is no greige color level, so only the first color level is
        // aborted.
        Map greigeColorLevelDetails = bmc.getGregieColorLevel(null);
        if (greigeColorLevelDetails != null) {
            BMCColorLevel greigeCl = new BMCColorLevel((String) greigeColorLevelDetails
                    .get("id"));
            greigeCl.abortSubmittedTransactions(transactionID);
        }

    }

    /**
     * Looks for one unissued material-transaction connection from the source line to a demand
     * line. The connection must carry this line's name as its transaction id and have exactly the
     * given quantity. If it finds one, it undoes that connection and returns true. If not, it
     * returns false, and the caller adjusts the source line instead.
     */
    private boolean abortUsedupSourceSubmittedTransactions(BMCDemandLine sourceDL,
            String transactionQty) {

        String transactionIDAttribute = new ExpressionBuilder()
                .attribute(BMMConstants.ATTR_TRANSACTION_ID);
        String liabilityQtyExpr = new ExpressionBuilder()
                .attribute(BMMConsts.ATTR_LIABILITY_QTY);
        FilterCondition transactionIDCondition = new FilterCondition(transactionIDAttribute,
                ConditionOperator.EQUAL, transactionID);

        FilterCondition isIssuedCondition = new FilterCondition(new ExpressionBuilder()
                .attribute(BMMConstants.ATTR_IS_ISSUED), ConditionOperator.EQUAL, "False");

        // The three conditions are chained with AND: transaction id, not yet issued, and equal
        // quantity.
        transactionIDCondition.addCondition(LogicalOperator.AND, isIssuedCondition);

        FilterCondition transactionQtyCondition = new FilterCondition(new ExpressionBuilder()
                .attribute(BMMConstants.ATTR_TRANSACTION_QTY), ConditionOperator.EQUAL,
                transactionQty);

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

        // Only the first matching row is used, even when several match.
        if (connectedDLs.size() > 0) {
            Map connectedDL = connectedDLs.get(0);

            String connectedDLObjID = (String) connectedDL.get("id");
            BMCDemandLine connectedDemandLine = (BMCDemandLine) SurrogateObjectFactory
                    .getInstance().newInstance(connectedDLObjID);
            String usedupQtyStr = (String) connectedDL.get(BMCDemandLine.SELECT_TRANSACTION_QTY);
            BigDecimal usedupQty = new BigDecimal(usedupQtyStr);
            // The connected line gets the quantity added to both its used-up total and its
            // liability. For example, with a transaction of 4 and a liability of 6, used-up rises
            // by 4 and liability becomes 10.
            connectedDemandLine.incrementUsedUpQty(usedupQty);

            String origLiabilityStr = (String) connectedDL.get(liabilityQtyExpr);
            BigDecimal origLiabilityQty = new BigDecimal(origLiabilityStr);
            BigDecimal liabilityQty = origLiabilityQty.add(usedupQty);
            connectedDemandLine.setAttributeValue(BMMConsts.ATTR_LIABILITY_QTY, liabilityQty
                    .toPlainString());
            connectedDemandLine.updateLiabilityType(liabilityQty);
            String connectionID = (String) connectedDL.get("id[connection]");
            SurrogateRelationship rel = new SurrogateRelationship(connectionID);
            // The connection is aborted through the connected line after its quantities have been
            // written.
            connectedDemandLine.abortSubmittedTransaction(rel);
            return true;
        }
        return false;
    }

    /**
     * Aborts a settled detail's submitted transactions and lowers this line's settled liability by
     * the detail's settled quantity. For example, 12 minus 5 leaves 7. Both values are read before
     * the abort call. If either one is null or empty, the detail is still aborted but the line is
     * left unchanged.
     */
    public void abortSettledDetailTransactions(BMCSettledDetail sd) {
        String dlSettledLiab = objDemandLine
                .getAttributeValue(BMMConsts.ATTR_SETTLED_LIABILITY_QTY);
        String sdSettledQty = sd.getAttributeValue(BMMConsts.ATTR_SETTLED_QTY);
        sd.abortSubmittedTransactions();

        if (dlSettledLiab != null && dlSettledLiab.length() > 0 && sdSettledQty != null
                && sdSettledQty.length() > 0) {
            BigDecimal dlSettledLiabBigDecimal = new BigDecimal(dlSettledLiab);
            BigDecimal sdSettledQtyBigDecimal = new BigDecimal(sdSettledQty);
            BigDecimal result = dlSettledLiabBigDecimal.subtract(sdSettledQtyBigDecimal);
            objDemandLine.setAttributeValue(BMMConsts.ATTR_SETTLED_LIABILITY_QTY, result
                    .toPlainString());
            objDemandLine.updateLiability();

        }
    }

    /**
     * The same type is passed as both the include and the exclude argument. Every connection
     * returned is aborted. Liability is recomputed only when at least one connection was found.
     */
    public void abortAssortmentDemandSubmittedTransactions() {
        List<Map> submittedTransactions = objDemandLine.findSubmittedTransactions(
                BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL);
        if (submittedTransactions.size() > 0) {
            for (Map map : submittedTransactions) {
                String relID = (String) map.get("id[connection]");
                SurrogateRelationship rel = new SurrogateRelationship(relID);
                objDemandLine.abortSubmittedTransaction(rel);
            }
            objDemandLine.updateLiability();
        }
    }

}
