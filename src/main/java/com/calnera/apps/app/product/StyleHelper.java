/*
 * Static helpers for product, part and BOM holder bills of material. Read paths get the component
 * list from JPO programs, look up each component's derived type and move the first primary
 * material to the top. Later steps reuse these lists: a Fish and Wild flag is derived over Fabric
 * and Trim components, and cloning or rebuilding a BOM holder creates attribute group objects
 * filled with copied attributes and computed costs. HTS number and quota category are resolved
 * through country of import objects and their HTS objects. Dimension objects become filter maps
 * and compiled effectivity binaries. No mutable state is shared between calls;
 * `getIsFishAndWildDisplayString` and `cloneProductBOMComponent` bracket their work with
 * `RunningState.begin` and `RunningState.end`.
 */
package com.calnera.apps.app.product;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.BringDataHelper;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.bom.CFFUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.StringList;

import org.apache.commons.lang.StringUtils;

/**
 * A final class with a private constructor: every member is static, so callers use it only through
 * class-level calls.
 */
@SuppressWarnings({"deprecation" ,"restriction"})
public final class StyleHelper {


    // Divisor that `calculateQuantity` uses to average the two middle size quantities when a size
    // list has an even count.
    private static final int MAGIC_TWO   = 2;
    private static final int MAGIC_THREE = 3;
    private static final int MAGIC_FIVE  = 5;
    private static final int MAGIC_SEVEN = 7;
    private static final int MAGIC_TEN   = 10;
    // Select for the derived type of an object; the value read with it is also stored back into
    // component maps under this same key.
    private static final String TYPE_DERIVED           = "type.derived";
    // Prefix that `cloneProductBOMComponent` joins with the whitespace-stripped size name to form
    // an interface name added to the new BOM connection; a size "Size 10" gives
    // "QntyBySize_TrimSize_Size10".
    private static final String KEY_QBS_TRIMSIZE       = "QntyBySize_TrimSize_";
    // Quantity counterpart of the trim size prefix; the same size "Size 10" gives
    // "QntyBySize_Quantity_Size10".
    private static final String KEY_QBS_QUANTITY       = "QntyBySize_Quantity_";

    /**
     * The index of Object ID.
     */
    public static final int INDEX_OBJECT_ID = 0;
    /**
     * The index of Type.
     */
    public static final int INDEX_TYPE                    = 1;
    /**
     * The index of Name.
     */
    public static final int INDEX_NAME                    = 2;
    /**
     * The index of Vault.
     */
    public static final int INDEX_VAULT                   = 3;
    /**
     * The index of Where Clause.
     */
    public static final int INDEX_WHERE                   = 4;
    /**
     * The index of Filter Expression.
     */
    public static final int INDEX_FILTER_EXPRESSION       = 5;
    /**
     * The index of Search Parameter.
     */
    public static final int INDEX_SEARCH_PARAM            = 6;
    /**
     * The index of Additional Search Parameter.
     */
    public static final int INDEX_ADDITIONAL_SEARCH_PARAM = 7;
    /**
     * The index of Query Limit.
     */
    public static final int INDEX_QUERY_LIMIT             = 8;


    // Blocks instantiation, since the class only carries static helpers and constants.
    private StyleHelper() {
		super();
    }
	
/**
 * Returns the BOM components of a product, part or BOM holder,
 * with the primary material moved to the top of the list.
 * @param context the eMatrix <code>Context</code> object
 * @param args packed arguments holding the objectId
 * @return Object
 * @throws Exception if the operation fails
 */   
	public static Object getBOMAll(Context context, String[] args) throws Exception {
		
		// Stays empty, and is returned as is, when the object is neither a product, a part nor a
		// BOM holder, or when the holder reports no materials.
		MapList BOMData=new MapList();
		
        // The packed arguments must unpack to a HashMap holding "objectId"; that id decides which
        // BOM source is read below.
        Map paramMap = (HashMap) JPO.unpackArgs(args);  

        String objectId = (String) paramMap.get("objectId");
        
        DomainObject domObj = new DomainObject(objectId);
		String type="";
		Map immmediateBomMap=null;
		
		// Parameters for the base BOM JPO call; "read" mode is always set and the two ids are
		// added per object kind.
		HashMap bomParameterMap = new HashMap();
		bomParameterMap.put("mode", "read");
        	
		String strType = "";
		
		// The exact type is read once; Products is tested with `isKindOf`, so its subtypes
		// qualify, while Part and BOM holder are matched by type name ignoring case.
		type = domObj.getInfo(context, DomainConstants.SELECT_TYPE);
		if(domObj.isKindOf(context, StyleConstants.TYPE_PRODUCTS)|| type.equalsIgnoreCase(DomainConstants.TYPE_PART))
		{
			String strProductId="";
			// For a product the part id reached through the product's part select becomes
			// key_ProductId; for a Part the part's own id fills both keys.
			if(domObj.isKindOf(context, StyleConstants.TYPE_PRODUCTS)){
				strProductId = domObj.getInfo(context, StyleConstants.SELECT_PART_ID_FROM_PRODUCT);
				bomParameterMap.put("objectId", objectId);
				bomParameterMap.put("key_ProductId", strProductId);				
			} else {
				bomParameterMap.put("objectId", objectId);
				bomParameterMap.put("key_ProductId", objectId);				
			}			
			// The base BOM program returns the component list directly as a MapList.
			BOMData = (MapList) JPO.invoke(context, "zymStyle", null, "getBaseBOMDetails", JPO.packArgs(bomParameterMap), MapList.class);
		}
		else if(type.equalsIgnoreCase(StyleConstants.TYPE_BOM_HOLDER))
		{
			// For a BOM holder the caller's packed args are forwarded unchanged, and the program
			// answers with a map whose "key_Materials" entry holds the components.
			immmediateBomMap=(HashMap)JPO.invoke(context, "zymStyle", null, "getBOMDetails", args, HashMap.class);
			
            // A missing or empty materials entry leaves the empty list in place, so the loop below
            // does nothing.
            if(immmediateBomMap.get("key_Materials")!=null && ((MapList)immmediateBomMap.get("key_Materials")).size()>0)
			{
				BOMData = (MapList) immmediateBomMap.get("key_Materials");				
			}			
		}
		
		// Size is taken once; the loop only edits maps in place and never adds or removes entries.
		int size=BOMData.size();
		
		Map mapRule=null;

		// The first primary material is kept and the loop goes on, so later components get
		// "type.derived" set too.
		for(int i=0;i<size;i++)
		{
			Map bomComponent= (Map)BOMData.get(i);
			
            String id = (String) bomComponent.get(DomainConstants.SELECT_ID);
            
            // One database read per component; the derived type lets callers tell Fabric, Trim and
            // other kinds apart without another query.
            strType = new DomainObject(id).getInfo(context, TYPE_DERIVED);
            
            bomComponent.put(TYPE_DERIVED, strType);
            // Copies the value read with the primary material select under the attribute name too,
            // so consumers reading either key see the same flag.
            bomComponent.put(ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL, bomComponent.get(ApparelDomainConstants.SELECT_IS_PRIMARY_MATERIAL));
            
            // Each check queries the BOM connection; after the first hit the null test
            // short-circuits, so later components cost no further query.
            if(mapRule==null && isPrimaryMaterial(context, (String)bomComponent.get(DomainConstants.SELECT_RELATIONSHIP_ID))){	
            	mapRule=bomComponent;
            }
        }
		    // Moves the primary material to index 0 and keeps the rest in order; for [A,
		    // B(primary), C] the result is [B, A, C].
		    if(mapRule!=null)
			{
				BOMData.remove(mapRule);
				BOMData.add(0,mapRule); 
			}
		
		return BOMData;
	}

/**
 * Returns the BOM holder's components, replacing Part components by their product,
 * with the primary material moved to the top of the list.
 */
@SuppressWarnings({ "unchecked" ,"rawtypes","PMD.EmptyCatchBlock","PMD.UnusedLocalVariable","PMD.EmptyIfStmt"})
public static Object getEBOMAll(Context context, String[] args) throws Exception {
		
		// Returned empty, or as far as it got, when anything below throws, because the catch only
		// prints the trace.
		MapList BOMData=new MapList();
		try{
			Map immmediateBomMap=null;
			// Packed args go straight to the BOM details program; the components come back inside
			// the map under "key_Materials".
			immmediateBomMap=(HashMap)JPO.invoke(context, "zymStyle", null, "getBOMDetails", args, HashMap.class);
			
			String id = "";
			String strTempType = "";
			String strTempRel = "";

	        if(immmediateBomMap.get("key_Materials")!=null && ((MapList)immmediateBomMap.get("key_Materials")).size()>0)
			{
	        	BOMData = (MapList) immmediateBomMap.get("key_Materials");
			}
			int size=BOMData.size();
			
			Map mapRule=null;
			for(int i=0;i<size;i++)
			{
				Map bomComponent= (Map)BOMData.get(i);
			
	            id = (String) bomComponent.get(DomainConstants.SELECT_ID);
	            strTempType = (String) bomComponent.get(DomainConstants.SELECT_TYPE);
	            strTempRel = (String) bomComponent.get("relationship");	            
	            // Only Part components held through the BOM Holder EBOM relationship are swapped;
	            // other rows keep their id and type. Both the type and the "relationship" value
	            // must be non-empty before the names are compared.
	            if( ( !UIUtil.isNullOrEmpty(strTempType) && !UIUtil.isNullOrEmpty(strTempRel)) && (strTempType.equalsIgnoreCase(DomainConstants.TYPE_PART) && strTempRel.equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM)) ) {
					// Reads the id of the object on the from side of the Product EBOM relationship
					// that points at this part.
					String strEBOMId = new DomainObject(id).getInfo(context, new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).from().id().toString());
					// When no such object exists the Part row is left unchanged.
					if(!UIUtil.isNullOrEmpty(strEBOMId)){
						// The row's id now points at the found object; its relationship id is
						// untouched, so the primary material check below still reads the original
						// BOM connection.
						bomComponent.put(DomainConstants.SELECT_ID, strEBOMId);
						// Type is read from the new object and written both as the type select and
						// as "comp_type", so both keys stay consistent with the swapped id.
						bomComponent.put(DomainConstants.SELECT_TYPE, new DomainObject(strEBOMId).getInfo(context, DomainConstants.SELECT_TYPE));
						bomComponent.put("comp_type", new DomainObject(strEBOMId).getInfo(context, DomainConstants.SELECT_TYPE));
					}
				}
	            // The first primary material is kept and the loop goes on, so later Parts are replaced too.
	            if(mapRule==null && isPrimaryMaterial(context, (String)bomComponent.get(DomainConstants.SELECT_RELATIONSHIP_ID))){	
	            	mapRule=bomComponent;
	            }
	        }
	    		if(mapRule!=null)
	    		{
	    			BOMData.remove(mapRule);
	    			BOMData.add(0,mapRule); 
	    		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return BOMData;
	}


