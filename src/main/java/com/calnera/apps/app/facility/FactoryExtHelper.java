package com.calnera.apps.app.facility;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.util.StringList;

/**
 * The <code>FactoryExtHelper</code> class contains implementation code for
 * the eMatrixServlet.
 *
 */
final public class FactoryExtHelper {
	private FactoryExtHelper() {
		// static methods and constants only
	}

	/**
	 * Retrieves the objects in the search state that are not yet connected
	 * to the object by the Supplier Facility relationship
	 *
	 * @param context the eMatrix <code>Context</code> object 
	 * @return MapList
	 * @throws Exception if the operation fails
	 */
	public static MapList getExistingSupplierFacility(Context context, String[] args) throws Exception {
		return FactoryExtHelper.getExistingBusObject(context, args,
				null,
				"from",
				FactoryExtConstants.REL_SUPPLIER_FACILITY,
				"!",
				null);
	}

	/**
	 * Retrieves the objects in the search state that are not yet connected
	 * to the object by the Facility Product Type relationship
	 *
	 * @param context the eMatrix <code>Context</code> object 
	 * @return MapList
	 * @throws Exception if the operation fails
	 */
	public static MapList getExistingFacilityProductType(Context context, String[] args) throws Exception {
		return FactoryExtHelper.getExistingBusObject(context, args,
				null,
				"from",
				FactoryExtConstants.REL_FACILITY_PRODUCT_TYPE,
				"!",
				null);
	}

	/**
	 * Finds objects of the requested type and name in the search state,
	 * filtered by their connection to the given object
	 *
	 * @param context the eMatrix <code>Context</code> object 
	 * @return MapList
	 * @throws Exception if the operation fails
	 */
	public static MapList getExistingBusObject(Context context, String[] args,
			String objectIdDefault,
			String direction,
			String relSymbolicName,
			String relWhere,
			String skippingTypeName) throws Exception {
		Map programMap = (Map)JPO.unpackArgs(args);
		String objectId = null;
		// A non-null objectIdDefault takes the place of the objectId argument. The resulting id
		// must not be null, since it is searched for a pipe below.
		if (objectIdDefault == null) {
			objectId = (String) programMap.get("objectId");
		} else {
			objectId = objectIdDefault;
		}
		String txtSearchState = (String) programMap.get("searchState");
		String checkProfile = "*";
		String busType = (String) programMap.get("Type");
		// A missing or empty Type or Name matches everything.
		if (busType==null||busType.equals("")) busType = "*";
		String busName = (String) programMap.get("Name");
		if (busName==null||busName.equals("")) busName = "*";
		MapList ret = new MapList();
		int iConnect = objectId.indexOf("|");
		String objectIdOnly = null;
		if (iConnect> -1) {
			objectIdOnly = objectId.substring(0,iConnect);
		} else {
			objectIdOnly = objectId;
		}
		// Escaped because both values are placed inside double quotes in the where clause; a null
		// search state becomes the text "null".
		String quotedObjectId = FactoryExtHelper.escapeWhereValue(objectIdOnly);
		String quotedSearchState = FactoryExtHelper.escapeWhereValue(txtSearchState);
		StringBuffer relWhereClause = null;
		// relWhere is put in front of the id test: "!" keeps objects not connected to the given
		// object, an empty string keeps connected ones. A non-empty skippingTypeName also requires
		// the related end to be of that type. E.g. relWhere "!", relationship R, direction from
		// gives (!(relationship[R].from.id=="...")).
		if (skippingTypeName!=null && skippingTypeName.length()>0) {
			relWhereClause = new StringBuffer("(("+relWhere+"(relationship["+relSymbolicName+"]."+direction+".id==\""+quotedObjectId+"\"))&&"+
					"(relationship["+relSymbolicName+"]."+direction+".type==\""+FactoryExtHelper.escapeWhereValue(skippingTypeName)+"\")&&"+
					"(current==\""+quotedSearchState+"\"))");
		} else {
			relWhereClause = new StringBuffer("(("+relWhere+"(relationship["+relSymbolicName+"]."+direction+".id==\""+quotedObjectId+"\"))&&"+
					"(current==\""+quotedSearchState+"\"))");
		}
		StringList strlistOnealso = new StringList(1);
		strlistOnealso.add(DomainObject.SELECT_ID);
		try {
			// Only the id is selected; errors are logged under the package name and rethrown as
			// FrameworkException.
			ret= DomainObject.findObjects(
					context,busType,busName,
					DomainObject.QUERY_WILDCARD, DomainObject.QUERY_WILDCARD, checkProfile,relWhereClause.toString(),false,
					strlistOnealso);
			return ret;
		} catch (Exception ex) {
			LogUtil.error(FacilityConstants.PACKAGE_NAME, ex.toString(), ex);
			throw new FrameworkException(ex);
		}
	}


