/*
 * Builds one display string per input map, in input order, from the map's "id". An RFQ gets the
 * formatted quote date of the latest related quotation in the Returned or Completed state. A
 * quotation gets its own quote date, read raw. Any other type gets an empty string. setObjectList
 * must be called before execute.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslatedMap;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetRFQOverviewQuoteDateDisplayTask implements
		Task<Vector<String>> {

	/**
	 * Must be set before execute, since the loop reads it directly. Each map needs a String under
	 * "id".
	 */
	private List<Map> objectList = null;

	@Override
	public Vector<String> execute() {	
		Vector<String> resultList = new Vector<String>();
		for(Map objectMap : objectList){
			String id = (String)objectMap.get("id");
			SurrogateObject surObj = new SurrogateObject(id);
			// Empty is the default, so other types and RFQs without a dated quotation still fill
			// their slot and keep results aligned with objectList.
			String quoteDateValue = "";
			String SEL_FROM_REL = PropertyUtil.getSchemaProperty(RunningState.getContext(), "relationship_RFQQuotationAttributes");
			String SEL_ATTR_QUOTE_DATE = PropertyUtil.getSchemaProperty(RunningState.getContext(), "attribute_QuoteDate");
			// The selectable reads the QuoteDate attribute on the object reached through the
			// RFQQuotationAttributes relationship, using names resolved from their symbolic form.
			String SEL_QUOTE_DATE = new ExpressionBuilder().from(SEL_FROM_REL).to().attribute(SEL_ATTR_QUOTE_DATE);
			if(surObj.isKindOf(RFQConstants.TYPE_RFQ)){
				List<String> objectSelectables = new ArrayList<String>();
				objectSelectables.add("id");
				objectSelectables.add(SEL_QUOTE_DATE);
				List<String> relSelectables = new ArrayList<String>();
				relSelectables.add("id[connection]");
				// This filter keeps only quotations whose current state is Returned or Completed.
				FilterCondition fc = new FilterCondition("current",ConditionOperator.EQUAL,"Returned");
				fc.addCondition(LogicalOperator.OR,new FilterCondition("current",ConditionOperator.EQUAL,"Completed"));
				
				// Fetches directly connected quotations one level deep, selecting each one's id
				// and quote date under the same key that the later sort and read use.
				List<Map> quotationList = surObj.getRelatedObjects(RFQConstants.REL_RFQ_QUOTATION, 
		        		RFQConstants.TYPE_RFQ_QUOTATION, 
		        		true, 
		        		true, 
		        		1, 
		        		objectSelectables, 
		        		relSelectables, 
		        		fc.toString(), 
		        		"", 
		        		"", 
		        		"", 
		        		null);
				if(quotationList != null && quotationList.size() > 0){
		            /** sort quotations by quote date, if multiple */
		            /** create an i18n & type crtv map list for sorting */
		            List<Map> quoteList = quotationList;
		            TranslationFieldInfo tfi = new TranslationFieldInfo();
		            // Marking the quote-date column as Date makes the sort compare dates, not
		            // strings.
		            tfi.addColumns(Date.class, new String[] { SEL_QUOTE_DATE });
		            List<TranslatedMap> quoteList1 = Collections.toTranslatedMapList(quoteList, tfi);
		            // The read of element 0 below relies on this sort putting the most recent
		            // quote date first.
		            Collections.sort(quoteList1, false, new String[] { SEL_QUOTE_DATE });	            
		            
		            TranslatedMap quote = quoteList1.get(0);	  // get the surrogate with most recent quote date
		            
		            Date quoteDate = (Date) quote.get(SEL_QUOTE_DATE);
		            
		            // A winning quotation with no quote date leaves the empty default.
		            if(quoteDate != null){
		            	MatrixDateFormat mdf = new MatrixDateFormat();
		            	quoteDateValue = mdf.formatDate(quoteDate);
			        }
				}
			}
			else if(surObj.isKindOf(RFQConstants.TYPE_RFQ_QUOTATION)){
				// This value is returned unformatted, unlike the MatrixDateFormat output in the
				// RFQ branch.
				quoteDateValue = surObj.getData(SEL_QUOTE_DATE);
			}
			resultList.add(quoteDateValue);
		}	
	
		return resultList;
	}

	public List<Map> getObjectList() {
		return objectList;
	}

	public void setObjectList(List<Map> objectList) {
		this.objectList = objectList;
	}

}