	/**
	 * Method to get the Variant EBOM
	 **/
	@SuppressWarnings({ "unchecked" ,"rawtypes","unused","PMD.EmptyCatchBlock","PMD.EmptyIfStmt"})
	public static Object getVariantEBOMAll(Context context, String[] args) throws Exception {
		
		MapList BOMData=new MapList();
		try{
			// Variant BOM details come back as a MapList directly, not wrapped in a map as the BOM
			// holder call does.
			BOMData=(MapList)JPO.invoke(context, "zymStyle", null, "getVariantBOMDetails", args, MapList.class);			
			String id = "";
			String strTempType = "";
			String strConId = "";
			
			int size=BOMData.size();
			
			Map mapRule=null;

			for(int i=0;i<size;i++)
			{
				Map bomComponent= (Map)BOMData.get(i);
	            id = (String) bomComponent.get(DomainConstants.SELECT_ID);
	            // The derived type is read with the context held by `RunningState`, while the
	            // primary material check below uses the context passed in.
	            strTempType = new DomainObject(id).getInfo(RunningState.getContext(), TYPE_DERIVED);
	            strConId = (String) bomComponent.get(DomainConstants.SELECT_RELATIONSHIP_ID);
	            bomComponent.put(TYPE_DERIVED, strTempType);
	            // Stops testing once a primary material is found; the loop goes on only to fill in
	            // derived types.
	            if(mapRule==null && isPrimaryMaterial(context, strConId)){	
	    			mapRule=bomComponent;
	            }
	        }
		    // Same reordering as the other BOM readers: the first primary material goes to index
		    // 0.
		    if(mapRule!=null)
			{
				BOMData.remove(mapRule);
				BOMData.add(0,mapRule); 
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return BOMData;
	}
	/**
	 * This private method returns back the Is Fish And Wild.
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objectId
	 *            the Object ID.
	 * @return Returns back the Is Fish And Wild.
	 * @exception Exception
	 *                if the operation fails.
	 */

	private static boolean isFishAndWild(final Context context, final String objectId) throws Exception {
		// The symbolic schema name is resolved to the real attribute name before it is placed in
		// the expression.
		final String SYMB_ATTRIBUTE_IS_FISH_AND_WILD = PropertyUtil.getSchemaProperty(context, "attribute_IsFishAndWild");
		final String CMD_TEMPLATE = "eval expr $1 on bus $2";
		final MQLCommand cmd = new MQLCommand();
		// The MQL template binds the expression and the object id as $1 and $2; the expression is
		// true only when the attribute value equals true.
		cmd.executeCommand(context, CMD_TEMPLATE, new String[] { "attribute[" + SYMB_ATTRIBUTE_IS_FISH_AND_WILD + "]==true", objectId });
		// `Boolean.parseBoolean` accepts only "true" ignoring case, so any other output, empty
		// included, counts as not Fish and Wild.
		final boolean isFAW = Boolean.parseBoolean(cmd.getResult().trim());
		if (isFAW) {
			return true;
		}

		return false;
	}
	
	/**
	 * This private method returns back the Is Primary Material.
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param relationshipId
	 *            the connection ID.
	 * @return Returns back the Is Primary Material.
	 * @exception Exception
	 *                if the operation fails.
	 */
	private static boolean isPrimaryMaterial(final Context context,final String relationshipId) throws Exception {
		
		// Resolves the attribute name used inside the relationship select.
		final String SYMB_ATTRIBUTE_IS_PRIMARY = PropertyUtil.getSchemaProperty(context, "attribute_IsPrimaryMaterial");
		
		final MQLCommand cmd = new MQLCommand();		
		final DomainRelationship domRelationship = new DomainRelationship(relationshipId);
		final StringList selectList = new StringList();
		selectList.add("attribute[" + SYMB_ATTRIBUTE_IS_PRIMARY + "]==true");
		// The relationship data map is keyed by the select string, and each value is a StringList
		// of results.
		Map outputMap = domRelationship.getRelationshipData(context, selectList);		
		StringList strList = (StringList)outputMap.get("attribute[" + SYMB_ATTRIBUTE_IS_PRIMARY + "]==true");
		
		String sData = "";
		// Keeps the last non-blank entry; blank entries are skipped, so one populated value
		// decides the outcome.
		for(Iterator itr = strList.iterator();itr.hasNext();){
			String temp = (String)itr.next();
			if(temp != null && !temp.trim().isEmpty()){
				sData = temp;
			}
		}
		// An empty `sData`, meaning no usable value came back, parses to false.
		if (Boolean.parseBoolean(sData.trim()))  {
			return true;
		}

		return false;
	}

	// Tests with one MQL eval whether the object is a Fabric or a Trim, counting subtypes of
	// either; only output reading true ignoring case returns true.
	private static boolean isFabricOrTrim(final Context context, final String objectId) throws Exception {
		final String CMD_TEMPLATE = "eval expr $1 on bus $2";
		final MQLCommand cmd = new MQLCommand();

		cmd.executeCommand(context, CMD_TEMPLATE, new String[] { "type.kindof[Fabric] || type.kindof[Trim]", objectId });
		final boolean isFabricOrTrim = Boolean.parseBoolean(cmd.getResult().trim());
		if (isFabricOrTrim) {
			return true;
		}

		return false;
	}

	/**
	 * Retrieve the object ID of the selected material for a component.
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param connectionId
	 *            the connection ID of the BOM relationship.
	 * @return the object ID of the selected material.
	 * @throws Exception
	 *             if the operation fails.
	 */
	public static String getBOMSelectedMaterialId(final Context context, final String connectionId) throws Exception {
		final String SYMB_RELATIONSHIP_SELECTED_MATERIAL = PropertyUtil.getSchemaProperty(context, "relationship_SelectedMaterial");

		final String CMD_TEMPLATE = "print connection $1 select $2 dump";
		final MQLCommand cmd = new MQLCommand();

		// Prints the to.id of the given connection, the object at its to end, in dump form, so the
		// output carries the bare value.
		cmd.executeCommand(context, CMD_TEMPLATE, new String[] { connectionId, "to.id" });

		// Output is trimmed; when the connection has no to.id value the result is an empty string.
		return cmd.getResult().trim();
	}

    /**
	 * Determines whether any Fabric or Trim of the style's BOM is Fish and Wild.
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param objectId
	 *            the Object ID.
	 * @return "Yes" if any Fabric or Trim is Fish and Wild, "No" if none is,
	 *         or an empty string when the BOM has no Fabric or Trim.
	 * @throws Exception
	 *             if the operation fails.
	 */
    public static String getIsFishAndWildDisplayString(final Context context, final String objectId) throws Exception {
        try {
    		// `RunningState` is opened here and always closed in the finally block, including on
    		// the early "Yes" return and on exceptions.
    		RunningState.begin(context);
            final Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("objectId", objectId);
            paramMap.put("mode", "read");
    		// Reuses `getBOMAll` with a packed objectId, so a product, a part or a BOM holder all
    		// work; the returned list is extended in place below.
    		final List<Map> list = (List<Map>) StyleHelper.getBOMAll(context, JPO.packArgs(paramMap));
    		// Components of each pack-and-set sub-product are added, found by the "id" of each
    		// pack-and-set BOM row, so their fabrics and trims are checked too.
    		final PackNSetBOMHolder holder = new PackNSetBOMHolder(objectId);
    		for (final Map mapSALF : holder.getPackNSetProductBOMDetails()) {
    			list.addAll(holder.getSubProductFabricTrimBOMDetails((String) mapSALF.get("id")));

    		}

            // Counts only Fabric or Trim components; other kinds neither count nor get tested for
            // Fish and Wild.
            int matCnt = 0;
    		int size = list.size();
    		for (int i = 0; i < size; i++) {
    			Map map = list.get(i);
                final String id = (String) map.get(DomainConstants.SELECT_ID);

                // Each component costs at most two MQL evals; the first Fabric or Trim that is
                // Fish and Wild ends the scan with "Yes".
                if (isFabricOrTrim(context, id)) {
                	matCnt++;
                    if (isFishAndWild(context, id)) {
						return "Yes";
					}
                }
            }

            // Three outcomes: no Fabric or Trim at all gives "", at least one with none Fish and
            // Wild gives "No". A BOM with only graphics returns "".
            if (matCnt <= 0) {
				return "";
			}
			return "No";
        } finally {
            RunningState.end();
        }
    }

	/**
	 * Returns the Theme of the material program connected to the product.
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param objectId
	 *            the Object ID.
	 * @return the Theme.
	 * @throws Exception
	 *             if the operation fails.
	 */
    public static String getPrimaryMaterialThemeDisplay(final Context context, final String objectId) throws Exception {
		final String SYMB_RELATIONSHIP_MATERIAL_PROGRAM = PropertyUtil.getSchemaProperty(context, "relationship_ProductMaterialProgram");

        final String SYMB_ATTRIBUTE_THEME = PropertyUtil.getSchemaProperty(context, "attribute_Theme");

        // The select follows the material program relationship from the product to the
        // relationship its torel end names, and reads the Theme attribute of that relationship.
        String SYMB_THEME = "from[" + SYMB_RELATIONSHIP_MATERIAL_PROGRAM + "].torel.attribute[" + SYMB_ATTRIBUTE_THEME + "]";

        DomainObject domobj = DomainObject.newInstance(context, objectId);
        Object obj = domobj.getInfo(context, SYMB_THEME);
        // A missing value becomes an empty string, so callers never get null.
        String str = (obj != null) ? (String)obj : "";

		return str;
	}

	/**
	 * Retrieve the HTS Status details for given product object's country of import and HTS Number
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param productId
	 *            the product Object ID.
	 * @param htsNumber 
	 *               
	 * @return the HTS Status details.
	 * @throws Exception
	 *             if the operation fails.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public static Map getHTSStatusDetail(final Context context, final String productId,  final String htsNumber, final String countryOfOrigin, final String countryOfImport) throws Exception {
		DomainObject domObjProduct = DomainObject.newInstance(context, productId);
		
		//get COI object based on country of import value
		String strWhereClause = "attribute[" + StyleConstants.ATTR_COUNTRY_OF_IMPORT + "] ~~ \"" + countryOfImport + "\""; 			
		// Follows the product country of import relationship outward one level, any type,
		// returning only object ids with no relationship selects and no limit.
		MapList mlCOI = domObjProduct.getRelatedObjects(
				context, 
				StyleConstants.RELATIONSHIP_PRODUCT_COUNTRY_OF_IMPORT, 
				"*", 
				SelectsStringListHelper.getOIDObjectSelectList(), 
				SelectsStringListHelper.getEmptySelectList(), 
				false, 
				true, 
				(short)1, 
				strWhereClause, 
				"", 
				0);
		
		// Checking the size of the map
		int iSize = mlCOI.size();
		//added where clause to fetch HTS Object based on HTS Number and Country of Origin
		String strWhereClauseHTS = "attribute[" + StyleConstants.ATTR_HTS_NUMBER + "] ~~ \"" + htsNumber + "\"" + " && " + "attribute[" + StyleConstants.ATTR_COUNTRY_OF_ORIGIN + "] ~~ \"" + countryOfOrigin + "\""; 
		//iterating map to fetch HTS object related to COI object and product
		for(int i=0;i<iSize;i++)
		{
			MapList mlHTS = DomainObject.newInstance(context, SelectsStringListHelper.getOID((Map)mlCOI.get(i))).getRelatedObjects(
					context, 
					StyleConstants.RELATIONSHIP_PRODUCT_HTS, 
					"*", 
					SelectsStringListHelper.getOIDObjectSelectList(), 
					SelectsStringListHelper.getEmptySelectList(), 
					false, 
					true, 
					(short)1, 
					strWhereClauseHTS, 
					"", 
					0);
			
			if(mlHTS.size() > 0)
			{
				// When several HTS objects match, only the first one's attributes are returned.
				DomainObject domObjHTS = DomainObject.newInstance(context, SelectsStringListHelper.getOID((Map)mlHTS.get(0)));
				Map attributeMap = domObjHTS.getAttributeMap(context);
				return attributeMap;
			}
		}
			
		// Null signals that no country of import and HTS pair matched; callers must check for it.
		return null;
	}
	/**
	 * Method to get HTS Number and Quota Category for Product or product pack 
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param objectID
	 * 			  the object ID of product or product pack
	 * @param importCountry
	 *        	  country of import of the product . 
	 * @param originCountry
	 *        	  country of origin of the product 
	 * @return 
	 *		HashMap<String, String>
	 * @throws Exception
	 *   if the operation fails.
	 */
	public static HashMap<String, String> getHTSNumAndQuotaCategory(final Context context, final String objectID,  final String importCountry, final String originCountry) throws Exception {
		DomainObject domOBJ = DomainObject.newInstance(context, objectID);
		// A Product Pack has no HTS objects of its own here; the lookup is redirected to the
		// object reached through Product EBOM and then EBOM.
		if(domOBJ.isKindOf(context, StyleConstants.TYPE_PRODUCT_PACK)){
			String productPackEbomRel = "from[" + StyleConstants.RELATIONSHIP_PRODUCT_EBOM + "].to.from[" + DomainConstants.RELATIONSHIP_EBOM + "].to.id";
			if(productPackEbomRel==null){
				return new HashMap<String,String>();
			}else{
				// The select string is replaced by the id it resolves to, and that object is used
				// for the lookup.
				productPackEbomRel = domOBJ.getInfo(context, productPackEbomRel);
				domOBJ= DomainObject.newInstance(context, productPackEbomRel);
			}
		}
		// Products and the redirected pack member all go through the DomainObject overload.
		return getHTSNumAndQuotaCategory(context,domOBJ,importCountry,originCountry);
	}
	/**
	 * Method to get HTS Number and Quota Category for Product or product pack 
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param domOBJ
	 * 			  the product or product pack
	 * @param importCountry
	 *        	  country of import of the product . 
	 * @param originCountry
	 *        	  country of origin of the product 
	 * @return 
	 *		HashMap<String, String>
	 * @throws Exception
	 *   if the operation fails.
	 */
	@SuppressWarnings({ "unused" })
	 public static HashMap <String,String> getHTSNumAndQuotaCategory(final Context context,DomainObject domOBJ,final String importCountry, final String originCountry) throws Exception {
		 // The map stays without keys if the country of import lookup returns null; otherwise both
		 // keys are always put, possibly with empty values.
		 HashMap<String,String> map = new HashMap<String,String>();
		 StringList objSelects = new StringList (DomainConstants.SELECT_ID);
		 StringList relSelects = new StringList (DomainConstants.SELECT_RELATIONSHIP_ID);
		 String quotaCategory = "";
		 String htsNumber = "";
		 //fetch related COI with Product/Product Pack
		 MapList mlList = ConnectionHelper.getRelatedObjects(
		    					context,
		    					domOBJ,
		    	    			"type_ProductCountryOfImport",
		    	    			"relationship_ProductCountryOfImport",
		    	    			true,
		    	    			objSelects,
		    	    			relSelects
		    					);
		 if(mlList!=null)
		 {
		 	int blockCOICount = 0;
			 //Iterating Maplist to fetch the COI with same import country value and HTS Object relationship connected with it
		    int listSize =  mlList.size();
		    boolean isIdentifyQuota = false;
		    for(int i = 0; i < listSize; i++)
		    {
		    	Map block = (Map)mlList.get(i);
				 if(block!=null)
				 {
			    	DomainObject domCOI = DomainObject.newInstance(context,(String)block.get(DomainConstants.SELECT_ID));
			    	if(domCOI!=null)
			    	{
			    		String coiNumber = domCOI.getAttributeValue(context, StyleConstants.ATTR_COUNTRY_OF_IMPORT);
			    		// Import country is compared exactly and case-sensitively here;
			    		// non-matching objects are skipped and not counted.
			    		if(coiNumber!=null && coiNumber.length()>0 && coiNumber.equals(importCountry)){
			    			blockCOICount++;
			    			// The first matching country of import supplies the quota category,
			    			// even if it has no HTS with the right origin.
			    			if(!isIdentifyQuota){
							    isIdentifyQuota = true;
							    quotaCategory = domCOI.getAttributeValue(context, StyleConstants.ATTR_QUOTA_CATEGORY);
			    			}

			    		}else{
			    			continue;
			    		}
			    			//fetch HTS Object connected to COI
			    			MapList mlHTS = ConnectionHelper.getRelatedObjects(
			    					context, 
			    					domCOI, 
			    					"type_ProductHTS", 
			    					"relationship_ProductHTS", 
			    					true, 
			    					objSelects, 
			    					relSelects
			    					);
			    			if(mlHTS!=null)
			    			{
			    				int listSizeHTS =  mlHTS.size();
			    				for(int j = 0; j < listSizeHTS; j++)
			    			    {
			    					Map block2 = (Map)mlHTS.get(j);
			    					 if(block2!=null)
			    					 {
			    						 //loop to fetch HTS object where country of origin of Product equals to Country of origin of HTS object attribute value
			    				    	DomainObject domHTS = DomainObject.newInstance(context,(String)block2.get(DomainConstants.SELECT_ID));
			    				    	if(domHTS!=null)
			    				    	{
			    				    		String countryOfOrigin  = domHTS.getAttributeValue(context, StyleConstants.ATTR_COUNTRY_OF_ORIGIN);
			    				    		// The first HTS whose country of origin equals
			    				    		// originCountry gives the HTS number and reapplies
			    				    		// this country of import's quota; the break only
			    				    		// leaves the HTS loop.
			    				    		if(countryOfOrigin!=null && countryOfOrigin.length()>0 && countryOfOrigin.equals(originCountry)){
			    				    		htsNumber = domHTS.getAttributeValue(context, StyleConstants.ATTR_HTS_NUMBER);	
										    quotaCategory = domCOI.getAttributeValue(context, StyleConstants.ATTR_QUOTA_CATEGORY);

			    				    		break;
			    				    		}
			    				    	}
			    					 }
			    			    }
			    			}
			    	}
			    }
			    // Checked after each matching country of import: the second match clears both
			    // values and stops. For two "US" objects with import country "US", the result is
			    // "" and "".
			    if(blockCOICount > 1){
			    	//More than one COI has the same import country, so neither value can be chosen
			    	quotaCategory = "";
			    	htsNumber="";
			    	break;
			    }		    
		 	}
			//set Quota Category and HTS Number in the map
			 map.put( StyleConstants.ATTR_QUOTA_CATEGORY , quotaCategory);
			 map.put( StyleConstants.ATTR_HTS_NUMBER , htsNumber);
		 }
		 return map;
	}
	
	
	  /**
	   * Clones the BOM components of the target product (or of its variant, when the
	   * target id carries a "~variantId" suffix) onto a new BOM Holder of the base product.
	   * @param context
	   * @param targetId
	   * @param baseProductID
	   * @param rel
	   * @throws Exception 
	   */
		@SuppressWarnings({"unchecked","rawtypes","unused","PMD.UnusedFormalParameter"})
		public static void cloneProductBOMComponent(Context context, String targetId,  String baseProductID, String rel ) throws Exception {
			try{
	    		String stringCompId = null;
	    		// A "base~variant" target is split at the first "~": "P~V" gives target "P" and
	    		// variant "V", and "a~b~c" gives "a" and "b~c".
	    		if(targetId.contains("~")){
	    			int indexOfSeparator = targetId.indexOf("~");
	    			stringCompId = targetId.substring(indexOfSeparator+1); 
	    			targetId = targetId.substring(0,indexOfSeparator);
	    		}
	    		 Map paramMap = new HashMap();
		         paramMap.put("objectId", targetId);
		         paramMap.put("mode", "read");
		         MapList bomDetails =new MapList();
		         Map immmediateBomMap = null;
		         // Without a variant part the base BOM is read; otherwise "variantId" is added and
		         // the variant BOM is read for the same target.
		         if(UIUtil.isNullOrEmpty(stringCompId)){
		        	 bomDetails  = (MapList) JPO.invoke(context, "zymStyle", null, "getBaseBOMDetails", JPO.packArgs(paramMap), MapList.class);
		         }else{
		        	 paramMap.put("variantId", stringCompId);
		        	 bomDetails  = (MapList)JPO.invoke(context, "zymStyle", null, "getVariantBOMDetails", JPO.packArgs(paramMap), MapList.class);
		         }
		         
		         BOMHolder bomHolder =null;
		 		// The existing holder id is read before the new holder is created and connected
		 		// through rel; the old holder is deleted only after the new one is in place.
		 		String str = BOMHolder.getBOMHolderOID(context, DomainObject.newInstance(context, baseProductID));
		 		DomainObject domObjHolder = ObjectHelper.create(context, "type_BOMHolder", "policy_BOMHolder", null);
		 		ConnectionHelper.updateConnection(context, baseProductID, rel, domObjHolder.getObjectId(), true);
		 		// The refresh timestamp is set to server time when the new holder is created.
		 		domObjHolder.setAttributeValue(context, StyleConstants.ATTR_REFRESH_TIMESTAMP, UtilHelper.getServerCurrentTime());
		 		if(str!=null && str.length()>0){
		 			bomHolder = new BOMHolder(context, str);
		 			bomHolder.delete(context);
		 		}
		         
	    		// Costs are written with two decimals and at least one integer digit: 12.5 gives
	    		// "12.50", 0 gives "0.00", 1234.567 gives "1234.57".
	    		DecimalFormat doubleFmt = new DecimalFormat("##0.00");
	    		String strDeaultCurrency= null;
	   		  	// Fallback currency for components that are neither Fabric nor Trim.
	   		  	strDeaultCurrency = EnoviaResourceBundle.getProperty(context, "emxSourcingAccelerator.Currency.Default");
	    		for (Iterator iterator = bomDetails.iterator(); iterator.hasNext();)
	    		{
	    			Map component = (Map) iterator.next();
	    			String strConnectionId = (String) component.get(DomainConstants.SELECT_RELATIONSHIP_ID);
	    			String oldBOMComponentId = (String) component.get(DomainConstants.SELECT_ID);
	    			DomainObject oldBomcomp =DomainObject.newInstance(context, oldBOMComponentId);
	    			
					// One attribute group object per cloned component holds the copied attributes
					// and the computed costs.
					DomainObject domObjbomAttrGroup= ObjectHelper.create(context, "type_ComponentAttributeGroup", "policy_AttributeGroup", "");
					//bring Quality Details attribute to AttributeGroup object
					BringDataHelper.bringValue(context,oldBomcomp,domObjbomAttrGroup,"attribute_QualityDetails");
		    		BringDataHelper.bringValue(context,oldBomcomp,domObjbomAttrGroup,"attribute_ArticleNumber");
					BringDataHelper.bringValue(context,oldBomcomp,domObjbomAttrGroup,"attribute_TargetCost");
					BringDataHelper.bringValue(context,oldBomcomp,domObjbomAttrGroup,"attribute_UnitofMeasure");
					BringDataHelper.bringValue(context,oldBomcomp,domObjbomAttrGroup,"attribute_PurchaseCostUnitofMeasure");
					domObjbomAttrGroup.setAttributeValue(context,DomainObject.ATTRIBUTE_DESCRIPTION, oldBomcomp.getDescription(context));
					
					// Organization name and id come from the from side of the component's
					// Manufacturing Responsibility relationship.
					domObjbomAttrGroup.setAttributeValue(context,StyleConstants.ATTRIBUTE_ORGANIZATION_NAME,oldBomcomp.getInfo(context,"to["+DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].from.name"));
					domObjbomAttrGroup.setAttributeValue(context,StyleConstants.ATTRIBUTE_ORGANIZATION_ID,oldBomcomp.getInfo(context,"to["+DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].from.id"));
					// Stores "Yes", "No" or "" from the same Fabric or Trim and Fish and Wild rule
					// the display string uses.
					domObjbomAttrGroup.setAttributeValue(context, StyleConstants.ATTR_IS_FNW,getMaterialIsFishAndWildIndication(context, oldBOMComponentId));
					String str_attr_Derived = new DomainObject(oldBOMComponentId).getInfo(context, TYPE_DERIVED);

				    // Only Trim components get a per-size cost map; other components keep their
				    // single Target Cost.
				    if(StyleConstants.TYPE_TRIM.equals(str_attr_Derived)){
				    	StringBuffer sbTrimSize = new StringBuffer();
						DomainObject domObjectTempTrim = DomainObject.newInstance(context, oldBOMComponentId);
						StringList selectList = new StringList(5);
						selectList.add(StyleConstants.SELECT_ARTICLE_NUMBER);
						selectList.add(StyleConstants.SELECT_TRIM_SIZE);
						selectList.add(StyleConstants.SELECT_TRIM_FINISH);
						selectList.add(StyleConstants.SELECT_FREELY_DYABLE);
						selectList.add(StyleConstants.SELECT_TARGET_COST);

						// Trim size records whose status is "Archive" are left out of the size
						// cost map.
						String strWhereClause = "attribute["+StyleConstants.ATTRIBUTE_TRIM_SIZE_STATUS + "] != \"Archive\"";
						MapList mapListEligibleTrimSize = domObjectTempTrim.getRelatedObjects(
							context, 
							StyleConstants.RELATIONSHIP_SIZE_RECORD, 
							StyleConstants.TYPE_TRIM_SIZE, 
							selectList, 
							null, 
							false, 
							true, 
							(short) 1, 
							strWhereClause, 
							"", 
							0);
				    	//target cost per trim size and unit
				    	Map<String, String> mapSizeCost = new HashMap<String,String>();
						for (int j = 0; j < mapListEligibleTrimSize.size(); j++) {
							Map mapRelatedObjects = (Map) mapListEligibleTrimSize.get(j);
							String strTrimFinish = (String) mapRelatedObjects.get(StyleConstants.SELECT_TRIM_FINISH);
							String strTrimSize = (String) mapRelatedObjects.get(StyleConstants.SELECT_TRIM_SIZE);
							// The unit comes from the trim component, so every size of one trim
							// shares it.
							String strTrimSizeUnit = oldBomcomp.getInfo(context, StyleConstants.SELECT_TRIM_SIZE_UNIT_OF_MEASURE);
							sbTrimSize.delete(0, sbTrimSize.length());
							sbTrimSize.append(strTrimSize);
							sbTrimSize.append(" ");
							sbTrimSize.append(strTrimSizeUnit);
							sbTrimSize.append(" ");
							sbTrimSize.append(strTrimFinish);
							sbTrimSize.append(" ");
							sbTrimSize.append((String) mapRelatedObjects.get(StyleConstants.SELECT_ARTICLE_NUMBER));
							sbTrimSize.append(" ");
							String strTargetCost = (String) mapRelatedObjects.get(StyleConstants.SELECT_TARGET_COST);
							mapSizeCost.put(strTrimSize+" "+strTrimSizeUnit, strTargetCost);
							// The map is attached to the component only when at least one eligible
							// trim size exists; the cost methods look it up when the row has a
							// "Trim Size".
							component.put("sizeCostMap", mapSizeCost);
						}
				    }
		             // Both costs are computed from the component map, including any size cost map
		             // attached above, and formatted with the two-decimal pattern.
		             domObjbomAttrGroup.setAttributeValue(context,StyleConstants.ATTRIBUTE_TARGET_COST,getIndividualComponentCost(context,component,doubleFmt));
		             domObjbomAttrGroup.setAttributeValue(context,StyleConstants.ATTR_TOTAL_COST,getComponentCost(context,component,doubleFmt));

		             String derivedType = oldBomcomp.getInfo(context,"type.derived");
		             // Fabric and Trim carry their own currency attribute; other kinds get the
		             // default from the resource bundle.
		             if(FabricConstants.TYPE_FABRIC.equals(derivedType) || TrimConstants.TYPE_TRIM.equals(derivedType)){
		            	 domObjbomAttrGroup.setAttributeValue(context,FabricConstants.ATTR_CURRENCY,oldBomcomp.getAttributeValue(context, FabricConstants.ATTR_CURRENCY));
		             }else{
		            	 domObjbomAttrGroup.setAttributeValue(context,FabricConstants.ATTR_CURRENCY,strDeaultCurrency);
		             }
				    
				    // Attributes of the source BOM connection are captured before the new
				    // connection exists, then copied onto it.
				    Map AttributeMap = new DomainRelationship(strConnectionId).getAttributeMap(context);
				    // `RunningState` wraps the connection work and is always ended in the finally
				    // block.
				    RunningState.begin(context);
				    try {
					String rawMaterialId = UtilHelper.getRawMaterialId(oldBOMComponentId);
					// Connects the new holder to the id returned for the component through the BOM
					// Holder EBOM relationship; the call yields the new connection id.
					String esyBOMCompId = ConnectionHelper.connect(context, domObjHolder.getObjectId(context), rawMaterialId, "relationship_BOMHolderEBOM", true, false, true, false);
					DomainRelationship domReltionship = new DomainRelationship(esyBOMCompId);
					// The target's size name decides whether per-size interfaces are added; an
					// empty value or "unassigned" adds none.
					String strSize = new DomainObject(targetId).getInfo(context, "from["+ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES+"].to.name");
					if(strSize!= null && !"".equals(strSize) && !"unassigned".equals(strSize)){
					    strSize = StringUtils.deleteWhitespace(strSize);
					    String quantityInterface = KEY_QBS_QUANTITY+strSize;
					    String trimSizeInterface = KEY_QBS_TRIMSIZE+strSize;
						// Interfaces are added before the attribute values are copied, so copied
						// attributes that belong to these interfaces have a place on the new
						// connection.
						MqlUtil.mqlCommand(context, "modify connection \"$1\" add interface \"$2\";",new String[]{domReltionship.toString(),quantityInterface});
						MqlUtil.mqlCommand(context, "modify connection \"$1\" add interface \"$2\";",new String[] { domReltionship.toString(), trimSizeInterface });
					}
					domReltionship.setAttributeValues(context, AttributeMap);
		            
		             String relName = PropertyUtil.getSchemaProperty("relationship_ComponentAttributeGroup");
		 			StringBuffer create = new StringBuffer();
		 			create.append("add connection ");
		 			create.append("$1");
		 			create.append(" fromrel ");
		 			create.append("$2 ");
		 			create.append(" to ");
		 			create.append("$3");
		 			// Builds "add connection REL fromrel CONN to GROUP", hanging the attribute
		 			// group object off the new BOM connection.
		 			MqlUtil.mqlCommand(context,create.toString(), new String[] { relName,domReltionship.toString(),domObjbomAttrGroup.getObjectId() });
		 			
		 			String productBomCompClone = PropertyUtil.getSchemaProperty("relationship_ComponentClone");
		 			StringBuffer create1 = new StringBuffer();
		 			create1.append("add connection ");
		 			create1.append("$1");
		 			create1.append(" fromrel ");
		 			create1.append("$2 ");
		 			create1.append(" torel ");
		 			create1.append("$3");
		 			// A clone relationship runs from the source BOM connection to the new one, so
		 			// each new component stays linked to where it came from.
		 			MqlUtil.mqlCommand(context,create1.toString(), new String[] { productBomCompClone,strConnectionId,domReltionship.toString() });
				    } finally {
				        RunningState.end();
				    }
	    		}
			}catch(Exception e){
				// Printed and rethrown, so callers still see the failure, but work already
				// committed in earlier steps is not undone here.
				e.printStackTrace();
				throw e;
			}
		}
		
		/**
		 * Rebuilds the BOM Holder of the base product from clones of the target product's BOM components.
		*/
		@SuppressWarnings({ "unchecked" ,"rawtypes","unused"})
		public static void modifyProductBOMComponent(Context context,String targetId,  String baseProductID, String rel) throws Exception {
				
	        final Map paramMap = new HashMap();
	        paramMap.put("objectId", targetId);
	        paramMap.put("mode", "read");
						
	        // Each row from this JPO must carry "comp_id", the object that gets cloned, and "id",
	        // the object whose attributes are copied.
	        MapList list = (MapList) JPO.invoke(context, "FAOemxProduct", null, "getBOM_All", JPO.packArgs(paramMap), MapList.class);
			BOMHolder bomHolder =null;
			// Same holder swap as the clone path: the old holder id is read first, the new holder
			// is connected, then the old one is deleted.
			String str = BOMHolder.getBOMHolderOID(context, DomainObject.newInstance(context, baseProductID));
			DomainObject domObjHolder = ObjectHelper.create(context, "type_BOMHolder", "policy_BOMHolder", null);
			ConnectionHelper.updateConnection(context, baseProductID, rel, domObjHolder.getObjectId(), true);
			domObjHolder.setAttributeValue(context, StyleConstants.ATTR_REFRESH_TIMESTAMP, UtilHelper.getServerCurrentTime());
			if(str!=null && str.length()>0){
				bomHolder = new BOMHolder(context, str);
				bomHolder.delete(context);
			}
			
			DecimalFormat doubleFmt = new DecimalFormat("##0.00");
			String strDeaultCurrency = EnoviaResourceBundle.getProperty(context, "emxSourcingAccelerator.Currency.Default");
			for (Iterator iterator = list.iterator(); iterator.hasNext();)
			{
 			    Map map = (Map) iterator.next();
    		    DomainObject domObjclone =	DomainObject.newInstance(context, (String) map.get("comp_id"));
    		    // Each clone gets the text of a random long as its name, which may carry a leading
    		    // minus sign.
    		    Random random = new Random();
    		    // The source is opened around the clone call and closed right after it.
    		    domObjclone.open(context);
    		    DomainObject domobjclone2 = DomainObject.newInstance(context, domObjclone.clone (context,domObjclone.getId(),Long.toString(random.nextLong()),domObjclone.getVault()));
				domObjclone.close(context);
				
				// Attribute values come from the "id" object, which need not be the object that
				// was cloned.
				String mbcMasterObjectID = (String) map.get("id");
				DomainObject childObject = DomainObject.newInstance(context, mbcMasterObjectID);
				DomainObject domObjbomAttrGroup= ObjectHelper.create(context, "type_ComponentAttributeGroup", "policy_AttributeGroup", "");
				
				//bring Quality Details attribute to AttributeGroup object
				BringDataHelper.bringValue(context,childObject,domObjbomAttrGroup,"attribute_QualityDetails");
	    		BringDataHelper.bringValue(context,childObject,domObjbomAttrGroup,"attribute_ArticleNumber");
				BringDataHelper.bringValue(context,childObject,domObjbomAttrGroup,"attribute_TargetCost");
				BringDataHelper.bringValue(context,childObject,domObjbomAttrGroup,"attribute_UnitofMeasure");
				BringDataHelper.bringValue(context,childObject,domObjbomAttrGroup,"attribute_PurchaseCostUnitofMeasure");
				domObjbomAttrGroup.setAttributeValue(context,DomainObject.ATTRIBUTE_DESCRIPTION, childObject.getDescription(context));
				
				domObjbomAttrGroup.setAttributeValue(context,StyleConstants.ATTRIBUTE_ORGANIZATION_NAME,childObject.getInfo(context,"to["+DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].from.name"));
				domObjbomAttrGroup.setAttributeValue(context,StyleConstants.ATTRIBUTE_ORGANIZATION_ID,childObject.getInfo(context,"to["+DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].from.id"));
				domObjbomAttrGroup.setAttributeValue(context, StyleConstants.ATTR_IS_FNW,getMaterialIsFishAndWildIndication(context, mbcMasterObjectID));
				
	             // Costs use the JPO row itself as the component map; without a "sizeCostMap" in
	             // it, only rows without a "Trim Size" get a cost.
	             domObjbomAttrGroup.setAttributeValue(context,StyleConstants.ATTRIBUTE_TARGET_COST,getIndividualComponentCost(context,map,doubleFmt));
	             domObjbomAttrGroup.setAttributeValue(context,StyleConstants.ATTR_TOTAL_COST,getComponentCost(context,map,doubleFmt));
	             
	             String derivedType = childObject.getInfo(context,"type.derived");
	             if(FabricConstants.TYPE_FABRIC.equals(derivedType) || TrimConstants.TYPE_TRIM.equals(derivedType)){
	            	 domObjbomAttrGroup.setAttributeValue(context,FabricConstants.ATTR_CURRENCY,childObject.getAttributeValue(context, FabricConstants.ATTR_CURRENCY));
	             }else{
	            	 domObjbomAttrGroup.setAttributeValue(context,FabricConstants.ATTR_CURRENCY,strDeaultCurrency);
	             }         

	             // Unlike the clone path, these links join objects, not connections: group to
	             // clone, holder to clone, and source to clone.
	             ConnectionHelper.connect(context, "relationship_ComponentAttributeGroup", domobjclone2, domObjbomAttrGroup, null);
	             ConnectionHelper.connect(context, "relationship_ComponentList", domObjHolder, domobjclone2, null);
        		 ConnectionHelper.connect(context, "relationship_ComponentClone", domObjclone, domobjclone2, null);
		    }
        }
		
		// Returns "Yes" or "No" for a Fabric or Trim, by its Fish and Wild attribute, and "" for
		// any other kind, so non-material rows stay blank.
		public static String getMaterialIsFishAndWildIndication(Context context, String str_oldBOMComponentId) throws Exception {
			if(isFabricOrTrim(context, str_oldBOMComponentId)){
                if (isFishAndWild(context, str_oldBOMComponentId)) {
                    return "Yes";
                }
                return "No";
            }
			return "";
		}
		
		// Returns one unit cost as formatted text: the component's Target Cost, or, when the row
		// has a non-empty "Trim Size", that size's value from "sizeCostMap". With "Trim Size" "12
		// mm" and a map holding "12 mm" as "0.35" the result is "0.35"; a missing key gives
		// "0.00".
		public static String getIndividualComponentCost(Context context,Map component, DecimalFormat doubleFmt) throws Exception {
			String strCost = "";
			String strTrimSize = "";
			String strTrimUnitOfMeasure = "";
			String strTargetCostVal =  "";
			double doubTargetCost = 0;
			Map mapTrimSize = (Map) component.get("sizeCostMap");
			String strBomCompoId = (String) component.get(DomainConstants.SELECT_ID);
			strTrimSize = (String) component.get("Trim Size");
			String strTargetCostAttribute = PropertyUtil.getSchemaProperty(context, "attribute_TargetCost");
			DomainObject tempTargetCostObj = DomainObject.newInstance(context, strBomCompoId);
			// Target Cost is read first and kept unless a trim size lookup replaces it.
			strCost = tempTargetCostObj.getAttributeValue(context, strTargetCostAttribute);
			if(strTrimSize != null & strTrimSize != "" && strTrimSize.length() != 0){
				strCost = (String) mapTrimSize.get(strTrimSize);
			}
		    // Null or blank costs become "0.0" so parsing yields zero; non-numeric text would
		    // still make the parse throw.
		    if(strCost == null)
		    	strCost = "0.0";
		    if(strCost.trim().equals(""))
		    	strCost = "0.0";
			if(strCost != null){
				doubTargetCost = Double.parseDouble(strCost);
		    }  
			strCost = doubleFmt.format(doubTargetCost);
			return strCost;
		}
			    
		// Returns unit cost times quantity, formatted. The cost is picked as in
		// `getIndividualComponentCost`; a non-empty "Quantity By Size" value goes through
		// `calculateQuantity` for the owning product, otherwise the Quantity attribute is used. A
		// cost of 2.50 and quantity 4 give "10.00".
		public static String getComponentCost(Context context,Map component,DecimalFormat doubleFmt) throws Exception {
			String strCost = "";
			String strTrimSize = "";
			String strTrimUnitOfMeasure = "";
			String strTargetCostVal =  "";
			double doubTargetCost = 0;
			String strQBSConn = "";
			String strQuantityValue = "";
			MQLCommand mqlCommand = new MQLCommand();
			String strEBOMObjectID ="";
			Map mapTrimSize = (Map) component.get("sizeCostMap");
			String strBomCompoId = (String) component.get(DomainConstants.SELECT_ID);
			strTrimSize = (String) component.get("Trim Size");
			String strConnectionId = (String) component.get(DomainConstants.SELECT_RELATIONSHIP_ID);
			// The MQL command is opened here and closed once the owning product id is resolved.
			mqlCommand.open(context);
			// From the BOM connection's from side, follow the incoming Product EBOM relationship
			// to the product on its from end.
			String strSelect = "from.to["+StyleConstants.RELATIONSHIP_PRODUCT_EBOM+"].from.id";
			StringList selects = new StringList();
			selects.add(strSelect);
			Map dataMap = null; 
			String strProdEBOMId = "";

			DomainRelationship domProductBOMLink = new DomainRelationship(strConnectionId);
			dataMap = domProductBOMLink.getRelationshipData(context, selects);
		    StringList strList = (StringList)dataMap.get(strSelect);
			
		    // The last non-blank value is kept, as in `isPrimaryMaterial`.
		    for(Iterator itr = strList.iterator();itr.hasNext();){
		    	String temp = (String)itr.next();
		    	if(temp != null && !temp.trim().isEmpty()){
		    		strProdEBOMId = temp;
		    	}
		    }
			
			strEBOMObjectID = strProdEBOMId;
			//no Product EBOM found: fall back to the Version Add, then the Version Replace relationship
			if(strEBOMObjectID.length()<=0){
				// Product Version Add is tried only when no Product EBOM owner was found.
				mqlCommand.executeCommand(context,"print connection $1 select $2 dump",new String[] { strConnectionId,"from.to["+PropertyUtil.getSchemaProperty(context, "relationship_ProductVersionAdd")+"].from.id"});
				strEBOMObjectID = mqlCommand.getResult().trim();
			}
			if(strEBOMObjectID.length()<=0){
				// Product Version Replace is the last fallback; if all three fail the owner id
				// stays empty.
				mqlCommand.executeCommand(context,"print connection $1 select $2 dump",new String[] { strConnectionId,"from.to["+PropertyUtil.getSchemaProperty(context, "relationship_ProductVersionReplace")+"].from.id"});
				strEBOMObjectID = mqlCommand.getResult().trim();
			}
			mqlCommand.close(context);		
			
			String strTargetCostAttribute = PropertyUtil.getSchemaProperty(context, "attribute_TargetCost");
		    DomainObject tempTargetCostObj = DomainObject.newInstance(context, strBomCompoId);
		    // Target Cost is the default; a non-empty trim size switches to the per-size map
		    // below.
		    strCost = tempTargetCostObj.getAttributeValue(context, strTargetCostAttribute);
	        strQuantityValue = (String)component.get("attribute[Quantity By Size]");
	        if(strTrimSize == null)
	        	strTrimSize = "";
	        if(strTrimSize != null && strTrimSize != "" && strTrimSize.length() != 0){
	        	strCost = (String) mapTrimSize.get(strTrimSize);
	        }
			// Null or empty cost becomes "0.0", so missing cost data gives a total of zero, not an
			// error.
			if(strCost == null || strCost.length() == 0)
				strCost = "0.0";
			if(strQuantityValue != null && strQuantityValue != "" && strQuantityValue.length() != 0){
				// A "Quantity By Size" value such as "S=1,M=2,L=3" whose base size is M gives
				// quantity 2, so a cost of 2.50 yields "5.00".
				doubTargetCost = calculateQuantity(context, strEBOMObjectID, strQuantityValue) * Double.parseDouble(strCost);
			}else{
				// Without per-size quantities the plain Quantity attribute is parsed.
				strQuantityValue = (String)component.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY);
				doubTargetCost = Double.parseDouble(strCost) * Double.parseDouble(strQuantityValue);
			}
			strCost = doubleFmt.format(doubTargetCost);
			return strCost;
		}
		
		// Picks one quantity from a "size=qty,size=qty" string. The base size of the
		// earliest-originated measurement chart wins when it is listed with a value; otherwise the
		// middle entry is used, or the mean of the two middle entries.
		private static double calculateQuantity(Context context, String strEBOMObjectID, String strQuantityValue) throws Exception{
			String strDelimiter = ",";
			double doubQuantity = 0.0;
			boolean isTransactionStarted = false;
			try{
				StringList slMCFSelectables = new StringList(1);
				slMCFSelectables.add(StyleConstants.SELECT_BASE_SIZE);
				slMCFSelectables.add("originated");

				DomainObject domProduct = DomainObject.newInstance(context, strEBOMObjectID);
				// Finds the product's measurement charts one level out through the Product
				// Measurement relationship, selecting base size and originated date.
				MapList mlMatchingMeasurementSpecs = domProduct.getRelatedObjects(
						context,
						PropertyUtil.getSchemaProperty(context, "relationship_ProductMeasurement"),
						PropertyUtil.getSchemaProperty(context, "type_MeasurementChart"),
						false,
						true,
						1,
						slMCFSelectables,
						null,
						null,
						null,
						null,
						null,
						null);
				
				// Sorting by originated date ascending makes index 0 the oldest chart, whose base
				// size is used.
				mlMatchingMeasurementSpecs.addSortKey("originated","ascending","Date");
				mlMatchingMeasurementSpecs.sort();
				String strBaseSize = "";
				if(mlMatchingMeasurementSpecs.size() > 0){
				    Map mpMCFObject = (Map)mlMatchingMeasurementSpecs.get(0);
				    strBaseSize = ((String)mpMCFObject.get(StyleConstants.SELECT_BASE_SIZE)).trim();
				}
			    
				// The measurement chart query runs before this; only the parsing runs inside the
				// transaction, which is aborted and rethrown on error.
				ContextUtil.startTransaction(context, true);
				isTransactionStarted = true;
				// A single space or empty text skips parsing, leaving a quantity of 0.0.
				if(strQuantityValue != null && !strQuantityValue.equals(" ") && strQuantityValue.length()>0){
					String[] arrQuantityValueByEachSize = strQuantityValue.split(strDelimiter); 
					boolean blBaseSize = false;
					boolean blFoundQuantityValue = false; 
					String strQuntity = "";
					String strMiddleSizeQuantity = "0.0";
					String[] arrEachSizeWithQuantity; 
					for(int idx=0; idx<arrQuantityValueByEachSize.length; idx++){
						// Sizes are trimmed before comparison; `Double.parseDouble` also ignores
						// surrounding whitespace in the quantity part.
						arrEachSizeWithQuantity = arrQuantityValueByEachSize[idx].split("=");
						String strEachSize = arrEachSizeWithQuantity[0].toString().trim();
						// Base size matches ignoring case, and once found the flag stays set for
						// the later entries.
						if(strBaseSize.length() > 0 && strBaseSize.equalsIgnoreCase(strEachSize))
							blBaseSize = true;
						// If the base size entry has no "=", the next entry that has one supplies
						// the quantity: "M,L=3" with base M gives 3.
						if(arrEachSizeWithQuantity.length> 1 && blBaseSize){
							strQuntity = arrEachSizeWithQuantity[1].toString();
							doubQuantity = Double.parseDouble(strQuntity);
							blFoundQuantityValue = true;
						}
						// Stops at the first quantity found after the base size is reached.
						if(blBaseSize && blFoundQuantityValue )
							break;
					}
				    // base size not found: use the quantity of the middle size(s)
				    if(!blBaseSize){
				    	double doubEven = 0.0;
				    	double doubOdd = 0.0;
				    	String strMiddleSizeCntValue = "";
				    	String strAvgSizeValueNumber = "";
				    	double doubAvgSizeValueNumber = 0.0;
				    	double doubAvgSizeQuantityValue = 0.0;
				    	int intTotalIndex = arrQuantityValueByEachSize.length;
				        // Even count: "S=1,M=2,L=3,XL=4" averages entries 2 and 1, L=3 and M=2,
				        // giving 2.5.
				        if (intTotalIndex % 2 == 0){ // even number of sizes
				        	arrEachSizeWithQuantity = arrQuantityValueByEachSize[intTotalIndex/2].toString().split("=");
				        	if(arrEachSizeWithQuantity.length> 1)
				        	   strMiddleSizeQuantity = arrEachSizeWithQuantity[1].toString();
				        	   // The parse runs even when the middle entry has no "="; it then
				        	   // uses "0.0" or the value left from an earlier step.
				        	   double doubEvenUpper = Double.parseDouble(strMiddleSizeQuantity);
				        	   // Lower middle entry; if it lacks "=", the upper entry's text is
				        	   // reused, so "S=1,M,L=3,XL=4" averages 3 and 3.
				        	   arrEachSizeWithQuantity = arrQuantityValueByEachSize[intTotalIndex/2-1].toString().split("=");
				        	   if(arrEachSizeWithQuantity.length> 1)
				        	   strMiddleSizeQuantity = arrEachSizeWithQuantity[1].toString();
				        	   double doubEvenLower = Double.parseDouble(strMiddleSizeQuantity);
				        	   doubQuantity = (doubEvenUpper + doubEvenLower) / MAGIC_TWO;
				        }else{
				        	// Odd count: "S=1,M=2,L=3" uses index 1, giving 2.0.
				        	arrEachSizeWithQuantity = arrQuantityValueByEachSize[intTotalIndex/2].toString().split("=");
					        if(arrEachSizeWithQuantity.length> 1)
					           strMiddleSizeQuantity = arrEachSizeWithQuantity[1].toString();
					           doubQuantity = Double.parseDouble(strMiddleSizeQuantity);
				        }
				    }
				}
			    ContextUtil.commitTransaction(context);    
			}catch(Exception e){
				if(isTransactionStarted){
					ContextUtil.abortTransaction(context);
				}
				throw e;
			}
			return doubQuantity;
		 }
		// Resolves HTS number and quota category for a requested quota category. With no quota
		// category given, it falls back to the DomainObject overload. Otherwise each country of
		// import matching the import country and having a quota contributes a map of quota to the
		// HTS numbers with the matching origin. The requested quota is then looked up in these
		// maps.
		public static HashMap<String, String> getHTSNumAndQuotaCategory(Context context, String productId,String strImportCountry, String strOriginCountry,String strQuotaCategory) throws Exception {
			HashMap<String,String> hmQuotaCategoryAndHTS = new HashMap<String,String>();
			DomainObject domObjProduct = DomainObject.newInstance(context, productId);
			// A null or empty quota category takes the else branch and uses the
			// import-country-only resolution.
			if ( strQuotaCategory != null && strQuotaCategory.length() > 0 ) {
			        //get related Plan BOM Coi
			        StringList objSelects = new StringList (DomainConstants.SELECT_ID);
			        StringList relSelects = new StringList (DomainConstants.SELECT_RELATIONSHIP_ID);
			        // Start fetch COI Details
			        MapList listCOI = ConnectionHelper.getRelatedObjects( context, 
			                domObjProduct, 
			                "type_ProductCountryOfImport", 
			                "relationship_ProductCountryOfImport", 
			                true, 
			                objSelects, 
			                relSelects);
				 // With no country of import objects the result map is returned without keys.
				 if(listCOI!=null && listCOI.size() > 0 ){
					    String quotaCategory = "";
					    String htsNumber = "";
					    // Ids are pulled out so import country, quota category and id can be read
					    // for all of them in one batched call.
					    String[] strObjIds = Collections.valuesFromMaps(listCOI, DomainConstants.SELECT_ID, new String[]{});
					    String strCountryOfImport = new ExpressionBuilder().attribute(StyleConstants.ATTR_COUNTRY_OF_IMPORT);
					    String strQuotaCategorySelect = new ExpressionBuilder().attribute(StyleConstants.ATTR_QUOTA_CATEGORY);
					    StringList strSelectable = new StringList ();
					    strSelectable.add(strCountryOfImport);
					    strSelectable.add(strQuotaCategorySelect);
					    strSelectable.add(DomainConstants.SELECT_ID);
					    MapList listCOIInfo = DomainObject.getInfo(context,strObjIds,strSelectable);
					    
					    int listSizeCOI = listCOIInfo.size();
					    //Check if quota is eligible for selected COI
					    String strCountryOfOrigin = new ExpressionBuilder().attribute(StyleConstants.ATTR_COUNTRY_OF_ORIGIN);
					    String strHTSNumber = new ExpressionBuilder().attribute(StyleConstants.ATTR_HTS_NUMBER);
					    StringList htsSelectable = new StringList ();
					    htsSelectable.add(strCountryOfOrigin);
					    htsSelectable.add(strHTSNumber);
					    htsSelectable.add(DomainConstants.SELECT_ID);
					    List listHtsValues = null;
					    List listQuotaValues = new ArrayList();
					    Map mapQuotaValues = null;
						String[] strHTSObjIds = null;
						MapList listHTSInfo = null;
						String strQuota=null;
						for(int i = 0; i < listSizeCOI; i++) {
							Map mapCOI = (Map)listCOIInfo.get(i);
							if(mapCOI!=null){
								String strId =  (String)mapCOI.get(DomainConstants.SELECT_ID);
								DomainObject domCOI =  DomainObject.newInstance(context, strId);
								//Check If Selected COI is related to selected product if yes then get related HTS Objects
								String strCountryOfImportVal = (String)mapCOI.get(strCountryOfImport);
								// Exact, case-sensitive comparison against the import country
								// argument.
								if(strImportCountry.equals(strCountryOfImportVal)){
									strQuota = (String)mapCOI.get(strQuotaCategorySelect);
									// A country of import without a quota category contributes
									// nothing, even if it has HTS objects.
									if(strQuota != null && strQuota.length() > 0){
										listHtsValues = new ArrayList();
										MapList listHTS = ConnectionHelper.getRelatedObjects( context, 
												domCOI, 
												"type_ProductHTS", 
												"relationship_ProductHTS", 
												true, 
												objSelects, 
												relSelects);
										// With no HTS objects the quota still gets an entry, with
										// an empty list, so it can be matched but yields no HTS
										// number.
										if(listHTS!=null && listHTS.size() > 0  ){
            						        strHTSObjIds = Collections.valuesFromMaps(listHTS, DomainConstants.SELECT_ID, new String[]{});
            						        listHTSInfo = DomainObject.getInfo(context,strHTSObjIds,htsSelectable);
            						        int listSizeHTS = listHTSInfo.size();
            						        for(int j = 0; j < listSizeHTS; j++) {
                            							Map mapHTS = (Map)listHTSInfo.get(j);
                            							// Only HTS objects whose country of origin equals
                            							// the origin argument exactly are collected.
                            							if(strOriginCountry.equals((String)mapHTS.get(strCountryOfOrigin))){
                            								listHtsValues.add((String)mapHTS.get(strHTSNumber));
                            							}
                            						}
    								}
										//set map to have quotaCategory as key and HTS Values related to it as value
										mapQuotaValues = new HashMap();
										// Each qualifying country of import adds its own one-entry
										// map, so one quota category can appear several times in
										// the list.
										mapQuotaValues.put(strQuota, listHtsValues);
										listQuotaValues.add(mapQuotaValues);
									}
								}
							}
						}
						//Pick the HTS Number of the requested Quota Category
						if(listQuotaValues.size() > 0){
						    int count=0;
						    Iterator itrListQuota = listQuotaValues.iterator();
						    while(itrListQuota.hasNext()){
						        // The check runs before each entry and once more after the loop. It
						        // clears the HTS number when two or more entries with the requested
						        // category have been counted.
						        if(count>1){//more than one match for the Quota Category: HTS Number is ambiguous
								    htsNumber="";
								    break;
						        }
							    Map mapQuotaToHTS = (Map) itrListQuota.next();
							    // A match always sets the quota category; the HTS number is set
							    // only when that entry holds exactly one value. With [{A:[1234]}]
							    // and request A the result is A and 1234; with [{A:[1]},{A:[2]}]
							    // it is A and "".
							    if(mapQuotaToHTS.containsKey(strQuotaCategory)){
							       quotaCategory = strQuotaCategory;
							       List HTSValList = (List)mapQuotaToHTS.get(strQuotaCategory);
							       if(HTSValList.size() == 1)
							           htsNumber = (String) HTSValList.get(0);
							       count++;
							    }
						     }
						     if(count>1){
						         htsNumber="";
						     }
						}
					    // When nothing matches the requested quota, both keys are still put with
					    // empty values.
					    hmQuotaCategoryAndHTS.put( StyleConstants.ATTR_QUOTA_CATEGORY, quotaCategory);
					    hmQuotaCategoryAndHTS.put( StyleConstants.ATTR_HTS_NUMBER, htsNumber);
				}
			}else{
				return getHTSNumAndQuotaCategory(context,domObjProduct,strImportCountry,strOriginCountry);
			}
		    return hmQuotaCategoryAndHTS;
		}
		
		  /**
		     * Builds the dimension filter map of the given product: each dimension filter name maps to
		     * the comma separated ids of its dimension objects, and "ProductId" to the BOM variant's product.
		     * @param context the eMatrix <code>Context</code> object
		     * @param productId the product object id
		     * @returns HashMap
		     * @throws Exception if the operation fails
		     */ 

			public static HashMap<String,String> getFilterMap(Context context, String productId) throws Exception {
		      try {
		    	 HashMap<String,String> filterMap =  new HashMap<String,String>();
			     // These selects go in the object-select position, so each related map carries the
			     // dimension's id, type and name.
			     StringList relSelects = new StringList(3);
		         relSelects.addElement(DomainConstants.SELECT_ID);
		         relSelects.addElement(DomainConstants.SELECT_TYPE);
		         relSelects.addElement(DomainConstants.SELECT_NAME);
		         DomainObject domBaseProduct = DomainObject.newInstance(context,productId);
		         // The type pattern is a comma-separated list of the four dimension types.
		         StringBuilder relStr = new StringBuilder(ApparelDomainConstants.TYPE_CUSTOMER_CHOICE);
		         relStr.append(","+ApparelDomainConstants.TYPE_SIZE);
		         relStr.append(","+ApparelDomainConstants.TYPE_CHANNEL);
		         relStr.append(","+ApparelDomainConstants.TYPE_DIMENSION_ELEMENT);
		        // Dimension objects are the product's direct Variant Definition children, one
		        // level out.
		        MapList mlDimensionHolderForProducts = domBaseProduct.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION, 
		                                                           relStr.toString(), 
		                                                           relSelects,new StringList(), false, true,(short) 1, "", "", 0);
		         String CC = "";
		         String size = "";
		         String Ch = "";
		         String sizeCategory = "";
		         StringList sCCId = new StringList();
		         StringList sSizeId = new StringList();
		         StringList sChId = new StringList();
		         StringList sDeId = new StringList();
		         String comma=",";
		         for(int i=0;i<mlDimensionHolderForProducts.size();i++){
		           Map dimension = (Map)mlDimensionHolderForProducts.get(i);
		           // Type names are compared exactly and sorted into four id lists; other types
		           // add nothing.
		           String dimensionType = dimension.get("type").toString();
		           String dimensionObjectId = dimension.get("id").toString();
		           if(dimensionType.equals(ApparelDomainConstants.TYPE_CUSTOMER_CHOICE)){
		             sCCId.add(dimensionObjectId);
		           }else if(dimensionType.equals(ApparelDomainConstants.TYPE_SIZE)){
		             sSizeId.add(dimensionObjectId);
		           }else if(dimensionType.equals(ApparelDomainConstants.TYPE_CHANNEL)){
		             sChId.add(dimensionObjectId);
		           }else if(dimensionType.equals(ApparelDomainConstants.TYPE_DIMENSION_ELEMENT)){
		        	 sDeId.add(dimensionObjectId);
		           }
		         }
		        
		         // Ids are joined with commas: "1.2" and "3.4" give "1.2,3.4", and an empty list
		         // gives "".
		         for(int i=0;i<sCCId.size();i++){
		           if(i<sCCId.size()-1){
		             CC+=sCCId.get(i)+comma;
		           }else{
		             CC+=sCCId.get(i);
		           }
		         }
		         for(int i=0;i<sSizeId.size();i++){
		           if(i<sSizeId.size()-1){
		             size+=sSizeId.get(i)+comma;
		           }else{
		             size+=sSizeId.get(i);
		           }
		         }
		         
		         for(int i=0;i<sChId.size();i++){
		           if(i<sChId.size()-1){
		             Ch+=sChId.get(i)+comma;
		           }else{
		             Ch+=sChId.get(i);
		           }
		         }
		         
		         for(int i=0;i<sDeId.size();i++){
			           if(i<sDeId.size()-1){
			        	 sizeCategory+=sDeId.get(i)+comma;
			           }else{
			        	 sizeCategory+=sDeId.get(i);
			           }
		         }
		         
		         // The dimension filters come from the object on the from side of the product's
		         // incoming BOM Variant relationship.
		         String sProductId = domBaseProduct.getInfo(context,"to["+ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT+"].from.id");
		         StringList dimensionFilters = CFFUtil.getAllDimensionFilters(context,sProductId);
				 // Only the four known filter names are mapped, and a filter is left out when its
				 // id list is empty.
				 for(int i=0;i<dimensionFilters.size();i++){
					 String dimensionFilter = (String)dimensionFilters.get(i);

					 if(dimensionFilter.equals("CustomerChoice")){

						 if( !"".equals(CC.trim()) )
							 filterMap.put(dimensionFilter, CC);

					 } else if(dimensionFilter.equals("Size")){

						 if( !"".equals(size.trim()) )
							 filterMap.put(dimensionFilter, size);

					 } else if(dimensionFilter.equals("Channel")){

						 if( !"".equals(Ch.trim()) )
							 filterMap.put(dimensionFilter, Ch);

					 } else if(dimensionFilter.equals("SizeCategory")){

						 if( !"".equals(sizeCategory.trim()) )
							 filterMap.put(dimensionFilter, sizeCategory);
					 }
				 }
		         // "ProductId" is put whatever the filters held, so callers can always read it.
		         filterMap.put("ProductId", sProductId);
		         
		         return  filterMap;
		      } catch (Exception ex) {
		    	  ex.printStackTrace();
		          LogUtil.error(ApparelSourcingDomainConstants.PACKAGE_NAME, ex.toString(), ex);
		          throw new FrameworkException(ex);
		      }

		  }
		/**
		   * @Description: This method is used to get the binary of the expression of the dimension values for 
		   * the Variant BOM
		   * @param context
		   * @param objectId
		   * @param variantId
		   * @return String
		   * @throws Exception 
		   */ 
		public static String getVariantBOMBinaryToExpand(Context context,String objectId, String variantId) throws Exception {
		      String sBinaryToExpand = null;
		      try {
		    	  
		    	  // Passed as object selects, so each dimension map carries id, type and name.
		    	  StringList relSelects = new StringList(3);
		          relSelects.addElement(DomainConstants.SELECT_ID);
		          relSelects.addElement(DomainConstants.SELECT_TYPE);
		          relSelects.addElement(DomainConstants.SELECT_NAME);
		          DomainObject domProduct = DomainObject.newInstance(context,objectId);
		          StringBuilder relStr = new StringBuilder(ApparelDomainConstants.TYPE_CUSTOMER_CHOICE);
		          relStr.append(","+ApparelDomainConstants.TYPE_SIZE);
		          relStr.append(","+ApparelDomainConstants.TYPE_CHANNEL);
		          relStr.append(","+ApparelDomainConstants.TYPE_DIMENSION_ELEMENT);
		         MapList mlDimensionHolderForProducts = domProduct.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION, 
		   		                                                           relStr.toString(), 
		   		                                                           relSelects,new StringList(), false, true,(short) 1, "", "", 0);
		          String CC = "";
		          String size = "";
		          String Ch = "";
		          String sizeCategory = "";
		          StringList sCCId = new StringList();
		          StringList sSizeId = new StringList();
		          StringList sChId = new StringList();
		          StringList sDeId = new StringList();
		          // Ids are joined with semicolons here, unlike the commas of `getFilterMap`:
		          // "1.2" and "3.4" give "1.2;3.4".
		          String comma=";";
		          for(int i=0;i<mlDimensionHolderForProducts.size();i++){
		            Map dimension = (Map)mlDimensionHolderForProducts.get(i);
		            String dimensionType = dimension.get("type").toString();
		            String dimensionObjectId = dimension.get("id").toString();
		            if(dimensionType.equals(ApparelDomainConstants.TYPE_CUSTOMER_CHOICE)){
		              sCCId.add(dimensionObjectId);
		            }else if(dimensionType.equals(ApparelDomainConstants.TYPE_SIZE)){
		              sSizeId.add(dimensionObjectId);
		            }else if(dimensionType.equals(ApparelDomainConstants.TYPE_CHANNEL)){
		              sChId.add(dimensionObjectId);
		            }else if(dimensionType.equals(ApparelDomainConstants.TYPE_DIMENSION_ELEMENT)){
		            	sDeId.add(dimensionObjectId);
		            }
		          }
		        
		          for(int i=0;i<sCCId.size();i++){
		            if(i<sCCId.size()-1){
		              CC+=sCCId.get(i)+comma;
		            }else{
		              CC+=sCCId.get(i);
		            }
		          }
		          for(int i=0;i<sSizeId.size();i++){
		            if(i<sSizeId.size()-1){
		              size+=sSizeId.get(i)+comma;
		            }else{
		              size+=sSizeId.get(i);
		            }
		          }
		          
		          for(int i=0;i<sChId.size();i++){
		            if(i<sChId.size()-1){
		              Ch+=sChId.get(i)+comma;
		            }else{
		              Ch+=sChId.get(i);
		            }
		          }
		          
		          for(int i=0;i<sDeId.size();i++){
			           if(i<sDeId.size()-1){
			        	 sizeCategory+=sDeId.get(i)+comma;
			           }else{
			        	 sizeCategory+=sDeId.get(i);
			           }
		          }
		          
		          // Without a variant id, the object on the from side of the product's BOM Variant
		          // relationship is used.
		          if(UIUtil.isNullOrEmpty(variantId)){
		        	  variantId = domProduct.getInfo(context,"to["+ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT+"].from.id");
		          }
		          
		          DomainObject domBomVariant = DomainObject.newInstance(context,variantId);
		          MapList mlBaseProdDHolder = domBomVariant.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_DIMENSION_HOLDER, 
		                                                          ApparelDomainConstants.TYPE_DIMENSION_HOLDER, 
		                                                          relSelects,new StringList(), false, true,(short) 1, "", "", 0);
		          
		          String sProductBaseObjId = "";
		          
		          // The first dimension holder named "Products" supplies the base id; with none
		          // found the id stays empty.
		          for(int i=0;i<mlBaseProdDHolder.size();i++){
		            Map dimension = (Map)mlBaseProdDHolder.get(i);
		            String dimensionName = (String)dimension.get("name");
		            
		            if("Products".equals(dimensionName)){
		              sProductBaseObjId = (String)dimension.get("id");
		              break;
		            }
		          }
		          StringList selectables = new StringList(2);
			      selectables.addElement(ApparelDomainConstants.SELECT_SEQUENCE_ORDER);
			      String coiOrderJoin = domBomVariant.getInfo(context, ApparelDomainConstants.SELECT_SEQUENCE_ORDER);
			      // The expression value is "holderId|sequenceOrder", formatted as a "Products"
			      // expression, and its "actualValue" is kept.
			      StringBuilder productbaseEffectivityExpBuf = new StringBuilder(sProductBaseObjId);
			      productbaseEffectivityExpBuf.append("|").append(coiOrderJoin);
		          EffectivityFramework effectivityFramework = new EffectivityFramework();
		          String strProductbaseEffectivityExp = (String)effectivityFramework.formatExpression(context, "Products", productbaseEffectivityExpBuf.toString(), 0.0).get("actualValue");
		          // Filter names are joined with ";", for example "CustomerChoice;Size", and
		          // passed to the expression builder with the filter map.
		          StringList dimensionFilters = CFFUtil.getAllDimensionFilters(context,variantId);
		          StringBuffer dimensionFiltersBuff = new StringBuffer();
				  for(int i=0;i<dimensionFilters.size();i++){
					  dimensionFiltersBuff.append(dimensionFilters.get(i));
					  if(i<dimensionFilters.size()-1){
						  dimensionFiltersBuff.append(";");
					  }
				  }
		         String sdimensionFilters = dimensionFiltersBuff.toString(); 
		         Map filterMap = new HashMap();
				 for(int i=0;i<dimensionFilters.size();i++){
					 String dimensionFilter = (String)dimensionFilters.get(i);
					 // Map keys carry the "CFFEffectivity" prefix, for example
					 // "CFFEffectivitySize".
					 String sTempDimensionFilter = "CFFEffectivity"+dimensionFilter;
					 if(dimensionFilter.equals("CustomerChoice")){

						 if( !"".equals(CC.trim()) )
							 filterMap.put(sTempDimensionFilter, CC);

					 } else if(dimensionFilter.equals("Size")){

						 if( !"".equals(size.trim()) )
							 filterMap.put(sTempDimensionFilter, size);

					 } else if(dimensionFilter.equals("Channel")){

						 if( !"".equals(Ch.trim()) )
							 filterMap.put(sTempDimensionFilter, Ch);

					 } else if(dimensionFilter.equals("SizeCategory")){

						 if( !"".equals(sizeCategory.trim()) )
							 filterMap.put(sTempDimensionFilter, sizeCategory);
					 }
				 }
		         
			    // The builder returns the dimension expression as a StringBuffer under
			    // "Expression".
			    Map sExpressionMap = CFFUtil.buildExpression(context,sdimensionFilters,filterMap,variantId,true);
			    StringBuffer sExpressionStringBuf = (StringBuffer)sExpressionMap.get("Expression");
			    String sExpressionString = sExpressionStringBuf.toString();
		         
		         // An empty dimension expression means nothing is compiled and null is returned;
		         // otherwise "productExp AND (dimensionExp)" is compiled.
		         if(!"".equals(sExpressionString)){  
		            StringBuffer completeExpressionBuffer = new StringBuffer(300);  
		            completeExpressionBuffer.append(String.valueOf(strProductbaseEffectivityExp)).append(" ").append("AND").append(" ");  
		            completeExpressionBuffer.append("(").append(String.valueOf(sExpressionString)).append(")");

		             sBinaryToExpand = (String)effectivityFramework.getFilterCompiledBinary(context, completeExpressionBuffer.toString()).get("compiledBinary");  
		         }
		         
		         return  sBinaryToExpand;
		      } catch (Exception ex) {
		          // Errors are logged and wrapped in a FrameworkException, without printing the
		          // trace.
		          LogUtil.error(ApparelSourcingDomainConstants.PACKAGE_NAME, ex.toString(), ex);
		          throw new FrameworkException(ex);
		      }

		  }
		
		/**
		   * @Description: This method is used to get the binary of the expression of the dimension values for 
		   * the Base BOM
		   * @param context
		   * @param objectId
		   * @return String
		   * @throws Exception 
		   */ 
		public static String getBaseBOMBinaryToExpand(Context context,String objectId) throws Exception {
		      String sBinaryToExpand = null;
		      try {
		    	  StringList relSelects = new StringList(3);
		          relSelects.addElement(DomainConstants.SELECT_ID);
		          relSelects.addElement(DomainConstants.SELECT_TYPE);
		          relSelects.addElement(DomainConstants.SELECT_NAME);
		          // Every dimension value is "ALL", so each recognised filter of the base product
		          // goes into the map and the emptiness checks always pass.
		          String CC = "ALL";
		          String size = "ALL";
		          String Ch = "ALL";
		          String sizeCategory = "ALL";

		          DomainObject domBaseProduct = DomainObject.newInstance(context,objectId);
		          // The base BOM reads dimension holders straight from the product, with no BOM
		          // variant in between.
		          MapList mlBaseProdDHolder = domBaseProduct.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_DIMENSION_HOLDER, 
		                                                          ApparelDomainConstants.TYPE_DIMENSION_HOLDER, 
		                                                          relSelects,new StringList(), false, true,(short) 1, "", "", 0);
		          String sProductBaseObjId = "";
		          for(int i=0;i<mlBaseProdDHolder.size();i++){
		            Map dimension = (Map)mlBaseProdDHolder.get(i);
		            String dimensionName = (String)dimension.get("name");
		            if("Products".equals(dimensionName)){
		              sProductBaseObjId = (String)dimension.get("id");
		              break;
		            }
		          }
		          StringList selectables = new StringList(2);
			      selectables.addElement(ApparelDomainConstants.SELECT_SEQUENCE_ORDER);
			      // Sequence order comes from the product itself and joins the "Products" holder
			      // id as "holderId|order".
			      String coiOrderJoin = domBaseProduct.getInfo(context, ApparelDomainConstants.SELECT_SEQUENCE_ORDER);
			      StringBuilder productbaseEffectivityExpBuf = new StringBuilder(sProductBaseObjId);
			      productbaseEffectivityExpBuf.append("|").append(coiOrderJoin);
		          EffectivityFramework effectivityFramework = new EffectivityFramework();
		          String strProductbaseEffectivityExp = (String)effectivityFramework.formatExpression(context, "Products", productbaseEffectivityExpBuf.toString(), 0.0).get("actualValue");          
		          // Filters are those of the product itself; the rest matches the variant method,
		          // returning null when the built expression is empty.
		          StringList dimensionFilters = CFFUtil.getAllDimensionFilters(context,objectId);
		          StringBuffer dimensionFiltersBuff = new StringBuffer();
				  for(int i=0;i<dimensionFilters.size();i++){
					  dimensionFiltersBuff.append(dimensionFilters.get(i));
					  if(i<dimensionFilters.size()-1){
						  dimensionFiltersBuff.append(";");
					  }
				  }
		         String sdimensionFilters = dimensionFiltersBuff.toString(); 
		         Map filterMap = new HashMap();
				 for(int i=0;i<dimensionFilters.size();i++){
					 String dimensionFilter = (String)dimensionFilters.get(i);
					 String sTempDimensionFilter = "CFFEffectivity"+dimensionFilter;
					 if(dimensionFilter.equals("CustomerChoice")){

						 if( !"".equals(CC.trim()) )
							 filterMap.put(sTempDimensionFilter, CC);

					 } else if(dimensionFilter.equals("Size")){

						 if( !"".equals(size.trim()) )
							 filterMap.put(sTempDimensionFilter, size);

					 } else if(dimensionFilter.equals("Channel")){

						 if( !"".equals(Ch.trim()) )
							 filterMap.put(sTempDimensionFilter, Ch);

					 } else if(dimensionFilter.equals("SizeCategory")){

						 if( !"".equals(sizeCategory.trim()) )
							 filterMap.put(sTempDimensionFilter, sizeCategory);
					 }
				 }
			    Map sExpressionMap = CFFUtil.buildExpression(context,sdimensionFilters,filterMap,objectId,true);
			    StringBuffer sExpressionStringBuf = (StringBuffer)sExpressionMap.get("Expression");
			    String sExpressionString = sExpressionStringBuf.toString();
		         
		         if(!"".equals(sExpressionString)){  
		            StringBuffer completeExpressionBuffer = new StringBuffer(300);  
		            completeExpressionBuffer.append(String.valueOf(strProductbaseEffectivityExp)).append(" ").append("AND").append(" ");  
		            completeExpressionBuffer.append("(").append(String.valueOf(sExpressionString)).append(")");

		             sBinaryToExpand = (String)effectivityFramework.getFilterCompiledBinary(context, completeExpressionBuffer.toString()).get("compiledBinary");  
		         }
		         
		         
		         return  sBinaryToExpand;
		      } catch (Exception ex) {
		          LogUtil.error(ApparelSourcingDomainConstants.PACKAGE_NAME, ex.toString(), ex);
		          throw new FrameworkException(ex);
		      }

		  }		
		
		/**
		   * @Description: This method is used to return the BOMHolder Details for the given present Product
		   * @param context
		   * @param objectId
		   * @return HashMap
		   * @throws Exception 
		   */ 
		  @SuppressWarnings({ "unchecked", "cast" })
		public static HashMap getBOMHolderDetails(Context context,String objectId) throws Exception {
			try{
			  HashMap BOMHolderDetails = new HashMap();
			  // This list goes in the object-select position, so each related map carries id and
			  // type.
			  StringList relSelects = new StringList(1);
		      relSelects.addElement(DomainConstants.SELECT_ID);
		      relSelects.addElement(DomainConstants.SELECT_TYPE);
		      DomainObject domBOMHolder = DomainObject.newInstance(context,objectId);
		      StringList sListCustomerChoiceIds = new StringList(1);
		      
		      // These go in the relationship-select position: connection id, the primary material
		      // and quantity flags, and the Selected Choice mid-relationship ids.
		      StringList objectSelects = new StringList(11);
		      objectSelects.addElement(DomainConstants.SELECT_RELATIONSHIP_ID);
		      objectSelects.addElement(ApparelDomainConstants.SELECT_CUSTOMER_CHOICE_VIOLATION);
		      objectSelects.addElement(ApparelDomainConstants.SELECT_IS_DYE_TO_MATCH);
		      objectSelects.addElement(ApparelDomainConstants.SELECT_IS_PRIMARY_MATERIAL);
		      objectSelects.addElement(ApparelDomainConstants.SELECT_NET_USAGE);
		      objectSelects.addElement(ApparelDomainConstants.SELECT_PLACEMENT);
		      objectSelects.addElement(ApparelDomainConstants.SELECT_QUANTITY_BY_SIZE);
		      objectSelects.addElement(ApparelDomainConstants.SELECT_SORT_ORDER);
		      objectSelects.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_SELECTED_CHOICE+"].id");
		      objectSelects.addElement("attribute["+ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION+"]");
		      objectSelects.addElement("attribute["+ApparelDomainConstants.ATTRIBUTE_QUANTITY+"]");
		      objectSelects.addElement(ApparelDomainConstants.SELECT_TRIM_SIZE);

		      StringBuilder objectType = new StringBuilder(ApparelDomainConstants.TYPE_RAW_MATERIAL);
		      objectType.append(","+ApparelDomainConstants.TYPE_GRAPHIC);
		      objectType.append(","+ApparelDomainConstants.TYPE_FINISHING);
		      objectType.append(","+ApparelDomainConstants.TYPE_CUSTOMER_CHOICE);
		      
		      StringBuilder relType = new StringBuilder(ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES);
		      relType.append(","+DomainConstants.RELATIONSHIP_EBOM);

		      // Components are the holder's direct Product Choices and EBOM children of the four
		      // listed types.
		      MapList mlBOMHolder = domBOMHolder.getRelatedObjects(context, relType.toString(), objectType.toString(), 
		                                                           relSelects,objectSelects, false, true,(short) 1, null, null, 0);

		      StringList sListMaterialIds = new StringList(1);
		      String materialId = "";
		      MapList mGroupedMaterials = new MapList();
		      // Remove all Customer Choices From the map and add to a new list
		      if(null != mlBOMHolder && mlBOMHolder.size()>0){
		        for(int i=0;i<mlBOMHolder.size();i++){
		          Map mBOMHolder = (Map)mlBOMHolder.get(i);
		          String objectTypes = (String)mBOMHolder.get(DomainConstants.SELECT_TYPE);
		          // Rows that are not Customer Choices are treated as materials, and their
		          // Selected Choice connection ids are gathered.
		          if(null != objectTypes && !(objectTypes.equals(ApparelDomainConstants.TYPE_CUSTOMER_CHOICE))){
		            //Process Materials BOMHOlder Map
		            Object sListMats = mBOMHolder.get("frommid["+ApparelDomainConstants.RELATIONSHIP_SELECTED_CHOICE+"].id");
		            
		            // One value arrives as a String and several as a StringList; both shapes are
		            // handled.
		            if(null != sListMats && (sListMats instanceof String)) {
		            	sListMaterialIds.addElement((String)sListMats); 
		            	} 
		            
		            if (null != sListMats && (sListMats instanceof StringList)) {	
		            sListMaterialIds.addAll((StringList)sListMats); 
		              } 

		            mGroupedMaterials.add( mBOMHolder );

		          }else{
		            //Add to CCHolder
		            sListCustomerChoiceIds.addElement((String)mBOMHolder.get(DomainConstants.SELECT_ID)); 
		          }
		        }
		        // "key_CustomerChoices" is put only when the holder has components;
		        // "key_Materials" is always put.
		        BOMHolderDetails.put("key_CustomerChoices",sListCustomerChoiceIds);
		        String[] sArrayMaterialsId = new String[sListMaterialIds.size()];
		        for(int i =0;i<sListMaterialIds.size();i++){
		          sArrayMaterialsId[i] = (String)sListMaterialIds.get(i);
		        }
		        
		        // For each Selected Choice connection: the Precise Choice mid-relationship and its
		        // target's details, the connection's to.id, its id and the Other value.
		        StringList objectSelects2 = new StringList(15);
		        objectSelects2.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id");
		        objectSelects2.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.id");
		        objectSelects2.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.type");
		        objectSelects2.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
		        objectSelects2.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_COLOR_NUMBER);
		        objectSelects2.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
		        objectSelects2.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
		        objectSelects2.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);
		        objectSelects2.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_TRIM_SIZE);
		        objectSelects2.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_ARTICLE_NUMBER);
		        objectSelects2.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_TRIM_FINISH);
		        objectSelects2.addElement("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_FREELY_DYABLE);
		        objectSelects2.addElement("to.id");
		        objectSelects2.addElement(DomainConstants.SELECT_ID);
		        objectSelects2.addElement(ApparelDomainConstants.SELECT_OTHER);
		        		        
		        MapList  preciseChoices = new MapList();
        
		        // The batched read runs only when there are Selected Choice ids; otherwise no
		        // precise choices are attached.
		        if(sArrayMaterialsId.length>0){
		          preciseChoices = DomainRelationship.getInfo(context, sArrayMaterialsId, objectSelects2);
		        }
		        StringList sListAlternatives = new StringList();
		        Map tempMap = null;
		        String cChoiceToId = "";
		        // From here the list holds materials only, so the loop and "key_Materials" leave
		        // Customer Choice rows out.
		        mlBOMHolder = mGroupedMaterials;
		        String cChoiceId = null;
		        
    		  	// Each material gets its own matches only, by comparing row ids against its
    		  	// Selected Choice ids.
    		  	for(int i =0;i<mlBOMHolder.size();i++){
		        	sListAlternatives = new StringList();
		        	tempMap = (Map)mlBOMHolder.get(i);
		        	Object cChoiceIds = tempMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_SELECTED_CHOICE+"].id");
		        	if(null != cChoiceIds && (cChoiceIds instanceof String)) {
    					   	sListAlternatives.addElement((String)cChoiceIds);
		        	}
			        if(null != cChoiceIds && (cChoiceIds instanceof StringList)){
			        	sListAlternatives.addAll((StringList)cChoiceIds);
			        }
		        for( int j=0;null!=preciseChoices&&preciseChoices.size()>0 &&  j<preciseChoices.size();j++){
		          Map preciseChoice = (Map)preciseChoices.get(j);
		          
		          if(null == preciseChoice || preciseChoice.size() <= 0 ) {
					continue;
		          }
		          cChoiceId = (String)preciseChoice.get(DomainConstants.SELECT_ID);
		          // A matching row is stored under "key_CC_" plus its to.id, for example
		          // "key_CC_1.2", after to.id is removed from the row; the matched id is dropped
		          // so it is used once.
		          if(null != cChoiceId && sListAlternatives.contains(cChoiceId)){
		            cChoiceToId = (String)preciseChoice.get("to.id");
		            preciseChoice.remove("to.id");
		            tempMap.put("key_CC_"+cChoiceToId, preciseChoice);
		            sListAlternatives.remove(sListAlternatives.indexOf(cChoiceId));
		          }
		        }
		        mGroupedMaterials.remove(i);
		        mGroupedMaterials.add(i,tempMap);
		      }
		   }
		      // When the holder had no components, the original empty list is stored.
		      BOMHolderDetails.put("key_Materials",mlBOMHolder);
		      return BOMHolderDetails;
			  }catch(Exception e){
				  // Errors are printed and rethrown unchanged.
				  e.printStackTrace();
				  throw e;
			  }
		  }
}
