/*
 * Static helpers over the Matrix business database, most of which run MQL commands through MqlUtil
 * and parse the delimited text that comes back into sets, lists, maps and MapLists. The methods
 * cover several areas: walking type hierarchies recursively, expanding and querying connections,
 * converting currencies from the company's rate objects, formatting numbers with the configured
 * decimal symbol, and cloning, connecting and copying files between objects. The methods keep no
 * shared state; data passes only through parameters and return values. Several methods call each
 * other in chains: convertToGivenCurrency reads rates through getCurrencyConversionMap and
 * getCurrencyConversions, getFormattedNumbers round-trips through genericToDecimal and
 * decimalToGeneric, and cloneObject relies on getAutoNameInfo and copyDocumentFiles. Methods that
 * open a transaction also commit it or abort it themselves.
 */
package com.calnera.apps.apr.util;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.CurrencyConversion;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.RelationshipType;
import matrix.db.Visuals;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Holder of static utility methods only, so callers invoke everything through the class name.
 */
public class SchemaUtil {
	
	/**
	 * The private constructor keeps the class from being instantiated, since no member needs an
	 * instance.
	 */
	private SchemaUtil()
	{
		
	}
	
	
	/**
	 * Collects the leaf types beneath a type. Each type named by the derivative selectable is
	 * recursed into, and only types with no derivatives of their own end up in the result. Trace:
	 * A has B and C, B has D; D and C print nothing, so A yields {D, C}, and neither A nor B is
	 * included. A type with no derivatives yields a set holding only itself.
	 */
	public static Set<String> getListOfSubTypes(Context context,String type) throws FrameworkException{
		
		// The $1..$3 placeholders are bound positionally to the trailing arguments of mqlCommand,
		// so the type name is passed as an argument and is not spliced into the command text.
		final String mqlInfo= "print type $1 select $2 dump $3";
		Set<String> result = new HashSet<String>();
		String infoStr = MqlUtil.mqlCommand(context, mqlInfo,type,"derivative","|");
		// Empty output means the type has no derived types, so the type itself counts as a leaf.
		if(infoStr == null || "".equals(infoStr)){
			result.add(type);
		}else{
			StringList infoList = FrameworkUtil.split(infoStr, "|");				
			for(int j= 0;j<infoList.size();j++){
				String tag = (String)infoList.get(j);
				// Recursion ends at types whose output is empty, so the depth follows the depth of
				// the type hierarchy.
				Set<String> list = SchemaUtil.getListOfSubTypes(context,tag);
                if(!list.isEmpty()){
                    result.addAll(list);
                }else{
                    result.add(tag);
                }
			}
		}
		return result;
	}	

	/**
	 * Depth-first walk of the type tree through the BusinessType API. Each child is appended
	 * before its own descendants, and the root is never added. Trace: A→B→D and A→C gives [B, D,
	 * C], assuming getChildren returns B before C. The type is looked up in the context's vault.
	 */
	public static BusinessTypeList getAllSubTypes(Context context, String typeName, BusinessTypeList typeList) throws MatrixException
	{
		//create the list if none is given
		if(null == typeList)
		{
			// A top-level caller may pass null; the recursive calls then pass the same list along,
			// so all results collect in one object.
			typeList = new BusinessTypeList();
		}
		
		//create business type for type name
		BusinessType bt = new BusinessType(typeName,context.getVault());
			
		//open business type
		bt.open(context);
			
		for(Iterator itr = bt.getChildren(context).iterator(); itr.hasNext();)
		{
			//casting to BusinessType as it is generic arraylist
			BusinessType childType = (BusinessType) itr.next();
			typeList.addElement(childType);
			// The returned list is the same instance that was passed in, so the reassignment just
			// threads the accumulator through the recursion.
			typeList = getAllSubTypes(context,childType.getName(), typeList);
		}

		// The type is closed only after all its children have been walked; an exception before
		// this point leaves it open.
		bt.close(context);

		return typeList;
	}
	
	
	/**
	 * Fills hmap with one entry per visible type in the tree. A type with visible children maps to
	 * its own plain name followed by each child wrapped in '*', joined by '|'. A type with no
	 * children maps to "*name*". Trace: root R with childless visible children X and Y gives
	 * X→"*X*", Y→"*Y*", R→"R|*X*|*Y*". Hidden children and their whole subtrees are left out, and
	 * the caller's map is changed in place.
	 */
	public static void updateTreeMapForAllChildren(Context context, String rootType, HashMap hmap)
		throws Exception {
		// A dump with no separator argument returns multiple values joined by commas, which is why
		// the next line splits on ','.
		String strResult = MqlUtil.mqlCommand(context, "list type $1 select $2 dump", rootType, "derivative");
		// Empty output splits into a single empty string, and the check below treats that as a
		// leaf.
		String[] strChildren = strResult.split(",",0);
		String hiddenRetrval="";
		if(strChildren.length>0 && !"".equals(strChildren[0])){
			String key;
			for(int i=0;i<strChildren.length;i++){
				hiddenRetrval = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", strChildren[i], "hidden", "|");
				// A child counts as visible only when the output is exactly "FALSE"; any other
				// output skips the child and everything beneath it.
				if(hiddenRetrval.equals("FALSE")){
					key = (String)hmap.get(rootType);
					// The first visible child starts the entry with the root's plain name; each
					// later child is appended to that string.
					if(key ==null || "".equals(key)){
						String str = rootType + "|" + "*"+strChildren[i]+"*";
						hmap.put(rootType,str);
					}else{
						hmap.put(rootType, key + "|" + "*"+strChildren[i]+"*");
					}
					updateTreeMapForAllChildren(context,strChildren[i],hmap);
				}
			}
		}else{
			hmap.put(rootType,"*"+rootType+"*");
		}
	}
	
