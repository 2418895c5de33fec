package com.calnera.apps.app.assortment.allocation.ps.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.AEFSupportAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.DynamicColumnList;
import com.calnera.apps.app.core.map.MapContainer;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Action for AEF find tool supports, to get the column value for the dynamic
 * product column names/values. From the context object in AEF Find tool 
 * you will get either an Assortment Order (for a new allocation/order) or 
 * Assortment Allocation (for working with a saved allocation/order). 
 */
public class GetSetPackDynamicProductColumnValue implements AEFSupportAction 
{
	public static final String PRODUCT_ID = "productId";


	/** Action used to get the display values in the column for each row. */
	public static final String DISPLAY_IDENTIFIER_ACTION = "zymAASizeMappingTable.getProductName";

	
	/** The program map. */
	public ProgramMap programMap = null;  
	
	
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


	@Override
	public MapContainer execute() {
		
		try{
			
		      DynamicColumnList columns = new DynamicColumnList();
		      
		      String pdAssortmentAllocationId = "";
		      //getting the proper source object, depending on if this is an 'allocation' or order page
		      List<Map> objectList = programMap.getObjectList();
		      // The first row's "Parent" is taken for all rows, so every row is expected to share
		      // that parent.
		      if(objectList != null && objectList.size()>0)
		      {
		    	  //for working with a saved allocation, which actually uses the assortment allocation as 
		    	  //the parentID
		    	  pdAssortmentAllocationId = (String)objectList.get(0).get("Parent");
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

		      String prodMkgName = "";
		      List selects2 = new ArrayList();
		      selects2.add("id");
		      
		      ExpressionBuilder exp = new ExpressionBuilder();
		      // The column header is the marketing name of the allocation's product.
		      exp.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().attribute(AAConstants.ATTR_MARKETING_NAME);
		      selects2.add(exp.toString());
		      
		      
		      ExpressionBuilder exp2 = new ExpressionBuilder();
		      exp2.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).to().
		        from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).
		          to().attribute(AAConstants.ATTR_MARKETING_NAME);
		      selects2.add(exp2.toString());

		      // Get the data
		      SurrogateObject so = new SurrogateObject(pdAssortmentAllocationId);
		       Map objInfo = so.getData(selects2);
		     // A missing marketing name leaves the header null and gives the column name
		     // "product_nulls".
		     prodMkgName =  (String)objInfo.get(exp.toString());
		     String header = prodMkgName;
		     ColumnMap column = columns.createColumnMap();

				 // E.g. the marketing name "Tee" gives the column "product_Tees".
				 String columnName = "product_" + header + "s";
				 column.put("name",  columnName); 
				 column.put("label", header);
				 // With the "empty" expression, the cell values come from getColumnValue in
				 // zymAADispatch, not from the object.
				 column.put("expression_businessobject", "empty");
				 column.getSettings().put("Editable","false");
				 column.getSettings().put(ColumnSettingsMap.WIDTH, "100");                                     
				 column.getSettings().put("Column Type", "program");  
				 column.getSettings().put("program","zymAADispatch");
				 column.getSettings().put("function", "getColumnValue");

			     //Adding display identifier, which get store in the column's settings	
				 column.getSettings().put("zymDisplay", DISPLAY_IDENTIFIER_ACTION);

		      return columns;
		 
			}
			catch(RuntimeException rex)
			{
				// Every exception is logged and execute returns null, so callers must handle a
				// null container.
				LogUtil.error(AAConstants.PACKAGE_NAME, rex.toString(), rex);
			}
			catch(Exception ex)
			{
				LogUtil.error(AAConstants.PACKAGE_NAME, ex.toString(), ex);
			}
		return null;
	}
	
	
}
