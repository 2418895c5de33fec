package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class provides utility method for performing Quantity by Size calculations.
 */
public class BOMQtyBySizeUtil
{
    /**
     * This field stores the reference to Matrix Context.
     */
    private Context context = null;

    /**
     * Relationship Reference Type name used for Product Measurement Relationship.
     */
    private static final String REL_MEASUREMNET_CHART = PropertyUtil.getSchemaProperty("relationship_ProductMeasurement");

    /**
     * Type name used for Measurement Chart.
     */
    private static final String TYPE_MEASUREMNET_CHART = PropertyUtil.getSchemaProperty("type_MeasurementChart");

    /**
     * Constructor
     * Initializes the instance and obtains the reference
     * to Matrix Context object from running state.
     */
    public BOMQtyBySizeUtil()
    {
        // The context is captured once, at construction, from the running state.
        this.context = RunningState.getContext();
    }

    /**
     * Common method which accepts parameters object id and quantity by size string
     * It return quantity for the base size of the object.
     *
     * @param sObjectId Object Id
     * @param sSizeBasedUsage Quantity by Size string
     * @return Quantity for base size.
     */
    public double calculateQuantity(String sObjectId, String sSizeBasedUsage)
    {
    	// Input is comma-separated "size=usage" pairs. The result is the usage of the product's
    	// base size. Example: "S=1,M=2,L=3,XL=4" with base size "M" gives 2.0. If the base size is
    	// absent, four entries give the average of the two middle ones, (3+2)/2 = 2.5. Three
    	// entries such as "S=1,M=2,L=3" give the middle one, 2.0. A null, empty or single-space
    	// string gives 0.0.
    	double usage = 0.0;
    	String usageForSingleSize = "";
    	String baseSize = "";
        String SIZE_BASED_USAGE_SEPARATOR = ",";
        
        try
        {
	        //I. To get base size details of the product
	
	        //Retrieve product details for Product Measurement data by base size
	    	  StringList productSelectables = new StringList(1);
	          productSelectables.add(ApparelDomainConstants.SELECT_BASE_SIZE);
	          productSelectables.add("originated");
	
	          // retrieve the objects connected by the relationship
	          MapList productList =
	              DomainObject.newInstance(context, sObjectId).getRelatedObjects(context,
	                  REL_MEASUREMNET_CHART, TYPE_MEASUREMNET_CHART,
	                  false, true, 1, productSelectables,
	                  null, null, null, null, null, null);
	
	          //Sort the Measurement charts of product in ascending order
	          productList.addSortKey("originated", "ascending", ApparelSourcingDomainConstants.ATTR_DATE);
	    	  // Ascending by originated, so entry 0 is the earliest chart, and its base size is
	    	  // the one used.
	    	  productList.sort();
	
	          //get Base Size Details
	          if (productList.size() > 0)
	          {
	          	// With no measurement chart, baseSize stays empty and never matches. The
	          	// middle-entry rule below then applies.
	          	baseSize = ((String)((Map)productList.get(0)).get(ApparelDomainConstants.SELECT_BASE_SIZE)).trim();
	          }
		 //Condition - If quantity by size is specified
	      if ( (sSizeBasedUsage != null) && !(sSizeBasedUsage.equals(" ")) && (sSizeBasedUsage.length() >0) )
	      {
	    	  // split drops trailing empty entries, so "S=1,M=2," has two entries.
	    	  String[] singleSizeArray = sSizeBasedUsage.split(SIZE_BASED_USAGE_SEPARATOR);					
	
			  boolean isBaseSizePresent = false, isBaseSizeUsageUpdated = false;

	    	  for (int i = 0; i < singleSizeArray.length; i++ )
	    	  {
	    		  String[] eachSizeBasedUsageArray = singleSizeArray[i].split("=");
				  String sGivenSize = eachSizeBasedUsageArray[0].toString().trim();
				  // Size names are compared trimmed and ignoring case.
				  if ( (baseSize.length() > 0) && (baseSize.equalsIgnoreCase(sGivenSize)) )
				  {
					isBaseSizePresent = true;
				  }
				  // isBaseSizePresent stays set once matched. The usage is taken from the matched
				  // entry, or from the first later entry that carries a value.
				  if ( (eachSizeBasedUsageArray.length > 1) &&isBaseSizePresent)
				  {
		    		usageForSingleSize = eachSizeBasedUsageArray[1].toString();
		    		usage = Double.parseDouble(usageForSingleSize);
		    		isBaseSizeUsageUpdated = true;
		    	  }

				  if (isBaseSizePresent && isBaseSizeUsageUpdated)	break;
	    	  }

	    	  //Base size not specified in - quantity by size - string
		    	  if ( !isBaseSizePresent )
		    	  {
		          	double middleSizeUsage1=0.0, middleSizeUsage2=0.0;
		          	String middleSizeName="";
		          	String middleSizeSepartedUsage="0.0";
	
			    	  // Position rule: the middle index of the entries, counting entries with or
			    	  // without a value.
			    	  int indValue = singleSizeArray.length;
			    	  int middleIndValue = indValue/2;
			    	  	
			    	  //If there are even number of sizes, take the middle pair size and get the average
			    	  if ( (indValue % 2) == 0)
			    	  {
			    		  String sSingleSize = singleSizeArray[middleIndValue].toString();
					      String[] eachSizeBasedUsageArray = sSingleSize.split("=");
					      middleSizeName = eachSizeBasedUsageArray[0].toString();
					      if (eachSizeBasedUsageArray.length > 1)
					    	  middleSizeSepartedUsage = eachSizeBasedUsageArray[1].toString();
					      // An entry without "=value" reuses the last parsed text, starting at
					      // "0.0".
					      middleSizeUsage1 = Double.parseDouble(middleSizeSepartedUsage);
					      
					      String sSingleSize2 = singleSizeArray[(middleIndValue-1)].toString();
					      String[] eachSizeBasedUsageArray2 = sSingleSize2.split("=");
					      middleSizeName = eachSizeBasedUsageArray2[0].toString();
					      if (eachSizeBasedUsageArray2.length > 1)
					    	  middleSizeSepartedUsage = eachSizeBasedUsageArray2[1].toString();
					      middleSizeUsage2 = Double.parseDouble(middleSizeSepartedUsage);
					      
					      usage = (middleSizeUsage1 + middleSizeUsage2) / 2;
			    	  }

				      //If there are odd number of sizes, take the middle size
			    	  else
			    	  {
					      String sSingleSize1 = singleSizeArray[middleIndValue].toString();

				    	  String[] eachSizeBasedUsageArray = sSingleSize1.split("=");
				    	  middleSizeName = eachSizeBasedUsageArray[0].toString();
					      if (eachSizeBasedUsageArray.length > 1)
					    	  middleSizeSepartedUsage = eachSizeBasedUsageArray[1].toString();
					      usage = Double.parseDouble(middleSizeSepartedUsage);
			    	  }
		    	  }
	      }
        }
        catch(NumberFormatException number)
        {
            // Non-numeric usage text, e.g. "M=abc", ends here as a FrameworkException.
            throw new FrameworkException(number);
        }
        catch(com.calnera.apps.domain.util.FrameworkException e)
        {
        throw new FrameworkException(e);
        }
        
        return usage;
    }
}
