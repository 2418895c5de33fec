/*
 * Builds one dynamic table column for each customer choice linked to the style color allocation of
 * the object whose id is in the request map. The current object supplies the allocation id and,
 * optionally, a single customer choice id that restricts the query to that choice. For each choice
 * the column label is HTML made of an image or color swatch followed by the escaped marketing name
 * and number. The image comes from the choice's first image holder, or else from the print or
 * color named in its origin attribute. Every column points at the same program function, with the
 * choice id stored in the column map. Any exception is logged and the method returns null.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.AEFSupportAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.DynamicColumnList;
import com.calnera.apps.app.core.map.MapContainer;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.material.MaterialHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDynamicCustomerChoiceColumnValue implements AEFSupportAction
{
	/**
	 * Select expressions that also serve as the keys of the maps returned by getData and
	 * getRelatedObjects.
	 */
	public static final String SELECT_MARKETING_NAME = 
		"attribute[" + ApparelSourcingDomainConstants.ATTR_MARKETING_NAME + "]";
	public static final String SELECT_CUSTOMER_CHOICE_NUMBER = 
		"attribute[Customer Choice Number]";
	public static final String SELECT_CUSTOMER_CHOICE_ORIGIN = 
		"attribute[Customer Choice Origin]";
	public static final String SELECT_PRIMARY_IMAGE = 
		"attribute[Primary Image]";
	public static final String RELATIONSHIP_PRODUCT_CHOICES = "Product Choices";
	public static final String TYPE_CUSTOMER_CHOICE = "Customer Choice";
	public static final String RELATIONSHIP_IMAGE_HOLDER ="Image Holder";
	public static final String TYPE_IMAGE_HOLDER="Image Holder";
	public static final String TYPE_PRINT="Print";
	public static final String TYPE_COLOR="Color";
	public static final String SELECT_RED_COLOR="attribute[Red Color Value]";
	public static final String SELECT_GREEN_COLOR="attribute[Green Color Value]";
	public static final String SELECT_BLUE_COLOR="attribute[Blue Color Value]";
    public static final String DISPLAY_IDENTIFIER_ACTION =
        "zymAAProductBOMDetails.CustomerChoice";
    private static final int MAGIC_TWO = 2;

    /**
     * Must be set before execute; it needs a requestMap entry holding objectId and, when images
     * are resolved, imageData.
     */
    protected Map<String, ?> programMap = null;

    public Map<String, ?> getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(Map<String, ?> map)
    {
        programMap = map;
    }

    public MapContainer execute()
    {
        try
        {
            HashMap requestMap = (HashMap) programMap.get("requestMap");
            String currentId = (String) requestMap.get("objectId");
            SurrogateObject currentObject =
                new SurrogateObject(currentId);
            
		            // Selectors for the id at the far end of each of the two relationships leading
		            // from the current object.
		            String selectCustomerChoices =
		                new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE)
		                    .to().id().toString();
		            String selectStyleColorAllocation =
		                new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION)
		                    .to().id().toString();
		            
		            List<String> selects = new ArrayList<String>();
		            selects.add(selectCustomerChoices);
		            selects.add(selectStyleColorAllocation);
		            Map map = currentObject.getData(selects);
		            String styleColorAllocationId = (String)map.get(selectStyleColorAllocation);
		            String customerChoiceIdOfOwner = (String) map.get(selectCustomerChoices);
            
            //SC should have a related Style Color Allocation if not, then we return an
            //empty DynamicColumnList.
            if (styleColorAllocationId == null)
            {
                // With no linked allocation the result is an empty column list, not null.
                return new DynamicColumnList();
            }
            
            SurrogateObject styleColorAllocation = 
			    	new 	SurrogateObject(styleColorAllocationId);
            
            //Create a new column structure
            DynamicColumnList columnList = new DynamicColumnList();
                        
            //Create columns for each of the customer choices   
            List<String> customerChoiceSelects = new ArrayList<String>();
            List<String> customerChoiceRelSelects = new ArrayList<String>();
            List<String> imageHolderSelects = new ArrayList<String>();
            //continue with a SurrogateObject and find all the related
            //Customer Choices which are, in fact, Style Color Choices
            customerChoiceSelects.add("id");
            customerChoiceSelects.add("type");
            customerChoiceSelects.add("name");
            customerChoiceSelects.add(SELECT_MARKETING_NAME);
            customerChoiceSelects.add(SELECT_CUSTOMER_CHOICE_NUMBER);
            customerChoiceRelSelects.add("id[connection]");
            imageHolderSelects.add(SELECT_PRIMARY_IMAGE);
            imageHolderSelects.add("id");
            
            int level = 1;
            String objectWhere = "";
            // With an owning customer choice, the where clause matches only that id, so at most
            // one column is built; otherwise the empty clause leaves all related choices.
            if (customerChoiceIdOfOwner != null && customerChoiceIdOfOwner.length() > 0)
            {
	            ExpressionBuilder builder = new ExpressionBuilder();
	            builder.id();
	            FilterCondition condition =
	                new FilterCondition(builder.toString(), ConditionOperator.EQUAL,
	                customerChoiceIdOfOwner);
	            objectWhere = condition.toString();
            }
            
            // Customer choices one level away from the allocation over the product choices
            // relationship.
            List<Map> customerChoiceList =
			    	styleColorAllocation.getRelatedObjects(
			                RELATIONSHIP_PRODUCT_CHOICES,
			                TYPE_CUSTOMER_CHOICE, 
			                false,
			                true, 
			                level, 
			                customerChoiceSelects, 
			                customerChoiceRelSelects,
			                objectWhere,
			                "",
			                "",
			                "",
			                null);
            
	            
            String iconImg="";
            
			for (int i = 0; i < customerChoiceList.size(); i++)
			{
				Map customerChoiceMap = customerChoiceList.get(i);

				String customerChoiceMarketingName = (String)customerChoiceMap.get(SELECT_MARKETING_NAME);
				String customerChoiceNumber = (String)customerChoiceMap.get(SELECT_CUSTOMER_CHOICE_NUMBER);
				// The label text is built before the image part, which is later placed in front of
				// it.
				iconImg = escapeHtml(customerChoiceMarketingName)+" "+escapeHtml(customerChoiceNumber);

				String customerChoiceID = (String)customerChoiceMap.get("id");
				
				SurrogateObject customerChoiceObj= new SurrogateObject(customerChoiceID);
				
				// Image holders are searched up to two levels away.
				final int TWO = 2;
				//find the customerChoice image
				List<Map> imageHolderList = customerChoiceObj.getRelatedObjects(RELATIONSHIP_IMAGE_HOLDER,TYPE_IMAGE_HOLDER,true,
																					  false,TWO,imageHolderSelects,null,"","","","",null);
				// Default icon used when no image can be resolved.
				String primaryImageURL = "../common/images/iconSmallDefault.gif";
				// Closes the src attribute and the img element; it is appended right after an
				// image URL.
				String imgTag = "\"></img> ";
				if(imageHolderList.size()>0){
					
					// Only the first image holder found is used.
					Map imageHolder = imageHolderList.get(0);
					String primaryImage = (String)imageHolder.get(SELECT_PRIMARY_IMAGE);
					String id = (String)imageHolder.get("id");														
					HashMap imageData=(HashMap) requestMap.get("imageData");
					primaryImageURL  = MaterialHelper.primaryImageURL(RunningState.getContext(),id,imageData);
					if(primaryImageURL == null)
					{						
						// When no URL can be built, the whole label is cleared, including the name
						// text.
						primaryImageURL = "";
						iconImg ="";
					}
				    else
				    {
				    	primaryImageURL += imgTag;
				    	// The resulting label is a 50 by 50 image followed by the name and number.
				    	iconImg="<img border=0 width=50 height=50 src =\""+primaryImageURL+iconImg;
				    }	
				}
				
				else
				{
					List<String> selectableList = new ArrayList<String>();
	                List<String> relSelectableList = new ArrayList<String>();
	                String objectID = "";
	                String finalImageURL = "";
	                
					selectableList.add("id");
					relSelectableList.add("id");

					selects = new ArrayList<String>();
					selects.add(SELECT_CUSTOMER_CHOICE_ORIGIN);
					map = customerChoiceObj.getData(selects);
					
					String orgin = (String)map.get(SELECT_CUSTOMER_CHOICE_ORIGIN);
					
					// A null or blank origin, or one holding just two double quotes, falls back to
					// the default icon.
					if(null==orgin||orgin.trim().equals("\"\"")||orgin.trim().equals(""))	
					{
						iconImg = "<img border=0 src =\""+primaryImageURL+imgTag+iconImg;
					}
					
					else
					{
						// origin has the form type/name/revision
						String arr[] = orgin.split("/");
						String type;
						String name = "*";
						String revision = "*";
						
						type = arr[0];
						
						if(arr.length>1)
						{
							name = arr[1];
						}
						
						if(arr.length>2)
						{
							revision = arr[2];
						}
							
						// For a print, the first matching print object supplies its first image
						// holder, handled as for the choice's own image. If the search finds
						// nothing, the label keeps only the name text.
						if(type.equals(TYPE_PRINT)){
							
							FindObject finder = new FindObject();
							finder.setType(type);
							finder.setName(name);
							finder.setRevision(revision);
							finder.setVault("*");
							finder.setWhereCondition("true");
			                final String SELECT_ID = "id";
			    		    finder.setSelectableItems(new String[] { SELECT_ID });
			    		    List results = finder.getSelectableResults();
			    		    if(results!=null && results.size()>0){
				    		    Map myObject = (Map) results.get(0);
		
				    		   objectID = (String) myObject.get(SELECT_ID);
				    		   
				    		   if(objectID != null && objectID.length() > 0)
				    		   {
									SurrogateObject print = new SurrogateObject(objectID);	
		
									List<Map> imageHolderList1 = print.getRelatedObjects(RELATIONSHIP_IMAGE_HOLDER,TYPE_IMAGE_HOLDER,true,
																						  false,TWO,imageHolderSelects,null,"","","","",null);
									if(imageHolderList1!=null && imageHolderList1.size()>0){
										Map imageHolder1 = imageHolderList1.get(0);
										String primaryImage = (String)imageHolder1.get(SELECT_PRIMARY_IMAGE);
										String id = (String)imageHolder1.get("id");														
										HashMap imageData=(HashMap) requestMap.get("imageData");
										finalImageURL  = MaterialHelper.primaryImageURL(RunningState.getContext(),id,imageData);		
										if(finalImageURL == null)
										{
											finalImageURL = "";
											iconImg ="";
										}
									    else
									    {
									    	finalImageURL +=imgTag;
									    	iconImg="<img border=0 width=50 height=50 src =\""+finalImageURL+iconImg;
									    }
									}
									else{
										// The print exists but has no image holder, so the default
										// icon is used.
										iconImg = "<img border=0 src =\""+primaryImageURL+imgTag+iconImg;
									}
								}
			    		   }
		    	    	}
						
						else if(type.equals(TYPE_COLOR)){
							// For a color, the first matching color object supplies the values for
							// a swatch.
							FindObject finder = new FindObject();
							finder.setType(type);
							finder.setName(name);
							finder.setRevision(revision);
							finder.setVault("*");
							finder.setWhereCondition("true");
			                final String SELECT_ID = "id";
			    		    finder.setSelectableItems(new String[] { SELECT_ID });
			    		    List results = finder.getSelectableResults();
			    		   if(results!=null && results.size()>0){
				    		    Map myObject = (Map) results.get(0);
				    		   objectID = (String) myObject.get(SELECT_ID);
			    		   
				    		   if(objectID != null && objectID.length() > 0)
				    		   {
									SurrogateObject color= new SurrogateObject(objectID);
									
									// Get the attribute values
									List<String> colorSelects = new ArrayList<String>();																																									
									colorSelects.add(SELECT_RED_COLOR);
									colorSelects.add(SELECT_GREEN_COLOR);
									colorSelects.add(SELECT_BLUE_COLOR);
									Map colorHolder = color.getData(colorSelects);
									
									int redColor = 0;
									int greenColor = 0;
									int blueColor = 0;
									String sRedColor = (String)colorHolder.get(SELECT_RED_COLOR);
									String sGreenColor = (String)colorHolder.get(SELECT_GREEN_COLOR);
									String sBlueColor = (String)colorHolder.get(SELECT_BLUE_COLOR);
								
									// A missing or blank channel value counts as 0.
									if(sRedColor==null || sRedColor.trim().length()==0){
										sRedColor="0";
									}
									
									if(sGreenColor==null || sGreenColor.trim().length()==0){
										sGreenColor="0";
									}
									if(sBlueColor==null || sBlueColor.trim().length()==0){
										sBlueColor="0";
									}
									 // A value that is not an integer throws
									 // NumberFormatException, which the outer catch logs, and
									 // execute then returns null.
									 redColor = Integer.parseInt(sRedColor);
									 greenColor = Integer.parseInt(sGreenColor);
									 blueColor = Integer.parseInt(sBlueColor);
		  									
								// For example, values 255, 0 and 0 give a 45-pixel div with
								// background RGB(255,0,0) around a spacer image.
								String	swatch = "<div style=\"background: RGB(";
								
									swatch +=redColor;
									swatch +=",";
									swatch+=greenColor;
									swatch +=",";
									swatch+=blueColor;
									swatch +=")";
									swatch += "; width:45px; ";
									swatch +="\"><img src=\"../common/images/utilSpacer.gif\" width=\"45\" height=\"45\" border=0 alt=\"\"/>";
									swatch+="</div> ";	 
									primaryImageURL = swatch;
									iconImg =	primaryImageURL+iconImg;
								}
			    		   }
							} else {
								// Origins of any other type use the default icon.
								iconImg = "<img border=0 src =\""+primaryImageURL+imgTag+iconImg;
							}

					}
					
				}
				
					// Columns are named name0, name1, and so on, in query order. The column map
					// keeps the choice id under CC id, next to the program settings that render
					// the cells.
					ColumnMap columnMap= columnList.createColumnMap();
						ColumnSettingsMap settings = columnMap.getSettings();
	    				columnMap.put("name", "name" + i);
	    				columnMap.put("label", iconImg);
	    				settings.put("Column Type", "program");
	    				settings.put("program", "FAOemxProduct");
	    	    		settings.put("function", "getCustomerChoiceValues");
	    	    		settings.put("Registered Suite","ApparelAccelerator");
	    	    		columnMap.put("CC id", customerChoiceMap.get("id"));	    	    	
			}    	    		
			return columnList;
        }
        catch ( RuntimeException e )
        {
            // Both catches log the error and fall through to return null.
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
        }
        catch ( Exception e )
        {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
        }
        return null;
    }//execute

    /**
     * Escapes the five HTML-special characters; null stays null. Example: A&B "x" becomes A&amp;B
     * &quot;x&quot;.
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
