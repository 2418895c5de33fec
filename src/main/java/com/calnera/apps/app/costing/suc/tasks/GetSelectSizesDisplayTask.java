/*
 * Builds an HTML table of size checkboxes for a form field and ticks the sizes already selected.
 * The sizes come from the object linked over Product Sizes on a measurement chart, or on the
 * product itself when the product is a product set. The chart id and a pipe-delimited selection
 * are resolved in layers: the submitted actual value, then the submitted display text, then the
 * Selected Size data of the object being edited, and finally an mcId in the program map or request
 * map. A BOMVariant in the request hides sizes not defined for that variant. An empty string is
 * returned whenever nothing can be resolved.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

import org.apache.ecs.xhtml.input;
import org.apache.ecs.xhtml.table;
import org.apache.ecs.xhtml.td;
import org.apache.ecs.xhtml.tr;

/**
 * Retrieve all Sizes of the selected Size_Measurement_Chart object
 *
 */
public class GetSelectSizesDisplayTask implements Task<String>
{
    /**
     * Request-map key for the submitted value, parsed as a chart id, a tilde, then sizes separated
     * by pipes.
     */
    private static final String VALUE_KEY = "fieldValueActual";
    /**
     * Request-map key for the visible text; it is parsed after its last " - " only when no
     * selection came from the actual value.
     */
    private static final String DISPLAY_KEY = "fieldValueDisplay";
    /**
     * Key read from the program map and then the request map, as the last source of a chart id.
     */
    private static final String MC_KEY = "mcId";
    /**
     * Shared name of every checkbox, so a submitted form returns the ticked size names under one
     * parameter.
     */
    private static final String FIELD_SELECT_SIZES = "SelectSizes";


	private ProgramMap programMap = null;

	public GetSelectSizesDisplayTask(ProgramMap programMap)
	{
	   this.programMap = programMap;
	}

