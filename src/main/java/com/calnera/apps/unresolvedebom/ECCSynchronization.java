package com.calnera.apps.unresolvedebom;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.vplmintegrationitf.impl.VPLMIntegSyncECCModelerAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class servers as the integration point with the External Modeler
 */
public class ECCSynchronization extends VPLMIntegSyncECCModelerAdapter{
	/**
	 * ebomStructure is replaced on every storeCurrentEffectivity call. strProductID and
	 * strActualTypes keep growing across calls on the same instance and are never cleared here.
	 */
	private MapList ebomStructure			= new MapList();
	private StringList strProductID			= new StringList();
	private StringList strActualTypes		= new StringList();
	
	/**
	 * Constructor
	 * @throws Exception if the operation fails
	 */
	public ECCSynchronization() throws Exception{
	}
	
	/**
	 * This method checks if the Part is governed by a policy classified as Unresolved
	 * @param context the eMatrix <code>Context</code> object
	 * @param part the DomainObject representing the Part
	 * @return boolean indicates if the Part is configured
	 * @throws MatrixException if the operation fails
	 */	
	public boolean isPartConfigured(Context context, DomainObject part)throws MatrixException{

		// Stays false unless the policy's PolicyClassification property equals "Unresolved",
		// ignoring case.
		boolean partConfigurable = false;
		try{
			String strPolicyClassification	= part.getInfo(context, "policy.property[PolicyClassification].value");
			String strClassValue			= "Unresolved";
			if(strPolicyClassification.equalsIgnoreCase(strClassValue)){
				partConfigurable	=true;	
			}
		}catch(Exception e){
			// Any failure in the lookup or the comparison is rethrown as MatrixException with only
			// its message; the original stack trace is lost.
			throw new MatrixException(e.getMessage());
		}
		return partConfigurable;
	}
	
	/**
	 * this method checks if the given Part is WIP BOM revision or not
	 * @param context the eMatrix <code>Context</code>
	 * @param part the Part object
	 * @return boolean value 
	 * @throws MatrixException if the operation fails
	 */
	public boolean isWIPBOM(Context context, DomainObject part)throws MatrixException{
		boolean isWIPBom = false;
		// Only revision "1" (any case) counts as the WIP BOM revision. Errors from getInfo
		// propagate without being wrapped.
		String strRevision = part.getInfo(context, DomainObject.SELECT_REVISION);
			String strWIPBomRev = "1";
		if(strRevision.equalsIgnoreCase(strWIPBomRev)){
			isWIPBom = true;
			
		}
		return isWIPBom;
	}
		
