/*
 * Lists active brands for a choice field. buildCondition builds a where clause from the host
 * company and the current state, and execute runs a find with the inherited type, name, vault and
 * revision under that clause. The matches come back as two parallel lists: ids under
 * "field_choices" and names under "field_display_choices". getAllowStandaloneCapPlanSet reads ids
 * related to the host company through a separate relationship query.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.data.GetTypeRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.SPStates;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetBrandRange extends GetTypeRange{

	public GetBrandRange(){
		super();
	}
    public String buildCondition(){
		String wsid = null;
		try{
			// The host company id is read inside the try, so a failure here is logged and rethrown
			// as a FrameworkException like any other error in building the condition.
			wsid = RunningState.getHostCompany();
			
			FilterCondition f0 = new FilterCondition();
			
			ExpressionBuilder b1 = new ExpressionBuilder().current();
			// Matches objects whose current state equals the Active state from SPStates.
			FilterCondition f1 = new FilterCondition(new FilterColumn(b1.toString()), ConditionOperator.EQUAL, SPStates.Active.getState());
			f1.setComposite(true);
			
			
			ExpressionBuilder b2 = new ExpressionBuilder().to(OrganizationConstants.REL_SUBSIDIARY).from().id();
			// Matches objects whose subsidiary relationship comes from the host company, comparing
			// that from-side id with wsid.
			FilterCondition f2 = new FilterCondition(new FilterColumn(b2.toString()), ConditionOperator.EQUAL, wsid);
			f2.setComposite(true);
			
			ExpressionBuilder b3 = new ExpressionBuilder().from(OrganizationConstants.REL_MEMBER).to().name();
			// The right-hand value is the literal text "context.user", compared with the name on
			// the to side of the member relationship.
			FilterCondition f3 = new FilterCondition(new FilterColumn(b3.toString()), ConditionOperator.EQUAL, "context.user");
			f3.setComposite(true);
			
			// The first condition is joined with NONE because nothing comes before it. The other
			// two are joined with AND, so an object must pass all three.
			f0.addCondition(LogicalOperator.NONE, f1);
			f0.addCondition(LogicalOperator.AND, f2);
			f0.addCondition(LogicalOperator.AND, f3);
			
			// The composite condition is handed back as text for FindObject's where clause.
			return f0.toString();
		}catch(Exception e){
			LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString(), e);
			throw new FrameworkException(e);
		}

	}

public Serializable execute(){
	
	FindObject action = new FindObject();	
	action.setType(this.getType());
	action.setName(this.getName());
	action.setVault(this.getVault());
	action.setRevision(this.getRevision());
	
	String str =buildCondition();
	action.setWhereCondition(str);
	String[] array={"name","id"};
	action.setSelectableItems(array);
	// Each element is a map keyed by the two selectables requested above, "name" and "id".
	List list=(List)action.getSelectableResults();
	
	Map fieldRangeMap = new HashMap();//field_choices
	StringList fieldRangeValues = new StringList(); 
	StringList fieldDisplayRangeValues = new StringList();	
	// The blank entry goes into both lists together, so index i of the values always matches index
	// i of the display names.
	if(isDefaultBlank())
	{
		fieldRangeValues.add("");
		fieldDisplayRangeValues.add("");	
	}
	String isAllBrandString="";
	try{
		isAllBrandString ="YES" ;
	}catch(Exception e)
	{
		e.printStackTrace();
	}
	
	Iterator it=null;
	if(isAllBrandString != null && !"".equals(isAllBrandString) && !"YES".equalsIgnoreCase(isAllBrandString))
	{
		HashSet<String> allowStandaloneCapPlanSet =  this.getAllowStandaloneCapPlanSet();
		for(it=list.iterator();it.hasNext();){
			Map tempMap =  (Map)it.next();
				if(!allowStandaloneCapPlanSet.contains((String)tempMap.get("id")))
				{
					fieldRangeValues.add(tempMap.get("id"));
					fieldDisplayRangeValues.add(tempMap.get("name"));
				}
		}
		
	}
	else
	{
		// Each found object adds its id as the stored value and its name as the shown label, in
		// the order the find returned them.
		for(it=list.iterator();it.hasNext();){
			Map tempMap =  (Map)it.next();
	
	
			String id = (String)tempMap.get("id");
			fieldRangeValues.add(tempMap.get("id"));
			fieldDisplayRangeValues.add(tempMap.get("name"));
		}
	}
	
	// Callers read the choices by these two keys, and both lists always have the same length.
	fieldRangeMap.put("field_choices", fieldRangeValues);
	fieldRangeMap.put("field_display_choices", fieldDisplayRangeValues);
	
	return (Serializable)fieldRangeMap;
}	

/**
 *取得公司下面所有的允许独立创建方案的品牌 
 */
private HashSet getAllowStandaloneCapPlanSet(){
	// Related objects are read from the host company object, selecting only "id".
	String company = RunningState.getHostCompany();
	SurrogateObject companyObj = new SurrogateObject(company);
	List list = 
		new ArrayList();
	HashSet set = null;
	list.add("id");
	List rels = companyObj.getRelatedObjects(PlanConstants.REL_ALLOW_STANDLONE_CAP_PLAN, 
			PlanConstants.TYPE_COMPANY, false, true, 1, list,
			null, "", "", null, null, null);	
	// A null result gives an empty set rather than null, so membership can be tested without a
	// null check.
	if(rels == null){
		set = new HashSet();
	}else{
		set = new HashSet(rels.size());
		for (Iterator it = rels.iterator(); it.hasNext();) {
			Map map = (Map) it.next();
			// toString is called on the value, so an entry without "id" throws
			// NullPointerException. A repeated id is stored once.
			String relId = map.get("id").toString();
			if(relId != null && !set.contains(relId)){
				set.add(relId);
			}
			
		}
	}
	return set;
}
}
