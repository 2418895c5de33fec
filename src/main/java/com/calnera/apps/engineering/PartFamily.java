package com.calnera.apps.engineering;

import com.calnera.apps.common.Document;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Subscribable;
import com.calnera.apps.common.SubscriptionManager;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>PartFamily</code> class contains utility methods for Part Family objects.
 */
public class PartFamily extends DomainObject implements DocumentHolder, Subscribable
{
    /**
     * Fixed serialization version; change it only when the serialized form of this class changes.
     */
    private static final long serialVersionUID = 1L;

    // event type constants
    public static final String EVENT_PART_ADDED   = "Parts Added";
    public static final String EVENT_PART_REMOVED = "Parts Removed";

    /**
     * Caches filled by getReferenceDocuments and getPartsInFamily. Each call replaces the list,
     * and clear() sets both back to null.
     */
    private MapList _specList = null;
    private MapList _partList = null;


    /**
     * Default constructor for this class.
     */
    public PartFamily()
    {
        super();
    }


    /**
     * Constructs a new <code>PartFamily</code> JPO object using the ID.
     * @param oid a <code>String</code> business object ID.
     * @throws Exception if the operation fails.
     */
    public PartFamily(String oid) throws Exception
    {
        super(oid);
    }


    /**
     * Constructs a new <code>PartFamily</code> JPO object using the specified bus object.
     * @param bo a <code>BusinessObject</code> used to open object.
     * @throws Exception if the operation fails.
     */
    public PartFamily(BusinessObject bo) throws Exception
    {
        super(bo);
    }


    /**
     * Clears cached data for this component.
     * @throws FrameworkException if the operation fails.
     */
    @Override
    public void clear() throws FrameworkException
    {
        super.clear();

        // Drop the cached lists together with the base state so no later read sees rows from
        // before the reset.
        _specList = null;
        _partList = null;
    }


    /**
     * Add a reference document to this part family.
     * @param context the eMatrix context object.
     * @param objectId the reference document object id.
     * @throws FrameworkException if the operation fails.
     * @throws Exception if the operation fails.
     */
    public void addReferenceDocument(Context context, String objectId) throws FrameworkException, Exception
    {
        BusinessObject bo           = null;
        RelationshipType relType    = null;
        
        // Open, connect and close all run in one transaction, and any failure aborts it, so a
        // partial connection is never committed.
        try {
            // start a transaction
            ContextUtil.startTransaction(context, true);

            // create the reference document object
            bo = new BusinessObject(objectId);
            // open this part family
            this.open(context);
            // open the reference document object
            bo.open(context);

            //
            // connect the part family to the reference document
            //
            String relTypeName = RELATIONSHIP_PART_FAMILY_REFERENCE_DOCUMENT;
            relType = new RelationshipType(relTypeName);
            relType.open(context);
            
            // Creates one relationship of the Part Family Reference Document type between this
            // family and the given object.
            this.connect(context, relType, true, bo);

            // close components
            relType.close(context);
            this.close(context);
            bo.close(context);

            // commit transaction
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            // The document is still open here only when the normal close steps were skipped by an
            // exception, so objects are not closed twice.
            if (bo != null && bo.isOpen()) {
                relType.close(context);
                this.close(context);
                bo.close(context);
            }
        }
    }


