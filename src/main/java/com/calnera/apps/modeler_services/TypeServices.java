/*
 * Decides, for one database session, whether a type can be filtered or configured under the IRPC,
 * ER and unified effectivity schemes, and whether a fetched business object is a configured
 * reference. Each public query first looks for a stored answer in the context's custom data, under
 * a key built from "CFG_", a category tag and the type name. On a miss it works the answer out
 * from hard-coded type names, kind-of checks against the dictionary, or MQL queries on the
 * Effectivity Framework and UnifiedEffectivity interfaces, then stores it. The list getters depend
 * on the cached interface existence checks, and the per-type checks depend on the list getters.
 * addSelectablesForIsRefConfigured must complete the selectables before the business object is
 * fetched, because isReferenceConfigured reads exactly those select results.
 */
package com.calnera.apps.modeler_services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * All members are static and the class has no fields; the only state carried from one call to the
 * next is the custom data held on the Context passed in.
 */
public class TypeServices {

    /**
     * checkIfEffectivityFrameworkExists
     * 
     * This method is used to check whether the interface Effectivity Framework is defined on the current database 
     * 
     * @param context the ematrix context
     * 
     * @return true or false
     * 
     * @throws Exception if operation fails
     */
    private static boolean checkIfEffectivityFrameworkExists(Context context) throws Exception
    {
       ConfigTrace.TraceIn("ConfigExpressionModeler", "checkIfEffectivityFrameworkExists");
       boolean result = false;

       // A stored "Y" or "N" under CFG_effectivityFrameworkExists skips the MQL query entirely; a
       // null value means this context has not asked yet, so the interface is looked up and the
       // answer is stored.
       String exists = TypeServices.getValueOfKey(context, "effectivityFrameworkExists");
       if (exists == null)
       {
          // Any non-empty output from listing the interface by name is taken as proof that it is
          // defined; null or empty output is treated as absence, and either outcome is stored so
          // the query is not repeated.
          String MQLResult = MqlUtil.mqlCommand(context, "list interface $1", "Effectivity Framework");
          if (MQLResult != null && !MQLResult.isEmpty())
          {
             ConfigTrace.Trace("ConfigExpressionModeler", "MQLResult : " + MQLResult);
             ConfigTrace.Trace("ConfigExpressionModeler","Effectivity Framework exists");
             TypeServices.setValueOfKey(context, "effectivityFrameworkExists","Y");
             result = true;
          }
          else
          {
             ConfigTrace.Trace("ConfigExpressionModeler","Effectivity Framework does not exist, MQLResult is null or empty");              
             TypeServices.setValueOfKey(context, "effectivityFrameworkExists","N");
             result = false;
          }
       }
       else
       {
          if (exists.equals("Y"))
          {
             ConfigTrace.Trace("ConfigExpressionModeler","Context check - Effectivity Framework exists");
             result = true;                
          }
          else
          {
             // A stored value other than "Y" or "N" matches neither test and leaves result at its
             // initial false, and that value is not overwritten.
             if (exists.equals("N"))
             {
                ConfigTrace.Trace("ConfigExpressionModeler","Context check - Effectivity Framework does not exist");
                result = false;
             }
          }
       }
       ConfigTrace.TraceOut("ConfigExpressionModeler");
       return result;
    } 

    /**
     * checkIfUnifiedEffectivityExists
     * 
     * This method is used to check whether the interface UnifiedEffectivity is defined on the current database 
     * 
     * @param context the ematrix context
     * 
     * @return true or false
     * 
     * @throws Exception if operation fails
     */
    private static boolean checkIfUnifiedEffectivityExists(Context context) throws Exception
    {
       ConfigTrace.TraceIn("ConfigExpressionModeler", "checkIfUnifiedEffectivityExists");
       boolean result = false;

       // Same store-then-query scheme as the Effectivity Framework check, under its own key
       // CFG_UnifiedEffectivityExists, so the two interfaces are tracked independently and one can
       // be present without the other.
       String exists = TypeServices.getValueOfKey(context, "UnifiedEffectivityExists");
       if (exists == null)
       {
          String MQLResult = MqlUtil.mqlCommand(context, "list interface $1", "UnifiedEffectivity");
          if (MQLResult != null && !MQLResult.isEmpty())
          {
             ConfigTrace.Trace("ConfigExpressionModeler", "MQLResult : " + MQLResult);
              ConfigTrace.Trace("ConfigExpressionModeler","UnifiedEffectivity exists");
             TypeServices.setValueOfKey(context, "UnifiedEffectivityExists","Y");
             result = true;
          }
          else
          {
              ConfigTrace.Trace("ConfigExpressionModeler","UnifiedEffectivity does not exist, MQLResult is null or empty");              
              TypeServices.setValueOfKey(context, "UnifiedEffectivityExists","N");
             result = false;
          }
       }
       else
       {
          // Cache hit: "Y" yields true, "N" yields false, and any other text falls through with
          // result still false.
          if (exists.equals("Y"))
          {
              ConfigTrace.Trace("ConfigExpressionModeler","Context check - UnifiedEffectivity exists");
             result = true;                
          }
          else
          {
             if (exists.equals("N"))
             {
                  ConfigTrace.Trace("ConfigExpressionModeler","Context check - UnifiedEffectivity does not exist");
                result = false;
             }
          }
       }
       ConfigTrace.TraceOut("ConfigExpressionModeler");
       return result;
    } 
    
