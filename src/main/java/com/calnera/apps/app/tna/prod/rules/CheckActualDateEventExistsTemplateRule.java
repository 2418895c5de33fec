/*
 * Checks that every event already given an actual finish date on a TnA detail of the product's
 * production TnA also appears among the subtasks of the template that detail would use. validate
 * goes from the product info to the production TnA id, then to the TnA details whose events carry
 * a date. For each detail it compares the dated event names with the template's event names and
 * records any that are missing in a set kept on the instance. createMessage reads that same set,
 * so it only has events to list after validate has run on the same object.
 */
package com.calnera.apps.app.tna.prod.rules;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;
import com.calnera.apps.app.tna.prod.ProductionTnA;
import com.calnera.apps.app.tna.prod.util.AssortmentTnADetailCheckee;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckActualDateEventExistsTemplateRule implements Rule, MessageProvider {

    /**
     * Filled by validate and read by createMessage; as a HashSet it lists an event missing from
     * several details once, in no fixed order.
     */
    private Set<String> notMatchEventList = new HashSet<String>();
    private String actualDate;
    private String template;

    public String getActualDate() {
		return actualDate;
	}
	public void setActualDate(String actualDate) {
		this.actualDate = actualDate;
	}
	
	public String getTemplate() {
		return template;
	}
	public void setTemplate(String template) {
		this.template = template;
	}
	/**
	 * Placed between quoted event names in createMessage, never after the last one.
	 */
	private String separator=",";
	
	/**
	 * Walks from the product info through the assortment order to the production TnA and selects
	 * its id, read in validate through AssortmentTnAProductInfo.getData.
	 */
	private static final String SELECT_PRODUCTION_TNA_ID_EXPR = new ExpressionBuilder()
    .from(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO)
    .to()
    .from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER)
    .to()
    .id().toString();
	
	private static final String SELECT_EVENT_EXPR = new ExpressionBuilder()
	                               .from(TnAConsts.REL_TNA_EVENT_DETAIL)
	                               .to().attribute(TnAConsts.ATTR_TASK_ACTUAL_FINISH_DATE).toString();
	
	private static final String SELECT_ATTR_ACTUAL_DATE_EXPR = new ExpressionBuilder()
    .attribute(TnAConsts.ATTR_TASK_ACTUAL_FINISH_DATE);
	
	private static final String SELECT_EVENT_NAME_EXPR = new ExpressionBuilder()
    .from(TnAConsts.REL_TNA_EVENT)
    .to().name().toString();
	
	private static final String SELECT_TEMPLATE_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id()
			  .toString();

			  private static final String SELECT_MATERIAL_TEMPLATE_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).from().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to()
			        .id().toString();

			  private static final String SELECT_INCLUDE_IN_TNA_ATTR_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).from()
			        .attribute(TnAConsts.ATTR_INCLUDE_IN_TNA);


    /**
     * Built on first use and rebuilt whenever it is null or empty; the keys added here are the
     * ones validate later looks up in each detail map.
     */
    private List<String> selectItems = null;
  
    public List<String> getSelectItems() {

        if (selectItems == null || selectItems.size() == 0) {
            selectItems = new ArrayList<String>();
            selectItems.add("id");
            selectItems.add(SELECT_MATERIAL_TEMPLATE_ID_EXPR);
            selectItems.add(SELECT_INCLUDE_IN_TNA_ATTR_EXPR);
          
        }

        return selectItems;
    }


    @SuppressWarnings("unchecked")
    @Override
    public boolean validate(Checkee checkee) {
        // The product info map is keyed by select expression, so the product's template id is
        // looked up under SELECT_TEMPLATE_ID_EXPR.
        Map<String, String> productInfo = (Map) ((AssortmentTnADetailCheckee)checkee).getProductInfo();
        String productId = productInfo.get("id");
        String productTemplate = productInfo.get(SELECT_TEMPLATE_ID_EXPR);
        AssortmentTnAProductInfo matOrderAssUtil = new AssortmentTnAProductInfo(productId);
        String parentProductionTnAId = matOrderAssUtil.getData(SELECT_PRODUCTION_TNA_ID_EXPR);
        // With no production TnA id, no details are checked and the result rests only on what the
        // set already holds.
        if (parentProductionTnAId != null && parentProductionTnAId.length() > 0) {
           ProductionTnA prodTnA = new ProductionTnA(parentProductionTnAId);
           // TnA details whose events carry an actual finish date
           FilterCondition eventFilterCondition  = new FilterCondition(SELECT_EVENT_EXPR, ConditionOperator.NOT_EQUAL, "");
           List<Map<String, Object>> concernedTnADetails = (List) prodTnA.getTnADetail(getSelectItems(), null, eventFilterCondition.toString());
           for (Map<String,Object> aConcernedTnADetail : concernedTnADetails) {
              String template = null;
              String tnADetailId = (String) aConcernedTnADetail.get("id");
              String tnADetailTypeName = (String) aConcernedTnADetail.get("type");
              // Boolean.parseBoolean gives false for null or any text other than "true" (any
              // case), so a missing flag counts as not included.
              boolean isIncludeInTnA = (Boolean.parseBoolean((String) aConcernedTnADetail.get(SELECT_INCLUDE_IN_TNA_ATTR_EXPR)));
			  // A product detail uses the product's template, and an included material uses its
			  // own selected template; any other detail keeps a null template. In that case
			  // getAllNewEvents returns an empty set, so all its dated events count as unmatched.
			  if (TnAConsts.TYPE_TNA_PRODUCT_DETAIL.equals(tnADetailTypeName)) {
				 template = productTemplate;
			  } else if (isIncludeInTnA){
			     template = (String) aConcernedTnADetail.get(SELECT_MATERIAL_TEMPLATE_ID_EXPR);
			  }
			
              // Example: dated events {Cut, Sew} against template events {Cut, Pack} adds only Sew
              // to the set.
              Set<String> eventsListWithDate = getAllEventsWithActualDate(tnADetailId);
              Set<String> newEventsListWithoutDate = getAllNewEvents(template);
              for (String aEvent : eventsListWithDate) {
                 if (!newEventsListWithoutDate.contains(aEvent)) {
                    notMatchEventList.add(aEvent);
                 }
              } 
           }		
        }
        
        // Passes only when no unmatched event has been recorded.
        return (notMatchEventList.size() == 0);  
    }
    
    @SuppressWarnings("unchecked")
	private Set<String> getAllEventsWithActualDate(String tnADetailId) {
    	Set<String> eventsList = new HashSet<String>();
    	TnADetail tnADetail = new TnADetail(tnADetailId);
    	FilterCondition actualDateFilterCondition  = new FilterCondition(SELECT_ATTR_ACTUAL_DATE_EXPR, ConditionOperator.NOT_EQUAL, "");
    	List<String> selectStmts = new ArrayList<String>();
    	selectStmts.add(SELECT_EVENT_NAME_EXPR);
        List<Map<String, Object>> tnaEvents = (List) tnADetail.getTnAEventDetail(selectStmts, null, actualDateFilterCondition.toString());
        for (Map<String, Object> aTnAEvent : tnaEvents) {
        	String eventName = (String) aTnAEvent.get(SELECT_EVENT_NAME_EXPR);
        	eventsList.add(eventName);
        } 
    	return eventsList;
    }
    
    @SuppressWarnings("unchecked")
   	private Set<String> getAllNewEvents(String template) {
    	   Set<String> eventsList = new HashSet<String>();
    	   if (template != null && template.length() > 0) {
    		  TnATemplate tnaTemplate = new TnATemplate(template);
    	      List<String> selectStmt = new ArrayList<String>();
    	      selectStmt.add(SELECT_EVENT_NAME_EXPR);
    	      List<Map<String, Object>> tnaEvents = (List) tnaTemplate.getSubtask(selectStmt, null);
    	      for (Map<String, Object> aTnAEvent : tnaEvents) {
    	         String eventName = (String) aTnAEvent.get(SELECT_EVENT_NAME_EXPR);
    	         eventsList.add(eventName);
    	      } 
    	   }
      	   return eventsList;
       }

    /**
     * Builds the E0158 error listing the quoted events with an actual date
     * that are missing from the new template.
     */
    @Override
    public Message createMessage(Result validationResult, Checkee checkee) {
        StringBuilder message = new StringBuilder();
        StringBuilder eventList = new StringBuilder();
        Message eventListMessage = new Message("E0158",Message.MessageType.ERROR);
        
        // Example: a set holding A and B gives "A","B" as parameter 0, in the set's iteration
        // order; an empty set gives an empty string.
        int len = notMatchEventList.size();
        if (len > 0) {
           String[] eventsArray = notMatchEventList.toArray(new String[len]);
           for(int i =0; i < len; i++) {
        	  eventList.append("\"");
        	  eventList.append(eventsArray[i]);
        	  eventList.append("\"");
        	  if (i != (len -1)) {
        		  eventList.append(separator);
        	  }
        	
           }
        }
        eventListMessage.setParameter(0, eventList.toString());
        // Parameters 1 and 2 come from the values given through setActualDate and setTemplate, not
        // from anything validate found.
        eventListMessage.setParameter(1, new Message(getActualDate()));
        eventListMessage.setParameter(2, new Message(getTemplate()));
        message.append(eventListMessage.toString());
        message.append("\n");
        return new Message(message.toString());
    }
}
