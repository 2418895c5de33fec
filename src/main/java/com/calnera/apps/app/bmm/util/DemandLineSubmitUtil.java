/*
 * Applies quantity changes submitted on one BMC demand line to its material transactions. Use-ups
 * draw down liability on other demand lines under the same header. Commits create transactions
 * from the line's color level, and settlement reconciles the line with a settled detail. One
 * instance wraps the current demand line and tags the use-up transactions with that line's name.
 * Use-up flows fetch candidate lines with a retrieve query, walk them in returned order taking the
 * smaller of what remains and each line's liability, and return the unmet rest. Commit flows
 * record transactions first, then offset assortment demand, then roll the amount into the next
 * commit quantity and call updateLiability.
 */
package com.calnera.apps.app.bmm.util;

import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMCSettledDetail;
import com.calnera.apps.app.bmm.BMCSurplusLine;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.data.RetrieveBMCDemandLineUsedupSource;
import com.calnera.apps.app.bmm.data.RetrieveBMCDemandLineWithLiability;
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

public class DemandLineSubmitUtil
{
    /**
     * Name of the wrapped demand line, captured once in the constructor; passed as the transaction
     * id on use-up transactions and used by greigeColorCommit to find this line's own
     * not-yet-issued transaction.
     */
    private String transactionID;
    /**
     * The current demand line; use-up, commit and settle all record their quantities on it.
     */
    private BMCDemandLine objDemandLine;

    /**
     * 构造器
     * @param demandLine
     */
    public DemandLineSubmitUtil(BMCDemandLine demandLine)
    {
        this.objDemandLine=demandLine;
        this.transactionID = objDemandLine.getName();
    }
    
    /**
     * 坯布用完：
     * 找出同一表头下带有liability的坯布需求行并用完，并做相应处理
     * 
     * create BMCDemandLineMaterialTransaction to aboutDemandLine
     * 
     * increment current demand line usedUpQty
     * decrement each aboutDemandLine display liabilityQty
     * 
     * 如果当前行是Assortment行，还会创建到BMCAssortmentDetail的material transaction
     * @param amount
     * @return the quantity that could not be used up
     */
    public BigDecimal greigeUseUp(BigDecimal amount)
    {
    	
        // A zero or negative amount is returned unchanged with no query and no transactions
        // created.
        if (amount.compareTo(BigDecimal.ZERO) <= 0 )
            return amount;
    	
        String acdate = objDemandLine.getAttributeValue(BMMConsts.ATTR_ACDATE);

        // Candidates are greige lines with liability under the same BMC header (see
        // getCurrentBMCHeaderOID) and the same AC date as this line.
        RetrieveBMCDemandLineWithLiability retrieveLiablity = new RetrieveBMCDemandLineWithLiability();
        retrieveLiablity.setObjectId(this.getCurrentBMCHeaderOID());
        retrieveLiablity.setGreigeOnly(true);
        retrieveLiablity.setMaterialACDate(acdate);

        // Each row is a map of selected values; the order of the rows decides which lines are
        // drawn down first.
        List<Map<String, String>> greigeLiabilityLines = (List<Map<String, String> >)retrieveLiablity.execute();

        return this.useUpSourceDemandLineLiabilityQty(amount, greigeLiabilityLines);
    }