	/**
	 * Backslashes are doubled before quotes are escaped, so the backslashes added for quotes are
	 * not doubled again; e.g. a\b"c becomes a\\b\"c.
	 */
	private static String escapeWhereValue(String value) {
		String text = String.valueOf(value);
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Retrieves the objects connected by the Member relationship to the
	 * facility given as "FacilityId"
	 *
	 * @param context the eMatrix <code>Context</code> object 
	 * @return MapList
	 * @throws Exception if the operation fails
	 */
	public static MapList getRelatedMembers(Context context, String[] args) throws Exception {
		Map programMap = (Map) JPO.unpackArgs(args);
		// FacilityId takes the place of objectId; the empty relWhere keeps objects that are
		// connected by Member, and only where the related end is a Facility.
		String objectId = (String) programMap.get("FacilityId");
		MapList ret = FactoryExtHelper.getExistingBusObject(context, args, objectId, "from", FactoryExtConstants.REL_MEMBER, "", FactoryExtConstants.TYPE_FACILITY);
		return ret;
	}
	/**
	 * Checks that no facility with the same facility name exists
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param args object id and type name
	 * @return int
	 * @throws Exception if the operation fails or the name already exists
	 */
	public static int checkFacilityOnCreate(Context context, String[] args) throws Exception {
		// args[0] is the object id and args[1] its type; any type other than Facility returns 0 at
		// once.
		String objectId = args[0];
		String type = args[1];
		if (type.equals(FactoryExtConstants.TYPE_FACILITY)) {
			DomainObject objFacility = DomainObject.newInstance(context, objectId);
			String supplierType = "*";
			String facilityName = objFacility.getAttributeValue(context,FactoryExtConstants.ATTR_FACILITY_NAME);
			FilterCondition fc = new FilterCondition(new ExpressionBuilder().attribute(FactoryExtConstants.ATTR_FACILITY_NAME).toString(), ConditionOperator.EQUAL,facilityName);
			// A facility name that is already present throws with the resource message, or with a
			// null message when the buffer stays empty.
			RunningState.begin(context);
			try {
			List mapList = new FindObject(type, "*", "*", supplierType, fc.toString(), new String[] {"" }).getSelectableResults();
			if (mapList != null && mapList.size() > 0) {
				String errorMessage = null;
				MessageBuffer err = new MessageBuffer();
				err.append(context, "emxApparelAcceleratorStringResource", "emxApparel.CreateFacility.ExistMessage");

				if(err.size()>0){
					errorMessage = err.toString();
				}

				throw new Exception(errorMessage);
			}
			} finally {
				RunningState.end();
			}
		}
		return 0;
	}
	/**
	 * To get the HTML code to display the Primary Contact
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @return String of HTML code
	 * @throws Exception if any Failure occurs
	 */
	static public String getFacilityPrimaryContactHTML(Context context, String[] args)
	throws Exception {
		StringBuffer ret = new StringBuffer();
		ret.append("<input type=\"text\"  name=\"ddd\" value=\"testpc\" readonly=\"readonly\"/>");
		return ret.toString();
	}
	public static int updateFacilityPOA(Context context, String[] args)
	throws Exception {
		FactoryExtHelper.updateRelationship(context, args, FactoryExtConstants.SYMBOLIC_REL_FACILITY_AGENT, true);
		return 0;
	}

	/**
	 * Reads objectId and New Value from paramMap and passes them to
	 * ConnectionHelper.updateConnection unchanged.
	 */
	private static Relationship updateRelationship(Context context, String[] args, String relationshipName, boolean fromTo) throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap paramMap = (HashMap) programMap.get("paramMap");
		Relationship relationship = ConnectionHelper.updateConnection(context, 
				(String)paramMap.get("objectId"), relationshipName,(String)paramMap.get("New Value"),fromTo);
		return relationship;
	}

	public static int updateFacilityBrand(Context context, String[] args)
	throws Exception {
		FactoryExtHelper.updateRelationship(context, args, FactoryExtConstants.SYMBOLIC_REL_BRAND, false);
		return 0;
	}

}
