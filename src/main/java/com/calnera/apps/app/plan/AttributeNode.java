/*
 * Wraps a sourcing plan attribute node and reads values over its relationships. These include the
 * attribute type of the nodes across the attribute node relationship, brand names, period
 * allocation ids and types, Mix values per season object, and parent and child attribute nodes.
 * The brand lookup walks the rows from getParentAttributeNode and caches the brand name and brand
 * node id in fields shared by getBrandName and getBrandAtrributeNodeId, while
 * getBrandNameFromAttributeNode overwrites the cached name. Each read uses the Context argument
 * passed to it, not the one stored by the constructor.
 */
package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>AttributeNode</code> class represents the Attribute Node business object.
 * This class provides generic APIs implemented in Java to perform operations on this Attribute Node.
 */
public class AttributeNode extends DomainObject
{

	Context context;
	String objectId;
	String brandName;
	/**
	 * Filled by getBrandName together with brandName; null means no walk has set it yet.
	 */
	String brandAttrNodeId;

	public AttributeNode(Context context,String objectId) throws Exception
	{
		super(objectId);
		this.context = context;
		this.objectId = objectId;
		brandName = null;
		brandAttrNodeId = null;
	}

	public String getChildType(Context context) throws FrameworkException{
		String objectId = "";
		// Builds a select for the attribute type of the objects across the attribute node
		// relationship from this node, which getInfo returns as one string.
		String relType=new ExpressionBuilder().from(PlanConstants.RELATIONSHIP_SOURCING_PLAN_ATTRIBUTE_NODE).to().attribute(PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE).toString();
		String childType= getInfo(context,relType);
		return childType;
	}
	public String getBrandAtrributeNodeId(Context context){
		// Clearing brandName forces getBrandName to walk again, because it skips the walk whenever
		// a name is cached, for example after getBrandNameFromAttributeNode has set only the name.
		if(brandAttrNodeId ==null){
			brandName = null;
			getBrandName(context);
		}
		return brandAttrNodeId;
	}
	public String getBrandNameFromAttributeNode(Context context) throws FrameworkException{
		// Reads the brand name directly over the brand relationship and overwrites the cached name
		// without updating brandAttrNodeId.
		brandName = getInfo(context,"from["+PlanConsts.REL_SRC_PLAN_BRAND+"].to.name");
		return brandName;
	}
	
	public StringList getSRCCustomPeriodsOrSRCMonthFromCurrenAttributeNode(Context context) throws Exception {
		StringList slRetrun = new StringList();
		// Returns one entry per connected period allocation object (its id), copied into a new
		// list.
		StringList fromOBJfFileRelWithLatestFolder = getInfoList(context,"from["+PlanConstants.RELATIONSHIP_SRC_PERIOD_ALLOCATION+"].to.id");
		for(int i=0 ; i < fromOBJfFileRelWithLatestFolder.size(); i++) {
			slRetrun.add((String) fromOBJfFileRelWithLatestFolder.get(i));
		}
		return slRetrun;
	}
	public StringList getSRCCustomPeriodsOrSRCMonthTypeFromCurrenAttributeNode(Context context) throws Exception {
		StringList slRetrun = new StringList();
		// Same walk as the method above, but it selects type instead of id.
		StringList fromOBJfFileRelWithLatestFolder = getInfoList(context,"from["+PlanConstants.RELATIONSHIP_SRC_PERIOD_ALLOCATION+"].to.type");
		for(int i=0 ; i < fromOBJfFileRelWithLatestFolder.size(); i++) {
			slRetrun.add((String) fromOBJfFileRelWithLatestFolder.get(i));
		}
		return slRetrun;
	}
	
	public HashMap<String,String> getMixPercentageForAttributeNode(Context context) throws Exception{
		StringList busSelects = new StringList();
		busSelects.add("id");

		StringList relSelects = new StringList();
		relSelects.add("attribute[Mix]");

		// Expands over the "Node Period Allocation" relationship to season group and season
		// objects, with the first direction flag false and the second true, and reads Mix from
		// each relationship.
		MapList list = this.getRelatedObjects(context,
				"Node Period Allocation",
				"Sourcing Plan Season Group,Sourcing Plan Season",
				busSelects,
				relSelects,
				false,
				true,
				(short)0,
				null,
				null,0);
		HashMap<String,String> altPeriodPercentages = new HashMap<String,String>();
		for(Iterator itr=list.iterator(); itr.hasNext();){
			Map temp = (Map) itr.next();

			String altPeriodId = (String) temp.get("id");
			String temp1 = (String)temp.get("attribute[Mix]");
			// Keyed by related object id; if the same id appears on two connections, the later
			// row's Mix value replaces the earlier one.
			altPeriodPercentages.put(altPeriodId,temp1);
		}
		return altPeriodPercentages;

	}

	private StringList getStringList(Object objList) {
		StringList strlist= null;
		// A single value arrives as a String and is wrapped in a one-element list; anything else
		// is cast to StringList, so another type throws ClassCastException.
		if (objList instanceof String){
			strlist= new StringList();
			strlist.add((String)objList);
		}else{
			strlist=(StringList)objList;
		}
		return strlist;
	}

	/**
	 * Walks the parent attribute nodes up to the Brand node and caches its brand name and node id.
	 */
	public String getBrandName(Context context){
		// Walks only while no name is cached; afterwards the cached value is returned directly.
		if(brandName==null){
			String nodeType = "";
			MapList ml = getParentAttributeNode(context);
			int index = 0;
			// Visits the parent rows in returned order until one has type "Brand".
			while(!nodeType.equals("Brand") && index < ml.size()){
				Map parentNode = (HashMap)ml.get(index);
				nodeType = (String)parentNode.get(new ExpressionBuilder().attribute(PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE).toString());
				// Sets both cache fields from every visited row, so when no Brand row exists they
				// keep the last row's values. With rows [Season, Brand], the first pass stores the
				// Season row and the second overwrites it and returns.
				brandName = (String)parentNode.get(new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_BRAND).to().name().toString());
				brandAttrNodeId = (String)parentNode.get("id");
				if(nodeType.equals("Brand")){
					return brandName;
				}
				index++;
			}
		}
		return brandName;
	}

	public MapList getParentAttributeNode(Context context){
		MapList ml= null;
		try{

			StringList objectSelects1 = new StringList();
			objectSelects1.add(new ExpressionBuilder().attribute(PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE).toString());
			objectSelects1.add(new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_BRAND).to().name().toString());

			StringList relationshipSelect1= new StringList();

			// Expands over the attribute node relationship with the first direction flag true and
			// the second false, selecting each parent's attribute type and brand name.
			ml = getRelatedObjects(context,
					PlanConstants.RELATIONSHIP_SOURCING_PLAN_ATTRIBUTE_NODE,
					PlanConstants.TYPE_ATTRIBUTE_NODE,
					objectSelects1,
					relationshipSelect1,
					true,
					false,
					(short)0,
					null,
					null,
					0);

		}catch (FrameworkException e){
			// On failure the trace is printed and null is returned.
			e.printStackTrace();
		}
		return ml;
	}
	
	
	public StringList getChildAttributeNodes(Context context){
		StringList objectId=new StringList();
		try{
			String relType=new ExpressionBuilder().from(PlanConstants.RELATIONSHIP_SOURCING_PLAN_ATTRIBUTE_NODE).to().id().toString();
			// If the read throws, the empty list created above is returned instead.
			objectId=getInfoList(context,relType);
		}catch (Exception e){
			e.printStackTrace();
		}
		return objectId;
	}

}
