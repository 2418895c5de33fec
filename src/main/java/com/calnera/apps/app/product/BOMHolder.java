/*
 * Wraps a BOM holder business object. It reports symbolic type and policy names, finds the holder
 * attached to a style or base BOM, and deletes an unattached holder together with the objects
 * below its EBOM connections. It also reads BOM component rows through the zymStyle JPO. delete
 * relies on isConnected, so a holder still linked by the BOM holder relationship is kept and
 * "false" is returned.
 */
package com.calnera.apps.app.product;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class BOMHolder extends AbstractWrapperObject{
	private static final long serialVersionUID = 1L;
	private static final String BOM_PROGRAM = "FAOBOMUtilBase";
	private static final String BOM_FUNCTION = "getBOMDetails";
	
	public BOMHolder(Context context) throws FrameworkException {
		super(context);
	}

	public BOMHolder(Context context, String id) throws FrameworkException {
		super(context, id);
	}

	public BOMHolder(Context context, BusinessObject busObj)
			throws FrameworkException {
		super(context, busObj);
	}
	
	/**
	 * This method is for the type.
	 */

	public String getTypeName() {
		return "type_BOMHolder";
	}

	/**
	 * This method is for the policy.
	 */
	public String getDefaultPolicyName() {
		return "policy_BOMHolder";
	}
	
	/**
	 * Returns the BOM Holder object id connected to the given style/ base bom
	 * No obj id is found 'empty string' is returned
	 * @param context
	 * @param domSyle
	 * @throws Exception
	 */
	public static String getBOMHolderOID(Context context, DomainObject domSyle) throws Exception{
		StringList selList = new StringList();
		selList.add("id");
		Map result = domSyle.getRelatedObject(context, StyleConstants.REL_BOM_HOLDER, true, selList,
				SelectsStringListHelper.getEmptySelectList());
		// With no related holder the result map is null, and the empty string is returned instead
		// of an id.
		if(result!=null)
			return (String) result.get("id");
		
		return"";
	}
	
	public boolean isConnected(Context context) throws Exception{
		// The to[...] select yields a boolean string; parseBoolean ignores case, so "TRUE" counts
		// as connected, and any other value, including null, counts as not connected.
		String connectedTo = getInfo(context, "to["+StyleConstants.REL_BOM_HOLDER+"]");
		boolean flag =  Boolean.parseBoolean(connectedTo);
		return flag;
		
	}
	
	public String delete(Context context)throws Exception{
		String response ="";
		if(isConnected(context)){
			return Boolean.FALSE.toString();
		}
		else{
			String bomHolder_oid = getObjectId();
			DomainObject dobBomHolder = new DomainObject(bomHolder_oid) ;
			ExpressionBuilder expSelect = new ExpressionBuilder();
			expSelect.from(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM).id();
			StringList colorBomList = dobBomHolder.getInfoList(context, expSelect.toString());
			expSelect = new ExpressionBuilder();
			
			// Component attribute group objects hanging off the BOM holder's EBOM connections
			expSelect.from(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM).frommid(UtilConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id();
			
			colorBomList = dobBomHolder
					.getInfoList(context, expSelect.toString());
			
			RunningState.begin(context);
			
			// Each listed object is deleted on its own with triggers switched off. The finally
			// block turns triggers back on even when a deletion throws, and that exception then
			// ends the loop before the holder is deleted.
			for (Iterator bomListOfList = colorBomList.iterator(); bomListOfList.hasNext();) 
			{
				String bomId = (String) bomListOfList.next();
				MqlHelper.triggerOff();
				try {
					DomainObject.deleteObjects(context,new String[]{bomId});
				} finally {
					MqlHelper.triggerOn();
				}
			}
			
			// The holder itself is removed only after every listed object has been deleted, and
			// success is reported as the string "true".
			deleteObject(context);
			response =  Boolean.TRUE.toString();
		}
		
		return response;
	}
	/**
	 * Returns the MapList containing the details for the BOM components
	 * @param context
	 * @throws Exception
	 */
	public MapList getBOMComponentDetails(Context context) throws Exception{
		HashMap args = new HashMap();
		String oid = getObjectId();
		String type = new DomainObject(oid).getInfo(context, "type");
		MapList mapList = new MapList();
		
		// A null or empty type, or one that is not the BOM holder type (compared ignoring case),
		// is read as a base BOM through getBaseBOMDetails. A real BOM holder goes through
		// getBOMDetails, whose key_Materials list is copied only when present and non-empty;
		// otherwise the result is an empty MapList.
		if(UIUtil.isNullOrEmpty(type)||!type.equalsIgnoreCase(StyleConstants.TYPE_BOM_HOLDER)){
			args.put("objectId", getObjectId());
			args.put("mode", "read");
			mapList = (MapList) JPO.invoke(context, "zymStyle" , null, "getBaseBOMDetails", JPO.packArgs(args) , MapList.class);
		}
		else{
			args.put("mode", "read");
			args.put("objectId", oid);
			args.put("key_ProductId", oid);
			HashMap result = (HashMap) JPO.invoke(context,"zymStyle", null , "getBOMDetails", JPO.packArgs(args), HashMap.class);
			if(result.get("key_Materials")!=null&&((MapList)result.get("key_Materials")).size()>0){
				mapList.addAll((MapList)result.get("key_Materials"));
			}
		}
		
		
		return mapList;
	}

}