    /**
     * Uses up the liability quantity of the given source demand lines, skipping the current one.
     * @param amount
     * @param greigeLiabilityLines
     * @return the quantity that could not be used up
     */
    private BigDecimal useUpSourceDemandLineLiabilityQty(BigDecimal amount, List<Map<String, String> > greigeLiabilityLines)
    {
        BigDecimal remainedQty = amount;

        String currentBMCDemandLineOID = objDemandLine.getObjectId();

        for (Map<String, String> map : greigeLiabilityLines)
        {
            // A row's liability is taken from its submitted transaction quantity value.
            BigDecimal liabilityQty = new BigDecimal(map.get(new ExpressionBuilder().attribute(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY)));

            String sourceDemandLineOID = map.get("id");
            // The current line can appear among the liability rows and must not draw from itself.
            if(sourceDemandLineOID.equals(currentBMCDemandLineOID)) continue;

            // Takes the smaller of what remains and the liability: amount 10 against rows of 4
            // then 8 gives 4 (6 left), then 6 (0 left), and the loop stops.
            BigDecimal toUseUpQty = remainedQty.compareTo(liabilityQty) > 0 ? liabilityQty : remainedQty;
            remainedQty = remainedQty.subtract(toUseUpQty);

            BMCDemandLine objSourceDemandLine = (BMCDemandLine)SurrogateObjectFactory.getInstance().newInstance(sourceDemandLineOID);
            // Per row: record the display transactions, raise this line's used-up quantity, then
            // lower the source's displayed liability by the same amount.
            createUsedupMaterialTransaction(objSourceDemandLine, toUseUpQty);
            objDemandLine.incrementUsedUpQty(toUseUpQty);
            objSourceDemandLine.decrementDisplayLiabilityQty(toUseUpQty);
            // 如果是Assortment行，还需要创建到对应的Assortment Detail的material transaction
            this.createBMCAssortmentDetailMaterialTransaction(true, toUseUpQty);

            // The break check runs after the row is handled; if rows run out first the leftover is
            // returned, e.g. 15 against 4 and 8 returns 3.
            if (remainedQty.compareTo(BigDecimal.ZERO) <= 0) break;
        }
        return remainedQty;
    }

