/*
 * Maintains supplier equivalent parts. It creates them with their attributes in one transaction,
 * links them to manufacturer equivalents, engineering parts, part families and supplier companies,
 * and removes links and objects. It also runs type-based searches and class lookups. Two static
 * fields hold a library id and a class id that every instance shares; the class chooser URL and
 * the class attribute lookup read them, so their setters must run first. Export reads each
 * selected part into parallel lists of headers, required flags, field names, values and formats,
 * then writes an xls sheet or a delimited file in the context workspace. Import reads such a file
 * back, checks the first five columns of each row and creates one part per row, all under a single
 * transaction.
 */
package com.calnera.apps.componentcentral;

import com.calnera.apps.classification.Classification;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.library.LibraryCentralConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.SelectList;
import matrix.util.StringList;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;

/**
 * The <code>CPCPart</code> class contains CPC Part related(Supplier Equivalents, Manufacturer Equivalent Parts)
 * methods.
 */

public class CPCPart extends DomainObject implements CPCConstants {

    /**
     * Static, so a value stored through setLibraryObjectId on any instance is seen by every
     * instance in the JVM. It stays null until then, and getGeneralClassChooseURL places it in the
     * chooser URL.
     */
    public static String _libraryObjectId = null;
    /**
     * Static like the library id: written by setClassObjectId and read by getClassObjectId, and
     * through it by getAttributesOnClass.
     */
    public static String _classObjectId   = null;

    /**
     * Constructs a new CPCPart object.
     */
    public CPCPart() {
        super();
    }

    /**
     * Constructs a new CPC Part object.
     * 
     * @param id -
     *            the <code>String</code> Object Id of this Part.
     * @exception Exception
     *                if the operation fails.
     */

    public CPCPart(String id) throws Exception {
        // Binds the new instance to an existing object, so the connect methods below use that
        // object as this end of each link.
        super(id);
    }

    /**
     * Creates a CPC Object with the specified attributes. This method does
     * Create Object and Set Initial Values for the Part. It handles the
     * attribute Parmenter Map to set the initial values i.e attributes
     * 
     * @param context -
     *            the eMatrix <code>Context</code> object.
     * @param objectType -
     *            Type of the Part Object
     * @param partName -
     *            Part Object Name
     * @param revision -
     *            Part Object Revision
     * @param policy -
     *            Part Policy
     * @param description -
     *            Part Description
     * @param parmenetMap -
     *            Initial Attribute Values
     * @return String
     * @exception FrameworkException
     *                if the operation fails.
     */