	/**
	 * Builds one "expand bus" MQL statement, runs it, and turns each output row into a Map. Each
	 * Map holds level, relationship, direction and id, then every requested business selectable,
	 * then every relationship selectable, each keyed by its selectable string. A direction of
	 * "from" or "to" limits the expansion; any other value adds no direction keyword. The result
	 * holds one Map per output row.
	 */
	public static MapList getLeafNodes(Context context, String contObjId,
			String searchForRelationship, String strFromToExpansion, 
			String strRecurseToValue,StringList selectionListBusiness,
			StringList selectionListRelationship) throws Exception
	{      
	      MapList mlLeafNodes = new MapList();
	      
	      StringBuffer strBuf = new StringBuffer(100);
	      // Each value is added to mqlArgs just before "$" plus the list size is appended, so
	      // every placeholder number equals its argument's position. Example: id→$1,
	      // relationship→$2, two bus selects→$3 $4, one rel select→$5, separator→$6.
	      List<String> mqlArgs = new ArrayList<String>();

	      try  
	      {
	         mqlArgs.add(contObjId);
	         strBuf.append("expand bus $" + mqlArgs.size() + " ");    
	     
	         // Prepare MQL statment to Expand design structure     
	         if("from".equalsIgnoreCase(strFromToExpansion)){
	        	 strBuf.append("from ");	 
	         }else if("to".equalsIgnoreCase(strFromToExpansion)){
	        	 strBuf.append("to ");	 
	         }
	         mqlArgs.add(searchForRelationship);
	         strBuf.append("rel $" + mqlArgs.size() + " ");	 
	     
	         // Any value other than "end", including null, falls back to "recurse to rel".
	         if ("end".equalsIgnoreCase(strRecurseToValue))
	         {
	        	  strBuf.append("recurse to end ");      
	         }
	         else    
	         {  
	        	 strBuf.append("recurse to rel ");     
	         }
	         // With terse, each row carries the object id instead of type, name and revision,
	         // which is why the fourth column is read as "id" below.
	         strBuf.append("terse ");
	         
	         int strBusListSize=selectionListBusiness.size();
	         if(strBusListSize>0)
	         {
	        	 strBuf.append("select bus ");
	        	 for(int i=0;i<strBusListSize;i++)
	        	 {
	        		 mqlArgs.add((String)selectionListBusiness.get(i));
	        		 strBuf.append("$" + mqlArgs.size() + " ");
	        	 }
	         }
	         
	         int strRelListSize=selectionListRelationship.size();
	         if(strRelListSize>0)
	         {
	        	 strBuf.append("select rel ");
	        	 for(int i=0;i<strRelListSize;i++)
	        	 {
	        		 mqlArgs.add((String)selectionListRelationship.get(i));
	        		 strBuf.append("$" + mqlArgs.size() + " ");
	        	 }
	         }
	         // The separator goes last, matching the "dump $n" that closes the statement.
	         mqlArgs.add("|");
	         strBuf.append("dump $" + mqlArgs.size());
	         //Execute the MQL
	         String commandOutput = MqlUtil.mqlCommand(context,strBuf.toString(), mqlArgs.toArray(new String[mqlArgs.size()]));
	         int listSize=selectionListBusiness.size()+selectionListRelationship.size();
	         // The select list is concatenated in the same order the selectables were written into
	         // the command: business first, then relationship. This keeps value[i+4] aligned with
	         // its key.
	         StringList selectList=new StringList(selectionListBusiness);
	         selectList.addAll(selectionListRelationship);
		//Split Multiple MQL Lines
	         String strLines[] = commandOutput.split("\\n");     
		     // Prefixing '\\' to "|" gives the regex \| so the pipe is matched literally rather
		     // than as alternation.
		     Pattern p = Pattern.compile('\\' + "|");
		     Map temp=new HashMap();
		for(String line:strLines)
		{
			// A blank or "null" line, which is what empty output produces, returns an empty
			// MapList and discards any rows already parsed.
			if(line == null || "null".equals(line) || "".equals(line)){
				return new MapList();
			}
			// A limit of -1 keeps trailing empty fields, so an empty selectable value still takes
			// up its column and later indexes stay valid.
			String value[]=p.split(line,-1);
			Map tempMap=new HashMap();
			tempMap.put("level",value[0]);
			tempMap.put("relationship",value[1]);
			tempMap.put("direction",value[2]);
			tempMap.put("id",value[3]);
			for(int i=0;i<listSize;i++)
			{
				// Example: row "1|R|from|5|N" with a single business selectable "name" yields
				// level=1, relationship=R, direction=from, id=5, name=N.
				tempMap.put((String)selectList.get(i),value[i+4]);
			}
			mlLeafNodes.add(tempMap);
		}
	     
	      }
	      catch (Exception e)
	      {
	         //Handle exceptions
	         throw e;
	      }

	      //Return design structure
	      return mlLeafNodes;
	}
	
