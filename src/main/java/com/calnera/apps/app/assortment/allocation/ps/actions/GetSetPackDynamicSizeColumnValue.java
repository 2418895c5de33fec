package com.calnera.apps.app.assortment.allocation.ps.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.ps.CurrentAssortmentAllocationSet;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.AEFSupportAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.DynamicColumnList;
import com.calnera.apps.app.core.map.MapContainer;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Action for AEF find tool supports, to get the column value for the dynamic
 * size column names/values. From the context object in AEF Find tool 
 * you will get either an Assortment Order (for a new allocation/order) or 
 * Assortment Allocation (for working with a saved allocation/order). 
 */
public class GetSetPackDynamicSizeColumnValue implements AEFSupportAction 
{
	
	public static final String SIZE_ID = "sizeId";
	
	public static final String SIZE_NAME = "sizeName";
	
	
	/** Action used to get the display values in the column for each row. */
	public static final String DISPLAY_IDENTIFIER_ACTION = "zymAASizeMappingTable.getSizeName";

	
	/** The program map. */
	private ProgramMap programMap = null;  
	
	
	/**
	 * @return the programMap
	 */
	public ProgramMap getProgramMap()
	{
		return programMap;
	}

	/**
	 * @param programMap the programMap to set
	 */
	public void setProgramMap(ProgramMap programMap) 
	{
		this.programMap = programMap;
	}


	/**
	 * Generate dynamic column based on the size names for the product.  
	 */
	@Override
	public MapContainer execute() 
	{
		try
		{
			//creating a list of dynamic columns to display in the column chooser
			DynamicColumnList columns = new DynamicColumnList();

			//getting the proper source object, depending on if this is an 'allocation' or order page
			List<Map<String, String>> objectList = (List)programMap.getObjectList();
			String sizeUom = "";
			String pdAssortmentAllocationId = "";

			// The first row's "Parent" is taken for all rows, so every row is expected to share
			// that parent.
			if(objectList != null && objectList.size()>0)
			{
				//for working with a saved allocation, which actually uses the assortment allocation as 
				//the parentID
				pdAssortmentAllocationId = objectList.get(0).get("Parent");
			}
			else
			{
				//for the new allocation, which uses the assortment order as the parentID
				String parentId = programMap.getRequestMap().getParentObjectId();
				// This is the fallback when the parent's type matches neither case below.
				pdAssortmentAllocationId = parentId;
				SurrogateObject parentObject = new SurrogateObject(parentId);
				ExpressionBuilder   eb1 = new ExpressionBuilder();
				ExpressionBuilder   eb2 = new ExpressionBuilder();

				// eb1 reaches the allocation pointing at the parent. eb2 reaches the released
				// allocation through the parent's order.
				eb1.to(AAConsts.REL_ASSORTMENT_ALLOCATION).from().id();
				eb2.from(AAConsts.REL_ASSORTMENT_ORDER).to().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().id();

				List   relationshipList = new ArrayList();
				relationshipList.add("type");
				relationshipList.add(eb1.toString());
				relationshipList.add(eb2.toString());

				Map relationshipMap = parentObject.getData(relationshipList);

				if(AAConstants.TYPE_PRODUCT_SET.equals(relationshipMap.get("type")))
				{
					//for a current assortment allocation
					pdAssortmentAllocationId = (String)relationshipMap.get(eb1
							.toString());
				}
				else if(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER.equals(relationshipMap.get("type")))
				{
					//Must have been for the released assortment allocation
					pdAssortmentAllocationId = (String)relationshipMap.get(eb2
							.toString());
				}
			}


			//Get the size names of the product for the current assortment allocation
			// to create a dynamic column
			String  currAssortAndSizeRelAttr =
				new ExpressionBuilder().attribute(AAConstants.ATTR_SORT_ORDER).toString();
			List sizesSelectable = new ArrayList();
			sizesSelectable.add("id");
			sizesSelectable.add("name");
			sizesSelectable.add(currAssortAndSizeRelAttr);
			List<Map<String,String>> sizes = new ArrayList<Map<String,String>>();
			
			
			// Each row holds a size's id, its name and its sort order. Rows without a sort order
			// still take part in the sort below.
			sizes = new CurrentAssortmentAllocationSet(pdAssortmentAllocationId).
			getAssortmentQuantityBySize(sizesSelectable, (List)sizes);

			TranslationFieldInfo translationInfo = new TranslationFieldInfo();
			// The sort order is read as a double before sorting, so "2" comes before "10". The
			// values are turned back into strings afterwards.
			translationInfo.addColumns(double.class, new String[]{currAssortAndSizeRelAttr});
			sizes = Collections.toTranslatedMapList(sizes, translationInfo);
			Collections.sort(sizes, true, new String[]{currAssortAndSizeRelAttr});

			sizes = Collections.toStringMapList(sizes);
			String selectCol = "";

			Iterator iterator = (Iterator) sizes.iterator();
			while(iterator.hasNext())
			{
				Map colNameMap  = (Map) iterator.next();
				String header = (String)colNameMap.get("name");
				ColumnMap column = columns.createColumnMap();
				// E.g. size "M" gives the column "sizeMs". Two sizes with the same name give
				// duplicate column names.
				String columnName = "size" + header + "s";
				column.put("name",  columnName); 
				column.put("label", header);
				column.put("expression_businessobject", "empty");
				
				// The size id and name travel with the column so that getColumnValue can tell
				// which size the column is for.
				column.put(SIZE_ID ,(String)colNameMap.get("id"));
				column.put(SIZE_NAME,(String)colNameMap.get("name"));
				 column.getSettings().put("Editable",Boolean.FALSE.toString());
				
			
				 column.getSettings().put("Column Type", "program");  
				 column.getSettings().put("program","zymAADispatch");
				 column.getSettings().put("function", "getColumnValue");
				 
				//Adding display identifier, which get store in the column's settings	
				column.getSettings().put("zymDisplay", DISPLAY_IDENTIFIER_ACTION);
				
				
			}
			return columns;
		}
		catch(RuntimeException rex)
		{
			// Unlike the product column action, runtime failures propagate. Only checked
			// exceptions are logged, and then null is returned.
			throw rex;
		}
		catch(Exception ex)
		{
			LogUtil.error(AAConstants.PACKAGE_NAME, ex.toString(), ex);
		}
		return null;
	}
	
	
}
