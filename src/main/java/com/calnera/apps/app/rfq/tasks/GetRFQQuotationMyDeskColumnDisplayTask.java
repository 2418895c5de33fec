/*
 * Fills a table column, reading the attribute named by the "Get Attribute" column setting. For
 * each row, in order, execute looks up the type. RFQ and quotation rows get a blank, and line-item
 * rows delegate to processRel2RelAttribute. That method reads the attribute from the connection's
 * quotation product attributes and hides it on "No Bid". It also translates range values.
 * Subclasses override processRel2RelAttribute to change the line-item value; every path through it
 * adds exactly one entry.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.AttributeHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.util.StringList;

/**
	*
	* This task class is to get attribute value from connection to port connection,
	* e.g. RFQ Quotation - RFQ Quotation Product Attributes - Line Item
	*
	*/

public class GetRFQQuotationMyDeskColumnDisplayTask implements Task<Vector> {

	protected ProgramMap programMap = null;

	/**
	 * Splits the comma-separated NEED_CHECK_NOBID_ATTR and trims each part, so "A, B" becomes
	 * {"A","B"}.
	 */
	public GetRFQQuotationMyDeskColumnDisplayTask(ProgramMap programMap){
		this.programMap = programMap;

		noBidAttrSet = new HashSet<String>();
		for (String attr : RFQConstants.NEED_CHECK_NOBID_ATTR.split(",")) {
			noBidAttrSet.add(attr.trim());
		}
	}