    public String createObject(Context context, String objectType,
            String partName, String revision, String policy, String vault,
            String owner, String description, Map parmenetMap)
            throws FrameworkException {

        try {

            // Creation, description and attributes share one transaction, so if any step throws,
            // the handler aborts it and no partly initialized object is kept.
            ContextUtil.startTransaction(context, true);

            this.createObject(context, objectType, partName, revision, policy,
                    vault);

            // A null description is skipped, while an empty string is still written.
            if (description != null) {
                this.setDescription(context, description);
            }

            // Keys are attribute names and values their text; importLineItems builds this map from
            // the hidden field-name row of the import file.
            if (parmenetMap != null) {
                setAttributeValues(context, parmenetMap);
            }

            ContextUtil.commitTransaction(context);
            // The id is read from this instance right after the create, so the create leaves this
            // bound to the new object; importLineItems relies on that when it links a supplier
            // through this.
            return this.getId();

        } catch (Exception ex) {
            // Any failure, including one from the create itself, aborts the transaction and is
            // rethrown wrapped in a FrameworkException.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * This Method is used to Add a Manufacturer Equivalent Part Object to SEP
     * Objects.
     * 
     * @param context -
     *            the eMatrix <code>Context</code> object.
     * @param mepsIds -
     *            Manufacturer Equivalent Part Object Ids
     * @exception FrameworkException
     *                if the operation fails.
     */

    public void addMEPtoSEP(Context context,
            String[] mepsIds) throws FrameworkException {

        try {

            // The license check comes first, so if it throws, no connection has been made yet.
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_AVC_TP");
            DebugUtil.debug("Inside the addMEP: " + mepsIds);
            DebugUtil.debug("Inside the addMEP:size " + mepsIds.length);
            DomainObject mepObject = null;
            DomainObject sepObject = this;

            // Each id gets its own Manufacturer Equivalent link, with this part on the from side
            // and the listed part on the to side; an empty array links nothing.
            for (int i = 0; i < mepsIds.length; i++) {

                mepObject = new DomainObject(mepsIds[i]);
                DomainRelationship.connect(context, sepObject, RELATIONSHIP_MANUFACTURER_EQUIVALENT, mepObject);
            }

        } catch (Exception ex) {
            // On failure the context's open transaction is aborted and the cause is rethrown
            // wrapped.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * This Method is used to connect EC Parts to this SEP Object. For the
     * manufacturer equivalent and engineering part policies the parts are
     * connected as Manufacturer Equivalent, otherwise as Supplier Equivalent.
     * 
     * @param context -
     *            the eMatrix <code>Context</code> object.
     * @param ecPartIds -
     *            EC Part Object Ids
     * @param ecPartPolicy -
     *            Policy deciding the relationship to use
     * @exception FrameworkException
     *                if the operation fails.
     */

    public void addECParttoSEP(Context context,
            String[] ecPartIds, String ecPartPolicy) throws FrameworkException {

        try {

            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_AVC_TP");
            DebugUtil.debug("Inside the addECParttoSEP: " + ecPartIds);
            DomainObject ecPartObject = null;
            DomainObject sepObject = this;
            
             for (int i = 0; i < ecPartIds.length; i++) {
            	 DebugUtil.debug("ecPartId: " + ecPartIds[i]);
            	 ecPartObject = new DomainObject(ecPartIds[i]);
      	         
      	         // One policy value governs every id in the array. For the five listed policies
      	         // the link is Manufacturer Equivalent, otherwise Supplier Equivalent. In both
      	         // cases the engineering part is the from side and this part the to side, the
      	         // reverse of addMEPtoSEP. For example, a policy equal to POLICY_EC_PART links
      	         // each id as Manufacturer Equivalent from that part to this one.
      	         if(ecPartPolicy.equals(DomainConstants.POLICY_MANUFACTURER_EQUIVALENT)||ecPartPolicy.equals(DomainConstants.POLICY_EC_PART)||
      	        		 ecPartPolicy.equals(DomainConstants.POLICY_DEVELOPMENT_PART)||ecPartPolicy.equals(CPCConstants.POLICY_STANDARD_PART)||
      	        		ecPartPolicy.equals(CPCConstants.POLICY_CONFIGURED_PART)) {
      	        	DomainRelationship.connect(context, ecPartObject, RELATIONSHIP_MANUFACTURER_EQUIVALENT, sepObject);

      	         }else{
            	 DomainRelationship.connect(context, ecPartObject, RELATIONSHIP_SUPPLIER_EQUIVALENT, sepObject);
      	         }
            }

        } catch (Exception ex) {
        	// Unlike addMEPtoSEP, no transaction is aborted here; the trace is printed and the
        	// cause rethrown wrapped.
        	ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * This Method is used to Add a Supplier Equivalent Parts to EC Part Objects.
     * 
     * @param context -
     *            the eMatrix <code>Context</code> object.
     * @param objectId -
     *           Selected Object Id
     * @exception FrameworkException
     *                if the operation fails.
     */
    
    public void addSEPPartstoEC(Context context, String[] sepPartIds, String objectId) throws FrameworkException {
    	
    	  try {

              ComponentsUtil.checkLicenseReserved(context,
                      "ENO_AVC_TP");
              DebugUtil.debug("Inside the addSEPPartstoEC: " + sepPartIds);
              DomainObject sepPartObject = null;
              // The selected object's kind and policy decide both the relationship and its
              // direction for every supplied id.
              DomainObject selectedPartObject =DomainObject.newInstance(context,objectId);
              String selectedPartpolicy=selectedPartObject.getInfo(context, DomainConstants.SELECT_POLICY);
              // A Part under the manufacturer equivalent policy becomes the to side: each listed
              // part is linked to it as Manufacturer Equivalent.
              if(selectedPartObject.isKindOf(context,DomainConstants.TYPE_PART)&&selectedPartpolicy.equals(DomainConstants.POLICY_MANUFACTURER_EQUIVALENT)) {
              for (int i = 0; i < sepPartIds.length; i++) {
                  DebugUtil.debug("ecPartId: " + sepPartIds[i]);
                  sepPartObject = new DomainObject(sepPartIds[i]);
            	  DomainRelationship.connect(context, sepPartObject, DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT, new DomainObject(objectId));
            	 
              }
              }
              else if(selectedPartObject.isKindOf(context,DomainConstants.TYPE_PART)&& (selectedPartpolicy.equals(DomainConstants.POLICY_DEVELOPMENT_PART)||
            		  selectedPartpolicy.equals(DomainConstants.POLICY_EC_PART)||
            		  selectedPartpolicy.equals(CPCConstants.POLICY_STANDARD_PART)||
            		  selectedPartpolicy.equals(CPCConstants.POLICY_CONFIGURED_PART))) {
            	  // For the four engineering part policies the direction flips: the selected part
            	  // is the from side of a Supplier Equivalent link to each listed part. Any other
            	  // type or policy links nothing and raises no error.
            	  for (int i = 0; i < sepPartIds.length; i++) {
                      DebugUtil.debug("ecPartId: " + sepPartIds[i]);
                      sepPartObject = new DomainObject(sepPartIds[i]);
                	  DomainRelationship.connect(context, new DomainObject(objectId), RELATIONSHIP_SUPPLIER_EQUIVALENT,sepPartObject);
                	 
                  }
              }

          } catch (Exception ex) {
          	ex.printStackTrace();
              throw new FrameworkException(ex);
          }
    }
    
    /**
     * Links the part family given by objectId to each listed part through Classified Item, with
     * the family on the from side. No type or policy check is made, and on failure the trace is
     * printed and the cause rethrown wrapped.
     */
    public void addSEPPartstoPF(Context context, String[] sepPartIds, String objectId) throws FrameworkException {
    	
    	  try {

              ComponentsUtil.checkLicenseReserved(context,
                      "ENO_AVC_TP");
              DebugUtil.debug("Inside the addSEPPartstoPF: " + sepPartIds);
              DebugUtil.debug("Inside the addSEPPartstoPF:partFamilyId " + objectId);
             
            	  for (int i = 0; i < sepPartIds.length; i++) {
                      DebugUtil.debug("sepPartIds: " + sepPartIds[i]);
                	  DomainRelationship.connect(context, new DomainObject(objectId), DomainConstants.RELATIONSHIP_CLASSIFIED_ITEM, 
               new DomainObject(sepPartIds[i]));
                 }
              

          } catch (Exception ex) {
          	ex.printStackTrace();
              throw new FrameworkException(ex);
          }
    }

    /**
     * This Method is used to Add Supplier to SEP
     * 
     * @param context -
     *            the eMatrix <code>Context</code> object.
     * @param sepId -
     *            Supplier EquivalentId
     * @param supplierName -
     *            Name of the supplier Company
     * @exception FrameworkException
     *                if the operation fails.
     * 
     */

    public void addSuppliertoSEP(Context context, String sepId, String supplierName) throws FrameworkException {

        try {

            // The three placeholders become the type Company, the supplier name and the revision
            // "-". The select id dump clause makes the command print only the object id.
            String strCommand = "print bus '$1' '$2' $3 select id dump";

            String strResult = MqlUtil.mqlCommand(context, strCommand,
                    new String[] {"Company",supplierName,"-"});

        	// The link goes from this object to the company, so the caller must have this bound to
        	// the part; importLineItems does so through createObject.
        	DomainRelationship.connect(context, this, RELATIONSHIP_SUPPLIED_BY, new DomainObject(strResult));

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * This Method is used to disconnect the Manufacturer Equivalent Part Object
     * to SEP Objects.
     * 
     * @param context -
     *            the eMatrix <code>Context</code> object.
     * @param mepIds -
     *            Manufacturer Equivalent Part Object Ids
     * @exception FrameworkException
     *                if the operation fails.
     */

    public void disconnectMEPfromSEP
    (Context context, String[] mepIds) throws FrameworkException {

        try {

            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_AVC_TP");
            DebugUtil.debug("Inside the remove MEP:");
            // The ids are passed unchanged to DomainRelationship.disconnect in a single call, the
            // same way disconnectEPfromSEP passes its ids, whose parameter description names them
            // relationship ids.
            DomainRelationship.disconnect(context, mepIds);


        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * This Method is used to disconnect the Manufacturer Equivalent and Supplier Equivalent part
     * from SEP Objects.
     * 
     * @param context -
     *            the eMatrix <code>Context</code> object.
     * @param epIds -
     *            Relationship Ids to disconnect
     * @exception FrameworkException
     *                if the operation fails.
     */

    public void disconnectEPfromSEP
    (Context context, String[] epIds) throws FrameworkException {

        try {

            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_AVC_TP");
            DebugUtil.debug("Inside the remove EP:");
            DomainRelationship.disconnect(context, epIds);

        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * This Method is used to get a List of Supplier Equivalents Part Object
     * based on the search criteria.
     * 
     * @param context -
     *            the eMatrix <code>Context</code> object.
     * @param busSelect -
     *            Business Selects
     * @param wildCardString -
     *            Wild Card Value
     * @param whereExpression -
     *            Where clause of the search
     * @return Map list
     * @exception FrameworkException
     *                if the operation fails.
     */

    public MapList getSupplierEquivalents
        (Context context, StringList busSelect, String wildCardString, String whereExpression)
            throws FrameworkException {

        MapList sepList = new MapList();

        // The six selects are appended to the caller's own list, so that list grows on every call
        // and comes back holding them; pass a fresh list when that matters.
        busSelect.add(SELECT_ID);
        busSelect.add(SELECT_TYPE);
        busSelect.add(SELECT_DESCRIPTION);
        busSelect.add(SELECT_NAME);
        busSelect.add(SELECT_POLICY);
        busSelect.add(SELECT_CURRENT);

        try {
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_AVX_TP");

            // No name pattern is passed; the type and the where expression define the result.
            sepList = findObjects(context,
                    TYPE_SUPPLIER_EQUIVALENT_PART,
                    null, whereExpression, busSelect);

            DebugUtil.debug("The SEPList: " + sepList);

        } catch (Exception ex) {
        	ex.printStackTrace();
            throw new FrameworkException(ex);
        }

        return sepList;
    }
    
    /**
     * Runs the same search as getSupplierEquivalents, but over the Part type and under a different
     * license check; the caller's select list is again extended in place.
     */
    public MapList getECParts
    (Context context, StringList busSelect, String wildCardString, String whereExpression)
        throws FrameworkException {

    MapList ecPartList = new MapList();

    busSelect.add(SELECT_ID);
    busSelect.add(SELECT_TYPE);
    busSelect.add(SELECT_DESCRIPTION);
    busSelect.add(SELECT_NAME);
    busSelect.add(SELECT_POLICY);
    busSelect.add(SELECT_CURRENT);

    try {
        ComponentsUtil.checkLicenseReserved(context,
                "ENO_AVC_TP");

        ecPartList = findObjects(context,
                TYPE_PART,
                null, whereExpression, busSelect);

        DebugUtil.debug("The SEPList: " + ecPartList);

    } catch (Exception ex) {
    	ex.printStackTrace();
        throw new FrameworkException(ex);
    }

    return ecPartList;
}
    
    /**
     * Searches the General Library type with seven selects added to the caller's list. No license
     * is checked, and any exception is only printed, so a failed search returns an empty list.
     */
    public MapList getAllLibraries
    (Context context, StringList busSelect, String wildCardString, String whereExpression)
        throws FrameworkException {

	MapList libList = new MapList();

	busSelect.add(SELECT_ID);
	busSelect.add(SELECT_TYPE);
	busSelect.add(SELECT_DESCRIPTION);
	busSelect.add(SELECT_NAME);
	busSelect.add(SELECT_CURRENT);
	busSelect.add(SELECT_REVISION);
	busSelect.add(SELECT_OWNER);

	try {
	
	libList = findObjects(context,LibraryCentralConstants.TYPE_GENERAL_LIBRARY,
	        null, whereExpression, busSelect);

	DebugUtil.debug("The LibList: " + libList);

    } catch (Exception ex) {
    	ex.printStackTrace();
    }

    return libList;
}

    /**
     * This Method is used to get the list of Classes for the object Id passed
     * 
     * @param context -
     *            the eMatrix <code>Context</code> object.
     * @param sObjId -
     *               Object Id
     * @return Maplist
     * @exception FrameworkException
     *                if the operation fails.
     */

    public MapList getClassifiedClassesforSEP(Context context, String sObjId) throws FrameworkException {

        MapList classList  = new MapList();

        try {

            // The initial capacity of 1 is only a hint; the list grows as the eight selects are
            // added.
            SelectList selectStmts = new SelectList(1);
            selectStmts.addElement(DomainObject.SELECT_ID);
            selectStmts.addElement(DomainObject.SELECT_NAME);
            selectStmts.add(DomainObject.SELECT_TYPE);
            selectStmts.add(DomainObject.SELECT_DESCRIPTION);
            selectStmts.add(DomainObject.SELECT_CURRENT);
            selectStmts.add(DomainObject.SELECT_REVISION);
            selectStmts.add(DomainObject.SELECT_OWNER);
            selectStmts.addElement(getAttributeSelect(DomainConstants.ATTRIBUTE_TITLE));

            DomainObject stateDestObj  = new DomainObject(sObjId);
            // Only the Classified Item connection is followed, to any type, with no relationship
            // selects and a depth of 1, so only directly connected objects come back, each as a
            // map keyed by the selects above. Exceptions are printed and yield an empty list.
            classList = stateDestObj.getRelatedObjects(context,
                                        LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM,
                                        "*",
                                        selectStmts,
                                        new StringList(),
                                        true,
                                        false,
                                        (short)1,
                                        null,
                                        null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return classList;
    }
 public MapList getParentClasses(Context context, String sObjId) throws FrameworkException {

        MapList classList  = new MapList();

        try {

            SelectList selectStmts = new SelectList(1);
            selectStmts.addElement(DomainObject.SELECT_ID);
            selectStmts.addElement(DomainObject.SELECT_NAME);
            selectStmts.addElement(DomainObject.SELECT_TYPE);

            DomainObject stateDestObj  = new DomainObject(sObjId);
            // Subclass connections are followed with depth 0 rather than the 1 used in
            // getClassifiedClassesforSEP, and only id, name and type are selected.
            classList = stateDestObj.getRelatedObjects(context,
                                        LibraryCentralConstants.RELATIONSHIP_SUBCLASS,
                                        "*",
                                        selectStmts,
                                        new StringList(),
                                        true,
                                        false,
                                        (short)0,
                                        null,
                                        null);
            // Rows are reordered by their level key in descending numeric order, so a row at level
            // 2 comes before one at level 1. On any exception the list as built so far is
            // returned.
            classList = classList.sortStructure(context,"level","descending","emxSortNumericAlphaSmallerBase");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return classList;
    }
    
   /**
     * Gets the List of classification Attributes on the Class Object
     * 
     * @param context -
     *            the eMatrix <code>Context</code> object.
     * @return Maplist
     * @throws FrameworkException
     */
    public MapList getAttributesOnClass(Context context)throws FrameworkException {
       MapList mapClassifiedAttributes = new MapList(); 
       try{
    	   // The class id comes from the static field, so setClassObjectId must have been called
    	   // on some instance first. Any exception is printed and yields an empty list.
    	   String sClassObjectId = getClassObjectId(context);
    	    Classification classification = new Classification(sClassObjectId);
    	    mapClassifiedAttributes.addAll(classification.getClassificationAttributes(context, false));
       }catch (Exception e){
    	   e.printStackTrace();
       }
       return mapClassifiedAttributes;
    }

    /**
     * This Method is used to Delete SEPs on the selection.
     * 
     * @param context -
     *            the eMatrix <code>Context</code> object.
     * @param busIds -
     *            Object Ids
     * @exception FrameworkException
     *                if the operation fails.
     */

    public void deleteSEPs(Context context, String[] busIds) throws FrameworkException {

        try {
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_AVC_TP");
            DebugUtil.debug("Inside the deleteSEPs: " + busIds);
            // All ids are deleted in one call after the license check; on failure the trace is
            // printed and the cause rethrown wrapped.
            DomainObject.deleteObjects(context, busIds);

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }


    /**
     * Static, so it needs no bound object.
     */
    public static StringList getPartPolicies(Context context, String typeName) throws FrameworkException
    {

        StringList policyList = new StringList();

        try {

            // The command prints the policies of the named type joined by the pipe given as third
            // argument; for example "A|B" becomes the list A, B. An empty result gives an empty
            // list, since the tokenizer yields no tokens.
            String cmdStr = "print type '$1' select $2 dump $3";
            String resultStr = EMPTY_STRING;


            resultStr = MqlUtil.mqlCommand(context, cmdStr,new String[] { typeName,"policy","|"});

            StringTokenizer strTokens = new StringTokenizer(resultStr, "|");
            while (strTokens.hasMoreTokens()) {
                policyList.add(strTokens.nextToken());
            }
        }

        catch (Exception ex) {
            throw new FrameworkException(ex);
        }

        return policyList;
    }

    public StringList getSEPSelectList(Context context) throws FrameworkException {

        try {
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_AVC_TP");

            StringList selectStmts = new StringList(1);
            selectStmts.addElement(SELECT_ID);
            selectStmts.addElement(SELECT_TYPE);
            selectStmts.addElement(SELECT_DESCRIPTION);
            selectStmts.addElement(SELECT_NAME);
            selectStmts.addElement(SELECT_POLICY);
            selectStmts.addElement(SELECT_CURRENT);
            // This select path names the objects reached over Supplier Equivalent connections that
            // leave the object. The license check above is the only step here that can throw.
            selectStmts.addElement("from["+RELATIONSHIP_SUPPLIER_EQUIVALENT+"].to.name");

            return selectStmts;

        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * The context is not used; the value goes to a static field, so it replaces the library id for
     * every instance.
     */
    public void setLibraryObjectId (Context context, String sLibraryObjectId)
    throws FrameworkException {

    _libraryObjectId = sLibraryObjectId;
}

/**
 * The context is not used; the value goes to a static field, so it replaces the class id for every
 * instance.
 */
public void setClassObjectId (Context context, String sClassObjectId)
    throws FrameworkException {

_classObjectId = sClassObjectId;
}

	/**
	 * Returns the shared class id, which is null until setClassObjectId has run.
	 */
	public String getClassObjectId (Context context)
		throws FrameworkException {
		String sClassObjectId = null;
		if(_classObjectId != null) {
		sClassObjectId = _classObjectId;
		}
		return(sClassObjectId);
	}

		/**
		 * Returns the shared library id, which is null until setLibraryObjectId has run.
		 */
		public String getLibraryObjectId (Context context)
		throws FrameworkException {
		String sLibraryObjectId = null;
		if(_libraryObjectId != null) {
		sLibraryObjectId = _libraryObjectId;
		}
		return(sLibraryObjectId);
	}
	
	public String getGeneralClassChooseURL (Context context)
	throws FrameworkException {

StringBuffer sbUrlClassChoose = new StringBuffer();
String sHeader = DomainConstants.EMPTY_STRING;

try
{
	// The header text is looked up in the session language.
	sHeader =i18nNow.getI18nString("emxComponentCentral.Common.ChooseGeneralClass", "emxComponentCentralStringResource",context.getSession().getLanguage());
	String sLibraryObjectId  = getLibraryObjectId(context);
	// The library id is concatenated directly, so if none was set the URL carries the text null as
	// objectId. The remaining parameters fix a single-selection indented table expanded by the
	// named program, with filtering, mass edits, compare and export turned off.
	sbUrlClassChoose =new StringBuffer("../common/emxIndentedTable.jsp?objectId="+sLibraryObjectId);
	sbUrlClassChoose.append("&expandProgram=jpo.componentcentral.sep.PartBase:showCategory&table=LCClassificationList&selection=single");
	sbUrlClassChoose.append("&expandLevelFilter=false&customize=false&autoFilter=false&massPromoteDemote=false&triggerValidation=false&massUpdate=false");
	sbUrlClassChoose.append("&header="+sHeader+"&submitURL=../documentcentral/emxCPCSelectedClass.jsp&cancelLabel=Cancel&cancelButton=true&printerFriendly=false&compare=false&export=false");

}catch(Exception ex)
{
// If a step throws, only the trace is printed and the URL built so far is returned; it is empty
// when the header lookup itself fails.
ex.printStackTrace();	
}
	return(sbUrlClassChoose.toString());

}
	/**
     * Method that Exports the selected parts in Supplier Equivalent Part Table.
     *
     * @param context
     *            The <code>Context</code> object.
     * @param args
     *            The Object Ids of the parts to export.
     *
     * @return the name of the created export file.
     *
     * @throws FrameworkException
     *             If the operation fails.
     */
    public String exportSEParts(Context context, String[] args, String fileFormat, String encoding) throws FrameworkException,Exception {

        boolean contextPushed = false;
        StringList selectStmts = new StringList();
        StringList requestValuesList = new StringList();
        String language = context.getSession().getLanguage();
        StringList headerList = new StringList();
        StringList reqList = new StringList();
        StringList fieldList = new StringList();
        Vector fileEntryLines = new Vector();
        Vector typeEntryLines = new Vector();
            try {
            Map formatMap = new HashMap();

            // Each column is described by five parallel entries: a key in requestValuesList, a
            // display header, a Mandatory or optional flag, a field name for the hidden sheet row
            // and a format in formatMap. Their order here is the column order of the file. It must
            // match the positions importLineItems expects: name, supplier, vault, owner,
            // description, then attributes.
            requestValuesList.add("Part Name");
            headerList.add(i18nNow.getI18nString("emxComponentCentral.Common.PartName",
                    "emxComponentCentralStringResource", language)+"::(R)");
         	reqList.add("Mandatory");
         	fieldList.add("Part Name");
            formatMap.put("Part Name", "string");

            requestValuesList.add("Supplied By");
            headerList.add(i18nNow.getI18nString("emxComponentCentral.Common.SuppliedBy",
                    "emxComponentCentralStringResource", language)+"::(R)");
         	reqList.add("Mandatory");
         	fieldList.add("Supplied By");
            formatMap.put("Supplied By", "string");

            requestValuesList.add("Vault");
            headerList.add(i18nNow.getI18nString("emxComponentCentral.Common.Vault",
                    "emxComponentCentralStringResource", language)+"::(R)");
            reqList.add("Mandatory");
            fieldList.add("Vault");
            formatMap.put("Vault", "string");

            requestValuesList.add("Owner");
            headerList.add(i18nNow.getI18nString("emxComponentCentral.Common.Owner",
                    "emxComponentCentralStringResource", language));
 			reqList.add("Mandatory");
 			fieldList.add("Owner");
            formatMap.put("Owner", "string");

            requestValuesList.add("Description");
            headerList.add(i18nNow.getI18nString("emxComponentCentral.Common.Description",
                    "emxComponentCentralStringResource", language));
 			reqList.add("optional");
 			fieldList.add("Description");
            formatMap.put("Description", "string");


            requestValuesList.add("Current Version");
            // Attribute headers are the values the schema property lookup returns for each
            // symbolic name, not string resource texts.
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_CurrentVersion"));
            reqList.add("optional");
            fieldList.add("Current Version");
            formatMap.put("Current Version", "string");


            requestValuesList.add("Design Purchase");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_DesignPurchase"));
            reqList.add("optional");
            fieldList.add("Design Purchase");
            formatMap.put("Design Purchase", "integer");


            requestValuesList.add("Effective Date");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_EffectiveDate"));
            reqList.add("optional");
            fieldList.add("Effective Date");
            formatMap.put("Effective Date", "Date");

            requestValuesList.add("End Item");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_EndItem"));
            reqList.add("optional");
            fieldList.add("End Item");
            formatMap.put("End Item", "string");


            requestValuesList.add("Material Category");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_MaterialCategory"));
            reqList.add("optional");
            fieldList.add("Material Category");
            formatMap.put("Material Category", "string");

            requestValuesList.add("Spare Part");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_SparePart"));
            reqList.add("optional");
            fieldList.add("Spare Part");
            formatMap.put("Spare Part", "string");


            requestValuesList.add("Weight");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_Weight"));
            reqList.add("optional");
            fieldList.add("Weight");
            formatMap.put("Weight", "integer");

            requestValuesList.add("Estimated Cost");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_EstimatedCost"));
            reqList.add("optional");
            fieldList.add("Estimated Cost");
            formatMap.put("Estimated Cost", "integer");

            requestValuesList.add("Unit of Measure");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_UnitofMeasure"));
            reqList.add("optional");
            fieldList.add("Unit of Measure");
            formatMap.put("Unit of Measure", "string");

            requestValuesList.add("Lead Time");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_LeadTime"));
            reqList.add("optional");
            fieldList.add("Lead Time");
            formatMap.put("Lead Time", "string");


            requestValuesList.add("Part Classification");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_Classification"));
            reqList.add("optional");
            fieldList.add("Part Classification");
            formatMap.put("Part Classification", "string");

            requestValuesList.add("Service Make Buy Code");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_ServiceMakeBuyCode"));
            reqList.add("optional");
            fieldList.add("Service Make Buy Code");
            formatMap.put("Service Make Buy Code", "string");

            requestValuesList.add("Production Make Buy Code");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_ProductionMakeBuyCode"));
            reqList.add("optional");
            fieldList.add("Production Make Buy Code");
            formatMap.put("Production Make Buy Code", "string");

            requestValuesList.add("Target Cost");
            headerList.add(PropertyUtil.getSchemaProperty(context,"attribute_TargetCost"));
            reqList.add("optional");
            fieldList.add("Target Cost");
            formatMap.put("Target Cost", "string");

            // The basic fields and the supplier name are fetched in one getInfo call per part; the
            // last select follows Supplied By connections to the company name.
            selectStmts.add(SELECT_DESCRIPTION);
            selectStmts.add(SELECT_NAME);
            selectStmts.add(SELECT_VAULT);
            selectStmts.add(SELECT_OWNER);
            selectStmts.add("from["+RELATIONSHIP_SUPPLIED_BY+"].to.name");

            CPCPart partObj = null;
            String strPartId = null;
            for (int j = 0; j < args.length; j++) {

                strPartId = args[j];
                partObj = new CPCPart(strPartId);

                // partDetails maps each select string to its value for this part.
                Map partDetails=partObj.getInfo(context,selectStmts);

                String strValue = null;
                StringList valuesList = new StringList();
                StringList formatList = new StringList();
                String strFormat = null;

                // Each key is matched, ignoring case, against the localized labels of the five
                // basic fields. A matching key reads from partDetails, with a direct getter as
                // fallback; any other key is read as an attribute of that name.
                Iterator ecPartsItr = requestValuesList.iterator();
                while (ecPartsItr.hasNext()) {
                    String strHeader = (String)ecPartsItr.next();

                    strValue = "";
                    strFormat = "";

                    if (strHeader.equalsIgnoreCase(i18nNow.getI18nString("emxComponentCentral.Common.Description",
                            "emxComponentCentralStringResource", language))) {
                        strValue = (String)partDetails.get(SELECT_DESCRIPTION);
                        strFormat = (String) formatMap.get(strHeader);
                        if (strValue==null) {
                            strValue = partObj.getDescription(context);
                        }
                    } else if (strHeader.equalsIgnoreCase(i18nNow.getI18nString("emxComponentCentral.Common.PartName",
                            "emxComponentCentralStringResource", language))) {
                        strValue = (String)partDetails.get(SELECT_NAME);
                        strFormat = (String) formatMap.get(strHeader);
                        if (strValue==null) {
                            strValue = partObj.getName(context);
                        }
                    } else if (strHeader.equalsIgnoreCase(i18nNow.getI18nString("emxComponentCentral.Common.Vault",
                            "emxComponentCentralStringResource", language))) {
                        strValue = (String)partDetails.get(SELECT_VAULT);
                        strFormat = (String) formatMap.get(strHeader);
                        if (strValue==null) {
                            strValue = partObj.getVault();
                        }
                    } else if (strHeader.equalsIgnoreCase(i18nNow.getI18nString("emxComponentCentral.Common.Owner",
                            "emxComponentCentralStringResource", language))) {
                    	strValue = (String)partDetails.get(SELECT_OWNER);
                        strFormat = (String) formatMap.get(strHeader);
                        if (strValue==null) {
                            strValue = partObj.getOwner(context).getName();
                        }
                    }
                    else if (strHeader.equalsIgnoreCase(i18nNow.getI18nString("emxComponentCentral.Common.SuppliedBy",
                            "emxComponentCentralStringResource", language))) {
                             	strValue = (String)partDetails.get("from["+RELATIONSHIP_SUPPLIED_BY+"].to.name");
                            	strFormat = (String) formatMap.get(strHeader);
                            }
                    else {
                        // In this branch strFormat stays the empty string, so the value is added
                        // to the row with an empty format, which createExcelFile writes as text.
                        strValue = partObj.getAttributeValue(context,strHeader);
                    }

                    // A missing value becomes an empty string, so the writers get a string for
                    // every cell.
                    if (strValue==null) {
                        strValue = "";
                    }

                    if(strFormat.equals("integer") || strFormat.equals("real")) {
                        try {
                            Double.parseDouble(strValue);
                            formatList.add(strFormat);
                        } catch(NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        valuesList.add(strValue);
                        formatList.add(strFormat);
                    }
                }
                // Both vectors gain one list per part at the same index, which createExcelFile
                // relies on to pair each value with its format.
                fileEntryLines.add(valuesList);
                typeEntryLines.add(formatList);
            }

    } catch (Exception e) {
         e.printStackTrace();
        throw new FrameworkException(e);
   } finally {
        if(contextPushed) {
            popContext(context);
        }
   }
    // Too many columns for an xls sheet, fall back to csv
    if(headerList.size() > 255)
    {
    	fileFormat = "csv";
    }
    
    String fileName = "";
    // Any format other than xls, compared ignoring case, produces a delimited file in the given
    // encoding.
    if(fileFormat.equalsIgnoreCase("xls")) {
        fileName = createExcelFile(context, headerList, reqList, fieldList, fileEntryLines, typeEntryLines, "SEP");
    }else{
        fileName = createCSVFile(context, headerList, fileEntryLines, encoding, "SEP");
    }
    // Returns the bare file name; the file sits in the workspace folder created from the context.
    return fileName;
}
public void importLineItems(Context context, File importFile, String importFileType,String encoding)
throws FrameworkException {
	  int count = 0;
      String language = context.getSession().getLanguage();
      long startTime = new Date().getTime();
      CPCPart newSEPObj = new CPCPart();
          try{
          Map mapSEPPart = new HashMap();
          Map mapAttr = new HashMap();

          Person personObj = Person.getPerson(context);
          String personName = personObj.getName();
          String delimiterValue = personObj.getExportImportDelimiter(context,personName);
          String dateString = personObj.getExportImportDateFormat(context,personName).trim();

          MapList importData = new MapList();   // Contains all the elements for all Parts from the file.
          StringList dataLines = new StringList(); //Single element from the maplist is set to it and processed.
          // xls files go through readExcelFile and all other types through readCSVFile. Both
          // return one StringList per line, and both return what they have read so far when
          // reading fails.
          if(importFileType.equalsIgnoreCase("xls")){
            importData = CPCPart.readExcelFile(context, importFile);
          }else{
            importData = CPCPart.readCSVFile(context, importFile, encoding);
          }
          try{
              // One transaction covers every row, so an error on any row aborts the rows already
              // created and the import is all or nothing.
              ContextUtil.startTransaction(context, true);

              String newSEPId = null;
              int lineNo = 0;
              StringList headerList = new StringList();
              if(!importFileType.equalsIgnoreCase("csv") && !importFileType.equalsIgnoreCase("xls")){
            	  importFileType = "csv";
              }

              // Row 0 holds the display headers. In an xls file written by createExcelFile, row 1
              // is the hidden field-name row, so data starts at index 2; a csv file starts at
              // index 1.
              if(importFileType.equalsIgnoreCase("xls")){
                  headerList = (StringList)importData.get(0);
                  lineNo = 2;
              }else{
                  headerList = (StringList)importData.get(0);
                  lineNo = 1;
              }

              for (int i = lineNo; i<importData.size(); i++) {

                  // eleNo is the 1-based column position: the first five positions are fixed
                  // fields and later ones are attributes.
                  int eleNo = 1;
                  String text = "";
                  // Each line is walked in step with row 1, so a line must not have more cells
                  // than row 1, or the header iterator runs out.
                  dataLines = (StringList)importData.get(i);
                  // The second line holds the field names used as attribute names
                  StringList headers = (StringList)importData.get(1);
                  Iterator elementIt = dataLines.iterator();
                  Iterator headerIt = headers.iterator();
                  while(elementIt.hasNext()) {
                      String str = (String)elementIt.next();
                      String header = (String)headerIt.next();
                      // Javascript.NameBadChars
            	      String sBadChars = FrameworkProperties.getProperty(context,"emxFramework.Javascript.NameBadChars");
            	      StringTokenizer st = new StringTokenizer(sBadChars," ");
            	      String sToken = "";
            	      
                      // Cells are trimmed, and a null cell counts as empty before any check.
                      str = str !=null ? str.trim() : "";
                      switch(eleNo){
                      case(1): // Name
                          String name = str;
                          // An empty name stops the import with a localized message, and the
                          // transaction handler below aborts every row created so far.
                          if("".equals(name)) {
                              String msg = i18nNow.getI18nString("emxComponentCentral.Import.EmptyName",
                              "emxComponentCentralStringResource", language);
                              throw new FrameworkException(msg);
                          } else {
                              DebugUtil.debug("------------------------>The Entered Name is "+name);
                          }
                          checkInvalidCharacters(name, st, sToken, language, sBadChars);
                          // Lines from readCSVFile lose their line breaks, but an xls cell can
                          // hold one, so a name containing a newline is rejected with the
                          // bad-character message.
                          if(name.contains("\n")) {
           						name = name+" "+i18nNow.getI18nString("emxComponentCentral.Common.AlertValidName","emxComponentCentralStringResource", language)+sBadChars;
           						throw new FrameworkException(name);
           					 	}
                          // The name is stored under the name select key, which is where
                          // createObject reads it back below.
                          mapSEPPart.put(DomainConstants.SELECT_NAME, str);
                          break;
                      case(2): // Supplied By
                      	String suppliedBy = str;
                          if("".equals(suppliedBy)) {
                              String msg = i18nNow.getI18nString("emxComponentCentral.Import.EmptySuppliedBy",
                              "emxComponentCentralStringResource", language);
                              throw new FrameworkException(msg);
                          } 
                          checkInvalidCharacters(suppliedBy, st, sToken, language, sBadChars);
                          if(suppliedBy.contains("\n")) {
                        	  suppliedBy = suppliedBy+" "+i18nNow.getI18nString("emxComponentCentral.Common.AlertValidName","emxComponentCentralStringResource", language)+sBadChars;
                        	  throw new FrameworkException(suppliedBy);
                        	  }
                          // The supplier company name is stored with the Supplied By relationship
                          // constant as its key.
                          mapSEPPart.put(CPCConstants.RELATIONSHIP_SUPPLIED_BY, str);
                          break;
                      case(3): // Vault
                      	String strVault = str;
                      	
                      	// The vault is checked for bad characters before its emptiness; an empty
                      	// string contains no token, so an empty vault always reaches the
                      	// empty-vault message.
                      	checkInvalidCharacters(strVault, st, sToken, language, sBadChars);
                          if("".equals(strVault)) {
                              String msg = i18nNow.getI18nString("emxComponentCentral.Import.EmptyVault",
                              "emxComponentCentralStringResource", language);
                              throw new FrameworkException(msg);
                          } 
                          mapSEPPart.put("vault", strVault);
                          break;

                      case(4): // Owner
                      	String strOwner = str;
                      	checkInvalidCharacters(strOwner, st, sToken, language, sBadChars);
                          if("".equals(strOwner)) {
                              String msg = i18nNow.getI18nString("emxComponentCentral.Import.EmptyOwner",
                              "emxComponentCentralStringResource", language);
                              throw new FrameworkException(msg);
                          } 
                          mapSEPPart.put("owner", strOwner);
                          break;
                      case(5): // Description
                      	String strDescription = str;
                      	checkInvalidCharacters(strDescription, st, sToken, language, sBadChars);
                          // An empty description also stops the whole import with its own
                          // localized message.
                          if("".equals(strDescription)) {
                              String msg = i18nNow.getI18nString("emxComponentCentral.Import.EmptyDescription",
                              "emxComponentCentralStringResource", language);
                              throw new FrameworkException(msg);
                          } 
                          mapSEPPart.put("description", strDescription);
                          break;
                      default:
                          // Columns after the fifth become attributes named by the same column of
                          // the hidden field-name row. For example, column 6 of an exported file
                          // is named Current Version, so its cell becomes that attribute's value.
                          mapAttr.put(header, str);
                          break;
                      }
                      eleNo++;
                  }

                 
                  if (mapSEPPart.size()>0){
                	  // Each row creates a part of the supplier equivalent type, revision "1",
                	  // under the supplier equivalent policy, with the vault and description from
                	  // the row. createObject opens its own transaction inside the one started
                	  // above.
                	  newSEPId = createObject(context, CPCConstants.TYPE_SUPPLIER_EQUIVALENT_PART
                      , (String)mapSEPPart.get(DomainConstants.SELECT_NAME), "1",
                      CPCConstants.POLICY_SEP, (String)mapSEPPart.get("vault"), 
                      (String)mapSEPPart.get("owner"), (String)mapSEPPart.get("description"), 
                      mapAttr);
                	  		// createObject leaves this instance bound to the new part, so
                	  		// addSuppliertoSEP links that part to the company named in column 2.
                	  		if(newSEPId != null) {
                	  			addSuppliertoSEP(context, newSEPId, (String)mapSEPPart.get(CPCConstants.RELATIONSHIP_SUPPLIED_BY));
                	  		}
                  }

              }
              // Committed only after every row has been created and linked.
              ContextUtil.commitTransaction(context);
          } catch (FrameworkException ex) {
              // The checks above raise FrameworkExceptions with localized messages, so these are
              // rethrown unchanged after the abort.
              ContextUtil.abortTransaction(context);
              throw ex;
          } catch (Exception ex) {
              // Other exceptions abort the transaction too, and are wrapped.
              DebugUtil.debug(ex.toString());
              ContextUtil.abortTransaction(context);
              throw new FrameworkException(ex);
          }

      } catch (FrameworkException ex) {
          // FrameworkExceptions pass through as they are; any other exception, such as one from
          // reading the person's settings, is wrapped.
          throw ex;
      } catch (Exception ex) {
          throw new FrameworkException(ex);
      }
}

public static String createExcelFile(Context context, StringList headerList, StringList reqList, StringList fieldList, Vector entryLines, Vector typeEntryLines, String ouputFileName) {

    HSSFWorkbook wb = null;
    FileOutputStream fos = null;
    String outputFileName = null;
    try {
        wb = new HSSFWorkbook();
        // Creates a single sheet named from the prefix followed by "Line Items", for example
        // "SEPLine Items" for the prefix SEP.
        HSSFSheet sheet = wb.createSheet(ouputFileName+"Line Items");     //create a sheet  Title-Line Items

        // Style for mandatory headers: red font on the sky blue fill.
        HSSFCellStyle style1 = wb.createCellStyle();
        HSSFFont font = wb.createFont();
        font.setColor(HSSFColor.HSSFColorPredefined.RED.getIndex());
        style1.setFont(font);
        HSSFPalette palette = wb.getCustomPalette();
        // Redefines the workbook's sky blue palette slot to RGB 178, 161, 199, so every style that
        // uses that index, both header styles here included, shows this color.
        palette.setColorAtIndex(HSSFColor.HSSFColorPredefined.SKY_BLUE.getIndex(),
                (byte) 178,   //RGB red (0-255)
                (byte) 161,   //RGB green
                (byte) 199  //RGB blue
        );
        style1.setFillForegroundColor(HSSFColor.HSSFColorPredefined.SKY_BLUE.getIndex());
        style1.setFillPattern(FillPatternType.SOLID_FOREGROUND);    // set background color of cell

        HSSFCellStyle style2 = wb.createCellStyle();   //Optional Attributes
        style2.setFillForegroundColor(HSSFColor.HSSFColorPredefined.SKY_BLUE.getIndex());
        style2.setFillPattern(FillPatternType.SOLID_FOREGROUND);



        HSSFDataFormat format1f = wb.createDataFormat();     //Text Format
        HSSFCellStyle  style3 = wb.createCellStyle();     //Style3
        // The "text" format keeps the spreadsheet from turning text cells into numbers or dates.
        style3.setDataFormat(format1f.getFormat("text"));

        HSSFDataFormat format2f = wb.createDataFormat();     //Number Format
        HSSFCellStyle  style4 = wb.createCellStyle();     //Number Format
        // The "0" format shows whole numbers without decimals.
        style4.setDataFormat(format2f.getFormat("0"));



        HSSFRow row = sheet.createRow((short)0);   // headers- row 1

        Iterator headerIt = headerList.iterator();
        // reqList must have at least as many entries as headerList; a flag other than optional or
        // Mandatory leaves the header unstyled.
        for (short cellIndex=0; cellIndex<headerList.size(); cellIndex++) {
            row.createCell(cellIndex).setCellValue(headerList.get(cellIndex).toString());
            row.getCell(cellIndex).setCellType(CellType.STRING);

            if(reqList.get(cellIndex).toString().equalsIgnoreCase("optional"))
            {
                row.getCell(cellIndex).setCellStyle(style2); // Optionl Headers
            }

            else if(reqList.get(cellIndex).toString().equalsIgnoreCase("Mandatory"))
            {
                row.getCell(cellIndex).setCellStyle(style1);  // Mandatory Headers
            }

        }
        // hidden row holding the field names
        HSSFRow row1 = sheet.createRow((short)1);
        row1.setHeightInPoints(15.0F);
        // A height of 0 replaces the 15-point height set just before and hides the row. Its cells
        // stay in the file, where importLineItems reads them as field names.
        row1.setHeight((short)0); 
        for (short cellIndex=0; cellIndex<fieldList.size(); cellIndex++) {
            row1.createCell(cellIndex).setCellValue(fieldList.get(cellIndex).toString());
            row1.getCell(cellIndex).setCellType(CellType.STRING);

            
        }

        // Data rows start below the header and field-name rows, at sheet row 2.
        for (short rowIndex=0; rowIndex<entryLines.size(); rowIndex++) {
            row = sheet.createRow(rowIndex+2);
            StringList valsList = (StringList)entryLines.get(rowIndex);
            StringList typeList = (StringList)typeEntryLines.get(rowIndex);

            // typeList must be at least as long as valsList, because each value is paired with the
            // format at the same index.
            for (short k=0; k<valsList.size(); k++){

                String aType = typeList.get(k).toString();
                String val = valsList.get(k).toString();
                // Empty and single-space values are written as text first, before any numeric
                // parse could fail on them.
                if(val.equals("") || val.equals(" ") || val == null ) {
                row.createCell(k).setCellValue(val);
                row.getCell(k).setCellStyle(style3); 
            
                }
                else if(aType.equalsIgnoreCase("string")) {
                    row.createCell(k).setCellValue(val);
                    row.getCell(k).setCellStyle(style3);                               
                }
                else if(aType.equalsIgnoreCase("integer")) {
                    // An integer-format value must parse as an int, such as "12"; "12.5" throws,
                    // and the catch below then returns null.
                    row.createCell(k).setCellValue(Integer.valueOf(val).intValue());
                    row.getCell(k).setCellStyle(style4); 
                    
                }
                else if(aType.equalsIgnoreCase("real")) {
                    // Real values get no style, so they keep the default cell format.
                    row.createCell(k).setCellValue(Double.valueOf(val).doubleValue());	                     
                }
                else if(aType.equalsIgnoreCase("boolean")) {
                    row.createCell(k).setCellValue(Boolean.valueOf(val).booleanValue());
                    row.getCell(k).setCellType(CellType.BOOLEAN);
                    row.getCell(k).setCellStyle(style3); 
                }
                else {
                    row.createCell(k).setCellValue(val);
                    row.getCell(k).setCellStyle(style3); 
                }
            }
        }


        int sheetsCount = wb.getNumberOfSheets();
        for(int sCount=0; sCount<sheetsCount; sCount++){
            // Freezes the first row on each sheet so the headers stay visible while scrolling; no
            // column is frozen.
            wb.getSheetAt(sCount).createFreezePane( 0, 1 );
        }

        SimpleDateFormat simdf = new SimpleDateFormat("MMddyyyy", Locale.US);
        String dateString= simdf.format(new Date());

        // The file name is the prefix, an underscore, the current time in milliseconds and .xls,
        // such as SEP_<millis>.xls, so exports at different milliseconds get different names.
        outputFileName = ouputFileName + "_"+new Date().getTime() +".xls";
        // createWorkspace supplies the folder; only the bare name is returned to the caller.
        String tempFolder =context.createWorkspace();
        File newFile = new File(tempFolder,outputFileName);
        fos = new FileOutputStream(newFile);

        wb.write(fos);
        fos.close();

    } catch (Exception ex) {
    }
    // Exceptions above are swallowed, so the result is null when a failure happens before the name
    // is set, and the name otherwise.
    return outputFileName;
}

/**
 * Writes the header line and each value line, joined by the user's export/import delimiter, into a
 * new file in the context workspace. It returns the file name: the prefix, an underscore, the
 * current time in milliseconds and .csv. Exceptions are swallowed: any failure returns null.
 */
public static String createCSVFile(Context context, StringList headerList, Vector entryLines, String encoding, String ouputFileName) {

    FileOutputStream fos = null;
    String outputFileName = null;


    StringBuffer strCSVBuffer = new StringBuffer();
    try {


        String newLine = "\n";
        // This is the quote character wrapped around values; the field separator is
        // delimiterValue, the user's export/import delimiter.
        String delimiter = "\"";
        String compareString1 = "\"\"\"";
        Person personObj = Person.getPerson(context);
        String personName = personObj.getName();
        String delimiterValue = personObj.getExportImportDelimiter(context, personName);
        // Headers are joined with that separator without any quoting.
        for (int headerIndex=0; headerIndex<headerList.size(); headerIndex++) {
            strCSVBuffer.append((String)headerList.get(headerIndex));
            if (headerIndex != headerList.size()-1) {
                strCSVBuffer.append(delimiterValue);
            }
        }

        strCSVBuffer.append(newLine);
        String str = null;
        String subStr = null;
        String retStr = null;
        for (short rowIndex=0; rowIndex<entryLines.size(); rowIndex++) {
            StringList valsList = (StringList)entryLines.get(rowIndex);

            for (short i=0; i<valsList.size(); i++){
                str = (String)valsList.get(i).toString();
                if (str!=null){
                    // Only a comma or a quote triggers quoting. Every quote is doubled and the
                    // value is wrapped in quotes: a"b becomes "a""b" and 1,5 becomes "1,5", which
                    // parseLine reads back to the original text.
                    if(str.indexOf(",") >= 0 || str.indexOf("\"") >= 0) {
                        // double every quote and enclose the value in quotes
                        retStr = str;
                        subStr = EMPTY_STRING;
                        // Each pass copies up to and including the next quote, adds a second quote
                        // and continues with the rest; str is rebuilt as the processed part plus
                        // the remainder.
                        while(retStr.indexOf("\"") >= 0) {
                            int nPos = retStr.indexOf("\"");
                            subStr = subStr + retStr.substring(0,nPos + 1)
                                    + "\"";
                            retStr = retStr.substring(nPos + 1,retStr.length());
                            str = subStr + retStr;
                        }
                        str = delimiter + str + delimiter;
                    }
                }

                if(str == null)
                    str = "";

                strCSVBuffer.append(str);
                if (i != valsList.size()-1) {
                    strCSVBuffer.append(delimiterValue);
                }
            }

            strCSVBuffer.append(newLine);
        }

        SimpleDateFormat simdf = new SimpleDateFormat("MMddyyyy", Locale.US);
        String dateString= simdf.format(new Date());

        // Uses the same naming as the xls writer, ending in .csv instead.
        outputFileName = ouputFileName + "_"+new Date().getTime() +".csv";
        String tempFolder = context.createWorkspace();
        File newFile = new File(tempFolder, outputFileName);
        fos = new FileOutputStream(newFile);

        // The encoding must be a charset the JVM supports. Otherwise the writer fails and null is
        // returned.
        OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);

        // Closing the writer flushes the buffered text before the underlying stream is closed.
        osw.write(strCSVBuffer.toString());
        osw.close();
        fos.close();

    } catch (Exception ex) {
        outputFileName = null;
    }

    return outputFileName;
}    // end of createCSVFile
@SuppressWarnings("null")
public static MapList readExcelFile(Context context, File csvFile) {
    MapList importData = new MapList();   // Contains the lines of the file.

    try{
        FileInputStream fis = null;

        Person personObj = Person.getPerson(context);
        String personName = personObj.getName();
        String dateString = personObj.getExportImportDateFormat(context,personName).trim();

        fis = new FileInputStream(csvFile);

        POIFSFileSystem fs = new POIFSFileSystem(fis);
        HSSFWorkbook wb = new HSSFWorkbook(fs);
        // Only the first sheet is read.
        HSSFSheet sheet = wb.getSheetAt(0);

        // getLastRowNum is the index of the last row, so the loop includes that index.
        int rows_no = sheet.getLastRowNum(); // Number of rows in the worksheet
        short cell_no_row_0 = (short)0; // Number of cells in the first row. Use same for other rows.
        for (int rowIndex=0; rowIndex<=rows_no; rowIndex++){ // rows_no is index, cell_no_row_0 is count.
            StringList singleLineData = new StringList();
            HSSFRow row=sheet.getRow(rowIndex);
            short cells_no = row.getLastCellNum();
            //If Total of Empty Cells Equal toll the cells then the line must be empty and ignore the line.
            int total_empty_cells = 0;
            if(rowIndex == 0) {
                // Row 0 fixes how many cells every row yields. getLastCellNum is one past the last
                // cell index, for example 19 for a header in cells 0 to 18.
                cell_no_row_0 = cells_no;
            }
            // The loop runs one index past the last header cell. That cell is normally null and is
            // skipped without adding a value, so a row of 19 header cells gives 19 values.
            for(short cellIndex = 0; cellIndex<=cell_no_row_0; cellIndex++){  //cells_no is count, cellIndex is index.
                HSSFCell cell = row.getCell(cellIndex);
                if(cell == null && cell_no_row_0 == cellIndex){  // Last Cell is Null
                    DebugUtil.debug("This is the last cell and it is null so ignoring it.");
                    total_empty_cells++;  // If Last Cell is Null then it is formatting cell and it can be ignored.
                    continue;
                }
                else if(cell == null) {

                    // A null cell inside the row stands for an empty value, which keeps later
                    // values in their columns.
                    DebugUtil.debug("The Cell "+cellIndex+" at Row "+rowIndex+" is Null. Ignoring this Cell.");
                    total_empty_cells++;
                    singleLineData.addElement("");
                    continue;
                }
                String value = "";
                try{

                    switch (cell.getCellType())
            		  {
                    case STRING:
                      value = cell.getStringCellValue();
                      break;
                    case NUMERIC:
                      // Numeric cells come back as the text of a double, so 5 becomes "5.0".
                      value = (String.valueOf(cell.getNumericCellValue()));
                      break;
                    case BOOLEAN:
                      value = (String.valueOf(cell.getBooleanCellValue()));
                      break;
                    // Other cell types are read as strings; if that throws, the value stays empty.
                    default: value = cell.getStringCellValue();
          
            		  }
                }catch(Exception ex){
                    DebugUtil.debug(ex.toString());
                }
                if (value.equals("")){
                    total_empty_cells++;
                }
                DebugUtil.debug("The Value of the cell is  -"+value+"-    size--"+value.length());
                singleLineData.addElement(value);
            }
            // A row is dropped when every checked slot, the trailing one included, was empty, so
            // blank rows are skipped.
            if(total_empty_cells != (int)cell_no_row_0+1) {
                DebugUtil.debug("The number of Rows and Columns in the sheet are "+rows_no+" & "+cells_no);
                if(singleLineData.size() >0) {
                    DebugUtil.debug("The Dump of line "+rowIndex+" is "+singleLineData.toString());
                    importData.add(singleLineData);
                }
            }
        }

    } catch(Exception e){
        // Any exception ends reading, and the rows read so far are returned.
        DebugUtil.debug(e.toString());
    }

    return importData;
}

public static MapList readCSVFile(Context context, File csvFile, String encoding) {
    MapList importData = new MapList();   // Contains the parsed lines of the file.
    Map lineData = new HashMap();

    String lineStr = null;

    try{
        Person personObj = Person.getPerson(context);
        String personName = personObj.getName();
        String strDateFormat = personObj.getExportImportDateFormat(context,personName).trim();
        String delimiterNew = personObj.getExportImportDelimiter(context,personName);

        FileInputStream fis = new FileInputStream(csvFile);
        InputStreamReader isReader = new InputStreamReader(fis, encoding);

        BufferedReader br = new BufferedReader(isReader);

        // Each physical line is one record, split by parseLine, which always splits on commas.
        while((lineStr = br.readLine()) != null) {
            StringList singleLineData = parseLine(lineStr);  //Calling a function that parses the line.
            importData.add(singleLineData);
        }
    } catch(Exception e){
        // On an exception the lines parsed so far are returned.
        DebugUtil.debug(e.toString());
    }

    return importData;
}
/**
 * Splits one line on commas. Commas inside double quotes stay as text, and a doubled quote inside
 * quotes stands for one quote. For example, a,"b,c",d gives a, b,c and d, and "a""b" gives a"b.
 * Returns null for null input.
 */
public static StringList parseLine(String lineStr)
{
	char separator = ',';
	char specialChar = '\"';

	String line = lineStr;
	if (line == null)
	{
		return null;
	}

	StringList finalList = new StringList();
	StringBuffer buffer = new StringBuffer();
	int len = line.length();
	boolean hasQuotes = false;

	do
	{
		char c = ' ';
		for (int i = 0; i < len; i++)
		{
			c = line.charAt(i);

			if (c == specialChar)
			{
				// Inside quotes, a quote followed by another quote is one literal quote, and the
				// second one is skipped.
				if (hasQuotes && line.length() > i + 1
						&& line.charAt(i + 1) == specialChar)
				{
					buffer.append(line.charAt(i + 1));
					i++;
				} else {

				// Any other quote flips the inside-quotes state. It is kept as text only when it
				// sits mid-field: i above 2, not next to a comma and not last. Quotes that open or
				// close a field are dropped.
				hasQuotes = hasQuotes == true ? false : true;
				if (i > 2 && line.charAt(i - 1) != separator
						&& len > i + 1 && line.charAt(i + 1) != separator)
				{
					buffer.append(c);
				}
				}

			} else if (c == separator && !hasQuotes)
			{
				// A comma outside quotes ends the current field, so two commas in a row give an
				// empty field.
				finalList.add(buffer.toString());
				buffer = new StringBuffer();
			} else
			{
				buffer.append(c);
			}
		}
	} while (hasQuotes);

	// The last field is added after the loop, so n unquoted commas give n+1 fields, and an empty
	// line gives one empty field.
	finalList.add(buffer.toString());

	return finalList;
}

/**
 * Throws a FrameworkException on the first bad-character token found anywhere in the value; the
 * message is the value, the localized alert and the full bad-character list. The tokenizer is
 * consumed, so each call needs a fresh one; the sToken argument serves only as the loop variable.
 */
private void checkInvalidCharacters(String str2Test,StringTokenizer st,String sToken, String language, String sBadChars) throws Exception, FrameworkException{
	while(st.hasMoreTokens()) {
        sToken = st.nextToken();
        if(str2Test.contains(sToken)){
            str2Test = str2Test+" "+i18nNow.getI18nString("emxComponentCentral.Common.AlertValidName","emxComponentCentralStringResource", language)+sBadChars;
               throw new FrameworkException(str2Test);
        }
    }
}
}