    /**
     * getListOfERFilterableRelationships
     * 
     * This method is used to retrieve the list of filterable relationships from the interface Effectivity Framework 
     * 
     * @param context the ematrix context
     * 
     * @return a String
     * 
     * @throws Exception if operation fails
     */    
    public static String getListOfERFilterableRelationships(Context context) throws Exception 
    {
       ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfERFilterableRelationships");
       // The bar-separated relationship list is stored under CFG_listOfERFiltRel. An empty string
       // stored when the interface is missing is still non-null, so later calls return it without
       // querying again.
       String result = TypeServices.getValueOfKey(context, "listOfERFiltRel");
       if (result == null)
       {
          // The existence check runs only on a cache miss for the list, and it stores its own
          // answer, so a later call to getListOfERConfigurableReferences does not repeat the
          // interface lookup.
          boolean exists = TypeServices.checkIfEffectivityFrameworkExists(context);
          if (!exists)
          {
             ConfigTrace.Trace("ConfigExpressionModeler", "The interface Effectivity Framework does not exist on the database, no configuration possible on ER data"); 
             // This branch returns early, so TraceOut is called here to match the TraceIn at the
             // top; the shared TraceOut below is skipped on this path.
             ConfigTrace.TraceOut("ConfigExpressionModeler");
             result = "";
             TypeServices.setValueOfKey(context, "listOfERFiltRel", result);
             return result;
          }
          else
          {
             // Dumping the interface's relationship select with "|" gives one string of
             // relationship names joined by bars, for example "R1|R2", which the filterable checks
             // and getListOfAllFilterableTypes split with a tokenizer.
             result = MqlUtil.mqlCommand(context, "print interface $1 select $2 dump $3", "Effectivity Framework", "relationship","|");           
             ConfigTrace.Trace("ConfigExpressionModeler", "listOfERFilterableRelationships : " + result);   
             TypeServices.setValueOfKey(context, "listOfERFiltRel", result);
          }
       }  
       ConfigTrace.TraceOut("ConfigExpressionModeler");
       return result;
    }    
    
    /**
     * getListOfUnifiedFilterableRelationships
     * 
     * This method is used to retrieve the list of filterable relationships from the interface UnifiedEffectivity 
     * 
     * @param context the ematrix context
     * 
     * @return a String
     * 
     * @throws Exception if operation fails
     */    
    public static String getListOfUnifiedFilterableRelationships(Context context) throws Exception 
    {
       ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfUnifiedFilterableRelationships");
       // Unified counterpart of the ER list getter, stored under CFG_listOfUniFiltRel with the
       // same empty-string convention when UnifiedEffectivity is not defined.
       String result = TypeServices.getValueOfKey(context, "listOfUniFiltRel");
       if (result == null)
       {
    	   boolean exists = TypeServices.checkIfUnifiedEffectivityExists(context);
          if (!exists)
          {
             ConfigTrace.Trace("ConfigExpressionModeler","The interface UnifiedEffectivity does not exist on the database, no unified configuration possible on data");
             ConfigTrace.TraceOut("ConfigExpressionModeler");
             result = "";
             TypeServices.setValueOfKey(context, "listOfUniFiltRel", result);
             return result;
          }
          else
          {
              // Same relationship select as for the ER list, but read from UnifiedEffectivity; the
              // result may contain the token "all", which isInstanceTypeUnifiedFilterable treats
              // as matching every type.
              result = MqlUtil.mqlCommand(context, "print interface $1 select $2 dump $3", "UnifiedEffectivity", "relationship","|");           
              ConfigTrace.Trace("ConfigExpressionModeler", "listOfFilterableRelationships : " + result);   
              TypeServices.setValueOfKey(context, "listOfUniFiltRel", result);
          }
       }  
       ConfigTrace.TraceOut("ConfigExpressionModeler");
       return result;
    }     