	/**
	 * A selectable, evaluated on a connection, for the id reached through
	 * RFQQuotationProductAttributes. A null result later means there is nothing to show.
	 */
	protected static final String SEL_QPA
	= new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES ).to().id().toString();

	/**
	 * Reads the bid attribute through the same relationship, so it can be compared with "No Bid".
	 */
	protected static final String SEL_QUOTATION_BID
	= new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES )
			.to().attribute(RFQConstants.ATTR_QUOTATION_BID);

	/**
	 * Attribute names whose values are hidden on "No Bid"; the constructor fills it.
	 */
	protected Set<String> noBidAttrSet = null;

	@Override
	public Vector execute() {

		HashMap requestMap = (HashMap)programMap.get("columnMap");
	    HashMap settings = (HashMap)requestMap.get("settings");
		MapList objectList = (MapList)programMap.get("objectList");

		Vector<String> columnValues = new Vector<String>();


		// the attribute to show comes from the column settings
		String attrName = (String) settings.get("Get Attribute");
		if (attrName != null && attrName.length() != 0) {

			// This resolved name is what needShowCost looks up in noBidAttrSet and what the range
			// translation uses.
			String attrSymbolicName
			= PropertyUtil.getSchemaProperty(RunningState.getContext(), attrName);


			String[] objectIds = Collections.valuesFromMaps(objectList, "id", new String[]{});

			ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever(objectIds);
			// Row i of infoList is taken to match row i of objectList.
			List<Map<String, String>> infoList = infoRetriever.getData(new String[]{"type"});


			// Computed once per call, so the range lookup is not repeated for every row.
			boolean needTrans = needTranslateAttribute(attrSymbolicName);

			String SEL_QUOTATION_QPA_ATTR
			= new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES )
					.to().attribute(attrSymbolicName);

			List<String> selectables = new ArrayList<String>();
			selectables.add(SEL_QPA);
			selectables.add(SEL_QUOTATION_QPA_ATTR);
			selectables.add(SEL_QUOTATION_BID);

			try {
				if (objectList != null) {
					int size = objectList.size();
					for (int i = 0; i < size; i++) {
						Map<String, String> infoMap = infoList.get(i);
						String type = infoMap.get("type");
						if(type.equals(RFQConstants.TYPE_RFQ)){
							columnValues.add("");
						}
						else if(type.equals(RFQConstants.TYPE_RFQ_QUOTATION)){
							columnValues.add("");
						}
						else if(type.equals(RFQConstants.TYPE_LINE_ITEM)){

							// The connection id comes from the row map, for example one fetched
							// with the "id[connection]" selectable.
							String connectionId =  (String) ((Map)objectList.get(i)).get("id[connection]");
							if (connectionId != null && connectionId.length() > 0) {
								processRel2RelAttribute(connectionId, selectables, attrSymbolicName, needTrans, SEL_QUOTATION_QPA_ATTR, columnValues);
							} else {
								columnValues.add("");
							}

						}
					}
				}
			} catch (Exception ex) {
				// Log the exception for debugging purposes.
				LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
				// Any failure in the loop is logged, then rethrown wrapped, so no partial column
				// is returned.
				throw new FrameworkException(ex);
			}
        } else {
            Message m = new Message("emxSourcingAccelerator.Common.MissingSettingArgument");
            throw new FrameworkException(m.toString());
        }


		return columnValues;
	}

	/**
	 * Reads the product-attributes id, the bid and the requested attribute in one getData call on
	 * the connection, then appends exactly one value.
	 */
	protected void processRel2RelAttribute(String connectionId, List<String> selectables, String attrName
			, boolean needTransAttr, String SEL_QUOTATION_QPA_ATTR, Vector<String> columnValues){
		SurrogateRelationship surRel = new SurrogateRelationship(connectionId);
		Map qpaInfoMap = surRel.getData(selectables);
		if (qpaInfoMap != null) {
			String qpa = (String)qpaInfoMap.get(SEL_QPA);
			String bid = (String)qpaInfoMap.get(SEL_QUOTATION_BID);
			String cost = (String)qpaInfoMap.get(SEL_QUOTATION_QPA_ATTR);

			if(needShowCost(qpa, bid, attrName)){
				String value = cost;
				if(needTransAttr){
					value = translateRangeValue(attrName, value);
				}
				columnValues.add(value);
			} else {
				columnValues.add("");
			}
		} else {
			columnValues.add("");
		}
	}

	/**
	 * With no qpa the result is false. With an empty attrName, any bid equal to "No Bid" in any
	 * case hides the value. Otherwise the value is hidden only if the attribute is in noBidAttrSet
	 * and the bid is "No Bid". For example, bid "no bid" hides an attribute in the set but shows
	 * one outside it.
	 */
	private boolean needShowCost(String qpa, String noBid, String attrName){
		if(qpa != null){
			noBid = noBid == null ? "" : noBid;

			Boolean needCheck = false;
			if(attrName.length() > 0){
	    		if(noBidAttrSet.contains(attrName)){
	    			needCheck = true;
	    		}

				if(noBid.equalsIgnoreCase("No Bid")	&& needCheck){
					return false;
				}
				else {
					return true;
				}
			}
			else {
				if(noBid.equalsIgnoreCase("No Bid")){
					return false;
				}
				else {
					return true;
				}
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Returns true when the attribute has range values. Lookup failures are wrapped in
	 * FrameworkException.
	 */
	private boolean  needTranslateAttribute(String attributeName) {
		//Create a List to store Range Values
		StringList rangeValues = null;

        try {
			rangeValues = AttributeHelper.getAttributeRange(RunningState.getContext(), attributeName);
			if(rangeValues != null && rangeValues.size() > 0){
				return true;
			}
			else {
				return false;
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
    /**
     * Repeats the range lookup for each value it translates. A null value or translation becomes
     * "".
     */
    private String translateRangeValue(String attribute, String value)
    {
        String translatedValue = value;
        try {
        	if(value != null && needTranslateAttribute(attribute)){
	            String languageStr = ArgsExtractHelper.getLanguageStr(RunningState.getContext());

				translatedValue = UtilHelper.getI18nRangeValueStringResource(attribute, value, languageStr);
        	}
		} catch (Exception e) {
			throw new FrameworkException (e);
		}
        return translatedValue == null ? "" : translatedValue;
    }

}
