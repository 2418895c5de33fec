/*
 * Promotes an RFQ to Completed once none of its related quotations is in any other state, all
 * inside one transaction. The quotation query runs between SecurityHelper.pushContext and
 * popContext, with popContext in a finally block so that it runs even when the query throws.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public class PromoteRFQToCompletedState implements Task<Integer>{
    
    private String rfqId = null;
    
    public PromoteRFQToCompletedState(String rfqId){
	this.rfqId = rfqId;
    }

    @Override
    public Integer execute() {
	// 0 means the transaction committed, whether or not the RFQ was promoted, and 1 means an
	// exception rolled it back; an abort that itself fails is rethrown as FrameworkException
	// instead.
	Integer flag = 0;
	Context cx = RunningState.getContext();
	try{
	    ContextUtil.startTransaction(cx, true);
	    List<String> param = new ArrayList<String>();
	    param.add("id");
	    param.add("current");
	    // Only quotations whose current state is not Completed come back, so an empty result means
	    // all are Completed or there are none.
	    FilterCondition fc = new FilterCondition("current",ConditionOperator.NOT_EQUAL,"Completed");
	    SurrogateObject rfq = new SurrogateObject(rfqId);
	    SecurityHelper.pushContext(cx);
	    List list;
	    try{
	    list = rfq.getRelatedObjects(RFQConstants.REL_RFQ_QUOTATION,
						RFQConstants.TYPE_RFQ_QUOTATION, false, true, 1,
			param,null, fc.toString(), "", "", "", null);
	    
	    }finally{
	    SecurityHelper.popContext(cx);
	    }
	    
	   // promote only when no quotation is left outside the Completed state
	   if(list == null || list.size() ==0){
		rfq.setState("Completed");
	    }
	    ContextUtil.commitTransaction(cx);
	}catch(Exception ex){
	    try{
		if(RunningState.getContext().isTransactionActive()){
		    ContextUtil.abortTransaction(RunningState.getContext());
		}
	    }catch(Exception matrExcep){
		throw new FrameworkException(matrExcep);
	    }
	    flag = 1;
	}
	
	return flag;
    }

}