	/**
	 * This Method stores the models and effectivity types found on the EBOM structure of the Part
	 * @param context the eMatrix <code>Context</code> object
	 * @param partObj the Part object
	 * @param levelVal the expansion level
	 * @throws Exception if the operation fails
	 */
	public void storeCurrentEffectivity(Context context, DomainObject partObj, int levelVal)throws Exception{
		EffectivityFramework effFrmwk 	= new EffectivityFramework();
		DomainObject product	=		new DomainObject();
		String modelValue		= PropertyUtil.getSchemaProperty(context, "type_Model");
		String strEBOMValues	=		DomainConstants.RELATIONSHIP_EBOM;
		try{
			// The expansion walks EBOM downward from the part (from side only), returns Part
			// objects only, and stops after levelVal levels. levelVal is narrowed to short, so
			// values above 32767 wrap around.
			StringList objSelects = new StringList(5);
			StringList relSelects = new StringList(1);

			objSelects.addElement(DomainObject.SELECT_ID);
			objSelects.addElement(DomainObject.SELECT_TYPE);
			objSelects.addElement(DomainObject.SELECT_NAME);
			objSelects.addElement(DomainObject.SELECT_REVISION);
			objSelects.addElement(DomainObject.SELECT_DESCRIPTION);
			
			relSelects.addElement(DomainObject.SELECT_RELATIONSHIP_ID);
			
			//Call to OBM method to expand
			ebomStructure	=partObj.getRelatedObjects(context,
												        strEBOMValues,     // relationship pattern
												        DomainObject.TYPE_PART,   // object pattern
												        objSelects,        // object selects
												        relSelects,        // relationship selects    
												        false,             // to direction
												        true,             // from direction
												        (short)levelVal,             // recursion level
												        null,              // object where clause
												        null, 0);
			// Holds the EBOM relationship id of the current row, which the effectivity framework
			// takes as the connection id.
			String connectString 					= "";
			Iterator ebomIterator 					= ebomStructure.iterator();
			StringList strConnects 					= new StringList(6);
			
			//First get all the connections relationship ids on the entire structure
			while(ebomIterator.hasNext()){
				Map mapChildrenObj 				= (Map) ebomIterator.next();
				connectString = (String) mapChildrenObj.get(DomainConstants.SELECT_RELATIONSHIP_ID);

				// A usage id is recorded only when an MQL print reports its type as the Model
				// type. A failed print counts as "not a model" and is not reported.
				for(Iterator itrTable =effFrmwk.getRelEffectivityUsage(context,connectString).iterator();itrTable.hasNext();){
					String strRelID	= (String)itrTable.next();
					
					String strQuery	="print bus $1 select type dump";
					boolean modelExists	=	false;
					String strStatusFlag	="";
					try{
						String strRETValue	=MqlUtil.mqlCommand(context,strQuery,new String[]{strRelID});
						strStatusFlag	= modelValue;
						if(strStatusFlag.equals(strRETValue)){
							modelExists	= true;
						}	
					}catch(Exception Ex){
						modelExists	= false;
					}
					
					// Duplicates are skipped, so each id keeps its first-seen position.
					if(!strProductID.contains(strRelID)	&& 	modelExists){
						strProductID.addElement(strRelID);	
						product.setId(strRelID);
					}
				}
				
				MapList uTable	=	new MapList();
				// Effectivity types are merged by their actualValue without duplicates. The list
				// spans every connection visited so far on this instance.
				uTable			=	effFrmwk.getRelEffectivityTypes(context, connectString);

				for(Iterator itrTable =uTable.iterator();itrTable.hasNext();){
					Map relMap		= (Map)itrTable.next();
					String strTypes	= (String)relMap.get("actualValue");

					if(!strActualTypes.contains(strTypes)	){
						strActualTypes.addElement(strTypes);	
					}
				}
			}
			// Configuration contexts of the top part are converted to physicalid before the
			// duplicate check, so they are stored and compared in that form.
			for(Iterator itrCCTbl = EffectivityFramework.getConfigurationContexts(context,partObj.getId()).iterator(); itrCCTbl.hasNext();){
				Map partRelMap 		= (Map)itrCCTbl.next();
				String strEndObj 	= (String)partRelMap.get(DomainObject.SELECT_ID);
				DomainObject partCC	= DomainObject.newInstance(context,strEndObj);
				strEndObj			= partCC.getInfo(context, "physicalid");
				if(!strProductID.contains(strEndObj)	){
					strProductID.addElement(strEndObj);	
					product.setId(strEndObj);
				}
			}
			
			
		}catch(Exception e){
			// Rethrown as a plain Exception carrying only the message.
			throw new Exception(e.getMessage());
		}	
	}
	/**
	 * Returns List of models that are present in part EBOM structure (models are the objects that governs the effectivity)
	 * @return Stringlist of model ids in the EBOM Structure
	 * @throws MatrixException if operation fails
	 */
	public StringList getCurrentModelsInStructure() throws MatrixException{
		// Returns the live field rather than a copy, so changes made by the caller alter this
		// instance's state.
		return strProductID;
	}
	/**
	 * Returns List of effectivity types (Date or Unit) that are present in part EBOM structure 
	 * @return Stringlist of effectivity types in the EBOM Structure
	 * @throws MatrixException if operation fails
	 */
	public StringList getCurrentUnitsInStructure() throws MatrixException{
		// Returns the live field rather than a copy, so changes made by the caller alter this
		// instance's state.
		return strActualTypes;
	}
	/**
	 * Checks if all effectivity types present in part EBOM structure are Unit
	 * @return true if every stored effectivity type is Unit
	 * @throws MatrixException if operation fails
	 */
	public boolean checkEffectivityTypeIsUnit() throws MatrixException{
		// Starts true, so an empty list reports Unit. That happens when storeCurrentEffectivity
		// was never called or found no types.
		boolean effectivityTypeIsUnit = true;
		String effectivityType = "";
		
		Iterator infoListIterator = strActualTypes.iterator();
		while (infoListIterator.hasNext()) {
			effectivityType = (String) infoListIterator.next();
		  if(!effectivityType.equalsIgnoreCase("Unit")){
			  effectivityTypeIsUnit = false;
			  break;	
		  }
		}
		return effectivityTypeIsUnit;
	}
	
	
	/**
	 * this method gets validated effectivity value on the given edge, connetcstring arg is passed
	 * with relid::conttextid::ModelID
	 * @param context the eMatrix <code>Context</code>
	 * @param connectString the connectString passed for effectivity form
	 * @return Map with ValidEffectivity as the key
	 * @throws MatrixException if the operation fails
	 */
	public Map getRelValidatedEffectivity(Context context, String connectString)throws MatrixException{
		EffectivityFramework effFrmwk = new EffectivityFramework();
		Map retMap	=	null;
		try{
			// Thin wrapper; any failure becomes a MatrixException with only the message.
			retMap		= effFrmwk.getRelValidatedEffectivity(context, connectString);
		}catch(Exception e){
			throw new MatrixException(e.getMessage());
		}
		return retMap;
	}
	