    /**
     * isInstanceTypeIRPCFilterable
     * 
     * This method is used to determine whether or not the instance of type passed as a parameter is filterable in IRPC context
     * 
     * @param context the ematrix context
     * @param typeName the typeName
     * 
     * @return true or false
     * 
     * @throws Exception if operation fails
     */        
    public static boolean isInstanceTypeIRPCFilterable(Context context, String typeName) throws Exception 
    {
       ConfigTrace.TraceIn("ConfigExpressionModeler", "isInstanceTypeIRPCFilterable");
       boolean result = false;

       // IRPC instance answers are stored under CFG_inst plus the type name, kept apart from the
       // rel, unirel, ref and bo keys, so one type can hold a different answer for each scheme.
       String instance = TypeServices.getValueOfKey(context, "inst" + typeName);

       if (instance == null)
       {
          // Only relation classes deriving from PLMInstance can qualify; any other type is stored
          // as "N" in the final else branch without running the longer checks below.
          boolean isKindOfPLMInstance = ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "PLMInstance");
          if (isKindOfPLMInstance)
          {
             // Exact names are compared first, so the nineteen built-in instance types are settled
             // by string comparison before any of the kind-of dictionary calls in the else branch
             // are made.
             if (typeName.equals("VPMInstance") || typeName.equals("RFLPLMFunctionalInstance") || typeName.equals("RFLPLMFlowExpositionInstance") || typeName.equals("RFLPLMFlowInstance") || 
            	 typeName.equals("RFLVPMLogicalInstance") || typeName.equals("RFLVPMSystemTypeExpositionInstance") ||
                 typeName.equals("DELFmiFunctionInstance") || typeName.equals("DELLmiProductionSystemInstance") || typeName.equals("DELLmiOperationInstance") || 
                 typeName.equals("DIFSheetInstance") || typeName.equals("DIFViewInstance") || 
                 typeName.equals("SequenceDiagramInstance") || typeName.equals("UseCaseDiagramInstance") ||
                 typeName.equals("StateMachineDiagramInstance") || typeName.equals("ContextDiagramInstance") || 
                 typeName.equals("AllocationDiagramInstance") || typeName.equals("ActivityDiagramInstance") ||
                 typeName.equals("RFLVPMSystemTypeInstance") || typeName.equals("RFLVPMServicesExpositionInstance"))
             {
                // Special case for BundleFastener, to force it to be considered as not IRPC filterable
                if (typeName.equals("BundleFastenerInstance"))
                {
                   ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection of type " + typeName + " is declared as not IRPC filterable");                            
                   setValueOfKey(context, "inst" + typeName,"N");
                }
                else
                {
                   ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection of type " + typeName + " is a VPMInstance - IRPC data, it is filterable");                            
                   result = true;                    
                   setValueOfKey(context, "inst" + typeName,"Y");
                }               
             }      
             else
             {
                // For derived types the kind-of checks run in the order written and the || chain
                // stops at the first match; a subtype of DIFViewInstance, for example, passes on
                // the eleventh check after ten fail.
                boolean isKindOfVPMInstance = ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "VPMInstance");                  

                if (isKindOfVPMInstance || ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "RFLPLMFunctionalInstance") || 
               	    ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "RFLPLMFlowExpositionInstance") || ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "RFLPLMFlowInstance") || 
               	    ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "RFLVPMLogicalInstance") || ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "RFLVPMSystemTypeExpositionInstance") || 
               	    ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "DELFmiFunctionInstance") || ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "DELLmiProductionSystemInstance") || 
                    ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "DELLmiOperationInstance") || ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "DIFSheetInstance") ||
                    ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "DIFViewInstance") || ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "SequenceDiagramInstance") || 
                    ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "UseCaseDiagramInstance") || ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "StateMachineDiagramInstance") || 
                    ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "ContextDiagramInstance") || ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "AllocationDiagramInstance") || 
                    ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "ActivityDiagramInstance") || ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "RFLVPMSystemTypeInstance") ||     
                    ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "RFLVPMServicesExpositionInstance"))
                {
                   // Special case for BundleFastener, to force it to be considered as not IRPC filterable
                   if (ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "BundleFastenerInstance"))
                   {
                      ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection of type " + typeName + " is declared as not IRPC filterable");                            
                      setValueOfKey(context, "inst" + typeName,"N");
                   }
                   else
                   {
                      ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection of type " + typeName + " is a kind of VPMInstance - IRPC data, it is filterable");                            
                      result = true;                    
                      setValueOfKey(context, "inst" + typeName,"Y");
                   }                    
                }      
                else
                {
                   // A PLMInstance kind that derives from none of the listed bases is stored as
                   // "N", so later calls for the same type return false from the cache.
                   ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection of type " + typeName + " is not a kind of VPMInstance - IRPC data, it is not IRPC filterable");                            
                   setValueOfKey(context, "inst" + typeName,"N");    
                }                      
             }               
          }
          else
          {
             // Stored as "N" so that a repeat call for this type skips the dictionary call on
             // PLMInstance.
             ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection of type " + typeName + " is not a kind of PLMInstance - IRPC data, it is not IRPC filterable");                            
             setValueOfKey(context, "inst" + typeName,"N");               
          }             
       }
       else
       {
          // Cache hit: the stored answer is mapped back to a boolean without touching the
          // dictionary; "Y" gives true and anything else leaves result false.
          if (instance.equals("Y"))
          {
             ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the input INavBusConnection of type " + typeName + " is a kind of VPMInstance - IRPC data, it is filterable");                  
             result = true;               
          }  
          else
          {
             if (instance.equals("N"))
             {
                ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the input INavBusConnection of type " + typeName + " is not a kind of VPMInstance - IRPC data, it is not filterable");                            
                result = false;                  
             }
          }            
       }

       ConfigTrace.TraceOut("ConfigExpressionModeler");
       return result;         
    }

    /**
     * isInstanceTypeERFilterable
     * 
     * This method is used to determine whether or not the instance of type passed as a parameter is filterable in ER context
     * 
     * @param context the ematrix context
     * @param typeName the typeName
     * 
     * @return true or false
     * 
     * @throws Exception if operation fails
     */        
    public static boolean isInstanceTypeERFilterable(Context context, String typeName) throws Exception 
    {
       ConfigTrace.TraceIn("ConfigExpressionModeler", "isInstanceTypeERFilterable");
       boolean result = false;

       // ER instance answers use the CFG_rel prefix, separate from the IRPC answer stored for the
       // same type under CFG_inst.
       String instance = TypeServices.getValueOfKey(context, "rel" + typeName);

       if (instance == null)
       {
          // EBOM instances and PLMReference, PLMInstance, PLMConnection, and PLMPort cannot be ER filterable
          boolean isKindOfPLMReference = ConfigInfraDicoAccess.isKindOfType(context, typeName, "PLMReference");
          boolean isKindOfPLMConnection = ConfigInfraDicoAccess.isKindOfType(context, typeName, "PLMConnection");
          boolean isKindOfPLMPort = ConfigInfraDicoAccess.isKindOfType(context, typeName, "PLMPort");
          boolean isKindOfPLMInstance = ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "PLMInstance");  
          // The four base-type tests all run before the condition is evaluated; if any one holds,
          // the type is stored as "N" and the relationship list is never read.
          if (isKindOfPLMReference || isKindOfPLMConnection || isKindOfPLMPort || isKindOfPLMInstance)
          {
              ConfigTrace.Trace("ConfigExpressionModeler","The instance type " + typeName + " derives from PLMReference, PLMInstance, PLMConnection or PLMPort, it cannot be ER filterable");  
              setValueOfKey(context, "rel" + typeName,"N");                    	             
          }
          else
          {
        	  // The list comes from the cache or from getListOfERFilterableRelationships, which
        	  // may in turn trigger the interface existence check; an empty list, stored when the
        	  // interface is missing, sends every remaining type to "N".
        	  String listOfERFilterableRelationships = TypeServices.getListOfERFilterableRelationships(context);
             if (listOfERFilterableRelationships != null && !listOfERFilterableRelationships.isEmpty())
             {
                // The bar-separated list is turned into a set for one exact lookup; with a list
                // "R1|R2", typeName "R1" is filterable, while a subtype of R1 that is not itself
                // listed is stored as "N".
                HashSet<String> listOfERFilterableRelationshipsInSet = new HashSet<String>();
                StringTokenizer parser = new StringTokenizer(listOfERFilterableRelationships, "|");
                while (parser.hasMoreTokens()) 
                {
                   String next = parser.nextToken();
                   listOfERFilterableRelationshipsInSet.add(next);                  
                }
                if (listOfERFilterableRelationshipsInSet.contains(typeName))
                {
                   ConfigTrace.Trace("ConfigExpressionModeler", "The input instance type " + typeName + " is a kind of filterable EBOM - ER data");                            
                   setValueOfKey(context, "rel" + typeName,"Y");
                   result = true;
                }
                else
                {
                   ConfigTrace.Trace("ConfigExpressionModeler", "The instance type " + typeName + " is not ER filterable");                            
                   setValueOfKey(context, "rel" + typeName,"N");                               
                }                  
             }
             else
             {
                // Reached for a null or empty list, so with no Effectivity Framework interface
                // every non-excluded type ends up stored as not ER filterable.
                ConfigTrace.Trace("ConfigExpressionModeler", "The instance type " + typeName + " is not ER filterable");                            
                setValueOfKey(context, "rel" + typeName,"N");                           
             }                  
          }
       }
       else
       {
          // Cache hit on CFG_rel: "Y" gives true, and any other stored text leaves result false.
          if (instance.equals("Y"))
          {
             ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the input instance type " + typeName + " is a kind of filterable EBOM - ER data");                  
             result = true;               
          }  
          else
          {
             if (instance.equals("N"))
             {
                ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the instance type " + typeName + " is not ER filterable");                                          
                result = false;                  
             }
          }            
       }

       ConfigTrace.TraceOut("ConfigExpressionModeler");
       return result;         
    }    

    
    
    
    /**
     * isInstanceTypeUnifiedFilterable
     * 
     * This method is used to determine whether or not the instance of type passed as a parameter is filterable in unified context
     * 
     * @param context the ematrix context
     * @param typeName the typeName
     * 
     * @return true or false
     * 
     * @throws Exception if operation fails
     */        
    public static boolean isInstanceTypeUnifiedFilterable(Context context, String typeName) throws Exception 
    {
       ConfigTrace.TraceIn("ConfigExpressionModeler", "isInstanceTypeUnifiedFilterable");
       boolean result = false;

       // Unified answers use the CFG_unirel prefix and are worked out independently of the ER
       // answer for the same type.
       String instance = TypeServices.getValueOfKey(context, "unirel" + typeName);

       if (instance == null)
       {
          // PLMReference, PLMConnection, PLMPort and VPMRepInstance cannot be filterable
          boolean isKindOfPLMReference = ConfigInfraDicoAccess.isKindOfType(context, typeName, "PLMReference");
          boolean isKindOfPLMConnection = ConfigInfraDicoAccess.isKindOfType(context, typeName, "PLMConnection");
          boolean isKindOfPLMPort = ConfigInfraDicoAccess.isKindOfType(context, typeName, "PLMPort");
          // Unlike the ER check, kinds of PLMInstance are not ruled out here; only the three base
          // types and, in the next branch, VPMRepInstance are excluded before the list is read.
          if (isKindOfPLMReference || isKindOfPLMConnection || isKindOfPLMPort)
          {
              ConfigTrace.Trace("ConfigExpressionModeler","The instance type " + typeName + " derives from PLMReference, PLMConnection or PLMPort, it cannot be filterable");  
              setValueOfKey(context, "unirel" + typeName,"N");                    	             
          }
          else if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "VPMRepInstance"))
          {
              ConfigTrace.Trace("ConfigExpressionModeler","The instance type " + typeName + " derives from VPMRepInstance, it cannot be filterable");  
              setValueOfKey(context, "unirel" + typeName,"N");                    	             
          }          
          else
          {
              // The unified list is fetched only after both exclusion branches fail, so excluded
              // types never cause the UnifiedEffectivity interface to be queried.
              String listOfUnifiedFilterableRelationships = TypeServices.getListOfUnifiedFilterableRelationships(context);
             if (listOfUnifiedFilterableRelationships != null && !listOfUnifiedFilterableRelationships.isEmpty())
             {
                HashSet<String> listOfUnifiedFilterableRelationshipsInSet = new HashSet<String>();
                StringTokenizer parser = new StringTokenizer(listOfUnifiedFilterableRelationships, "|");
                while (parser.hasMoreTokens()) 
                {
                   String next = parser.nextToken();
                   listOfUnifiedFilterableRelationshipsInSet.add(next);                  
                }
                // The token "all" in the list makes every type that passed the exclusions
                // filterable; for example, with a list "all|R1" the type R2 is answered true and
                // stored as "Y".
                if (listOfUnifiedFilterableRelationshipsInSet.contains(typeName) || listOfUnifiedFilterableRelationshipsInSet.contains("all"))
                {
                   ConfigTrace.Trace("ConfigExpressionModeler", "The input instance type " + typeName + " is a kind of filterable data");                            
                   setValueOfKey(context, "unirel" + typeName,"Y");
                   result = true;
                }
                else
                {
                   ConfigTrace.Trace("ConfigExpressionModeler", "The instance type " + typeName + " is not filterable");                            
                   setValueOfKey(context, "unirel" + typeName,"N");                               
                }                  
             }
             else
             {
                // Reached for a null or empty list, so without the UnifiedEffectivity interface no
                // type is unified filterable.
                ConfigTrace.Trace("ConfigExpressionModeler", "The instance type " + typeName + " is not filterable");                            
                setValueOfKey(context, "unirel" + typeName,"N");                           
             }                  
          }
       }
       else
       {
          // Cache hit on CFG_unirel: "Y" maps to true, other stored values leave result false.
          if (instance.equals("Y"))
          {
             ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the input instance type " + typeName + " is a kind of filterable data");                  
             result = true;               
          }  
          else
          {
             if (instance.equals("N"))
             {
                ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the instance type " + typeName + " is not filterable");                                          
                result = false;                  
             }
          }            
       }

       ConfigTrace.TraceOut("ConfigExpressionModeler");
       return result;         
    }    
    
    
    
    /**
     * isReferenceTypeIRPCConfigurable
     * 
     * This method is used to determine whether or not the reference of type passed as a parameter is configurable in IRPC context
     * 
     * @param context the ematrix context
     * @param typeName the typeName
     * 
     * @return true or false
     * 
     * @throws Exception if operation fails
     */
    public static boolean isReferenceTypeIRPCConfigurable(Context context, String typeName) throws Exception 
    {
       ConfigTrace.TraceIn("ConfigExpressionModeler", "isReferenceTypeIRPCConfigurable");
       boolean result = false;

       // Reference answers for IRPC are stored under CFG_ref, distinct from the ER reference
       // answers under CFG_bo.
       String reference = TypeServices.getValueOfKey(context, "ref" + typeName);

       if (reference == null)
       {
          if (TypeServices.isConfigurableFromProperty(context, typeName))
          {
             ConfigTrace.Trace("ConfigExpressionModeler", "This reference " + typeName + " has the property IPML.Configurable set to Yes, it is IRPC configurable");                            
             setValueOfKey(context, "ref" + typeName,"Y");                    
             result = true;                
          }
          else
          {
             // Only kinds of PLMReference can be IRPC configurable; anything else is stored as "N"
             // in the matching else branch.
             boolean isKindOfPLMReference = ConfigInfraDicoAccess.isKindOfType(context, typeName, "PLMReference");
             if (isKindOfPLMReference)
             {
                // Exact names are compared before any kind-of call, as in the instance check; this
                // list and the kind-of list below hold the same thirteen names, so an exact type
                // and its subtypes get the same answer.
                if (typeName.equals("VPMReference") || typeName.equals("RFLPLMFunctionalReference") || typeName.equals("RFLPLMFlowReference") || typeName.equals("FailureModesEffectsAnalysis") || typeName.equals("RFLVPMLogicalReference") ||
                    typeName.equals("RFLVPMSystemTypeReference") || typeName.equals("RFLVPMServicesReference") || typeName.equals("DELLmiAbstractProductionEntity") ||             
                    typeName.equals("DELFmiFunctionReference") || typeName.equals("DELLmiProductionSystemReference") || typeName.equals("DELLmiOperationReference") || 
                    typeName.equals("DIFLayout") || typeName.equals("DIFView"))
                {
                   ConfigTrace.Trace("ConfigExpressionModeler", "This reference " + typeName + " is equal of VPMReference, it is IRPC configurable");                            
                   setValueOfKey(context, "ref" + typeName,"Y");                    
                   result = true;                
                }      
                else
                {
                   // The first kind-of call is kept in a local, and the remaining calls in the ||
                   // chain stop at the first that holds; a subtype of DIFView passes only after
                   // the twelve earlier checks fail.
                   boolean isKindOfVPMReference = ConfigInfraDicoAccess.isKindOfType(context, typeName, "VPMReference");                  

                   if (isKindOfVPMReference || ConfigInfraDicoAccess.isKindOfType(context, typeName, "RFLPLMFunctionalReference") || ConfigInfraDicoAccess.isKindOfType(context, typeName, "RFLPLMFlowReference") ||
                       ConfigInfraDicoAccess.isKindOfType(context, typeName, "FailureModesEffectsAnalysis") || ConfigInfraDicoAccess.isKindOfType(context, typeName, "RFLVPMLogicalReference") || 
                       ConfigInfraDicoAccess.isKindOfType(context, typeName, "RFLVPMSystemTypeReference") || ConfigInfraDicoAccess.isKindOfType(context, typeName, "RFLVPMServicesReference") || 
                       ConfigInfraDicoAccess.isKindOfType(context, typeName, "DELLmiAbstractProductionEntity") || ConfigInfraDicoAccess.isKindOfType(context, typeName, "DELFmiFunctionReference") || 
                       ConfigInfraDicoAccess.isKindOfType(context, typeName, "DELLmiProductionSystemReference") || ConfigInfraDicoAccess.isKindOfType(context, typeName, "DELLmiOperationReference") || 
                       ConfigInfraDicoAccess.isKindOfType(context, typeName, "DIFLayout") || ConfigInfraDicoAccess.isKindOfType(context, typeName, "DIFView"))
                   {
                      ConfigTrace.Trace("ConfigExpressionModeler", "This reference " + typeName + " is a type of VPMReference, it is IRPC configurable");                            
                      setValueOfKey(context, "ref" + typeName,"Y");                    
                      result = true;                    
                   }    
                   else
                   {
                      // A PLMReference that derives from none of the thirteen bases is stored as
                      // "N" here.
                      ConfigTrace.Trace("ConfigExpressionModeler", "This reference " + typeName + " is not a type of VPMReference, it is not IRPC configurable");                            
                      setValueOfKey(context, "ref" + typeName,"N");   
                   }                      
                }          
             }
             else
             {
                ConfigTrace.Trace("ConfigExpressionModeler","This reference " + typeName+ " is not a type of PLMReference, it is not IRPC configurable");                            
                setValueOfKey(context, "ref" + typeName,"N");               
             }            
          }        
       }
       else
       {
          // Cache hit on CFG_ref: "Y" gives true and any other stored text leaves result false,
          // with no dictionary access.
          if (reference.equals("Y"))
          {
             ConfigTrace.Trace("ConfigExpressionModeler","Context check - this reference " + typeName + " is a type of VPMReference, it is IRPC configurable");                  
             result = true;               
          }  
          else
          {
             if (reference.equals("N"))
             {
                ConfigTrace.Trace("ConfigExpressionModeler","Context check - the reference of type " + typeName + " is not declared in the dictionary, it is not IRPC configurable");                            
                result = false;                  
             }
          }            
       }

       ConfigTrace.TraceOut("ConfigExpressionModeler");
       return result;         
    }    

    /**
     * getListOfERConfigurableReferences
     * 
     * This method is used to retrieve the list of configurable references from the interface Effectivity Framework 
     * 
     * @param context the ematrix context
     * 
     * @return a String
     * 
     * @throws Exception if operation fails
     */    
    public static String getListOfERConfigurableReferences(Context context) throws Exception 
    {
       ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfERConfigurableReferences");
       // Stored under CFG_listOfERConfRef, separate from the filterable relationship list, and set
       // to an empty string when the Effectivity Framework interface is absent so the query is not
       // repeated.
       String result = TypeServices.getValueOfKey(context, "listOfERConfRef");
       if (result == null)
       {
          boolean exists = TypeServices.checkIfEffectivityFrameworkExists(context);
          if (!exists)
          {
             ConfigTrace.Trace("ConfigExpressionModeler","The interface Effectivity Framework does not exist on the database, no configuration possible on ER data");
             ConfigTrace.TraceOut("ConfigExpressionModeler");
             result = "";
             TypeServices.setValueOfKey(context, "listOfERConfRef", result);
             return result;
          }
          else
          {
        	  // Both the from-type and its derivatives are selected, so a reference type counts as
        	  // ER configurable whether it is the declared from-type of a listed relationship or a
        	  // subtype of it.
        	  result = MqlUtil.mqlCommand(context, "print interface $1 select $2 $3 dump $4", "Effectivity Framework", "relationship.fromtype.derivative", "relationship.fromtype","|");           
              ConfigTrace.Trace("ConfigExpressionModeler", "listOfERConfigurableReferences : " + result);     
             TypeServices.setValueOfKey(context, "listOfERConfRef", result);
          }
       }  
       ConfigTrace.TraceOut("ConfigExpressionModeler");
       return result;
    }  
    
    /**
     * isReferenceTypeERConfigurable
     * 
     * This method is used to determine whether or not the reference of type passed as a parameter is configurable in ER context
     * 
     * @param context the ematrix context
     * @param typeName the typeName
     * 
     * @return true or false
     * 
     * @throws Exception if operation fails
     */    
    public static boolean isReferenceTypeERConfigurable(Context context, String typeName) throws Exception 
    {
       ConfigTrace.TraceIn("ConfigExpressionModeler", "isReferenceTypeERConfigurable");
       boolean result = false;

       // ER reference answers use the CFG_bo prefix; on a hit the stored text is read back below
       // instead of recomputing.
       String instance = TypeServices.getValueOfKey(context, "bo" + typeName);

       if (instance == null)
       {
          if (TypeServices.isConfigurableFromProperty(context, typeName))
          {
             ConfigTrace.Trace("ConfigExpressionModeler", "This reference " + typeName + " has the property IPML.Configurable set to Yes, it is ER configurable");                            
             setValueOfKey(context, "bo" + typeName,"Y");                    
             result = true;                 
          }
          else
          {
             // Configurable EBOM references cannot be instances nor derive from PLMReference, PLMInstance, PLMConnection, or PLMPort
             boolean isKindOfPLMReference = ConfigInfraDicoAccess.isKindOfType(context, typeName, "PLMReference");
             boolean isKindOfPLMConnection = ConfigInfraDicoAccess.isKindOfType(context, typeName, "PLMConnection");
             boolean isKindOfPLMPort = ConfigInfraDicoAccess.isKindOfType(context, typeName, "PLMPort");
             boolean isKindOfPLMInstance = ConfigInfraDicoAccess.isKindOfRelationClass(context, typeName, "PLMInstance");  
             // Any of the four PLM base kinds rules the type out before the configurable-reference
             // list is read, mirroring the ER instance check.
             if (isKindOfPLMReference || isKindOfPLMConnection || isKindOfPLMPort || isKindOfPLMInstance)
             {
                ConfigTrace.Trace("ConfigExpressionModeler","The reference type " + typeName + " derives from PLMReference, PLMInstance, PLMConnection or PLMPort, it cannot be ER configurable");  
                setValueOfKey(context, "bo" + typeName,"N");                   	             
             }
             else
             {
            	 // The list comes from the cache or from getListOfERConfigurableReferences, which
            	 // may first run the interface existence check.
            	 String listOfERConfigurableReferences = TypeServices.getListOfERConfigurableReferences(context);
                // The cached string is split on "|" and line breaks, so only whole names
                // match.
                if (listOfERConfigurableReferences != null && Arrays.asList(listOfERConfigurableReferences.split("[|\\n]")).contains(typeName))
                {
                   // For example, splitting "P1|P2\nP3" gives P1, P2 and P3, so typeName "P2" is
                   // found and stored as "Y", while "P" is not found.
                   ConfigTrace.Trace("ConfigExpressionModeler", "The input reference type " + typeName + " is a kind of configurable EBOM - ER data");                            
                   setValueOfKey(context, "bo" + typeName,"Y");                    
                   result = true;                 
                }
                else
                {
                   ConfigTrace.Trace("ConfigExpressionModeler", "The reference type " + typeName + " is not ER configurable");                            
                   setValueOfKey(context, "bo" + typeName,"N");                        
                }                  
             }                
          }   
       }
       else
       {
          // Cache hit on CFG_bo: "Y" gives true and any other stored value leaves result false.
          if (instance.equals("Y"))
          {
             ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the input reference type " + typeName + " is a kind of configurable EBOM - ER data");                   
             result = true;             
          }  
          else
          {
             if (instance.equals("N"))
             {
                ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the reference type " + typeName + " is not ER configurable");                               
                result = false;                
             }
          }            
       }

       ConfigTrace.TraceOut("ConfigExpressionModeler");
       return result;         
    }    
    
    /**
     * getListOfERFilterableInstanceTypesFromConfigurableReference
     * 
     * This method is used to retrieve the list of instance types from a configurable reference type
     * 
     * @param context the ematrix context
     * @param typeName the typeName
     * 
     * @return the list of instance type names, or null
     * 
     * @throws Exception if operation fails
     */    
    public static List<String> getListOfERFilterableInstanceTypesFromConfigurableReference(Context context, String typeName) throws Exception 
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfERFilterableInstanceTypesFromConfigurableReference");
        
        // The configurability check runs first and may itself fill the CFG_bo cache; a reference
        // that is not ER configurable returns null without running the query below.
        boolean isReferenceTypeERConfigurable = TypeServices.isReferenceTypeERConfigurable(context, typeName);
        if (!isReferenceTypeERConfigurable)
        {
           ConfigTrace.Trace("ConfigExpressionModeler", "The reference type " + typeName + " is not configurable, returning null");                          
           ConfigTrace.TraceOut("ConfigExpressionModeler");           
           return null;            
        }            
        
        List<String> listOfInstancesTypeName = null;       

        // Each line is expected as "...[instanceType]... = referenceType"
        StringTokenizer parser;
        // This query has no dump clause, and the parsing below reads each output line as text with
        // a bracketed relationship name and a type name after "=". The result is not stored, so
        // each call runs the query again.
        String rawString = MqlUtil.mqlCommand(context, "print interface $1 select $2 $3", "Effectivity Framework", "relationship.fromtype", "relationship.fromtype.derivative");
        parser = new StringTokenizer(rawString, "\n");   
        while (parser.hasMoreTokens()) 
        {
           String nextToken = parser.nextToken();
           int firstBracket = nextToken.indexOf("[");
           int secondBracket = nextToken.indexOf("]");                
           int equalSign = nextToken.indexOf("=");                    
           // Lines missing "[", "]" or "=" are skipped; only the first "[" and the first "]" on a
           // line are used to cut out the name.
           if (firstBracket != -1 && secondBracket != -1 && equalSign != -1)
           {
               // A line such as "relationship[R1].fromtype = P" gives instanceName "R1" and
               // referenceName "P", the text after "=" with spaces trimmed, so R1 is collected
               // when typeName is "P".
               String instanceName = nextToken.substring(firstBracket+1,secondBracket);      
               String referenceName = nextToken.substring(equalSign+1,nextToken.length()).trim();
               if (typeName.equals(referenceName))
               {
                  // The list is created only on the first match, so the method returns null, not
                  // an empty list, when no line names typeName.
                  if (listOfInstancesTypeName == null)
                  {
                     listOfInstancesTypeName = new ArrayList<String>();
                  }
                  listOfInstancesTypeName.add(instanceName);               
               }
           }
        }    
        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return listOfInstancesTypeName;
    } 
    
    
    /**
     * getListOfIRPCFilterableInstanceTypesFromConfigurableReference
     * 
     * This method is used to retrieve the list of instance types from a configurable reference type
     * 
     * @param context the ematrix context
     * @param typeName the typeName
     * 
     * @return the list of instance type names
     * 
     * @throws Exception if operation fails
     */    
    public static List<String> getListOfIRPCFilterableInstanceTypesFromConfigurableReference(Context context, String typeName) throws Exception 
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfIRPCFilterableInstanceTypesFromConfigurableReference");
        
        // Returns an empty list, never null, when no branch matches. The first kind-of test that
        // holds wins, so the order of the chain decides the answer for a type deriving from more
        // than one listed base.
        List<String> listOfInstancesTypeName = new ArrayList<String>();
        
        // These kind-of answers are not stored in the context, so each call repeats the dictionary
        // checks down to the first match.
        if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "VPMReference"))
        {
            listOfInstancesTypeName.add("VPMInstance");
        }
        else if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "RFLPLMFunctionalReference"))
        {
            listOfInstancesTypeName.add("RFLPLMFunctionalInstance");        
        }
        else if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "RFLPLMFlowReference"))
        {
            listOfInstancesTypeName.add("RFLPLMFlowExpositionInstance"); 
            listOfInstancesTypeName.add("RFLPLMFlowInstance");                 
        }
        else if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "RFLVPMLogicalReference"))
        {
            listOfInstancesTypeName.add("RFLVPMLogicalInstance");           
        }
        else if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "RFLVPMSystemTypeReference"))
        {
            listOfInstancesTypeName.add("RFLVPMSystemTypeInstance");    
            listOfInstancesTypeName.add("RFLVPMSystemTypeExpositionInstance");     
        }
        else if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "RFLVPMServicesReference"))
        {
            listOfInstancesTypeName.add("RFLVPMServicesExpositionInstance");   
        }
        else if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "DELLmiAbstractProductionEntity"))
        {
           // no filterable instance type for production entities
        }
        else if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "DELFmiFunctionReference"))
        {
            listOfInstancesTypeName.add("DELFmiFunctionInstance");       
        }      
        else if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "DELLmiProductionSystemReference"))
        {
            listOfInstancesTypeName.add("DELLmiProductionSystemInstance");       
        }      
        else if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "DELLmiOperationReference"))
        {
            listOfInstancesTypeName.add("DELLmiOperationInstance");       
        }      
        else if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "DIFLayout"))
        {
            listOfInstancesTypeName.add("DIFSheetInstance");       
        }   
        else if (ConfigInfraDicoAccess.isKindOfType(context, typeName, "DIFView"))
        {
            listOfInstancesTypeName.add("DIFViewInstance");       
        }   
        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return listOfInstancesTypeName;
    }     
    
    /**
     * Every key is prefixed with "CFG_", so the ER answer for type T is stored as CFG_relT;
     * callers treat a null return as a cache miss and then compute and store the answer.
     */
    private static String getValueOfKey(Context context, String key)
    {
       String value = context.getCustomData("CFG_" + key);
       return value;
    }  
    
    /**
     * Values written are "Y", "N" or a list string from MQL; they stay on the context and are read
     * back by getValueOfKey on later calls.
     */
    private static void setValueOfKey(Context context, String key, String value) throws Exception
    {
       context.setCustomData("CFG_" + key,value);
    }

    private static boolean isConfigurableFromProperty(Context context, String typeName) throws Exception
    {
      ConfigTrace.TraceIn("ConfigExpressionModeler", "isConfigurableFromProperty");
      boolean result = false;
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      return result;
    }
    
    
    /**
     * getListOfAllFilterableTypes
     * 
     * This method is used to retrieve the list of all filterable types
     * 
     * @param context the ematrix context
     * 
     * @return the list of filterable type names
     * 
     * @throws Exception if operation fails
     */    
    public static List<String> getListOfAllFilterableTypes(Context context) throws Exception 
    {
       // Starts with the nineteen instance type names that isInstanceTypeIRPCFilterable accepts by
       // exact match, then appends each token of the ER filterable relationship list in order; the
       // unified list is not consulted.
       ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfAllFilterableTypes");
       
       List<String> result = new ArrayList<String>();
       
       result.add("VPMInstance");
       result.add("RFLPLMFunctionalInstance");
       result.add("RFLPLMFlowExpositionInstance");
       result.add("RFLPLMFlowInstance");
       result.add("RFLVPMLogicalInstance");
       result.add("RFLVPMSystemTypeExpositionInstance");
       result.add("DELFmiFunctionInstance");
       result.add("DELLmiProductionSystemInstance");
       result.add("DELLmiOperationInstance");
       result.add("DIFSheetInstance");
       result.add("DIFViewInstance");
       result.add("SequenceDiagramInstance");
       result.add("UseCaseDiagramInstance");
       result.add("StateMachineDiagramInstance");
       result.add("ContextDiagramInstance");
       result.add("AllocationDiagramInstance");
       result.add("ActivityDiagramInstance");
       result.add("RFLVPMSystemTypeInstance");
       result.add("RFLVPMServicesExpositionInstance");      
            
       // An empty ER list, as stored when the Effectivity Framework interface is missing, adds no
       // tokens, leaving the result as just the nineteen fixed names.
       String listOfERFilterableRelationships = TypeServices.getListOfERFilterableRelationships(context);
       StringTokenizer parser = new StringTokenizer(listOfERFilterableRelationships, "|");      
       while (parser.hasMoreTokens()) 
       {
          String next = parser.nextToken();
          result.add(next);
       }
       ConfigTrace.Trace("ConfigExpressionModeler", "result : " + result);     
          
       ConfigTrace.TraceOut("ConfigExpressionModeler");
       return result;
    }      
    
    /**
     * addSelectablesForIsRefConfigured
     * 
     * utility method used to add the selects required by isReferenceConfigured
     * 
     * @param context the ematrix context
     * @param selectables the selectables to complete
     * 
     * @throws Exception if operation fails
     */   
    public static void addSelectablesForIsRefConfigured(Context context, StringList selectables) throws Exception 
    {
       // Each select is added only if it is not already present, so the method can be applied to a
       // list that holds some of them without creating duplicates; it must run before the object
       // is fetched with these selectables.
       if (!selectables.contains("policy"))
       {
          selectables.add("policy");
       }
       if (!selectables.contains("type.kindof[PLMReference]"))
       {
          selectables.add("type.kindof[PLMReference]");
       }
       if (!selectables.contains("attribute[PLMReference.V_hasConfigContext]"))
       {
          selectables.add("attribute[PLMReference.V_hasConfigContext]");
       }
       // The relationship name is resolved through the schema property for both the check and the
       // add, building the same select key that isReferenceConfigured later reads.
       if (!selectables.contains("from[" + PropertyUtil.getSchemaProperty(context, "relationship_ConfigurationContext") + "]"))
       {
          selectables.add("from[" + PropertyUtil.getSchemaProperty(context, "relationship_ConfigurationContext") + "]");
       }       
       if (!selectables.contains("interface[ConfiguredReference]"))
       {
          selectables.add("interface[ConfiguredReference]");
       }              
    }     
    
    /**
     * isReferenceConfigured
     * 
     * This method is used to determine whether or not the business object is a configured reference
     * 
     * @param context the ematrix context
     * @param busObjectWithResults the business object holding the selects added by addSelectablesForIsRefConfigured
     * 
     * @return true or false
     * 
     * @throws Exception if operation fails
     */    
    public static boolean isReferenceConfigured(Context context, BusinessObjectWithSelect busObjectWithResults) throws Exception 
    {
       ConfigTrace.TraceIn("ConfigExpressionModeler", "isReferenceConfigured");
       boolean result = false;
       
       // The policy, kind-of and interface selects are read for every object; the attribute and
       // relationship selects are read only in the branches that need them.
       String busPolicy = (String) busObjectWithResults.getSelectData("policy");
       ConfigTrace.Trace("ConfigExpressionModeler", "busPolicy : " + busPolicy);       
       String busKindOfPLMReference = (String) busObjectWithResults.getSelectData("type.kindof[PLMReference]");
       ConfigTrace.Trace("ConfigExpressionModeler", "busKindOfPLMReference : " + busKindOfPLMReference);       
       String busHasCfgRefInterface = (String) busObjectWithResults.getSelectData("interface[ConfiguredReference]");
       ConfigTrace.Trace("ConfigExpressionModeler", "busHasCfgRefInterface : " + busHasCfgRefInterface);       
       
       // Tests run in order: the ConfiguredReference interface decides first, then kinds of
       // PLMReference look only at V_hasConfigContext, and other objects are configured if they
       // carry the configured-part policy or a ConfigurationContext relationship.
       if (busHasCfgRefInterface.equalsIgnoreCase("TRUE"))
       {
          result = true;    
       }
       else    
       {
          // A PLMReference whose attribute is not "TRUE" stays false even if it has a
          // ConfigurationContext relationship, because that relationship is only read for objects
          // that are not PLMReference kinds.
          if (busKindOfPLMReference.equalsIgnoreCase("TRUE"))
          {
             String busHasConfigContext = (String) busObjectWithResults.getSelectData("attribute[PLMReference.V_hasConfigContext]");
             ConfigTrace.Trace("ConfigExpressionModeler", "busHasConfigContext : " + busHasConfigContext);                         
             if (busHasConfigContext != null && busHasConfigContext.equalsIgnoreCase("TRUE"))
             {
                result = true;
             }
          }
          else
          {
             // The symbolic policy name is resolved to its real name through the schema property
             // before being compared with the object's policy.
             String configuredPartPolicyRealName = PropertyUtil.getSchemaProperty(context, "policy_ConfiguredPart");
             ConfigTrace.Trace("ConfigExpressionModeler", "configuredPartPolicyRealName : " + configuredPartPolicyRealName);     
             // non PLMReference
             if (busPolicy.equals(configuredPartPolicyRealName))
             {
                result = true;
             }   
             else
             {
                // The select key is rebuilt with the same schema lookup used in
                // addSelectablesForIsRefConfigured; a null or empty value, or any text other than
                // "TRUE", leaves result false.
                String busHasERConfigContext = (String) busObjectWithResults.getSelectData("from[" + PropertyUtil.getSchemaProperty(context, "relationship_ConfigurationContext") + "]");
                ConfigTrace.Trace("ConfigExpressionModeler", "busHasERConfigContext : " + busHasERConfigContext);     
                if (busHasERConfigContext != null && !busHasERConfigContext.isEmpty() && busHasERConfigContext.equalsIgnoreCase("TRUE"))
                {
                   result = true;   
                }
             }
          }
       } 
       
       ConfigTrace.Trace("ConfigExpressionModeler", "isConfigured : " + result);
       ConfigTrace.TraceOut("ConfigExpressionModeler");
       return result;
    }
}