	/**
	 * Returns the types printed by the derivative selectable as a list. When the output is null,
	 * "null" or empty, it returns null rather than an empty list. There is no recursion, so only
	 * what that one print returns is included.
	 */
	public static List<String> getSubTypesList(Context context,String type) throws FrameworkException{
		final String mqlInfo= "print type $1 select $2 dump $3";
		List<String> result = null;
		String infoStr = MqlUtil.mqlCommand(context, mqlInfo, type, "derivative", "|");
		if(infoStr == null || "null".equals(infoStr) || "".equals(infoStr)){
			
		}else{
			// Arrays.asList gives a fixed-size list, so callers cannot add or remove elements. The
			// -1 limit keeps empty trailing entries.
			result = Arrays.asList(infoStr.split("\\|", -1));				
		}
		
		return result;
	}
	/**
	 * Resolves a type name to its registered symbolic name through FrameworkUtil.getAliasForAdmin.
	 * The "type" value in argMap wins; the value in typeInfoMap is used only when argMap has none.
	 * An empty alias leaves the result as "".
	 */
	public static String getRegisteredTypeName(Context context, Map argMap,
			Map typeInfoMap) throws Exception {
		String registeredType = "";
		try {
			String typeStr = (String) argMap.get("type");
			String form = "";
			if (typeStr == null && typeInfoMap != null) {
				typeStr = (String) typeInfoMap.get("type");
			}
			// take the part between ':' and ',' of a type expression
			String alias = typeStr;
			// For an expression like "a:B,C", the text between the first ':' and the first ',' is
			// taken, giving "B". Such an expression must contain a ',' after the ':', otherwise
			// substring throws.
			if (typeStr != null && typeStr.indexOf(":") > -1) {
				String labelStr = typeStr.substring(typeStr.indexOf(":") + 1,
						typeStr.indexOf(","));
				alias = labelStr;
			}

           if(!"".equals(alias)) {
        	   registeredType = FrameworkUtil.getAliasForAdmin(context, "type", alias, 
        			   true);
           }
		} catch (Exception e) {
			throw e;
		}
		return registeredType;
	}
	/**
	 * Finds the current user's company and reads the id of its currency-conversion holder. From
	 * that holder it fetches the related conversion objects one level away in the "from"
	 * direction, with busSelect as the selectables.
	 */
	public static MapList getCurrencyConversions(Context context,
			StringList busSelect, boolean extraSelect) throws FrameworkException {
		DomainObject companyObj = DomainObject.newInstance(context,
				PersonUtil.getUserCompanyId(context));
		String currencyConversionId = companyObj
				.getInfo(
						context,
						CurrencyConversion.SELECT_CURRENCY_CONVERSION_HOLDER_ID);

		MapList mlCurrencyConversion = new MapList();

		// When the company has no holder id, an empty MapList is returned instead of querying.
		if (currencyConversionId != null) {
			DomainObject currencyConversionObj = DomainObject.newInstance(context,currencyConversionId);
			mlCurrencyConversion = currencyConversionObj.getRelatedObjects(context, 
					CurrencyConversion.RELATIONSHIP_COMPANY_CURRENCY_CONVERSION, 
					CurrencyConversion.TYPE_CURRENCY_CONVERSION,
					false,
					true,
					(short) 1,
					busSelect,
					null,
					null,
					null,
					0,
					null,
					null,
					null);
		}

		return mlCurrencyConversion;
	 }
	/**
	 * Builds the lookup table used by convertToGivenCurrency. Each conversion object's name, with
	 * anything up to and including its first '~' dropped, is joined with its revision by ','.
	 * Trace: name "P~AAA", revision "BBB" → key "AAA,BBB".
	 */
	public static Map getCurrencyConversionMap(Context context)
			   throws Exception {
		 try {
		/* key is "name,revision" of each currency conversion object,
		 * value is the Map of its remaining selected properties
		 * {rate, startEffectivity, season}
		 * */
			Map rateProps = null;
			
			StringList busSelect = new StringList(5);
			busSelect.add("name");
			busSelect.add("revision");
			busSelect.add(CurrencyConversion.SELECT_RATE_PERIOD_RATE);
			busSelect.add(CurrencyConversion.SELECT_RATE_PERIOD_START_EFFECTIVITY);
			busSelect.add(ApparelDomainConstants.SELECT_RATE_PERIOD_SEASON);
			
			MapList mlCurrencyConversion = getCurrencyConversions(context,
					busSelect, false);
			
			if (mlCurrencyConversion != null) {
				//Create initial capacity based on the size of the MapList to avoid rehash (please refer to API docs for HashMap)
				rateProps = new HashMap(mlCurrencyConversion.size());
				String selectedCurr = "";
				String rateObjid = "";
				for (Iterator itr = mlCurrencyConversion.iterator(); itr.hasNext();) {
					Map currencyConversion = (Map) itr.next();
					// Removing name and revision leaves only the rate, effectivity and season
					// entries in the stored value Map. This also changes the maps inside the
					// fetched MapList.
					selectedCurr = (String) currencyConversion.remove("name");
					// Added to get the name of the Rate
					if (selectedCurr.indexOf('~') > 0) {
						selectedCurr = selectedCurr.substring(selectedCurr
								.indexOf('~') + 1,
								selectedCurr.length());
					}
					rateObjid = (String) currencyConversion.remove("revision");
					// If two objects produce the same key, the later one overwrites the earlier.
					rateProps.put(selectedCurr + "," + rateObjid, currencyConversion);
				 }
			 }
			return rateProps;
		 } catch (Exception e) {
			throw e;
		 }
	}
	/**
	 * Returns a Map whose "isConverted" is the String "true" or "false" and whose "outputVal" is a
	 * Double. A rate keyed "from,to" multiplies the value; failing that, a rate keyed "to,from"
	 * divides it. A rate applies only when its season equals strSeasonType. When no rate or season
	 * matches, the value is returned unchanged with isConverted false.
	 */
	public static Map convertToGivenCurrency(Context context,
            double fromAttrValue, String strFromCurrency, String strToCurrency ,String strSeasonType) throws Exception {
    	Map returnMap = new HashMap();
      	double convertedValue = fromAttrValue;
		double rate = 0.0;
		Map rateMap = null;
		boolean isConverted = false;
		Double oldValue = new Double(0.0);
		try {
			oldValue = new Double(fromAttrValue);
			isConverted = false;
			//The label value is cached 
			String currencyValueUnassigned = CacheUtil.getCacheString(context, "SchemaUtil_rangeValueCurrencyUnassigned");
			if(currencyValueUnassigned == null ){
				currencyValueUnassigned = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",new Locale("en"), "emxFramework.Range.Currency.Unassigned");
				CacheUtil.setCacheObject(context, "SchemaUtil_rangeValueCurrencyUnassigned", currencyValueUnassigned);
			}
			
			// Both currencies must be non-null, since equals is called on them. Either one being
			// the unassigned label or empty skips conversion entirely.
			if(!strFromCurrency.equals(currencyValueUnassigned) && !strToCurrency.equals(currencyValueUnassigned) && !strFromCurrency.equals("") && !strToCurrency.equals("")) {
				// rate is still 0.0 at this point, so this tests for a non-zero amount. A zero
				// amount with different currencies falls through with isConverted false.
				if (oldValue.compareTo(rate) != 0 && !strFromCurrency.equals(strToCurrency)) {
					/* build the currency conversion table.
					 * Key is "fromCurr,toCurr", value is the Map of
					 * {rate, startEffectivity, season} of that conversion
					 * */

					Map rateProps = getCurrencyConversionMap(context);
					// A null table (no rates read) leaves the value unconverted.
					if (rateProps != null) {
						rateMap = (Map) rateProps.get(strFromCurrency + ","
								+ strToCurrency);

						if (rateMap != null) {
							// conversion needed from fromCurr -> toCurr
							rate = 1;
							// rate was set to 1 just above, so a missing or unmatched season
							// leaves the value unchanged after the multiplication below.
							Object seasonObj =  rateMap.get(ApparelDomainConstants.SELECT_RATE_PERIOD_SEASON);
							Object rateObj =  rateMap.get(CurrencyConversion.SELECT_RATE_PERIOD_RATE);
							
							if(seasonObj != null && !"".equals(seasonObj)){
							// When an object has several rate periods, season and rate come back
							// as parallel StringLists. The index of the matching season picks the
							// rate at the same position. Example: seasons [S1,S2], rates
							// [1.1,1.2], season S2 → 1.2.
							if (seasonObj instanceof StringList) {
									int seasonIndex = ((StringList) seasonObj).indexOf(strSeasonType);
									if( seasonIndex != -1){
										rate =  Double.parseDouble((String)((StringList) rateObj).get(seasonIndex));
										isConverted = true;
									}
									
								} else {
									// With a single rate period, season and rate are plain Strings
									// and are compared directly.
									if(((String)seasonObj).equals(strSeasonType)){
										rate = Double.parseDouble((String) rateObj);
										isConverted = true;
									}
								}
								
								
							}
							
							
							// Example: 100 with matched rate 1.2 gives 120.0.
							convertedValue = fromAttrValue * rate;
						} else {
							// Only the reverse key is tried next; the rate is then applied
							// inversely.
							rateMap = (Map) rateProps.get(strToCurrency + "," + strFromCurrency);
							if (rateMap != null) {
								// conversion needed from toCurr -> fromCurr
								rate = 1;
								Object seasonObj =  rateMap.get(ApparelDomainConstants.SELECT_RATE_PERIOD_SEASON);
								Object rateObj =  rateMap.get(CurrencyConversion.SELECT_RATE_PERIOD_RATE);
								
								if(seasonObj != null && !"".equals(seasonObj)){
									if (seasonObj instanceof StringList) {
											int seasonIndex = ((StringList) seasonObj).indexOf(strSeasonType);
											if( seasonIndex != -1){
												rate =  Double.parseDouble((String)((StringList) rateObj).get(seasonIndex));
												isConverted = true;
											}
											
										} else {
											if(((String)seasonObj).equals(strSeasonType)){
												rate = Double.parseDouble((String) rateObj);
												isConverted = true;
											}
										}
										
										
									}
								// Example: reverse entry with rate 1.2 turns 100 into about 83.33.
								convertedValue = (fromAttrValue * 1.0) / rate;
							} 
						}
					}
				} else if (strFromCurrency.equals(strToCurrency)) {
					// The same currency on both sides counts as converted, with the value left as
					// given, zero included.
					isConverted = true;
				}
			}
			// The flag is stored as a String, so callers compare it against "true" rather than
			// reading a Boolean.
			returnMap.put("isConverted", String.valueOf(isConverted));
			returnMap.put("outputVal", new Double(convertedValue));
			return returnMap;	
		} catch (Exception ex) {
			throw ex;
		}
    }
	public static String getClassFromProgramName(Context context, String strProgramName) throws Exception {
		// Returns the class name printed for the program; multiple values would be joined by '|'.
		return MqlUtil.mqlCommand(context, "print program $1 select $2 dump $3", strProgramName, "classname", "|");
	}
	