	/**
	 * this method gets validated effectivity values on the given edges
	 * @param context the eMatrix <code>Context</code>
	 * @param connectionIdList the connections passed for effectivity form
	 * @return MapList of validated effectivities
	 * @throws MatrixException if the operation fails
	 */
	public MapList getRelValidatedEffectivity(Context context, MapList connectionIdList)throws MatrixException{
		EffectivityFramework effFrmwk = new EffectivityFramework();
		MapList retMapList	=	null;
		try{
			retMapList		= effFrmwk.getRelValidatedEffectivity(context,connectionIdList);
		}catch(Exception e){
			throw new MatrixException(e.getMessage());
		}
		return retMapList;
	}
	
	/**
	 * this is the setter transient function for the passed effectivity
	 * @param context		the eMatrix <code>Context</code>
	 * @param connectString	the connection on which the effectivity will be stored upon
	 * @param effectivityStr the effectivity string
	 * @param effectivityType the effectivity type
	 * @throws MatrixException  if the function failes
	 */
	
	public void setRelValidatedEffectivity(Context context, String connectString, String effectivityStr, String effectivityType)throws MatrixException{
		EffectivityFramework effFrmwk = new EffectivityFramework();
		try{
			effFrmwk.setRelValidatedEffectivity(context,connectString,effectivityStr,effectivityType);
		}catch(Exception e){
			throw new MatrixException(e.getMessage());
		}
	}
	
	/**
	 * Batch form of the single-connection setter; the list is handed to the framework unchanged.
	 */
	public void setRelValidatedEffectivity(Context context, MapList connectionIDSWithParams)throws MatrixException{
		EffectivityFramework effFrmwk = new EffectivityFramework();
		try{
			effFrmwk.setRelValidatedEffectivity(context,connectionIDSWithParams);
		}catch(Exception e){
			throw new MatrixException(e.getMessage());
		}
	}
	/**
	 * This method checks if the effectivity catured on a connection is of type Unit
	 * @param context the eMatrix <code>Context</code> object
	 * @param connectString relID:Context:Model ID str
	 * @return boolean indicates EFfectivity type
	 * @throws MatrixException if the operation fails
	 */
	public boolean checkEffectivityTypeIsUnit(Context context, String connectString) throws MatrixException{
		EffectivityFramework effFrmwk 	= new EffectivityFramework();
		MapList retValue 				= null;
		// Starts true, so a connection with no effectivity types reports Unit. The first non-Unit
		// type ends the loop.
		boolean bolReturn 				= true;
		
		try{
			retValue 	=	effFrmwk.getRelEffectivityTypes(context, connectString);
			String typeVal	="";
			for(Iterator itrRetVal= retValue.iterator();itrRetVal.hasNext();){
				// Each row must be a HashMap. Any other row type fails the cast and surfaces as a
				// MatrixException.
				HashMap eTable			=(HashMap)itrRetVal.next();
				typeVal					=(String)eTable.get("actualValue");
				if(!typeVal.equalsIgnoreCase("Unit")){
					bolReturn	=false;
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new MatrixException(e.getMessage());
		}
		return bolReturn;
	}
	// Returns the ids of the Configuration Contexts of the given part
	public StringList getConfigurationContext(Context context, String strPartId) throws MatrixException{
		
		// Failures are printed and swallowed. The caller then gets whatever ids were collected
		// before the failure, possibly none.
		StringList strCCList = new StringList();
		try {
		       //Fetch all the Configuration Context on given part
		       MapList objList = EffectivityFramework.getConfigurationContexts(context,strPartId);
		       Iterator itrCCTable = objList.iterator();
		       while(itrCCTable.hasNext()){
		       	Map ccMap = (Map)itrCCTable.next();
		       	String strCCId = (String)ccMap.get(DomainObject.SELECT_ID);
		       	strCCList.addElement(strCCId);
		       }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strCCList;
	}
	
}