    /**
     * Commits an amount on a greige line: a positive amount creates a transaction from the current
     * color level, and a negative one on a surplus line reduces this line's open transaction. Then
     * the assortment offset and the next commit quantity are updated.
     */
    public void greigeCommit(BigDecimal amount)
    {
        BigDecimal nextCommitQty = amount;
        // Null unless this line is an assortment line; the same detail is reused for the commit
        // and for the offset.
        AssortmentBMCDetail assortmentBMCDetail = this.getAssortmentBMCDetail();
        this.greigeColorCommit(amount, assortmentBMCDetail, this.getCurrentBMCColorLevel());
        //create MaterialTransaction between bmcdemandLine and AssortmentLineDetail to offset the demand change
        this.createMaterialTransactionOffsetDemandChange(assortmentBMCDetail);
        
        // Read after the transactions above; a missing or empty value adds nothing.
        String nextCommitQtyString = objDemandLine.getAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_QTY);
        if (nextCommitQtyString!=null && nextCommitQtyString.length()>0)
        {
            nextCommitQty = nextCommitQty.add(new BigDecimal(nextCommitQtyString));
        }
        // judge any 0
        if(nextCommitQty.compareTo(BigDecimal.ZERO) <0)
        {
        	nextCommitQty=BigDecimal.ZERO;
        }
        // toPlainString keeps the stored value free of exponent notation.
        objDemandLine.setAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_QTY, nextCommitQty.toPlainString());
        // Called after the new next commit quantity is written, so anything it reads from that
        // attribute sees the new value.
        objDemandLine.updateLiability();
    }

    /**
     * 替色消耗：
     * (1) create material transaction between the current demandline and the source demandlines
     * (2) increment the current demandline usedup quantity
     * (3) decrement the source demand line display liability quantity
     * @param amount
     * @return the quantity that could not be used up
     */
    public BigDecimal colorUseUp(BigDecimal amount)
    {
    	BigDecimal remainedQty = amount;
        // Non-positive amounts skip the query and are returned unchanged.
        if (remainedQty.compareTo(BigDecimal.ZERO) > 0)
        {
        	 String acDate = objDemandLine.getAttributeValue(BMMConsts.ATTR_ACDATE);
             BMCColorLevel objColorLevel = this.getCurrentBMCColorLevel();
             
             ArrayList<String> retrieveFields = new ArrayList<String>();
             retrieveFields.add("id");

             RetrieveBMCDemandLineWithLiability retrieveLiability = new RetrieveBMCDemandLineWithLiability();
             retrieveLiability.setGreigeOnly(false);
             retrieveLiability.setMaterialACDate(acDate);
             // Unlike greigeUseUp, non-greige lines are included, but only those under the current
             // color level as well as the header and AC date.
             retrieveLiability.setBmcColorLevelOID(objColorLevel.getObjectId());
             retrieveLiability.setObjectId(this.getCurrentBMCHeaderOID());

             List<Map<String, String> > linesWithLiability = (List<Map<String, String> >)retrieveLiability.execute();
             remainedQty = this.useUpSourceDemandLineLiabilityQty(remainedQty, linesWithLiability);
        }
        
        return remainedQty;
    }

    /**
     * 替色commit：
     * (1) create material transaction between the current demandline and its color level
     * (2) if color is not issued, reconcile the committed quantity against the greige color level
     * (3) update the next commit quantity and the liability
     * @param amount
     */
    public void colorCommit(BigDecimal amount)
    {
        BigDecimal nextCommitQty = amount;
        Object objContext = null;

        String commitQty = null;
        List<String> typePattern = new ArrayList<String>();
        typePattern.add("id");
        
        AssortmentBMCDetail assortmentBMCDetail = this.getAssortmentBMCDetail();
        BMCColorLevel objColorLevel = this.getCurrentBMCColorLevel();
        // Transactions for the amount are created before the attributes below are read.
        this.greigeColorCommit(amount, assortmentBMCDetail, objColorLevel);
        
        List<String> retrieveFields = new ArrayList<String>();
        retrieveFields.add(BMMConsts.ATTR_COMMITTED_QTY);
        retrieveFields.add(BMMConsts.ATTR_IS_COLOR_ISSUED);
        retrieveFields.add(BMMConsts.ATTR_NEXT_COMMIT_QTY);
        
        // The three attributes come from one read, so the next commit quantity used later is this
        // snapshot, not a fresh read as in greigeCommit.
        Map<String, String> attrValues = objDemandLine.getAttributeValues(retrieveFields.toArray(new String[]{}));
        BigDecimal committedQty = new BigDecimal(attrValues.get(BMMConsts.ATTR_COMMITTED_QTY));

        // Boolean.parseBoolean treats anything other than a case-insensitive "true", including
        // null, as not issued.
        String isColorIssued = attrValues.get(BMMConsts.ATTR_IS_COLOR_ISSUED);

        	//if color not issued, then create transaction to reconcile the commit
        	if(!Boolean.parseBoolean(isColorIssued)&&committedQty.compareTo(BigDecimal.ZERO) > 0)
        	{
        		// The committed quantity passes through this line: in from its color level, then
        		// out to the greige color level found below.
        		objDemandLine.createTransactionFrom(BMMConsts.REL_MATERIAL_TRANSACTION, objColorLevel, committedQty);
        		// connect to the greige color level of the current BMC
        		Map<String, String> colorLevel = objColorLevel.getBMCColorLevel(typePattern, null);
        		// The id returned by getBMCColorLevel builds a BulkMaterialCommit, whose greige
        		// color level is then looked up by id.
        		Map<String, String> greigeColorLevel = (new BulkMaterialCommit(colorLevel.get("id"))).getGregieColorLevel(typePattern);
        		BMCColorLevel gregieColorLevel = new BMCColorLevel(greigeColorLevel.get("id"));
        		objDemandLine.createTransactionTo(BMMConsts.REL_MATERIAL_TRANSACTION, gregieColorLevel, committedQty);
        	}
        //create MaterialTransaction between bmcdemandLine and AssortmentLineDetail to offset the demand change
        this.createMaterialTransactionOffsetDemandChange(assortmentBMCDetail);

        // Same roll-forward and zero clamp as greigeCommit, taken from the snapshot above.
        String nextCommitQtyString = attrValues.get(BMMConsts.ATTR_NEXT_COMMIT_QTY);
        if (nextCommitQtyString!=null && nextCommitQtyString.length()>0)
        {
            nextCommitQty = nextCommitQty.add(new BigDecimal(nextCommitQtyString));
        }
        // judge any 0
        if(nextCommitQty.compareTo(BigDecimal.ZERO) <0)
        {
        	nextCommitQty=BigDecimal.ZERO;
        }
        objDemandLine.setAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_QTY, nextCommitQty.toPlainString());
        objDemandLine.updateLiability();
    }

    /**
     * create material transaction between current and about demand lines
     * the trasaction is only for display purpose
     * @param aboutDemandLine
     * @param amount
     */
    private void createUsedupMaterialTransaction(BMCDemandLine aboutDemandLine, BigDecimal amount)
    {
        BigDecimal remainedQty = amount;

        // Resolves a demand line's color level id through the from side of its BMC demand line
        // relationship.
        String selectClause = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().id().toString();
        String colorLevelOID = aboutDemandLine.getData(selectClause);
        String currentColorLevelOID = objDemandLine.getData(selectClause);

        // When the source line sits under another color level, quantity is routed across levels:
        // source line to its own color level, then current color level to the source line, both
        // tagged with transactionID.
        if(!currentColorLevelOID.equals(colorLevelOID))
        {
            BMCColorLevel objColorLevel = new BMCColorLevel(colorLevelOID);
            aboutDemandLine.createTransactionTo(BMMConsts.REL_MATERIAL_TRANSACTION, objColorLevel, remainedQty, this.transactionID);

            BMCColorLevel currentColorLevel = new BMCColorLevel(currentColorLevelOID);
            currentColorLevel.createTransactionTo(BMMConsts.REL_MATERIAL_TRANSACTION, aboutDemandLine, remainedQty, this.transactionID);
        }

        RetrieveBMCDemandLineUsedupSource retriveUsedup = new RetrieveBMCDemandLineUsedupSource();
        retriveUsedup.setObjectId(aboutDemandLine.getObjectId());

        // Rows are the lines the source line itself used up, each with its quantity under
        // getTransactionQtySelectKey.
        List<Map<String, String> > usedupSourceLines = (List<Map<String, String> >)retriveUsedup.execute();

        for (Map<String, String> map : usedupSourceLines)
        {
            String demandLineOID = map.get("id");
            BigDecimal transactionQty = new BigDecimal(map.get(retriveUsedup.getTransactionQtySelectKey()));
            // Each row takes the smaller of its quantity and what remains: amount 10 over rows of
            // 6 and 7 gives 6 then 4, leaving nothing for the direct transaction below.
            BigDecimal tranQty = transactionQty.compareTo(remainedQty) > 0 ? remainedQty : transactionQty;

            // This local shadows the field; this.objDemandLine below still means the current line.
            BMCDemandLine objDemandLine = (BMCDemandLine)SurrogateObjectFactory.getInstance().newInstance(demandLineOID);
            // Links the source line to the row's line and that line to the current line, both for
            // tranQty.
            aboutDemandLine.createTransactionTo(BMMConsts.REL_MATERIAL_TRANSACTION, objDemandLine, tranQty, this.transactionID);
            objDemandLine.createTransactionTo(BMMConsts.REL_MATERIAL_TRANSACTION, this.objDemandLine, tranQty, this.transactionID);

            remainedQty = remainedQty.subtract(tranQty);
            // The source's used-up quantity drops by what was passed on, via incrementUsedUpQty
            // with a negated value.
            aboutDemandLine.incrementUsedUpQty(new BigDecimal(-1).multiply(tranQty));

            if(remainedQty.compareTo(BigDecimal.ZERO) <= 0) break;
        }

        // Any rest not covered by the rows goes straight from the source line to the current line;
        // 10 over a single row of 3 sends 3 through that row and 7 directly.
        if(remainedQty.compareTo(BigDecimal.ZERO) > 0)
        {
            aboutDemandLine.createTransactionTo(BMMConsts.REL_MATERIAL_TRANSACTION, this.objDemandLine, remainedQty, this.transactionID);
        }
    }
    
    /**
     * 将demandLine和settledDetail关联起来的settle：
     * （1）找出已连接的那笔connection的transactionQty
     * （2）有则更新该connection的transactionQty为settledQty，没有则新建transaction
     * （3）更新demandLine的settled liability quantity和liability type
     */
    public void settle(BMCSettledDetail demandLineDetail)
    {
    	String qtySelect = new ExpressionBuilder().attribute(BMMConstants.ATTR_TRANSACTION_QTY);
        List<String> relList = new ArrayList<String>();
        relList.add("id");
        List<String> connectionList = new ArrayList<String>();
        connectionList.add("id[connection]");
        connectionList.add(qtySelect);
        
        // Finds demand lines joined to the settled detail by material transaction, selecting the
        // connection id and its quantity.
        List<Map<String, String> > connectedHelpers = 
            (List)demandLineDetail.getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION, BMMConsts.TYPE_BMC_DEMAND_LINE, 
            		true, false, 1, null, connectionList, "", "", null, null, null);
        
        BigDecimal settledQty = new BigDecimal(demandLineDetail.getAttributeValue(BMMConsts.ATTR_SETTLED_QTY));
        BigDecimal connectedQty = BigDecimal.ZERO;
        
        // Only the first row is used; an existing connection is edited to the settled quantity
        // instead of adding a second one.
        if (connectedHelpers!=null && connectedHelpers.size()>0)
        {
            //exists, only one
            connectedQty = connectedQty.add(new BigDecimal(connectedHelpers.get(0).get(qtySelect)));
            String connectionOID = connectedHelpers.get(0).get("id[connection]");
            SurrogateRelationship objRelationship = new SurrogateRelationship(connectionOID);
            this.objDemandLine.editSubmittedTransactionQty(objRelationship, settledQty);
        }
        else
        {
            // With no connection yet, a new one carries the full settled quantity and connectedQty
            // stays zero.
            this.objDemandLine.createTransactionTo(BMMConsts.REL_MATERIAL_TRANSACTION, demandLineDetail, settledQty);
        }
        
        BigDecimal settledLiabilityQty = new BigDecimal(objDemandLine.getAttributeValue(BMMConsts.ATTR_SETTLED_LIABILITY_QTY));
        settledLiabilityQty = settledLiabilityQty.add(settledQty);
        // Adds only the net change: stored 20, old connection 5, settled 8 gives 20 + 8 - 5 = 23;
        // a first settle of 8 on 20 gives 28.
        settledLiabilityQty = settledLiabilityQty.subtract(connectedQty);
        
        objDemandLine.setAttributeValue(BMMConsts.ATTR_SETTLED_LIABILITY_QTY, settledLiabilityQty.toPlainString());
        objDemandLine.setAttributeValue(BMMConsts.ATTR_LIABILITY_TYPE, "Reconciled");
    }

    /**
     * Returns the current assortment detail only when the line's type is the assortment line type,
     * otherwise null; the cast below relies on that check.
     */
    private AssortmentBMCDetail getAssortmentBMCDetail()
    {
        AssortmentBMCDetail objAssortmentDetail = null;

        String objType = objDemandLine.getData("type");
        if(BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(objType))
        {
            objAssortmentDetail = ((BMCAssortmentLine)objDemandLine).getCurrentAssortmentBMCDetail();
        }

        return objAssortmentDetail;
    }

    /**
     * if BMCAssortmentDetail is null, use getAssortmentBMCDetail
     * @param isTo
     * @param transactionQty
     */
    private void createBMCAssortmentDetailMaterialTransaction(boolean isTo, BigDecimal transactionQty)
    {
        // Passing null makes the other overload look the detail up, so non-assortment lines create
        // nothing.
        this.createBMCAssortmentDetailMaterialTransaction(null, isTo, transactionQty);
    }

    /**
     * isTo selects createTransactionTo toward the detail, otherwise createTransactionFrom it; when
     * no detail is given or found the call does nothing.
     */
    private void createBMCAssortmentDetailMaterialTransaction(AssortmentBMCDetail objDetail, boolean isTo, BigDecimal transactionQty)
    {
        AssortmentBMCDetail objAssortmentDetail = objDetail;
        if(objAssortmentDetail == null)
        {
            objAssortmentDetail = this.getAssortmentBMCDetail();
        }

        if(objAssortmentDetail != null)//Assortment
        {
            if(isTo)
            {
                objDemandLine.createTransactionTo(BMMConsts.REL_MATERIAL_TRANSACTION, objAssortmentDetail, transactionQty);
            }
            else
            {
                objDemandLine.createTransactionFrom(BMMConsts.REL_MATERIAL_TRANSACTION, objAssortmentDetail, transactionQty);
            }
        }
    }

    private void createMaterialTransactionOffsetDemandChange(AssortmentBMCDetail objDetail)
    {
        if(objDetail!=null)
        {
            // Brings the detail in line with this line's demand: demand 100 with an assortment
            // commit of 120 gives -20, recorded as 20 from the detail; 100 against 90 gives 10 to
            // the detail; equal values add nothing.
            BigDecimal demand = new BigDecimal(objDemandLine.getAttributeValue(BMMConsts.ATTR_DEMAND));
            // The cast holds because both callers pass a detail from getAssortmentBMCDetail, which
            // is non-null only after the type check.
            BigDecimal assortmentCommitQty = ((BMCAssortmentLine)objDemandLine).getCommitQtyForAssortmentLine(false);
            BigDecimal commitQty = demand.subtract(assortmentCommitQty);
            if(commitQty.compareTo(BigDecimal.ZERO) < 0)
            {
                createBMCAssortmentDetailMaterialTransaction(objDetail,false, commitQty.multiply(new BigDecimal(-1)));
            }
            else if(commitQty.compareTo(BigDecimal.ZERO) > 0)
            {
                createBMCAssortmentDetailMaterialTransaction(objDetail,true, commitQty);
            }
        }
    }

    private BMCColorLevel getCurrentBMCColorLevel()
    {
        List<String> typePattern = new ArrayList<String>();
        typePattern.add("id");

        // The id in the map returned by getBMCDemandLine is taken as this line's color level.
        Map<String, String> colorLevel = this.objDemandLine.getBMCDemandLine(typePattern, null);
        return new BMCColorLevel(colorLevel.get("id"));
    }

    private String getCurrentBMCHeaderOID()
    {
        // Walks line, then color level, then header along the from sides of the BMC demand line
        // and BMC color level relationships.
        String selectClause = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().id().toString();
        return this.objDemandLine.getData(selectClause);
    }

    /**
     * Positive amount: create transaction from the color level (and to the assortment detail if any).
     * Negative amount on a surplus line: reduce the not yet issued transaction of this transaction id.
     * @param amount
     * @param objMaterialDetail
     * @param objColorLevel
     */
    private void greigeColorCommit(BigDecimal amount, AssortmentBMCDetail objMaterialDetail, BMCColorLevel objColorLevel)
    {
        // A zero amount, or a negative amount on a line that is not a surplus line, changes
        // nothing here.
        if (amount.compareTo(BigDecimal.ZERO)>0)
        {
            //increase
            this.objDemandLine.createTransactionFrom(BMMConsts.REL_MATERIAL_TRANSACTION, objColorLevel, amount);
            //update assort material detail demand quantity
            if(objMaterialDetail != null)
            {
                createBMCAssortmentDetailMaterialTransaction(objMaterialDetail, true, amount);
            }
        }
        else if (amount.compareTo(BigDecimal.ZERO)<0 && objDemandLine instanceof BMCSurplusLine)
        {
            
        	String querySelect = new ExpressionBuilder().attribute(BMMConstants.ATTR_TRANSACTION_QTY);
            //decrease
            List<String> objSelection = new ArrayList<String>();
            objSelection.add("id[connection]");
            objSelection.add(querySelect);
            
            // Matches this line's transaction with the current color level that is not yet issued
            // and carries this line's transactionID.
            FilterCondition queryCondtion = new FilterCondition("id",ConditionOperator.EQUAL,objColorLevel.getObjectId());
            FilterCondition filterCondition = new FilterCondition(new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_ISSUED),ConditionOperator.EQUAL,"False");
            filterCondition.addCondition(LogicalOperator.AND, new FilterCondition(new ExpressionBuilder().attribute(BMMConstants.ATTR_TRANSACTION_ID),ConditionOperator.EQUAL,this.transactionID));
            List<Map<String, String> > queryResult =
                (List)objDemandLine.getMaterialTransaction(null, objSelection, queryCondtion.toString(), filterCondition.toString());
            
            if (queryResult.size()>0)
            {
                Map<String, String> connectionMap = queryResult.get(0);
                SurrogateRelationship relationship = new SurrogateRelationship(connectionMap.get("id[connection]"));
                BigDecimal transactionQty = new BigDecimal(connectionMap.get(querySelect));

                // Adds the negative amount to the found quantity: 30 with amount -12 becomes 18;
                // when no matching transaction exists the decrease is not recorded.
                this.objDemandLine.editSubmittedTransactionQty(relationship, transactionQty.add(amount));
            }
        }
    }

}