	/**
	 * Checks out one named file of the given format from the object into memory and returns its
	 * bytes. The buffer starts at 1024 bytes and grows, so the whole file is held in memory.
	 */
	public static byte[] checkoutToByteArray(Context context,String objectId,String format,String fileName) throws Exception{
		final int DEFAULT_BUFFER_SIZE = 1024;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
		DomainObject object = DomainObject.newInstance(context, objectId);
		object.openObject(context);
		object.checkoutFile(context, false,format, fileName, outputStream);
		// The object is closed only on success; if the checkout throws, this line is not reached.
		object.closeObject(context, true);
		return outputStream.toByteArray();
	}
	
	/**
	 * Finds, among relationships of the given type hanging from the midpoint of a connection, the
	 * one whose to-end is objectId. It reads two parallel lists with separate prints and relies on
	 * both coming back in the same order. Trace: to-ids [O1,O2], rel ids [R1,R2], objectId O2 →
	 * R2. Returns "" when there is no match.
	 */
	public static String getRelationshipToObjectId(Context context,String connectionId,String relationship,String objectId) throws Exception{
		String fromConnection = "";
		
		String fromStringList = "";
		String fromStringToList = "";
		int i=-1;
		fromStringToList = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", connectionId, ("frommid[" + relationship +"].to.id"), "|");
		StringList fromConnectionIDList = FrameworkUtil.split(fromStringToList, "|");
		

		
		fromStringList = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", connectionId, ("frommid[" + relationship + "].id"), "|");
		StringList fromList = FrameworkUtil.split(fromStringList, "|");
		
		// The loop does not break, so if objectId appears more than once, the last position wins.
		for (int k=0; k< fromConnectionIDList.size(); k++)
		{
			if(((String)fromConnectionIDList.get(k)).equals(objectId))
			{
				i=k;
			}
		}

		// The size check keeps a shorter id list from causing an index error; a miss leaves the
		// result "".
		if (i>=0 && fromList.size()>i){
			fromConnection = (String)fromList.get(i);
		}

		return fromConnection;
	}
	
