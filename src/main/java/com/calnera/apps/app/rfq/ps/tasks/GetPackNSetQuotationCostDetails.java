/*
 * Builds the table rows for the quotation cost details of a pack or set. execute turns the
 * request's relId into a relationship and uses the context object's type to choose between master
 * products and sub products. It then fetches related objects of the configured relationship and
 * type with the matching filter. processResult can re-read chosen selects and sort the rows, then
 * always appends a control row asking for multi-level expansion. Subclasses change the filtering
 * by overriding getMasterProductWhereCondition and getSubProductWhereCondition.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPackNSetQuotationCostDetails implements Task<MapList>
{
	/**
	 * getSortDirection gives the string form that processResult passes to MapList.addSortKey.
	 */
	public static enum SortDirection{
		
		ASCENDING(true), DESCENDING(false);
		
		private boolean isAsc = true;
		
		SortDirection(boolean isAsc)
		{
			this.isAsc = isAsc;
		}
		
		public String getSortDirection()
		{
			return this.isAsc?"ascending":"descending";
		}
		
	}
	
	protected ProgramMap programMap = null;
	protected String relationshipName = null;
	protected String typeName = null;
	private String[] selectItems = null;
	private Map<String,String> sortMetaData = null;
	private SortDirection sorDir = null;
	/**
	 * Without select items or sort metadata, processResult returns the related rows as fetched,
	 * plus the control row.
	 */
	public GetPackNSetQuotationCostDetails(ProgramMap programMap, String relationshipName, String typeName)
	{
		this.programMap = programMap;
		this.relationshipName = relationshipName;
		this.typeName = typeName;
	}
	
	/**
	 * Sorting happens only when at least one select item and one sort entry are given; sorDir must
	 * then be non-null, because processResult calls it for every sort key.
	 */
	public GetPackNSetQuotationCostDetails(ProgramMap programMap, String relationshipName, String typeName, Map<String,String> sortMetaData, SortDirection sorDir, String... selectItems)
	{
		this.programMap = programMap;
		this.relationshipName = relationshipName;
		this.typeName = typeName;
		this.sortMetaData = sortMetaData;
		this.selectItems = selectItems;
		this.sorDir = sorDir;
	}
	@Override
	public MapList execute()
	{
		List<Map<String, String>> alList = new ArrayList<>();

		String objectId = programMap.getObjectId();
		String relId = (String)programMap.get("relId");
		// The relationship queried comes from the first relId in the request values, while the
		// scalar relId entry feeds the sub product filter.
		String relIds[] = (String[])programMap.getRequestValuesMap().get("relId");
		SurrogateRelationship surrogateRelationship = new SurrogateRelationship(relIds[0]);
		String connectionType = surrogateRelationship.getTypeName();
		String objectType = "";

		// The context id may name a relationship or an object; either way, objectType ends up as
		// its type name.
		if (ObjectHelper.isRelationId(RunningState.getContext(), objectId)) 
		{
			SurrogateRelationship surrogateRel = new SurrogateRelationship(
					objectId);
			objectType = surrogateRel.getTypeName();
		} else 
		{
			SurrogateObject surrogateObject = new SurrogateObject(objectId);
			objectType = surrogateObject.getData("type");
		}

		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add("id");
		List<String> relSelects = new ArrayList<String>();
		relSelects.add("id[connection]");
		FilterCondition masterProductWhereCondition = getMasterProductWhereCondition(objectId); 
		FilterCondition subProductWhereCondition = getSubProductWhereCondition(relId);
		// A line item context lists master products, and a BOM holder EBOM or Part context lists
		// the sub products of relId. Any other type leaves the list empty, so only the control row
		// is returned.
		if(objectType.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM))
		{
			 alList = surrogateRelationship.getRelatedObjects(relationshipName, typeName, true, masterProductWhereCondition.toString());
		}
		else if((objectType.equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM)) 
				|| objectType.equalsIgnoreCase(DomainConstants.TYPE_PART))
		{
			 alList = surrogateRelationship.getRelatedObjects(relationshipName, typeName, true, subProductWhereCondition.toString());
		
		}
			
		return processResult(alList);
	}
	
	private MapList processResult(List<Map<String, String>> relatedObjects) 
	{
		MapList result = new MapList(relatedObjects);
		if (selectItems != null && selectItems.length > 0 && sortMetaData != null && sortMetaData.size() > 0) 
		{
			List<String> listObjectIds = new ArrayList<>();
			List<String> listRelIds = new ArrayList<>();

			for (Map<String,String> map : relatedObjects) 
			{
				if (map.containsKey("id")) 
				{
					listObjectIds.add(map.get("id"));
				}
				if (map.containsKey("id[connection]")) 
				{
					listRelIds.add(map.get("id[connection]"));
				}
			}
			if (listObjectIds.size() > 0) 
			{
				// Re-reads the requested selects plus id and type for all collected objects in one
				// call; each returned row is matched to the connection id at the same index.
				ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(listObjectIds.toArray(new String[]{}));
				List<String> selectsList = new ArrayList<>(Arrays.asList(selectItems));
				selectsList.add("id");
				selectsList.add("type");
				List<Map<String, Object>> selectList = (List) objInfoRetriever.getData(selectsList.toArray(new String[]{}));
				for (int index =0; index < listObjectIds.size();index++) 
				{
					Map<String,Object> mObjectsel = selectList.get(index);
					mObjectsel.put("id[connection]", listRelIds.get(index));
					// Every rebuilt row is marked as level 1.
					mObjectsel.put("level", "1");
				}
				result = new MapList(selectList);
				// Each sort metadata entry adds one sort key, with its key as the first argument
				// and its value as the third, all sharing the same direction.
				for (Map.Entry<String, String> entry : sortMetaData.entrySet()) 
				{
					result.addSortKey(entry.getKey(), sorDir.getSortDirection(), entry.getValue());
				}
				result.sortStructure();
			}
		}
		// The control row is appended after sorting, so it is always the last element.
		HashMap controlMap = new HashMap();
		controlMap.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
		result.add(controlMap);
		return result;
	}

	/**
	 * The argument is unused; the filter keeps objects whose from side of RFQ Quotation Cost
	 * Selected Component evaluates to False.
	 */
	protected FilterCondition getMasterProductWhereCondition(String relId)
	{
		FilterCondition masterProductWhereCondition = new FilterCondition(new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).toString(),ConditionOperator.EQUAL,"False");
		return masterProductWhereCondition;
	}
	
	/**
	 * Keeps objects linked through RFQ Quotation Cost Selected Component by the connection whose
	 * id equals relId.
	 */
	protected FilterCondition getSubProductWhereCondition(String relId)
	{
		
		FilterCondition subProductWhereCondition = new FilterCondition(new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).torel().id().toString(),ConditionOperator.EQUAL,relId);
		return subProductWhereCondition;
	}
}