    /**
     * Creates a new part family reference document object.
     * @param      context      The eMatrix context object.
     * @param      files        List of file names.
     * @param      type         The object type.
     * @param      name         The object name.
     * @param      revision     The object revision.
     * @param      policy       The object policy.
     * @param      autoRevision Auto revision option (TRUE/FALSE).
     * @param      comments     The check-in comments.
     * @param      keepOriginal Keep the original file.
     * @param      vault        The vault that the object is created in.
     *
     * @exception  FrameworkException  if the operation fails.
     * @exception  Exception  if the operation fails.
     */
    public void addReferenceDocument(Context context, StringList files, 
                                     String type, String name, String revision, 
                                     String policy, String autoRevision, String comments, 
                                     boolean keepOriginal, String vault) 
    throws FrameworkException, Exception
    {
        try {
            boolean autoRevisionOption = true;
            // Only the text "false", in any case, turns auto revision off. Any other text,
            // including empty, leaves it on, and null ends in FrameworkException.
            if (autoRevision.equalsIgnoreCase("false")) {
                autoRevisionOption = false;
            }

            // The new document is created and checked in but not connected to this part family
            // here.
            Document doc = new Document();
            doc.checkinCreate(context, files, type, name, revision, policy, 
                              autoRevisionOption, comments, keepOriginal, vault);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }


    /**
     * Fetches the part family reference documents from the database and caches them.
     * @param context the eMatrix context object.
     * @param busSelects the bus selectables to cache.
     * @param relSelects the rel selectables to cache.
     * @param expand not used.
     * @return A MapList of reference documents.
     * @throws FrameworkException if the operation fails.
     * @throws MatrixException if the operation fails.
     */
    public MapList getReferenceDocuments(Context context, StringList busSelects, StringList relSelects,
            boolean expand) throws FrameworkException, MatrixException
    {
        // Expands one level in both directions with no object or relationship filter. The result
        // replaces the cached list, and the expand argument is never read.
        _specList = getRelatedObjects ( context,
                RELATIONSHIP_PART_FAMILY_REFERENCE_DOCUMENT, // relName
                "*",                                         // typePattern
                busSelects,                                  // objSelects
                relSelects,                                  // relSelects
                true,                                        // getTo
                true,                                        // getFrom
                (short) 1,                                   // recursionLevel
                null,                                        // objWhereClause
                null,                                        // relWhereClause
                null,
                null,
                null);

        return _specList;
    }


    /**
     * Return the parts that belong to this part family.
     * @param context the eMatrix context object.
     * @param busSelects the bus selectables to cache.
     * @param relSelects the rel selectables to cache.
     * @param expand not used.
     * @return a MapList of the parts.
     * @throws FrameworkException if the operation fails.
     * @throws MatrixException if the operation fails.
     */
    public MapList getPartsInFamily(Context context, StringList busSelects, StringList relSelects,
            boolean expand) throws FrameworkException, MatrixException
    {
        // Same one-level, both-direction expansion, but only over the Part Family Member and
        // Classified Item relationships; it also replaces the cached part list.
        _partList = getRelatedObjects ( context,
                RELATIONSHIP_PART_FAMILY_MEMBER + "," + RELATIONSHIP_CLASSIFIED_ITEM, // relName
                "*",                             // typePattern
                busSelects,                      // objSelects
                relSelects,                      // relSelects
                true,                            // getTo
                true,                            // getFrom
                (short) 1,                       // recursionLevel
                "",                              // objWhereClause
                "",                              // relWhereClause
                null,
                null,
                null);

        return _partList;
    }


    /**
     * Creates a new <code>PartFamily</code> business object.
     * The object is created in the context vault.
     * @param context the eMatrix context object.
     * @param type the object type.
     * @param name the object name.
     * @param revision the object revision.
     * @param policy the object policy.
     * @param vault the vault; not used for the creation.
     * @param description the object description.
     * @param patternSeparator the pattern separator (eg. .)
     * @param suffixPattern the part number suffix pattern
     * @param prefixPattern the part number prefix pattern
     * @param baseNumber the part number base number.
     * @param nameGeneratorOn turns on the part number generator
     * @param originator the originator name
     * @param sequencePattern the sequence pattern (eg. 0000)
     * @throws FrameworkException if the operation fails.
     */
    public void create(Context context, 
            String type, 
            String name, 
            String revision, 
            String policy, 
            String vault, 
            String description, 
            String patternSeparator,
            String suffixPattern,
            String prefixPattern,
            String baseNumber,
            String nameGeneratorOn,
            String originator,
            String sequencePattern) throws FrameworkException
    {

        // Null arguments take defaults. Revision is resolved after policy because the default
        // revision is derived from the policy.
        if (name == null) {
            name = getDefaultName(context);
        }

        if (policy == null) {
            policy = getDefaultPolicy(context, type);
        }

        if (revision == null) {
            revision = getDefaultRevision(context, policy);
        }

        if (vault == null) {
            getDefaultVault(context, null);
        }

        // Part number generator settings are stored as attributes of the new family, and null
        // arguments are put into the map unchanged.
        Map attributes = new HashMap(1);
        attributes.put(ATTRIBUTE_PART_FAMILY_BASE_NUMBER, baseNumber);
        attributes.put(ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON, nameGeneratorOn);
        attributes.put(ATTRIBUTE_PART_FAMILY_PATTERN_SEPARATOR, patternSeparator);
        attributes.put(ATTRIBUTE_PART_FAMILY_SUFFIX_PATTERN, suffixPattern);
        attributes.put(ATTRIBUTE_PART_FAMILY_PREFIX_PATTERN, prefixPattern);
        attributes.put(ATTRIBUTE_PART_FAMILY_SEQUENCE_PATTERN, sequencePattern);
        attributes.put(ATTRIBUTE_ORIGINATOR, originator);

        // Creation, attributes and description commit together. Any failure aborts the
        // transaction, so no half-initialised family is left.
        try {
            ContextUtil.startTransaction(context, true);
            // The object is always created in the context vault, whatever the vault argument
            // holds.
            create(context, type, name, revision, policy, context.getVault().getName());
            setAttributeValues(context, attributes);
            setDescription(context, description);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }


    /**
     * Creates a new <code>PartFamily</code> business object after a license check.
     * @param context the eMatrix context object.
     * @param type the object type.
     * @param name the object name.
     * @param revision the object revision.
     * @param policy the object policy.
     * @param vault the vault that the object is created in.
     * @throws FrameworkException if the operation fails.
     * @throws MatrixException if the operation fails.
     */
    public void createPartFamily(Context context, 
                                 String type, 
                                 String name, 
                                 String revision, 
                                 String policy, 
                                 String vault)throws FrameworkException, MatrixException
    {
        // perform license check
        ComponentsUtil.checkLicenseReserved(context,new String[] {"ENO_PRT_TP","ENO_LIB_TP"});
        
        // Reached only after the license check passes. Defaults are resolved as in create, and
        // here a given or default vault is used for creation.
        if (name == null) {
            name = getDefaultName(context);
        } 
        if (policy == null) {
            policy = getDefaultPolicy(context, type);
        } 
        if (revision == null) {
            revision = getDefaultRevision(context, policy);
        }
        if (vault == null) {
            vault = getDefaultVault(context, null);
        }
        
        // Single-step creation in its own transaction; a failure aborts it and is rethrown as
        // FrameworkException.
        try {
            ContextUtil.startTransaction(context, true);
            create(context, type, name, revision, policy, vault);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }


    /**
     * Add a part to this part family.
     * @param context the eMatrix context object.
     * @param partId the part object id.
     * @throws FrameworkException if the operation fails.
     * @throws Exception if the operation fails.
     */
    public void addPart(Context context, String partId) throws FrameworkException, Exception
    {
        BusinessObject bo           = null;
        RelationshipType relType    = null;
        
        try {

            // license check depends on the policy classification of the part
            DomainObject dmoPart = DomainObject.newInstance(context, partId);
            // The part's policy classification selects the license set. "Development", in any
            // case, needs ENO_TBE_TP; any other value, including empty, needs ENO_PRT_TP.
            String partPolicyClassification = dmoPart
                    .getInfo(context, "policy.property[PolicyClassification].value");

            if ("Development".equalsIgnoreCase(partPolicyClassification)) {
                ComponentsUtil.checkLicenseReserved(context,
                        new String[] { "ENO_TBE_TP", "ENO_LIB_TP", "ENO_LBC_TP" });
            }else{
                ComponentsUtil.checkLicenseReserved(context,
                        new String[] { "ENO_PRT_TP" ,"ENO_LIB_TP","ENO_LBC_TP"});
            }
            // start a transaction
            ContextUtil.startTransaction(context, true);


            // create the part object
            bo = new BusinessObject(partId);
            // open this part family
            this.open(context);
            // open the part object
            bo.open(context);

            //
            // connect the part family to the part
            //
            String relTypeName = RELATIONSHIP_CLASSIFIED_ITEM;
            // Parts join the family through Classified Item, the same relationship isDeletable
            // checks for.
            relType = new RelationshipType(relTypeName);
            relType.open(context);
            
            this.connect(context, relType, true, bo);

            // close components
            relType.close(context);
            this.close(context);
            bo.close(context);

            // commit transaction
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            // The part is still open here only when the normal close steps were skipped by an
            // exception.
            if (bo != null && bo.isOpen()) {
                relType.close(context);
                this.close(context);
                bo.close(context);
            }
        }
    }


    /**
     * Return a derived name for a part in this part family.
     * @param context the eMatrix context object.
     * @return the name of the next part in the part family.
     * @throws FrameworkException if the operation fails.
     * @throws Exception if the operation fails.
     */
    public String getPartFamilyMemberName(Context context) throws FrameworkException, Exception
    {
        // Name layout is prefix, base number, padded sequence, suffix, joined by the separator; an
        // empty prefix, base or suffix is left out with its separator. Example: prefix "P",
        // separator "-", base "100", sequence pattern "0000", next number 7 and no suffix give
        // "P-100-0007".
        StringBuffer partName = new StringBuffer();
        try {
            // get attributes
            String  prefixPattern       = getAttributeValue(context, ATTRIBUTE_PART_FAMILY_PREFIX_PATTERN);
            String  suffixPattern       = getAttributeValue(context, ATTRIBUTE_PART_FAMILY_SUFFIX_PATTERN);
            String  partBaseNumber      = getAttributeValue(context, ATTRIBUTE_PART_FAMILY_BASE_NUMBER);
            String  partPatternSeparator= getAttributeValue(context, ATTRIBUTE_PART_FAMILY_PATTERN_SEPARATOR);
            String  sequencePattern     = getAttributeValue(context, ATTRIBUTE_PART_FAMILY_SEQUENCE_PATTERN);

            // Each pass takes and stores a new sequence number, so numbers whose names already
            // exist are consumed and skipped. The loop ends only when a free name is found.
            boolean uniquePartName = false;
            while (false == uniquePartName) {
                // construct the part number
                partName.delete(0, partName.length());

                // prefix
                if (false == "".equals(prefixPattern)) {
                    // append the prefix pattern
                    partName.append(prefixPattern);
                    // append the part number separator
                    partName.append(partPatternSeparator);
                }

                // base number
                if (false == "".equals(partBaseNumber)) {
                    // append the base number pattern
                    partName.append(partBaseNumber);
                    // append the part number separator
                    partName.append(partPatternSeparator);
                }

                // sequence pattern
                partName.append(getSeqName(sequencePattern, 
                        getNextInSequence(context).toString()));


                // suffix Pattern
                if (false == "".equals(suffixPattern)) {
                    // append the part number separator
                    partName.append(partPatternSeparator);
                    // append the suffix pattern
                    partName.append(suffixPattern);
                }

                // check that this part number is unique
                uniquePartName = checkPartNameUniqueness(context, partName.toString());
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        return partName.toString();
    }


    //
    // Checks the uniqueness of a part name.
    //
    /**
     * Checks the uniqueness of a part name.
     * @param context the eMatrix context object.
     * @param partName the name of the part in question.
     * @return true if the part is not in the system, false otherwise.
     * @throws FrameworkException if the operation fails.
     * @throws Exception if the operation fails.
     */
    public boolean checkPartNameUniqueness(Context context, String partName) throws FrameworkException, Exception
    {
        try {
            // execute an MQL query to find out whether or not a part of the derived name exists
            MQLCommand mqlCommand = new MQLCommand();
            mqlCommand.open(context);
            // Matches a Part of exactly this name in any revision. The name is passed as a bound
            // argument, not joined into the command text.
            mqlCommand.executeCommand(context, "temp query bus $1 $2 $3 dump $4",
                    new String[] {DomainConstants.TYPE_PART, partName, "*", "|"});

            String result = mqlCommand.getResult();
            mqlCommand.close(context);
            // Any output, even one row, means the name is taken; objects of other types with the
            // same name are not counted.
            if ("".equals(result)) {
                return true;
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return false;
    }


    //
    // Get the next sequential number to be used for automatic part name generation.
    //
    /**
     * Get the next sequential number to be used for automatic part name generation.
     * @param context the eMatrix context object.
     * @return an <code>Integer</code> next sequential number.
     * @throws FrameworkException if the operation fails.
     * @throws Exception if the operation fails.
     */
    synchronized protected Integer getNextInSequence(Context context) throws FrameworkException, Exception
    {
        // The synchronized modifier serializes calls on this Java instance only. Each call
        // consumes a number even if the caller discards it.
        try {
            String key = "attribute[" + ATTRIBUTE_PART_FAMILY_LAST_USED_SEQUENCE + "]";
            StringList templist = new StringList(1);
            templist.addElement(key);
            BusinessObjectWithSelect objSelect = this.select(context, templist);

            String lastSequence = objSelect.getSelectData(key);
            // An empty or non-numeric stored value throws NumberFormatException, rethrown as
            // FrameworkException. Example: stored "41" returns 42 and writes "42" back.
            int lastNumber = new Integer(lastSequence).intValue();

            lastNumber++;

            Integer lastNumberObj = new Integer(lastNumber);
            // now write the new last number to this part family
            this.setAttributeValue(context, ATTRIBUTE_PART_FAMILY_LAST_USED_SEQUENCE, lastNumberObj.toString());

            return lastNumberObj;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }


    /**
     * Returns true if auto part number generation is on for this part family.
     * @param context the eMatrix context object.
     * @return true if auto part number generation is on.
     * @throws FrameworkException
     * @throws Exception
     */
    public boolean isAutoNameOn(Context context) throws FrameworkException, Exception
    {
        boolean isAutoNameOn = false;
        try {
            String nameOnString = getAttributeValue(context, ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON);

            // Only "true", in any case, turns the generator on; empty or any other text means off.
            if (nameOnString.equalsIgnoreCase("true")) {
                isAutoNameOn = true;
            }

            return isAutoNameOn;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }


    /**
     * Returns true if this part family is deletable, i.e. it is not obsolete and has no classified items.
     * @param context the eMatrix context object.
     * @return true if this part family is deletable, false otherwise.
     * @throws FrameworkException if the operation fails.
     * @throws Exception if the operation fails.
     */
    public boolean isDeletable(Context context) throws FrameworkException, Exception
    {
        boolean deletable = false;
        try {
            // determines if a Part Family is deletable.
            
            String selStringCurrent=  "current";
            // The code takes "false", in any case, from this select as "no Classified Item
            // connection".
            String selStringRelationship = "relationship[" + RELATIONSHIP_CLASSIFIED_ITEM + "]";

            StringList templist = new StringList(2);
            templist.addElement(selStringCurrent);
            templist.addElement(selStringRelationship);
            BusinessObjectWithSelect objSelect = this.select(context, templist);

            String current 		= objSelect.getSelectData(selStringCurrent);
            String relationship = objSelect.getSelectData(selStringRelationship);

            // An Obsolete family is never deletable. Otherwise it is deletable only when the
            // relationship select reads "false"; any other value counts as connected.
            if (current.equalsIgnoreCase("Obsolete")) {
                deletable = false;
            }
            else {
                if (relationship.equalsIgnoreCase("false")) {
                    deletable = true;
                } else {
                    deletable = false;
                }
            }

            return deletable;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }


    /**
     * Determines if the current state is not "Obsolete"
     * @param context the eMatrix context object.
     * @return true if the current state is not "Obsolete"
     * @throws FrameworkException if the operation fails.
     * @throws Exception if the operation fails.
     */
    public boolean isNotObsolete(Context context) throws FrameworkException, Exception
    {
        boolean isNotObsolete = true;

        // determines if a Part Family is not Obsolete.

        try {
            String selStringCurrent =  "current";

            StringList templist = new StringList(1);
            templist.addElement(selStringCurrent);
            BusinessObjectWithSelect objSelect = this.select(context, templist);

            String current = objSelect.getSelectData(selStringCurrent);

            // Only a state named "Obsolete", in any case, gives false; every other state counts as
            // not obsolete.
            if (current.equalsIgnoreCase("Obsolete")) 
            		isNotObsolete = false;

            return isNotObsolete;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }


    //
    // Subscribable interface methods ---------------------------------------------------------------------------------
    //

    /**
     * Return the com.calnera.apps.common.SubscriptionManager object for this part family.
     * This method is part of the implementation of the Subscribable interface.
     * @return SubscriptionManager for this part family.
     */
    public SubscriptionManager getSubscriptionManager() 
    {
        // A new manager is built on every call; nothing is cached on this object.
        return new SubscriptionManager(this);
    }


    /**
     * Return the list of subscribable events for this type.
     * @return StringList 
     */
    public StringList getSubscribableEvents() {
        // Returns an empty list with room for five entries; the events themselves come from the
        // Context overload.
        return new StringList(5);
    }


    /**
     * This method returns the events which a user can subscribe to.
     * @param context     the eMatrix <code>Context</code> object.
     * @return matrix.util.StringList a list of Subscribable Events
     */
    public StringList getSubscribableEvents(Context context) 
    {
        StringList events = new StringList(2);

        events.addElement(EVENT_PART_ADDED);
        events.addElement(EVENT_PART_REMOVED);

        return events;
    }


    /**
     * Replaces the trailing characters of the sequence pattern with the next value.
     * @param sequencePattern the sequence pattern
     * @param nextValue the next sequence value
     * @return the sequence name, or the next value if the pattern is shorter than it
     * @throws FrameworkException if the operation fails.
     */
    public static String getSeqName(String sequencePattern, String nextValue) 
    throws FrameworkException
    {

        String sSequence = null;
        try
        {

            // Replaces the last n characters of the pattern, n being the length of the value.
            // Example: pattern "0000" with "7" gives "0007". With "12345" the pattern is too short
            // to match, so "12345" is returned.
            int iLength = nextValue.length();
            
            MxPattern mxPattern = MxPattern.compile(".{" +iLength+"}$");
            MxMatcher mxMatcher = mxPattern.matcher ( sequencePattern );
        
            if ( mxMatcher.find() )
                sSequence = mxMatcher.replaceFirst(nextValue);
            else
                sSequence = nextValue; 

        }catch (Exception e) {
            // Only the message text of the cause is kept in the new exception.
            throw new FrameworkException(e.toString());
        }
        return sSequence;
    }


    /**
     * Sets the Reference Type for Parts When added to a Part Family
     * @param context
     * @param selectedParts
     * @param programName
     * @param methodName
     * @param key
     * @throws Exception
     */
    public void setReferenceType(Context context, String [] selectedParts, String programName, String methodName, String key) throws Exception
    {
        // The invoked method receives one packed map and must read the keys "selectedPartlist" and
        // "key" exactly as written here.
        HashMap programMap = new HashMap();
        programMap.put("selectedPartlist",selectedParts);
        programMap.put("key",key);
        String[] args = JPO.packArgs(programMap);

        // invoke the given JPO method
        JPO.invoke(context,programName,new String[0], methodName, args);
    }


    /**
     * removes the reference to the attached documents from the master reference part family
     * @param context
     * @param selectedParts
     * @param objectID
     * @param programName
     * @param methodName
     * @throws Exception
     */
    public void removeReferenceFromMaster(Context context, String [] selectedParts, String objectID, String programName, String methodName) throws Exception
    {
        // The invoked method receives one packed map and must read the keys "selectedPartlist" and
        // "objectId" exactly as written here.
        HashMap programMap = new HashMap();
        programMap.put("selectedPartlist",selectedParts);
        programMap.put("objectId",objectID);
        String[] args = JPO.packArgs(programMap);

        // invoke the given JPO method
        JPO.invoke(context,programName,new String[0], methodName, args);
    }


    /**
     * Returns the Relationship type defined for "Reference Document"; none is defined here.
     * @return null
     */
    public String getDocumentRelationshipType() {
        return null;
    }
}