	 /**
	  * Copies connections onto objectId. Every row in "mapList" whose "type" or "type.kindof"
	  * equals "type" is connected in one addRelatedObjects call with relationship "relationship"
	  * in the "isFrom" direction. When "relHasAttributes" is "yes" (any case), each new connection
	  * receives the attributes of the row's original connection, "id[connection]".
	  */
	 public static void replicateConnections(Context context, Map arguments)
       throws Exception{

    	// get all the arguments in to local variables
    	String objectId = (String)arguments.get("objectId");
    	String relName = (String)arguments.get("relationship");
    	String objectType = (String)arguments.get("type"); 
    	// Unboxing the Boolean means "isFrom" must be present in the map; a missing key throws.
    	boolean isFrom = (Boolean)arguments.get("isFrom");
    	MapList connectedObjectsList = (MapList)arguments.get("mapList");
    	
    	String relHasAttributes = (String)arguments.get("relHasAttributes");
    	
    	// buffer arrays to hold connected objects and their connection ids.
    	StringList buffer = new StringList(connectedObjectsList.size());
    	// Sized for every row, but only as many slots as rows passing the filter are filled. Those
    	// slots stay parallel to buffer, so relIds[i] belongs to toObjectIds[i].
    	String[] relIds = new String[connectedObjectsList.size()];

    	// given the objectType, filter on it and only copy
    	// objects of the given objectType
    	int index = 0;
    	for(int i = 0; i < connectedObjectsList.size(); i++){

    		Map tmpMap = (Map)connectedObjectsList.get(i);
    		String objId;

    		StringList types = new StringList();
    		types.addElement((String)tmpMap.get("type"));
    		types.addElement((String)tmpMap.get("type.kindof"));

    		// Matching is exact string equality against either the concrete type or the
    		// type.kindof value.
    		if(types.contains(objectType)){
    			objId = (String)tmpMap.get("id");
    			buffer.addElement(objId);
    			relIds[index] = (String)tmpMap.get("id[connection]");
    			index++;
    		}
    	}

    	// copy ids from the buffer and replicate (connect) to
    	// the given object id.
    	int count = 0;
    	String[] toObjectIds = new String[buffer.size()];
    	Iterator it = buffer.iterator();
    	while(it.hasNext()){
    		toObjectIds[count] = (String)it.next();
    		count++;
    	}

    	// With no matching rows, nothing is connected.
    	if(count > 0){
    		// connect all the object ids to the given object
    		DomainObject dom = DomainObject.newInstance(context, objectId);
    		// conIds maps each connected object id to its new connection id; attributes are copied
    		// through this lookup.
    		Map conIds = dom.addRelatedObjects(context, new RelationshipType(relName), isFrom, toObjectIds);
    		if("yes".equalsIgnoreCase(relHasAttributes)){
    			for(int i=0;i<toObjectIds.length;i++){
    				// Attributes are read from the original connection and written onto the new
    				// connection for the same object.
    				Map map = DomainRelationship.getAttributeMap(context,relIds[i]);

    				DomainRelationship.setAttributeValues(context, (String)conIds.get(toObjectIds[i]), map);
    			}
    		}
    	}
    }
	 /**
	  * Reads a page object whose content is Java properties text and looks up the key "<symbolic
	  * type>.<attributeName>". The comma-separated value is returned as a StringList. Example:
	  * "type_X.Color=Red,Blue" → [Red, Blue]. A missing or empty property gives an empty list.
	  */
	 public static Object getPagePropertyForObject(Context context, String objectId, String propertyObjectName, String attributeName) throws Exception 
	 {
			// get the type alias of the object
		    String objectType = DomainObject.newInstance(context, objectId).getInfo(context, "type");
		    // The object's type is turned into its symbolic alias, so property keys must use
		    // symbolic names, not display names.
		    String type = FrameworkUtil.getAliasForAdmin(context, "type", objectType, true);
		    // The page content is turned into bytes so Properties.load can parse it from a stream.
		    byte[] array = MqlUtil.mqlCommand(context,"print page $1 select $2 dump",true, propertyObjectName, "content").getBytes("UTF-8");
		    ByteArrayInputStream inStream = new ByteArrayInputStream( array );
	        Properties props = new Properties(); 
	        props.load(inStream);
	            

	        String listString = props.getProperty(type + "." + attributeName);
	        StringList list = new StringList();
	        if(listString != null && !"".equals(listString)){
		        String[] splitString = (String[])((FrameworkUtil.split(listString,",")).toArray(new String[]{}));
		        
		        for(int i=0;i<splitString.length;i++){
		        	list.add(splitString[i]);
		        }
	        }
	        return list;
	 }
	/**
     * This method converts a generic decimal value into Numeric DECIMAL value.
     * with '.' as decimal symbol
     * @param context Matrix context
     * @param value decimal value to be converted
     * @return value
     * @throws Exception
     */
     public static String genericToDecimal(Context context, String value) throws Exception {

        // Replaces every occurrence of the configured decimal symbol with '.'. Example: symbol
        // ",", "3,5" → "3.5". The parse that follows throws NumberFormatException if the result is
        // not numeric. A null value, or a value without the symbol, is returned unchanged.
        String DecimalSymbol = EnoviaResourceBundle.getProperty(context, "emxFramework.DecimalSymbol");
        
        if(value != null && value.contains(DecimalSymbol)) {
            value = value.replace(DecimalSymbol, ".");
            double  dblValue = Double.parseDouble(value);
        }
        return value;
    }
    
    /**
     * This method converts a Numeric DECIMAL value into generic decimal value.
     * with '.' replace by generic decimal symbol
     * @param context Matrix context
     * @param value decimal value to be converted
     * @return value
     * @throws Exception
     */
     public static String decimalToGeneric(Context context, String value) throws Exception {
    	  // Parsing first means a null or non-numeric value throws before anything is replaced.
    	  // Example: symbol ",", "3.5" → "3,5".
    	  double number = Double.parseDouble(value);
           String DecimalSymbol = EnoviaResourceBundle.getProperty(context, "emxFramework.DecimalSymbol");
           if(value.contains(".")) {
               value = value.replace(".", DecimalSymbol);
           }
        return value;
    }
     /**
      * This method will return the formated range values for given attribute values.
      * @param context Matrix context
      * @param args contains ObjectMap which consists with selected Objects List
      * @param attrName range Attribute name
      * @param objectInfo true : Attribute name is Object Attribute ; false: Attribute name is relationship attribute
      * @param format decimal format pattern
      * @return Vector of formatted values
      * @throws Exception
      */
        
    public static Object getFormattedNumbers(Context context, String[] args,String attrName,boolean objectInfo,String format)throws Exception
    {
        // Formats one attribute for every row in "objectList" and returns a Vector with one String
        // per info row. Values are normalised to '.', formatted with the DecimalFormat pattern,
        // and converted back to the configured symbol. Example: symbol ",", pattern "0.00", stored
        // "3,456" → 3.456 → "3.46" (with a '.' default locale) → "3,46".
        HashMap map  =  (HashMap)JPO.unpackArgs(args);
        MapList objectMapList   =   (MapList)map.get("objectList");
        Vector returnTexts = new Vector(objectMapList.size());

        DecimalFormat df = new DecimalFormat(format);

        MapList infoList  = new MapList();
        StringList selects = new StringList(1);
        selects.add(attrName);

        if(objectMapList != null){
            String [] objIds = new String[objectMapList.size()];
            
            // true reads an object attribute using each row's "id"; false reads a relationship
            // attribute using each row's "id[connection]".
            if(objectInfo){
                for(int i = 0; i < objectMapList.size(); i++)
                {
                    objIds[i] = (String)((Map)objectMapList.get(i)).get("id");
                }
                // A single bulk getInfo call fetches the attribute for all ids instead of one call
                // per object.
                infoList = DomainObject.getInfo(context,objIds,selects);
            }else{
                for(int i = 0; i < objectMapList.size(); i++)
                {
                    objIds[i] = (String)((Map)objectMapList.get(i)).get("id[connection]");
                }
                infoList = DomainRelationship.getInfo(context,objIds,selects);
            }

            String measurementValue = null;
            String attrValue = "";
			double dblMeasurementVal = 0.0;
            String strFormattedValue = "";
            for(int i = 0; i < infoList.size(); i++){
                
					measurementValue = genericToDecimal(context,(String)((Map)infoList.get(i)).get(attrName));

					// A missing or empty value is formatted as zero, so every row still produces
					// an entry.
					if(measurementValue == null || "".equals(measurementValue)) {
						measurementValue = "0";
					}
					strFormattedValue = df.format(Double.parseDouble(measurementValue));
					strFormattedValue = decimalToGeneric(context,String.valueOf(strFormattedValue));
	                returnTexts.addElement(strFormattedValue);
            }
        }
        return returnTexts;
    }
    /**
     * Connects every selected row id in "reqMap" to parentOID[0] with relType in the isFrom
     * direction, all within one transaction. If any connect or argument read fails, the
     * transaction is aborted and none of the connections are kept. Row ids are used directly as
     * object ids.
     */
    public static void addExisting(Context context, String[] args,
            RelationshipType relType, boolean isFrom) throws Exception {

        // The transaction starts before the try block, so every failure inside the try, including
        // unpacking the arguments, is followed by an abort.
        ContextUtil.startTransaction(context, true);
        try {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            HashMap requestMap = (HashMap) programMap.get("reqMap");
            String [] emxTableRowId = (String[]) requestMap.get("emxTableRowId");
            String [] parentOID =(String[]) requestMap.get("parentOID");
            String parentId = parentOID[0];

            BusinessObject parentBus = new BusinessObject(parentId);

            for (int i=0; i < emxTableRowId.length; i++) {
                BusinessObject childBus = new BusinessObject(emxTableRowId[i]);
                parentBus.connect(context, relType, isFrom, childBus);
            }

            ContextUtil.commitTransaction(context);

        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw e;
        }


    }
    
