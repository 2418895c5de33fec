/*
 * Returns the components of a product's BOM whose selected material is a fabric or trim and that
 * pass an effectivity filter built from the channels in the request. execute reads the product id
 * from the program map and the first "Channels" value from its request values, and puts the
 * channel values under the channel dimension. CFFUtil then builds an expression from those values
 * and from the dimension names joined by getEffectivityFilterString. EffectivityFramework compiles
 * that expression, and the compiled filter is used when fetching objects over the component list
 * relationship. Kept rows get their fabric and trim flags set to text booleans and are sorted
 * before they are returned.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.bom.CFFUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.effectivity.EffectivityFramework;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Lists the BOM Components for the variation RFQ
 */
public class GetVariantBomForRFQTask implements Task<MapList>
{
	/**
	 * Suffix that, inside MATERIAL_KIND_OF, selects the derived type of the selected material.
	 */
	public static final String TYPE_DERIVED = "type.derived";
	public static final String SORT_ORDER = ApparelDomainConstants.ATTRIBUTE_SORT_ORDER;
	public static final String COMP_ID = "comp_id";
	public static final String COMP_TYPE = "comp_type";
	public static final String PROGRAM="FAOemxProduct";
	public static final String METHOD="getBOM_All";

	/**
	 * Select expressions read on each component row; the MATERIAL_ ones reach through the selected
	 * material relationship to the material object, and the same strings serve as keys into the
	 * returned row maps.
	 */
	public static final String MAT_UOM = new ExpressionBuilder().attribute(SUCConstants.ATTR_UNIT_OF_MEASURE);
	public static final String MATERIAL_ID = new ExpressionBuilder()
			.from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL).to().id()
			.toString();

	public static final String MATERIAL_KIND_OF_FABRIC = new ExpressionBuilder()
			.from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL).to().kindof(SUCConstants.TYPE_FABRIC)
			.toString();

	public static final String MATERIAL_TYPE = new ExpressionBuilder()
			.from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL).to().type()
			.toString();

	public static final String MATERIAL_NAME = new ExpressionBuilder()
			.from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL).to().name()
			.toString();

	public static final String MATERIAL_PURCHASE_UOM = new ExpressionBuilder()
			.from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL).to()
			.attribute(SUCConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);

	public static final String MATERIAL_KIND_OF_TRIM = new ExpressionBuilder()
			.from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL).to().kindof(SUCConstants.TYPE_TRIM)
			.toString();

	/**
	 * Reaches through the assortment order relationship and then the assortment allocation
	 * relationship to an object id.
	 */
	public static final String EX_PRODUCT_ID = new ExpressionBuilder()
			.from(SUCConstants.REL_ASSORTMENT_ORDER).to()
			.from(SUCConstants.REL_ASSORTMENT_ALLOCATION).to().id()
			.toString();

	/**
	 * Built by hand as from[rel].to.type.derived; execute compares its value with the fabric and
	 * trim types to decide which components are kept.
	 */
	public static final String MATERIAL_KIND_OF = "from["
			+ ApparelDomainConstants.RELATIONSHIP_SELECTED_MATERIAL
			+ "].to." + TYPE_DERIVED;

	protected ProgramMap programMap = null;

	public GetVariantBomForRFQTask(ProgramMap _programMap)
	{
		this.programMap = _programMap;
	}

	public ProgramMap getProgramMap()
	{
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap)
	{
		this.programMap = programMap;
	}

	@Override
	public MapList execute()
	{
		System.out.println("Inside GetVariantBomForRFQTask");
		HashMap RequestValuesMap=(HashMap) programMap.get("RequestValuesMap");
		String strvariantCff=((String[])RequestValuesMap.get("BOMVariant"))[0];
		String strChannelId="";
		
		// get the channel id for the Retailer
		String strRetailerId=((String[])RequestValuesMap.get("Channels"))[0];
		// Commas in the channel value become semicolons, so "r1,r2" is passed on as "r1;r2".
		strRetailerId=strRetailerId.replace(",", ";");
		StringList textObjList = new StringList(3);
		textObjList.addElement("id");
		textObjList.addElement("type");
		textObjList.addElement(DomainConstants.SELECT_ATTRIBUTE_SEQUENCE_ORDER);
		MapList mlComplist=new MapList();
		MapList retVal = new MapList();
		try
		{

			String strProdId=(String)programMap.get("objectId");
			DomainObject domProd=DomainObject.newInstance(RunningState.getContext(),strProdId);

			StringList strBaseCffList=CFFUtil.getAllDimensionFilters(RunningState.getContext(), strProdId);
			String strReturnEffectivityExp=getEffectivityFilterString(RunningState.getContext(), strProdId);
			HashMap hmpNewCons = new HashMap();
			// Only the dimension equal to the channel type gets a value, under the key
			// "CFFEffectivity" followed by the dimension name; all other dimensions are left out
			// of the map.
			for(int m=0;m<strBaseCffList.size();m++)
			{
				
				String Key="CFFEffectivity"+strBaseCffList.get(m);
				if (strBaseCffList.get(m).equals(ApparelDomainConstants.TYPE_CHANNEL)){
					hmpNewCons.put(Key,strRetailerId);
					
				}
				
			}
			System.out.println("filterValueMap===>"+hmpNewCons);
			// The result must hold a StringBuffer under the expression attribute key, or the cast
			// below throws and is wrapped at the catch.
			Map mpExprDetails=CFFUtil.buildExpression(RunningState.getContext(), strReturnEffectivityExp, hmpNewCons, strProdId, true);
			System.out.println("mpExprDetails===>"+mpExprDetails);
			String actFilterExpr=((StringBuffer)mpExprDetails.get(ApparelSourcingDomainConstants.ATTR_EXPRESSION)).toString();
			System.out.println("actFilterExpr===>"+actFilterExpr);
			StringList objSelects = new StringList(1);
			objSelects.add("id");
			objSelects.add("type");
			objSelects.add(MATERIAL_PURCHASE_UOM);
			objSelects.add(MATERIAL_NAME);
			objSelects.add(MATERIAL_TYPE);
			objSelects.add(MATERIAL_ID);
			objSelects.add(MATERIAL_KIND_OF_FABRIC);
			objSelects.add(MATERIAL_KIND_OF_TRIM);
			objSelects.add(MATERIAL_KIND_OF);
			objSelects.add(MAT_UOM);
			objSelects.add(ApparelDomainConstants.SELECT_SORT_ORDER);

			StringList relSelects = new StringList(2);
			relSelects.add("id[connection]");

			// An empty expression skips both the query and the sort, so the method returns an
			// empty list.
			if(!"".equals(actFilterExpr))
			{
			
			// The expression is compiled once and passed as the last argument of the query, where
			// it filters the components.
			String cnvs= (String) (new EffectivityFramework().getFilterCompiledBinary(RunningState.getContext(), actFilterExpr)).get("compiledBinary");

			mlComplist = domProd.getRelatedObjects(RunningState.getContext(), ApparelDomainConstants.RELATIONSHIP_COMPONENT_LIST, "*",
					 objSelects, relSelects,
				false,
				true,
				(short)1,
				"",
				"",
				(short)0,
				true,
				false,
				(short)1000,
				null,
				null,
				null,
				(String)null,
				cnvs
					);
			for (int x = 0; x < mlComplist.size(); x++)
			{
				Map mpTempComp = (Map)mlComplist.get(x);
				String strCompID=(String)mpTempComp.get("id");
				String ComponentType=(String)mpTempComp.get(MATERIAL_KIND_OF);
				// Matching is case-insensitive, and a missing derived type gives false for both
				// checks, so such rows are dropped.
				boolean isFabric = SUCConstants.TYPE_FABRIC.equalsIgnoreCase(ComponentType);
				boolean isTrim = SUCConstants.TYPE_TRIM.equalsIgnoreCase(ComponentType);
				if(isFabric || isTrim){
						
						// Copies the material unit of measure under the plain attribute name key.
						mpTempComp.put(ApparelDomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, mpTempComp.get(MAT_UOM));
						mpTempComp.put(MATERIAL_NAME, mpTempComp.get(MATERIAL_NAME));
						mpTempComp.put(ApparelDomainConstants.SELECT_SORT_ORDER, mpTempComp.get(ApparelDomainConstants.SELECT_SORT_ORDER));
						mpTempComp.put(MATERIAL_ID, mpTempComp.get(MATERIAL_ID));
						mpTempComp.put("id", mpTempComp.get("id"));
						// Overwrites the kind-of select results with "true" or "false" from the
						// derived type; a material of derived type Fabric gives "true" for fabric
						// and "false" for trim.
						mpTempComp.put(MATERIAL_KIND_OF_FABRIC, Boolean.toString(isFabric));
						mpTempComp.put(MATERIAL_KIND_OF_TRIM, Boolean.toString(isTrim));
						mpTempComp.put(MATERIAL_TYPE, mpTempComp.get(MATERIAL_TYPE));
						mpTempComp.put("type", mpTempComp.get("type"));
				
					retVal.add(mpTempComp);
				}
			}
			// Rows are ordered by type as text, then within one type by sort order read as a real
			// number, so 10 comes after 9 rather than before it.
			retVal.addSortKey("type", "ascending", "String");
			retVal.addSortKey(SUCConstants.SELECT_SORT_ORDER, "ascending", "real");
			retVal.sort();
			}
		} catch (Exception e) {
			// Any failure, including a bad cast above, is logged and rethrown as
			// FrameworkException, so callers never receive a partial list.
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
			throw new FrameworkException(e);
		}

		return retVal;
	}
	
	/**
	 * Joins the object's dimension filter names with ";" and no trailing separator: A, B and C
	 * give "A;B;C", and no names give "".
	 */
	public static String getEffectivityFilterString(Context context, String ObjectId) {
		
		String strEffectivityFilterString = "";
		StringList strBaseCffList=CFFUtil.getAllDimensionFilters(context, ObjectId);
		StringBuffer sbNewCFFExpr=new StringBuffer();
		for(int m=0;m<strBaseCffList.size();m++){
			sbNewCFFExpr.append(strBaseCffList.get(m));
			if(m<(strBaseCffList.size()-1)){
				sbNewCFFExpr.append(";");
			}
		
		}
		
		strEffectivityFilterString= sbNewCFFExpr.toString();
		
		
	return strEffectivityFilterString;
	}
	
}