	public String execute()
	{
	    String result = "";

		// Get the Request Map
		Map requestMap = (Map)programMap.get("requestMap");
		String fldActual = "";
		String fldDisplay = "";
		String mcId = "";
		String strSelectedSizes = "";

		List<String> selectedSizes = new ArrayList<String>();

		if(requestMap != null)
		{
		    fldActual = (String)requestMap.get(VALUE_KEY);
		    fldDisplay = (String)requestMap.get(DISPLAY_KEY);

		    // Check asterisks
		    if("*".equals(fldActual))
		    {
		        // A lone asterisk counts as no value, so the code falls through to stored data.
		        fldActual = "";
		    }
		}

		// parse the actual field
		if(fldActual != null && fldActual.length() > 0)
		{
		    // Splits at the first tilde: "1234.5~S|M|L" gives chart id "1234.5" and selection
		    // "S|M|L".
		    int i = fldActual.indexOf('~');
		    if(i >= 0)
		    {
		        strSelectedSizes = fldActual.substring(i+1);
		        mcId = fldActual.substring(0, i);

		        // Ignore values that are too short to be an ID
                if(mcId.trim().length() <= 1)
                {
                    // An id part of at most one non-blank character, as in "~S|M", is dropped, but
                    // the sizes after the tilde are kept.
                    mcId = "";
                }
		    }
		    else
		    {
		        // Without a tilde the whole value is taken as the chart id, and no selection is
		        // parsed from it.
		        mcId = fldActual.trim();
		    }
		}

        // Ignore values that are too short to be an ID
        if(mcId == null || mcId.trim().length() <= 1)
        {
            // Applies the same length rule to the no-tilde case, so a one-character value never
            // becomes a chart id.
            mcId = "";
        }

		// Load related data
		String strMeasurementChartId = "";
		String strSizes = "";
		String productId = "";
		// The variant id is read only from the request map; without it, sizes are not filtered by
		// variant.
		String variantId  = requestMap != null ? (String) requestMap.get("BOMVariant") : null;
		StringList  variantSizes = new StringList();

		if(!UIUtil.isNullOrEmpty(variantId))
		{
			SurrogateObject variant = new SurrogateObject(variantId);
            StringList busSelectList = new StringList(2);
            busSelectList.add("id");
            busSelectList.add("name");

            // Collects the names of Size objects reached from the variant, one level deep, for the
            // variant filter applied when rows are built.
            List<Map<String,String>> objectList = variant.getRelatedObjects(ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION, ApparelDomainConstants.TYPE_SIZE, false, true, 1, busSelectList, null, "", "","","",null);
            for (int i=0;i<objectList.size();i++)
            {
                Map<String,String>  rowMap = objectList.get(i);
                String sizename = rowMap.get("name");
                variantSizes.add(sizename);
            }

		}
		// Size-category mode: when set, every size found on the Product Sizes object is listed
		// instead of only the chart's current sizes.
		boolean bSizeCat = false;

		// Stored data is read only when the submitted value did not supply both a chart id and a
		// selection.
		if(mcId == null || mcId.length() == 0 ||
		        strSelectedSizes == null || strSelectedSizes.length() == 0)
		{
		    // Get object ID
		    String objectId = (String)programMap.get("objectId");
		    if(objectId == null || objectId.length() == 0)
		    {
		        if(requestMap != null)
		        {
		            objectId = (String)requestMap.get("objectId");
		        }

		        // Ensure we have a valid ID
		        if(objectId == null || objectId.length() == 0)
		        {
		            // With no object id in either map nothing can be resolved, so an empty string
		            // is returned.
		            return result;
		        }
		    }

		    SurrogateObject obj = new SurrogateObject(objectId);

		    // For a supplier unit cost, one query reads the owning product id, the chart id
		    // reached through Selected Size, and the Selected Size's current sizes.
		    if(obj.isKindOf(SUCConstants.TYPE_SUPPLIER_UNIT_COST)==true)
		    {
    		    // Build the expression
    		    String mcExp = new ExpressionBuilder().from(SUCConstants.REL_SELECTED_SIZE).to().from(SUCConstants.REL_SELECTED_SIZE_MEASUREMENT_CHART).to().id().toString();

    		    String sizeExpAttr = new ExpressionBuilder().from(SUCConstants.REL_SELECTED_SIZE).to().attribute(SUCConstants.ATTR_CURRENT_SIZES);
    		    String prodId = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();

    		    List<String> fieldList = new ArrayList<String>();
    		    fieldList.add(prodId);
    		    fieldList.add(mcExp);
    		    fieldList.add(sizeExpAttr);

    		    // Get the data
    		    Map dataMap = (Map)obj.getData(fieldList);
    		    strMeasurementChartId = (String)dataMap.get(mcExp);
    		    strSizes = (String)dataMap.get(sizeExpAttr);
    		    productId = (String)dataMap.get(prodId);

    		    // Ensure we have a valid ID
	            if(productId == null || productId.length() == 0)
	            {
	                // A supplier unit cost with no product gives an empty result.
	                return result;
	            }

	            // Check if product and set size category (if so, ignore the Measurement Chart)
	            SurrogateObject objProdCatSubClass = new SurrogateObject(productId);

	            if(objProdCatSubClass.isKindOf(SUCConstants.TYPE_PRODUCT_SET))
	            {
	            	// A product-set product turns on size-category mode. The chart id read above
	            	// is kept and can still be used as mcId further down.
	            	bSizeCat = true;
	            }
		    }
		    else if(obj.isKindOf(SUCConstants.TYPE_PRODUCT_SET))
		    {
            	// When the edited object is itself a product set, its own id becomes the product
            	// whose sizes are listed.
            	bSizeCat = true;
            	productId = objectId;
		    }
		}

		if((fldActual == null ||  fldActual.length() == 0) &&
                (fldDisplay == null || fldDisplay.length() == 0))
        {
            if(!bSizeCat)
            {
                // With neither an actual nor a display value, nothing is rendered unless
                // size-category mode is on.
                return result;
            }

            // In size-category mode with no submitted value, the stored sizes are dropped, so
            // every checkbox starts unticked.
            strSizes = "";
        }

        // Determine selected Sizes (from submitted values)
        if((strSelectedSizes == null || strSelectedSizes.length() == 0) &&
                fldDisplay != null && fldDisplay.length() > 0)
        {
            String delim = " - ";
            int iPos = fldDisplay.lastIndexOf(delim);
            if(iPos < 0)
            {
                if(bSizeCat)
                {
                    // Text without the separator is used as the selection itself only in
                    // size-category mode. Otherwise the stored sizes are cleared, so nothing falls
                    // back to them.
                    strSelectedSizes = fldDisplay;
                }
                else
                {
                    strSizes = "";
                }
            }
            else
            {
                // Takes the text after the last separator: "Chart A - S,M,L" gives "S,M,L".
                strSelectedSizes = fldDisplay.substring(iPos + delim.length());
            }

            if(strSelectedSizes != null && strSelectedSizes.length() > 0)
            {
                // Display text uses commas. Converting them to pipes matches the stored format
                // that is split below.
                strSelectedSizes = strSelectedSizes.replace(',', '|');
            }
        }

        // Fall back to the Measurement Chart of the Selected Size
        if((mcId == null || mcId.length() == 0) &&
                strMeasurementChartId != null && strMeasurementChartId.length() > 0)
        {
            // The chart from the Selected Size is used only if the submitted value gave none.
            mcId = strMeasurementChartId;
        }

        // Fall back to the sizes stored on the Selected Size
        if((strSelectedSizes == null || strSelectedSizes.length() == 0) &&
                strSizes != null && strSizes.length() > 0)
        {
            // Stored sizes become the selection only when neither the actual nor the display value
            // gave one.
            strSelectedSizes = strSizes;
        }

        if(strSelectedSizes != null && strSelectedSizes.length() > 0)
        {
            // The list is used only for exact, case-sensitive membership tests when ticking
            // checkboxes.
            selectedSizes = Arrays.asList(strSelectedSizes.split("\\|"));
        }

        // Determine the Measurement Chart ID
        if(mcId == null || mcId.length() == 0)
        {
            // Caller can explicitly pass in mcId
            mcId = (String)programMap.get(MC_KEY);
            if(mcId == null || mcId.length() == 0)
            {
                if(requestMap != null)
                {
                    mcId = (String)requestMap.get(MC_KEY);
                }

                // Check that we have a valid MC ID
                if(mcId == null || mcId.length() == 0)
                {
                    mcId = "";
                }
            }
        }

        if(mcId == null || mcId.length() == 0)
        {
            // Check for size category
            if(bSizeCat)
            {
                // In size-category mode the product itself is queried for its Product Sizes
                // object.
                mcId = productId;
            }
            else if((fldActual == null || fldActual.length() == 0) &&
                    (fldDisplay == null || fldDisplay.length() == 0))
            {
                // Don't fetch the sizes if there is no value
                return result;
            }
        }

        if(mcId != null && mcId.length() > 0)
        {
		    // Get Sizes on Measurement Chart object
		    Context context = RunningState.getContext();
		    SurrogateObject objMC = new SurrogateObject(mcId);

		    // Reads the id of the object reached over Product Sizes, plus the chart's
		    // current-sizes attribute, a pipe-delimited list of the sizes in use.
		    String productSizesId = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SIZES).to().id().toString();
            String currentSizesAttr = new ExpressionBuilder().attribute(SUCConstants.ATTR_CURRENT_SIZES);

            List<String> dataList = new ArrayList<String>();
            dataList.add(productSizesId);
            dataList.add(currentSizesAttr);

            Map dataMap = objMC.getData(dataList);
            String sizeRelId = (String)dataMap.get(productSizesId);
            String strCurrentSizesValue = (String)dataMap.get(currentSizesAttr);
            List<String> currentSizesList = new ArrayList<String>();
            if(strCurrentSizesValue != null && strCurrentSizesValue.length() > 0)
            {
                currentSizesList = Arrays.asList(strCurrentSizesValue.split("\\|"));
            }

    		MapList sizes = new MapList();
    		try
    		{
                // Without a Product Sizes object no table is built and the result stays empty.
                if(sizeRelId != null && sizeRelId.length() > 0)
                {
                    DomainObject objSizeRel = DomainObject.newInstance(context, sizeRelId);

                    String selSortOrderAttribute = new ExpressionBuilder().attribute(SUCConstants.ATTR_SORT_ORDER);
                    StringList stlBusSelects = new StringList();
                    stlBusSelects.add(DomainObject.SELECT_NAME);
                    stlBusSelects.add(selSortOrderAttribute);
                    sizes = objSizeRel.getRelatedObjects(context, SUCConstants.REL_DEFINED_SIZES, SampleOrderConstants.TYPE_SIZE, false, true, 1, stlBusSelects, null, null, null, null, null, null);
                    // The sort-order values are compared as strings, so "10" sorts before "9".
                    sizes.sort(selSortOrderAttribute, "ascending", "string");

                    // Build a table for the sizes
                    table sizeList = new table();
                    sizeList.setBorder(0);
                    for (Iterator sit = sizes.iterator(); sit.hasNext();)
                    {
                        Map size = (Map) sit.next();
                        // A size gets a row when size-category mode is on or the size is in the
                        // chart's current sizes. If a variant was given, the size must also be one
                        // of the variant's sizes.
                        String sizeName = (String)size.get(DomainObject.SELECT_NAME);

                        // Check if size is in the current list
                        if(bSizeCat ||
                                currentSizesList.indexOf(sizeName) >= 0)
                        {
                        	//while using variant ,size will be matched with variant size

                        	 if(UIUtil.isNullOrEmpty(variantId) ||  variantSizes.contains(sizeName))
                        	 {
	                            tr sizeRow = new tr();
	                            td selTd = new td();
	                            td labelTd = new td();

	                            input selectCB = new input("checkbox", FIELD_SELECT_SIZES, sizeName);
	                            // Ticked when the name appears in the resolved selection.
	                            selectCB.setChecked(selectedSizes.indexOf(sizeName) >= 0);

	                            selTd.addElement(selectCB);
	                            labelTd.addElement(sizeName);

	                            sizeRow.addElement(selTd);
	                            sizeRow.addElement(labelTd);

	                            sizeList.addElement(sizeRow);
                        	 }
                        }
                    }

                    // Set only after the loop finishes, so an exception part-way through leaves
                    // the empty string.
                    result = sizeList.toString();
                }
            }
            catch (Exception e)
            {
                // Errors are logged under the package name and not rethrown; the caller gets an
                // empty string.
                LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            }
        }
		return result;
	}
}