    /**
     * Deletes the files checked into format attrName whose base name, as computed by
     * GenericUtil.getFileBaseName, is in list. Each match is deleted with its own MQL command. A
     * failure is rethrown after the flag is set, so on normal completion the method returns 0.
     */
    public static int deleteAllImagesGivenFormat(Context context, String objectId,
            String attrName, StringList list) throws Exception {

        int success = 0;
        try {
            DomainObject domObj = DomainObject.newInstance(context,objectId);
            // The selectable returns one file name for each file checked into that format.
            StringList formatList = domObj.getInfoList(context, "format["+attrName+"].file.name");
            String primaryImage =domObj.getInfo(context, (ApparelDomainConstants.SELECT_PRIMARY_IMAGE));
            if (formatList.size() > 0) {
                FileList fl = new FileList();
                for(int i=0; i<formatList.size(); i++){
                    String strFileName = (String)formatList.get(i);
                    String baseName = GenericUtil.getFileBaseName(strFileName);
                    // delete only the files whose base name is in the given list
                    if (list.contains(baseName)) {
                    MqlUtil.mqlCommand(context, "delete bus $1 format $2 file $3", objectId, attrName, strFileName);
                    }
                }   
            }
        } catch (Exception excp) {
			success = 1;
            throw excp;
        }
        return success;
    }
    
    /**
     * This method will create a clone copy of the source object
     *
     * @param context Matrix context
     * @param sourceObjectId sourceObject(Existing Object) Id
     * @param name name of the clone copy
     * @param policy policy name of the clone copy
     * @param vault vault name of the clone copy
     * @param revision revision of the clone copy
     * @param newObjectName passed to the auto name generator
     * @param needReviseLikeObject naming mode, optionally followed by "=program:method" giving the revision
     * @param needTransaction "true" to include the files in the clone
     * @param createRelationship if true the clone is connected to the source object
     * @param relationshipName passed to the revision program
     * @return clonedObject
     * @throws Exception
     */
    public static DomainObject cloneObject(Context context, String sourceObjectId, String name, String policy, String vault, String revision, String newObjectName, String needReviseLikeObject, String needTransaction, boolean createRelationship, String relationshipName) throws Exception 
    {
       DomainObject clonedObject=null; 

         
           DomainObject sourceObject = DomainObject.newInstance(context, sourceObjectId,"AcceleratorTools");
           sourceObject.openObject(context);
           StringList objectSelects = new StringList(6);
           objectSelects.addElement("type");
           objectSelects.addElement("name");
           objectSelects.addElement("revision");
           objectSelects.addElement("policy");
           objectSelects.addElement("vault");
           objectSelects.addElement("description");
           Map objectInfo = sourceObject.getInfo(context, objectSelects);  
           String typeName = (String)objectInfo.get("type");
           String policyName = (String)objectInfo.get("policy");
           String vaultName = (String)objectInfo.get("vault");
           boolean includeFiles = false;
           boolean hasActiveVersion = false;
           StringList relSelects = new StringList(1);
           relSelects.addElement("id");
           // Finds objects one level away over Active Version from the source. If there are any,
           // the clone later gets the source's files as new versions.
           MapList mlActiveVersionObject = sourceObject.getRelatedObjects(context, 
        		   										PropertyUtil.getSchemaProperty(context, "relationship_ActiveVersion"), 
        		   										"*", 
        		   										relSelects, 
        		   										new StringList(0), 
        		   										false, true, (short) 1, 
        		   										null, null, 0);
           if(mlActiveVersionObject.size()==0)
           {
        	   hasActiveVersion = false; 
           }else
           {
        	   hasActiveVersion = true;
           }
           
           
           // If name of new name of the clone is not provided uses the existing object name
           String newName = "";
           // Null name, revision, policy and vault each fall back to the source's own value, so
           // later steps always have a value to compare.
           if(name == null) {
                newName = (String)objectInfo.get("name");
           } else {
               newName = name;
           }
           
           // If revision of the clone is not provided uses the existing object revision
           String revisionValue = "";
            if(revision == null) {
                 revisionValue = (String)objectInfo.get("revision");
            } else {
                revisionValue = revision;
            }
            
            // If policy of the clone is not provided uses the existing object policy
            if(policy == null) {
                policy = policyName;
             }
             
             // If vault of the clone is not provided uses the existing object vault
             if(vault == null) {
                vault = vaultName;
             }
             
             // If new name of the clone is not provided uses the autoName
             if (newObjectName == null) {
                newObjectName = "";
             }
             
             // Only the exact string "true" makes the clone include files.
             if ("true".equals(needTransaction)) {
                  includeFiles = true;
             }   

             
           String methodName = "";
           String jpoName = "";           
           String needCallMethod = "";
           // split "mode=program:method" into its parts
           int starPos = needReviseLikeObject.indexOf('=');
           
            if(starPos != -1){
               // needCallMethod keeps the '=' at index 0, which is why jpoName is read from index
               // 1.
               needCallMethod = needReviseLikeObject.substring(starPos,needReviseLikeObject.length());
               needReviseLikeObject = needReviseLikeObject.substring(0,starPos);
               int colonPos = needCallMethod.indexOf(':');
               methodName = needCallMethod.substring(colonPos+1,needCallMethod.length());
               jpoName = needCallMethod.substring(1,colonPos);               
            }                                   
           
           if (needReviseLikeObject.equals("sameNameProgRev"))
           {
                 needReviseLikeObject = "customName";

                 String[] methodargs2 = new String[0];
                 String[] args2 = new String[2];
                 args2[0] = sourceObjectId;
                 args2[1] = relationshipName;
                 
                 // The program runs only when both names are present; otherwise the computed
                 // revision is kept.
                 if(!"".equals(jpoName) && !"".equals(methodName)){
                	 revisionValue = (String) JPO.invoke (context, jpoName, methodargs2, methodName, args2, String.class);
                 }                                
           }
           else if(needReviseLikeObject.equals("autoNameProgRev"))
           {
                 needReviseLikeObject = "autoNameCustomRev";
                 String[] methodArgs3 = new String[0];                     
                 String[] args3 = new String[2];
                 args3[0] = sourceObjectId;
                 args3[1] = relationshipName;
                 // Unlike the sameNameProgRev branch, this call has no empty-name guard, so a
                 // program and method must be supplied.
                 revisionValue = (String) JPO.invoke (context, jpoName, methodArgs3, methodName, args3, String.class);
           }   


           

            if("customName".equals(needReviseLikeObject)){
            	// The clone takes the given name and the revision computed above, and is opened so
            	// the policy can be set immediately.
            	clonedObject =  DomainObject.newInstance(context, sourceObject.clone(context, (String) null, newName, revisionValue, vault, includeFiles));
            	
            	clonedObject.open(context);
            	if(policy!=null)
            		clonedObject.setPolicy(context, policy);
            	
            	if(hasActiveVersion)
            	{
            		// Files are added as versions on the clone through copyDocumentFiles, which
            		// runs in its own transaction.
            		copyDocumentFiles(context, sourceObjectId, clonedObject);
            	}
                  
            } else if ("autoRev".equals(needReviseLikeObject)){
                // The revise path takes its new revision from the object itself and ignores the
                // name, revision and file arguments.
                clonedObject = DomainObject.newInstance(context, sourceObject.reviseObject(context, true));
            } else {
				
				// for autoNameInitRev the revision is the first in the policy's sequence
				if("autoNameInitRev".equals(needReviseLikeObject))
				{
					// The first revision in the sequence comes from the source object's policy,
					// not from the requested policy.
					Policy policyObj = new Policy(policyName);
					policyObj.open(context);
					revisionValue = policyObj.getFirstInSequence(context);
					policyObj.close(context);
				}
				
			    // The type is passed to the name generator as its symbolic alias.
			    typeName = FrameworkUtil.getAliasForAdmin(context, "type", typeName, true);
                  
                // newObjectName is passed as getAutoNameInfo's policy-class argument, and only the
                // generated "name" is used from the result.
                HashMap autoNameMap = getAutoNameInfo(context, typeName, newObjectName);
                newObjectName = (String)autoNameMap.get("name");
                
                clonedObject = DomainObject.newInstance(context, (sourceObject.clone(context, (String) null, newObjectName, revisionValue, vault, includeFiles)));
                clonedObject.open(context);
            	if(policy!=null)
            		clonedObject.setPolicy(context, policy);
                    
                if(hasActiveVersion)
            	{
            		copyDocumentFiles(context, sourceObjectId, clonedObject);
            	}
            }           

           // This tail runs for every mode. Policy and vault are changed only where they differ
           // from the source's, and update persists the changes.
           clonedObject.openObject(context);           
           if(!policy.equals(policyName)) {
               clonedObject.setPolicy(context, policy);
           } 
           if(!vault.equals(vaultName)) {
               clonedObject.setVault(context, vault);
           } 

           clonedObject.update(context);
           
           if(createRelationship){
        	   // The ACC Created From relationship is added from the source to the clone only when
        	   // the caller asks for it.
        	   DomainRelationship.connect(context,sourceObject, PropertyUtil.getSchemaProperty(context, "relationship_ACCCreatedFrom"), clonedObject);        	   
           }
        
         return clonedObject;
      }      
    
