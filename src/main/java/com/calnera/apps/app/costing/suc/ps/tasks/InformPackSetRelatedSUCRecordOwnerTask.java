/*
 * Sends an update notice to the owners of SUC records reached from a product through its SUC sub
 * products. notifyUser expands the product to those sub products whose linked SUC is not in the
 * inactive state. It then notifies each distinct SUC once, unless its effective-to date has
 * passed. The subject and message text come from localized messages loaded when the task is built,
 * with the product name substituted into the message, and execute logs any failure instead of
 * throwing.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCStates;
import com.calnera.apps.common.Person;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * A task that notifies the owners of the active SUC records related to a product
 * (through its SUC sub products) that the product has been updated.
 *  
 */
public class InformPackSetRelatedSUCRecordOwnerTask {
	private SurrogateObject productObj = null;
	
	public InformPackSetRelatedSUCRecordOwnerTask(SurrogateObject productObj) {
		this.productObj = productObj;
	}
	
	public InformPackSetRelatedSUCRecordOwnerTask(String  productOjbId) {
		this.productObj = new SurrogateObject(productOjbId);
	}

	/**
	 * Field initializers run before either constructor body, so both texts are loaded whenever a
	 * task is created.
	 */
	private String subjectKey = new Message("emxSourcingAccelerator.StyleHelperSubjectSytleBomUpdated").toString();
	private String messageKey = new Message("emxSourcingAccelerator.StyleHelperMessageStyleBomUpdated").toString();
	private String[] subjectKeys = null;
	private String[] subjectValues = null;
	private String[] messageKeys = null;
	private String[] messageValues = null;

	public void execute() {
		try {
			notifyUser();
		} catch (Exception e) {
			// Only the exception text is logged, without the stack trace.
			LogUtil.error(this.getClass().getPackage().getName(), e.toString());
		}
	}
	
	
	private void notifyUser() throws Exception {
		Context context = RunningState.getContext();
		String owningCompany = Person.getPerson(context).getCompany(context).getName();

		String productName = productObj.getName();
		// The substituted text is written back to the field, so a later call on the same instance
		// finds no placeholder and keeps the text from the first call.
		messageKey = messageKey.replace("<SOURCE_NAME>", productName);
		String effectiveDateToKey = new ExpressionBuilder().to(SUCConstants.REL_SUC_SUB_PRODUCT).from().attribute(SUCConstants.ATTR_EFFECTIVE_DATE_TO);   
		// Selects the id of the SUC on the from side of REL_SUC_SUB_PRODUCT for each sub product;
		// that id is what gets passed to the notification.
		String subProductSucId = new ExpressionBuilder().to(SUCConstants.REL_SUC_SUB_PRODUCT).from().id().toString();
		String sucSubProductCurrent = new ExpressionBuilder().to(SUCConstants.REL_SUC_SUB_PRODUCT).from().current().toString();
		ArrayList busSel = new ArrayList();
		busSel.add("id");
		busSel.add(subProductSucId);
		busSel.add(effectiveDateToKey);

		String policyState = SUCStates.INACTIVE.getState();
		// Excludes sub products whose linked SUC is in the INACTIVE state.
		String whereClause = new FilterCondition(sucSubProductCurrent, ConditionOperator.NOT_EQUAL, policyState).toString();
		
		List relatedObjectsWithAttr = productObj.getRelatedObjects(
				SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT, 	//relationship
				SUCConstants.TYPE_SUC_SUB_PRODUCT, 			//type pattern
				true, 										//to direction
				true, 										//from direction
				1, 											//recursion level
				busSel, 									//business object selects
				null, 										//relationship selects
				whereClause, 								//business object where expression
				"", 										//relationship where expression
				null,
				null,
				null);	

		Set<String> processedObjs = new HashSet<String>();
		for(Iterator iterator = relatedObjectsWithAttr.iterator(); iterator.hasNext();){
			Map res=(Map)iterator.next();  
			String id = (String)res.get(subProductSucId);
			// Several sub products can link to the same SUC, and the set gives each SUC at most
			// one notice.
			boolean isNew = processedObjs.add(id);
			if (!isNew) {
			
				continue;
			}
			
			boolean isNeedInform = true;
			String effectiveDateTo = (String) res.get(new ExpressionBuilder().to(SUCConstants.REL_SUC_SUB_PRODUCT).from().attribute(SUCConstants.ATTR_EFFECTIVE_DATE_TO));   
			// A missing or empty effective-to date counts as open-ended, so the notice is sent;
			// only a date before today suppresses it.
			if (effectiveDateTo != null && effectiveDateTo.length() > 0) {
				Date today = UtilHelper.getCurrentDate();
				Date effectiveDateToDate = UtilHelper.getDate(effectiveDateTo);
				if (effectiveDateToDate.before(today)) {
					isNeedInform = false;
				}
			}
			
			if (isNeedInform) {
				// owningCompany is the current person's company name, looked up once before the
				// loop and passed with every notice.
				UtilHelper.notifyRelatedRecordOwner(context, id, subjectKey, subjectKeys, subjectValues,
						messageKey, messageKeys, messageValues, owningCompany);
			}
		}

	}
}