    /**
     * In its own transaction, reads every file name checked into the source and creates a version
     * for each on the target, wrapped as a CommonDocument. If any version fails, the transaction
     * is aborted and the exception is rethrown after its stack trace is printed.
     */
    public static CommonDocument copyDocumentFiles(Context context, String sourceObjectId, BusinessObject targetObject) throws Exception{
    	
    	ContextUtil.startTransaction(context, true);
    	try {
    		String activeVersionRelationShip = PropertyUtil.getSchemaProperty(context, "relationship_ActiveVersion");
    		String sSelectActiveVersionId = "from[" + activeVersionRelationShip +"].to.id";
    		StringList slselect = new StringList(8);
    		slselect.addElement("vault");
    		slselect.addElement("revision");
    		slselect.addElement("format.file.name");
    		slselect.addElement(sSelectActiveVersionId);

    		DomainObject dominObject = DomainObject.newInstance(context,  sourceObjectId); 

    		Map mObjInfo = dominObject.getInfo(context, slselect);
    		CommonDocument doc = new CommonDocument(targetObject);
    		String vault_name = "";
    		

    		// One createVersion call is made per name returned by format.file.name, across all
    		// formats.
    		StringList vecFileNames = (StringList)mObjInfo.get("format.file.name");
    		for (Iterator itrFile = vecFileNames.iterator(); itrFile.hasNext();)
    		{
    			String sFileName = (String)itrFile.next();
    			doc.createVersion(context, null, sFileName, null);
    		}
    		ContextUtil.commitTransaction(context);
    		return doc;
    	} catch(Exception e) {
    		ContextUtil.abortTransaction(context);
    		e.printStackTrace();
    		throw e;
    	}
    }
    
    /**
     * Returns a map with "name", "policy" and "vault". The name is generated for sType and
     * sPolicyClass. Policy and vault come from the safety attributes of the object generator whose
     * name is sType and whose revision is sPolicyClass. sType is expected as a symbolic name,
     * since it is resolved through getSchemaProperty.
     */
    public static HashMap getAutoNameInfo(Context context, String sType, String sPolicyClass)throws Exception {
        HashMap autoNameInfo = null;      
        try {
            autoNameInfo    =   new HashMap(3);
            StringList objectSelects = new StringList(2);
                objectSelects.addElement("attribute["+ PropertyUtil.getSchemaProperty(context, "attribute_eServiceSafetyPolicy") +"]");
                objectSelects.addElement("attribute["+ PropertyUtil.getSchemaProperty(context, "attribute_eServiceSafetyVault") +"]");           

             // Any type derived from Sketch is switched to the Sketch generator's symbolic name,
             // so all such types share that generator.
             if(mxType.isOfParentType(context, PropertyUtil.getSchemaProperty(context, sType), DomainObject.TYPE_SKETCH) ) {
                sType    =   "type_Sketch";
            }

            // The four-argument BusinessObject constructor takes type, name, revision and vault,
            // with an empty vault here.
            DomainObject domObjGenerator = DomainObject.newInstance(context, new BusinessObject(PropertyUtil.getSchemaProperty(context, "type_eServiceObjectGenerator"), sType,sPolicyClass, ""));
            Map objectInfo    =   domObjGenerator.getInfo(context, objectSelects);

            autoNameInfo.put("name",DomainObject.getAutoGeneratedName(context, sType, sPolicyClass));
            autoNameInfo.put("policy", objectInfo.get("attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_eServiceSafetyPolicy") + "]"));
            autoNameInfo.put("vault", objectInfo.get("attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_eServiceSafetyVault") + "]"));

        } catch(Exception ex) {
            throw ex;
        }
        return autoNameInfo;
    }
    
    /**
     * Lists all vaults, one per line, and joins them with commas. Example: vaults A and B → "A,B".
     * If the listing fails or produces nothing, the exception is printed and swallowed and "*" is
     * returned.
     */
    public static String getAllVaultPattern(Context context)throws Exception{
		  String strList ="";
		  String strVaultPattern = "";
		  StringList strVaultList = null;
		  String strSeparation =  System.getProperty("line.separator");
		  
		  try{
		      strList = MqlUtil.mqlCommand(context, "list vault * ");
		      
			  strVaultList = FrameworkUtil.split(strList, strSeparation);
			  for(int iCt=0;iCt<strVaultList.size();iCt++){
				  String strVault = (String)strVaultList.get(iCt);
				  strVaultPattern = strVaultPattern+strVault;
				  strVaultPattern = strVaultPattern+",";
			  }
			  // Drops the trailing comma left by the loop.
			  strVaultPattern = strVaultPattern.substring(0, strVaultPattern.length()-1);
		  }catch(Exception e){
			  e.printStackTrace();
		  }
		  if(strVaultPattern.equals("")){
			  strVaultPattern= "*";
		  }
		  return strVaultPattern;
	  }
    
    /**
     * Runs "query connection type $1 [where $2] select $3..." and parses its indented non-dump
     * output into one Map per connection. Each record's header text is stored under "RelInfo" and
     * each "key = value" line under its key. Failures are rethrown as FrameworkException carrying
     * the original message.
     */
    public static MapList queryConnection(Context context,String type,
	        StringList busSelect,String whereClause)
	        throws FrameworkException {
	    MapList connections = new MapList();
	    try {
	        if (busSelect == null && busSelect.isEmpty() )
	            throw new FrameworkException("Selectable passed are invalid");

	        StringBuffer selectable = new StringBuffer("query connection type "); 
	        List<String> queryArgs = new ArrayList<String>();
	        String str="";
	        queryArgs.add(type);
	        selectable.append("$" + queryArgs.size() + " ");
            // A where clause that is null, empty or "null" (any case) is left out, and the select
            // placeholders start at $2.
            if (whereClause != null && !whereClause.equalsIgnoreCase("") && !whereClause.equalsIgnoreCase("null")) {
                queryArgs.add(whereClause);
                selectable.append("where $" + queryArgs.size() + " ");
            }
                selectable.append(" select ");
	        for (Iterator iterator = busSelect.iterator(); iterator.hasNext();) {
	            String sp = (String) iterator.next();
	            queryArgs.add(sp);
	            selectable.append("$" + queryArgs.size() + "  ");
	        }
	        String mqlStatement= selectable.toString();
	
	       
	

	
	        StringBuffer sbSpresult = new StringBuffer();
	        sbSpresult.append("relationship");
	        sbSpresult.append(" ");
	        sbSpresult.append("" + type + "");
	
            String mqlResult = MqlUtil.mqlCommand(context, mqlStatement, queryArgs.toArray(new String[queryArgs.size()]));
           
	
	        // each "relationship" header starts a new record; the first one
	        // has no preceding newline and is replaced separately
	        String result = mqlResult.trim().replaceAll("\n    ", "|").replaceAll(
                                                                           "\nrelationship ", "&RelInfo = ").replaceFirst("relationship", "&RelInfo =").replaceAll(" = ","=");        
	        StringTokenizer stoken = new StringTokenizer(result, "&");
	
	        String token = "";
	        String key = "";
	        String value = "";
	        StringList listDupKeys;
	        MapList listRelMap = new MapList();
            
            while (stoken.hasMoreTokens()) {
                    token = stoken.nextToken();
                    StringTokenizer token1 = new StringTokenizer(token, "|");
                    Map map1 = new HashMap();
                    listDupKeys = new StringList();
                    while (token1.hasMoreTokens()) {
                            token = token1.nextToken();
                            StringTokenizer token2 = new StringTokenizer(token, "=");
                                key = token2.nextToken();
                            // A field with nothing after '=' is stored with an empty value.
                            value = "";
                                if(token2.hasMoreTokens())
                                value = token2.nextToken();
                            // A repeated key turns its value into a StringList. Example: id=1 then
                            // id=2 gives [1, 2]; further repeats are appended to the same list.
                            if(listDupKeys.contains(key))
                                {		                
                                    StringList duplicateKeyList = new StringList();
                                    if(map1.get(key) instanceof StringList)
                                    {
                                      StringList prevList = (StringList)map1.get(key);
                                      for(int i=0; i<prevList.size(); i++)
                                      {
                                          duplicateKeyList.add((String)prevList.get(i));
                                      }
                                    }
                                    else
                                        duplicateKeyList.add((String)map1.get(key));
                                    duplicateKeyList.add(value);
                                    map1.put(key, duplicateKeyList);
                                    }
                                    else
                                    {
			        	        	 map1.put(key, value);
                                     }
                            listDupKeys.add(key);
                    	}
                    listRelMap.add(map1);
		    }  
            connections = listRelMap;
            
        
	
	    } catch (Exception e) {
	
	        throw new FrameworkException("Query connection failed "
	                + e.getMessage());
	    }
	    return connections;
	}
    
    /**
     * Checks whether attributeName appears, by exact comparison, in the comma-separated attribute
     * names printed for the type. typeName is trimmed first and must not be null.
     */
    public static boolean isAttributeOfType(Context context, String attributeName, String typeName) throws Exception {
        
        String Command = "print type $1 select $2 dump";
        typeName = typeName.trim();
        String attributesList = MqlUtil.mqlCommand(context, Command, new String[]{typeName, "attribute"});
        StringList attributes = FrameworkUtil.split(attributesList,",");
        
        if(attributes.contains(attributeName))
           return true;
        else
           return false;
    }

}
