/*
 * Static helpers for reading and changing one business object, which each method accepts either as
 * an id string or as a BusinessObject instance and resolves through getBusinessObject. Almost
 * every operation follows the same sequence: open the object if it is not already open, do the
 * work through the Context, then close it only if this method opened it, so a caller's
 * already-open object is left open. The expand and print methods turn select results into plain
 * maps, and getAttributeValue is built on print. Any checked failure in expand, print and
 * setAttributeValues is rethrown as a FrameworkException, while the other methods let the original
 * exception through.
 */
package com.calnera.apps.domain.util;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectAttributes;
import matrix.db.BusinessObjectBasics;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * mxBus.java
 * 
 * This file class is used to provide the general functionality of a base object.
 *
 **/
public class mxBus
{
    // mqlAttribute elements
    public static final String SEL_ATTRIBUTE_TYPE = "attributeType";

    /**
     * Together with SEL_ATTRIBUTE_TYPE, these are the keys of each per-attribute map that
     * getAttributeDetails builds.
     */
    public static final String SEL_ATTRIBUTE_NAME = "attributeName";

    public static final String SEL_ATTRIBUTE_CHOICES = "attributeChoices";

    public static final String SEL_ATTRIBUTE_MULTILINE = "attributeMultiline";

    public static final String SEL_ATTRIBUTE_VALUE = "attributeValue";

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private mxBus()
    {
    }

    /**
     * Any of busType, busName, busRevision, vaultName or policy may be null to keep the object's
     * current value. The server is called only when at least one supplied value differs from the
     * current one, so passing all nulls, or only matching values, does nothing besides opening and
     * closing.
     */
    public static void change(Context context, Object busInfo, String busType, String busName, String busRevision, String vaultName, String policy)
            throws Exception
    {
        // A non-String busInfo is cast to BusinessObject, so any other type fails with
        // ClassCastException, and a null busInfo fails with NullPointerException at isOpen below.
        BusinessObject bus = mxBus.getBusinessObject(busInfo);
        // The flag records whether this method opened the object, so that an object the caller
        // already opened is not closed here.
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            bus.open(context);
            shouldClose = true;
        }

        boolean busChange = false;

        // Each check fills a null argument from the open object so that bus.change always receives
        // a full set of five values.
        if (busType == null)
        {
            busType = bus.getTypeName();
        }
        else if (!bus.getTypeName().equals(busType))
        {
            busChange = true;
        }

        if (busName == null)
        {
            busName = bus.getName();
        }
        else if (!bus.getName().equals(busName))
        {
            busChange = true;
        }

        if (busRevision == null)
        {
            busRevision = bus.getRevision();
        }
        else if (!bus.getRevision().equals(busRevision))
        {
            busChange = true;
        }

        if (vaultName == null)
        {
            vaultName = bus.getVault();
        }
        else if (!bus.getVault().equals(vaultName))
        {
            busChange = true;
        }

        if (policy == null)
        {
            policy = bus.getPolicy().getName();
        }
        else if (!bus.getPolicy().getName().equals(policy))
        {
            busChange = true;
        }

        if (busChange)
        {
            // bus now refers to the object returned by change, and the close below is applied to
            // that object.
            bus = bus.change(context, busType, busName, busRevision, vaultName, policy);
        }

        if (shouldClose)
        {
            bus.close(context);
        }
    }

    /**
     * Clones the object under newName, which is required. A null policy or vaultName is filled
     * with a default first.
     */
    public static BusinessObject copy(Context context, Object busInfo, String newName, String policy, String vaultName) throws Exception
    {
        if (newName == null)
        {
            throw new MatrixException("Error: No name specified for clone business object");
        }

        BusinessObject bus = null;
        boolean shouldClose = false;

        bus = mxBus.getBusinessObject(busInfo);

        if (!bus.isOpen())
        {
            bus.open(context);
            shouldClose = true;
        }

        // The value handed to clone is taken from getFirstInSequence of the object's own policy,
        // which has to be opened for that call and is closed right after.
        if (policy == null)
        {
            Policy busPolicy = bus.getPolicy();
            busPolicy.open(context);

            // By default, use the first revision in the sequence of the bus's policy
            policy = busPolicy.getFirstInSequence();
            busPolicy.close(context);
        }

        // Copies default to the vault of the Context, not to the source object's vault. revise
        // does the opposite.
        if (vaultName == null)
        {
            vaultName = context.getVault().toString();
        }

        // The source object stays open until the clone exists and is only then closed, if this
        // method opened it.
        BusinessObject newBus = bus.clone(context, newName, policy, vaultName);

        if (shouldClose)
        {
            bus.close(context);
        }

        return newBus;
    }

    /**
     * Type and name are required. Policy, revision and vault are filled from defaults when they
     * are null, before the object is created.
     */
    public static BusinessObject create(Context context, String busType, String busName, String busRevision, String policy, String vaultName)
            throws Exception
    {
        if (busType == null)
        {
            throw new MatrixException("Error: No business type specified for new business object");
        }

        if (busName == null)
        {
            throw new MatrixException("Error: No name specified for new business object");
        }

        Map defaults = null;

        // If no policy was given, use the type's default policy and its revision.
        if (policy == null)
        {
            // The map returned here supplies both the policy, under "name", and the default
            // revision, under "revision". A null map means the type has no policy, so creation
            // stops.
            defaults = mxType.getDefaultPolicy(context, busType, true);

            if (defaults == null)
            {
                throw new MatrixException("Error: no policies exist for type " + busType);
            }

            policy = (String)defaults.get("name");
        }

        // If no revision was given, go figure out the default.
        if (busRevision == null)
        {
            // A non-null defaults map means the policy itself was defaulted, so its paired
            // revision is used. Example: policy null and revision null take both values from the
            // map, while a given policy with a null revision goes to the else branch.
            if (defaults != null)
            {
                busRevision = (String)defaults.get("revision");
            }
            else
            {
                // Use one we specified earlier.
                Policy busPolicy = new Policy(policy);
                // This branch runs only when the caller named a policy, so that named policy is
                // opened to read its first sequence value.
                busPolicy.open(context);

                // By default, use the first revision in the sequence of the policy
                busRevision = busPolicy.getFirstInSequence();
                busPolicy.close(context);
            }
        }

        // Use the default vault, if need be.
        if (vaultName == null)
        {
            // As in copy, the default vault is the vault of the Context.
            vaultName = context.getVault().toString();
        }

        BusinessObject newBus = new BusinessObject(busType, busName, busRevision, vaultName);

        // The BusinessObject built just above only holds type, name, revision and vault. The
        // create call is what makes it exist under the chosen policy, and the returned instance is
        // the one that was created.
        newBus.create(context, policy);

        return newBus;
    }

    /**
     * Deletes the object with remove, opening it first if needed.
     */
    public static void delete(Context context, Object busInfo) throws Exception
    {
        BusinessObject bus = null;
        boolean shouldClose = false;

        bus = mxBus.getBusinessObject(busInfo);

        if (!bus.isOpen())
        {
            bus.open(context);
            shouldClose = true;
        }

        // After remove, the object is still closed here when this method opened it.
        bus.remove(context);

        if (shouldClose)
        {
            bus.close(context);
        }
    }

    /**
     * Use the business object java class to demote the business object.
     */
    public static void demote(Context context, Object busInfo) throws Exception
    {
        // Uses the same open, act and close-if-opened sequence as the other single-call wrappers.
        BusinessObject bus = mxBus.getBusinessObject(busInfo);
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            shouldClose = true;
            bus.open(context);
        }

        bus.demote(context);

        if (shouldClose)
        {
            bus.close(context);
        }
    }

    /**
     * Same as the full expand, with no case-insensitive value filters.
     */
    public static MapList expand(Context context, Object busInfo, String rel, String busType, boolean to, boolean from, int recurseLevel,
            StringList busSelsList, StringList relSelsList, String busWhereClause, String relWhereClause, String checkedRelPatternStr,
            String checkedObjTypeStr) throws FrameworkException
    {
        return mxBus.expand(context, busInfo, rel, busType, to, from, recurseLevel, busSelsList, relSelsList, busWhereClause, relWhereClause,
                checkedRelPatternStr, checkedObjTypeStr, null);
    }

    /**
     * Expands the object one or more levels and returns one map per kept relationship, holding the
     * selected object values, the selected relationship values and a "relationship" key. Rows are
     * then dropped by an optional relationship pattern, an optional object type pattern and
     * optional per-key value filters.
     */
    public static MapList expand(Context context, Object busInfo, String rel, String busType, boolean to, boolean from, int recurseLevel,
            StringList busSelsList, StringList relSelsList, String busWhereClause, String relWhereClause, String checkedRelPatternStr,
            String checkedObjTypeStr, Map uncheckedTableFiltersMap) throws FrameworkException
    {
        BusinessObject bus = null;

        try
        {
            bus = mxBus.getBusinessObject(busInfo);
            boolean shouldClose = false;

            if (!bus.isOpen())
            {
                bus.open(context);
                shouldClose = true;
            }

            // Null select lists are replaced with empty ones so that expandSelect and the add of
            // "type" below always get a list.
            if (busSelsList == null)
            {
                busSelsList = new StringList();
            }
            if (relSelsList == null)
            {
                relSelsList = new StringList();
            }

            Pattern checkedRelPattern = null;
            Pattern checkedObjPattern = null;
            Pattern uncheckedStringPattern = null;
            Set uncheckedSelectorSet = null;

            // An empty or null pattern string disables that filter.
            if ((checkedRelPatternStr != null) && (!checkedRelPatternStr.equals("")))
            {
                checkedRelPattern = new Pattern(checkedRelPatternStr);
            }

            // The 'type' attribute must be selected.
            if ((checkedObjTypeStr != null) && (!checkedObjTypeStr.equals("")))
            {
                checkedObjPattern = new Pattern(checkedObjTypeStr);
                // The caller's own list is changed when it was passed non-null. "type" is added so
                // that each row's type value is there for the pattern check below.
                busSelsList.add("type");
            }

            if (uncheckedTableFiltersMap != null)
            {
                // Just grab the keySet() we'll need.
                uncheckedSelectorSet = uncheckedTableFiltersMap.keySet();
                // A single Pattern is built once and pointed at each filter value in turn through
                // setPattern.
                uncheckedStringPattern = new Pattern("");
            }

            // The recurse level is cast to short, and relationship and object where clauses are
            // applied by the server before the filters below run.
            BusinessObjectWithSelect busWithSel = bus.expandSelect(context, rel, busType, busSelsList, relSelsList, to, from, (short)recurseLevel,
                    busWhereClause, relWhereClause);

            // What comes back is a list of <relationship select>.
            RelationshipWithSelectList relWithSelList = busWithSel.getRelationships();

            // Iterate through relWithSelList, but create a MapList.
            MapList table = new MapList(relWithSelList.size());
            RelationshipWithSelectItr relWithSelItr = new RelationshipWithSelectItr(relWithSelList);

            while (relWithSelItr.next())
            {
                // See RelationshipWithSelectList API
                RelationshipWithSelect relWithSel = relWithSelItr.obj();

                // If the string pattern is non-empty, only select rows with a
                // matching relationship pattern
                String relName = relWithSel.getTypeName();

                // It wasn't a match; skip to next Rel
                if ((checkedRelPattern != null) && (!checkedRelPattern.match(relName)))
                {
                    // A relationship whose type name does not match the checked pattern is skipped
                    // before any of its data is read.
                    continue;
                }

                // Put all the data into a map
                Map data = relWithSel.getTargetData();

                // See for a match (allows, for example, selects of
                // subclass types
                // regardless of subclass name).
                if ((checkedObjPattern != null) && (!checkedObjPattern.match((String)data.get("type"))))
                {
                    // The type check reads the "type" value added to the selects above.
                    continue;
                }

                // Relationship values are merged after the object values, so a relationship key
                // with the same name as an object key overwrites it in the row.
                data.putAll(relWithSel.getRelationshipData());

                // Adding the level and the relationship name
                if (recurseLevel != 1)
                {
                    // The level is left out when recurseLevel is 1. Example: recurseLevel 1 gives
                    // rows without "level", while 2 gives each row "1" or "2".
                    data.put("level", Integer.toString(relWithSel.getLevel()));
                }

                // The relationship type name is stored in every kept row under "relationship".
                data.put("relationship", relName);

                // Before adding the data, filter the result against the
                // uncheckedTableFilters, if any.
                if (uncheckedSelectorSet != null)
                {
                    String selector;
                    String uncheckedStringSelect;
                    String selData;
                    Iterator selectorSetIter = uncheckedSelectorSet.iterator();
                    boolean allMatched = true;

                    while (selectorSetIter.hasNext())
                    {
                        // Get the selectable name; e.g., 'description'
                        selector = (String)selectorSetIter.next();

                        // Now we grab the mapped filter value for the
                        // selectable
                        uncheckedStringSelect = (String)uncheckedTableFiltersMap.get(selector);

                        // set the pattern to the string select
                        uncheckedStringPattern.setPattern(uncheckedStringSelect.toUpperCase());
                        // Do they match?
                        selData = (String)data.get(selector);
                        // Both the filter and the value are uppercased, so matching ignores case.
                        // Every filter key must be present in the row, because its value is
                        // uppercased here.
                        selData = selData.toUpperCase();

                        if (!uncheckedStringPattern.match(selData))
                        {
                            // We're done. If any of the selectable values
                            // don't match
                            // their corresponding filter, we shouldn't put
                            // this data
                            // in the table map.
                            allMatched = false;
                            // A single failing filter is enough to reject the row, so the
                            // remaining filters are not checked.
                            break;
                        }
                    }

                    // if a value didn't match, at least one of the
                    // above filter
                    // failed.
                    if (!allMatched)
                    {
                        // This skips adding a row that failed any of the value filters.
                        continue;
                    }
                }

                table.add(data);
            }

            // The close runs only after every row has been read from the expand result.
            if (shouldClose)
            {
                bus.close(context);
            }

            return table;
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }

    }

    /**
     * Searches the object's attributes by exact, case-sensitive name and returns the first match,
     * or null if there is none.
     */
    public static Attribute getAttribute(Context context, Object busInfo, String attrName) throws Exception
    {
        BusinessObjectAttributes busAttribs = mxBus.getAttributes(context, busInfo);
        Attribute trackAttrib = null;

        // Go through all attributes for this Business Object.
        AttributeItr attrItr = new AttributeItr(busAttribs.getAttributes());

        while (attrItr.next())
        {
            Attribute attrib = (Attribute)attrItr.obj();

            if (attrib.getName().equals(attrName))
            {
                trackAttrib = attrib;
                break;
            }
        }

        // This is null when no attribute has the given name.
        return trackAttrib;
    }

    /**
     * Get All Attributes for this Object
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return Map keyed by attribute name; each value is a map with the attribute's type, name, choices, multiline flag
     *         and value
     * @throws Exception
     */
    public static Map getAttributeDetails(Context context, Object busInfo) throws Exception
    {
        // This resolves busInfo the same way getBusinessObject does, working on a local reference.
        BusinessObject tempObj = null;
        BusinessObject busObj = getBusinessObject(busInfo);
        if (busInfo instanceof String)
        {
            String busId = (String)busInfo;
            tempObj = new BusinessObject(busId);
        }
        else
        {
            tempObj = (BusinessObject)busInfo;

        }

        boolean shouldClose = false;

        // The object is open only while its attribute list is read, and is closed before the list
        // is walked.
        if (!tempObj.isOpen())
        {
            shouldClose = true;
            tempObj.open(context);
        }

        AttributeList attrList = new AttributeList(tempObj.getAttributes(context).getAttributes().size());
        attrList = tempObj.getAttributes(context).getAttributes();

        if (shouldClose)
        {
            tempObj.close(context);
        }
        AttributeItr attrItr = new AttributeItr(attrList);
        HashMap allAttributeMap = new HashMap();
        while (attrItr.next())
        {
            Map attributeValueDetails = new HashMap();
            Attribute attrib = (Attribute)attrItr.obj();
            AttributeType attrType = attrib.getAttributeType();
            // The attribute type must be opened to read its data type, and it is opened and closed
            // once for each attribute.
            attrType.open(context);
            String strAttributeType = attrType.getDataType();
            attrType.close(context);
            StringList strAttributeChoicesList = attrib.getChoices();
            String strAttributeName = attrib.getName();
            String strAttributeValue = attrib.getValue();
            boolean attributeMultiline = attrib.isMultiLine();
            // The multiline flag is stored as the string "true" or "false", while the choices are
            // stored as the StringList itself.
            String attributeMultilineValue = String.valueOf(attributeMultiline);
            attributeValueDetails.put(SEL_ATTRIBUTE_TYPE, strAttributeType);
            attributeValueDetails.put(SEL_ATTRIBUTE_NAME, strAttributeName);
            attributeValueDetails.put(SEL_ATTRIBUTE_CHOICES, strAttributeChoicesList);
            attributeValueDetails.put(SEL_ATTRIBUTE_MULTILINE, attributeMultilineValue);
            attributeValueDetails.put(SEL_ATTRIBUTE_VALUE, strAttributeValue);
            // Keyed by attribute name, so an attribute with a repeated name would replace the
            // earlier entry.
            allAttributeMap.put(strAttributeName, attributeValueDetails);
        }
        return allAttributeMap;
    }

    /**
     * Reads the attribute set and closes the object if it was opened here. Callers then walk the
     * returned set after that close.
     */
    protected static BusinessObjectAttributes getAttributes(Context context, Object busInfo) throws Exception
    {
        BusinessObject bus = mxBus.getBusinessObject(busInfo);
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            shouldClose = true;
            bus.open(context);
        }

        BusinessObjectAttributes busAttribs = bus.getAttributes(context);

        if (shouldClose)
        {
            bus.close(context);
        }

        return busAttribs;
    }

    /**
     * Reads one attribute through print using the select expression attribute[name], so the value
     * comes back as the first element of the select row.
     */
    public static String getAttributeValue(Context context, Object busInfo, String attrName) throws Exception
    {
        StringList busSels = new StringList(1);
        String attrSel = "attribute[" + attrName + "]";
        busSels.add(attrSel);

        Map attrMap = print(context, busInfo, busSels, null);
        // The map key is the same select string that was sent. Example: attrName "Weight" is sent
        // and read back as "attribute[Weight]".
        return (String)attrMap.get(attrSel);
    }

    // Get all attribute values for this object
    // @return Map of attribute name - attribute value
    public static Map getAttributeValues(Context context, Object busInfo) throws Exception
    {
        BusinessObjectAttributes busAttribs = mxBus.getAttributes(context, busInfo);
        AttributeList attrList = busAttribs.getAttributes();
        // The map is sized to the attribute count, and each attribute name maps to its value as a
        // string.
        Map attribValsMap = new HashMap(attrList.size());

        AttributeItr attrItr = new AttributeItr(attrList);
        while (attrItr.next())
        {
            Attribute attrib = (Attribute)attrItr.obj();
            attribValsMap.put(attrib.getName(), attrib.getValue());

        }
        return attribValsMap;
    }

    /**
     * Returns an array parallel to basicsListInput. Each name is matched without regard to case,
     * and a name that matches none of the checks leaves null at its position.
     */
    public static String[] getBasics(Context context, Object busInfo, String[] basicsListInput) throws Exception
    {
        BusinessObject bus = mxBus.getBusinessObject(busInfo);
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            shouldClose = true;
            bus.open(context);
        }
        // The result always has the same length as the input, so the index i of each requested
        // name matches the index of its value.
        String[] basicsString = new String[basicsListInput.length];
        BusinessObjectBasics basics = bus.getBasics(context);
        for (int i = 0; i < basicsListInput.length; i++)
        {
            // The checks are separate ifs rather than else-ifs, so every name is compared against
            // all of them.
            if (basicsListInput[i].compareToIgnoreCase("created") == 0)
            {
                basicsString[i] = basics.getCreated();
            }
            if (basicsListInput[i].compareToIgnoreCase("description") == 0)
            {
                basicsString[i] = basics.getDescription();
            }
            if (basicsListInput[i].compareToIgnoreCase("grantee") == 0)
            {
                basicsString[i] = basics.getGrantee();
            }
            if (basicsListInput[i].compareToIgnoreCase("locker") == 0)
            {
                basicsString[i] = basics.getLocker();
            }
            if (basicsListInput[i].compareToIgnoreCase("modified") == 0)
            {
                basicsString[i] = basics.getModified();
            }
            if (basicsListInput[i].compareToIgnoreCase("owner") == 0)
            {
                basicsString[i] = basics.getOwner();
            }
            if (basicsListInput[i].compareToIgnoreCase("policy") == 0)
            {
                basicsString[i] = basics.getPolicy();
            }
            // The lock state is reported as the fixed strings "Locked" or "notLocked", not as a
            // boolean.
            if (basicsListInput[i].compareToIgnoreCase("locked") == 0)
            {
                if (basics.isLocked() == true)
                {
                    basicsString[i] = "Locked";
                }
                else
                {
                    basicsString[i] = "notLocked";
                }
            }
        }

        if (shouldClose)
        {
            bus.close(context);
        }

        return basicsString;
    }

    /**
     * Here, busInfo can either be a bus id, or an actual business object
     */
    protected static BusinessObject getBusinessObject(Object busInfo) throws Exception
    {
        // Resolves busInfo with the plain BusinessObject class when it is an id.
        return mxBus.getBusinessObject(busInfo, null);
    }

    /**
     * Here, busInfo can either be a bus id, or an actual business object Also parameter className is provided in case it
     * is of derived class
     */
    protected static BusinessObject getBusinessObject(Object busInfo, String className) throws Exception
    {
        BusinessObject busObj = null;

        // Only a String is treated as an id. Anything else is used as the object itself, and an
        // object that is not a BusinessObject fails at the cast.
        if (busInfo instanceof String)
        {
            if (className == null)
            {
                busObj = new BusinessObject((String)busInfo);
            }
            else
            {
                // The named class must have a public constructor that takes one String, and it
                // must extend BusinessObject or the cast fails. Class.forName and getConstructor
                // throw when the class or that constructor is missing.
                Class cls = Class.forName(className);
                Constructor constructor = cls.getConstructor(String.class);
                busObj = (BusinessObject)constructor.newInstance((String)busInfo);
            }

        }
        else
        {
            busObj = (BusinessObject)busInfo;
        }

        return busObj;
    }

    /**
     * Returns the first state of the object's policy whose isCurrent is true, or null if none is.
     */
    public static State getCurrentState(Context context, Object busInfo) throws Exception
    {
        BusinessObject bus = mxBus.getBusinessObject(busInfo);
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            shouldClose = true;
            bus.open(context);
        }

        StateItr stateItr = new StateItr(bus.getStates(context));
        State foundState = null;

        while (stateItr.next())
        {
            if (stateItr.obj().isCurrent())
            {
                foundState = stateItr.obj();
                break;
            }
        }

        if (shouldClose)
        {
            bus.close(context);
        }

        return foundState;
    }

    /**
     * Looks up a policy state by name, ignoring case, and returns the first match, or null if
     * there is none.
     */
    public static State getState(Context context, Object busInfo, String targetState) throws Exception
    {
        BusinessObject bus = mxBus.getBusinessObject(busInfo);
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            shouldClose = true;
            bus.open(context);
        }

        StateItr stateItr = new StateItr(bus.getStates(context));
        State foundState = null;

        while (stateItr.next())
        {
            if (stateItr.obj().getName().compareToIgnoreCase(targetState) == 0)
            {
                foundState = stateItr.obj();
                break;
            }
        }

        if (shouldClose)
        {
            bus.close(context);
        }

        return foundState;
    }

    /**
     * Moves the object to the named state using the plain BusinessObject class.
     */
    public static void gotoTargetState(Context context, Object busInfo, String targetState) throws Exception
    {
        gotoTargetState(context, busInfo, targetState, null);
    }

    /**
     * Promotes or demotes one step at a time until the object reaches the target state, using the
     * positions of states in the policy's list. className lets the object be built as a subclass
     * when busInfo is an id.
     */
    public static void gotoTargetState(Context context, Object busInfo, String targetState, String className) throws Exception
    {
        BusinessObject bus = mxBus.getBusinessObject(busInfo, className);
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            shouldClose = true;
            bus.open(context);
        }

        // currentState stays 0 if no state reports itself current. targetant is -1 until a state
        // name matches.
        int currentState = 0;
        int targetant = -1;
        int stateCounter = 0;
        StateList stateList = bus.getStates(context);
        StateItr stateItr = new StateItr(stateList);
        State state = null;

        while (stateItr.next())
        {
            state = stateItr.obj();

            // No break here, so when several state names match without regard to case, the last
            // one wins, and the loop also has to reach the current state.
            if (state.getName().compareToIgnoreCase(targetState) == 0)
            {
                // the index of the target state
                targetant = stateCounter;
            }

            if (state.isCurrent())
            {
                currentState = stateCounter;
            }

            stateCounter++;
        }

        // The target has to be in the policy, otherwise nothing is moved.
        if (targetant == -1)
        {
            throw new MatrixException("The target state " + targetState + " is not found in bo's policy.");
        }

        // Example: states [A, B, C, D], current B at index 1 and target D at index 3 give 2, so
        // the object is promoted twice, while target A gives -1 and one demote.
        int traversal = targetant - currentState;

        // Move forward is positive
        // Move backward is negative
        if (traversal > 0)
        {
            for (int counter = 0; counter < traversal; counter++)
            {
                bus.promote(context);
            }
        }
        else
        {
            // When the result is 0, the object is already in the target state, so this loop runs
            // zero times and nothing changes.
            for (int counter = traversal; counter < 0; counter++)
            {
                bus.demote(context);
            }
        }

        if (shouldClose)
        {
            bus.close(context);
        }

    }

    /**
     * Locks the object, opening it first and closing it afterwards only if it was not open
     * already.
     */
    public static void lock(Context context, Object busInfo) throws Exception
    {
        BusinessObject bus = mxBus.getBusinessObject(busInfo);
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            shouldClose = true;
            bus.open(context);
        }

        bus.lock(context);

        if (shouldClose)
        {
            bus.close(context);
        }
    }

    /**
     * Selects the given expressions and returns a map from each expression to its value. Each
     * single-element list is replaced by its first string, except for null rows and keys named in
     * doNotAlterList, which keep the list form.
     */
    public static Map print(Context context, Object busInfo, StringList busSelList, List doNotAlterList) throws FrameworkException
    {
        BusinessObject bus = null;

        try
        {
            bus = mxBus.getBusinessObject(busInfo);
            boolean shouldClose = false;

            if (!bus.isOpen())
            {
                shouldClose = true;
                bus.open(context);
            }

            // Perform the select and print business object information
            BusinessObjectWithSelect busObjSel = bus.select(context, busSelList);
            // The map returned by the select is the one that is changed and returned, so no copy
            // is made.
            Map busData = busObjSel.getHashtable();
            Set busDataKeys = busData.keySet();

            for (Iterator busDataKeysItr = busDataKeys.iterator(); busDataKeysItr.hasNext();)
            {
                String key = (String)busDataKeysItr.next();
                List row = (List)busData.get(key);

                // What comes back is a list with one element: the data. Reduce
                // that down, please.
                if ((row == null) || ((doNotAlterList != null) && (doNotAlterList.contains(key))))
                {
                    // Keys in doNotAlterList keep their whole list, which is needed when a select
                    // can return more than one value.
                    continue;
                }

                // Only the first element is kept, so any further values in the list for that key
                // are dropped.
                String data = (String)row.get(0);

                // The put replaces the value of a key that already exists, during iteration over
                // the key set.
                busData.put(key, data);
            }

            if (shouldClose)
            {
                bus.close(context);
            }

            return busData;
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }

    }

    /**
     * Promotes the object one state, opening it first if needed.
     */
    public static void promote(Context context, Object busInfo) throws Exception
    {
        BusinessObject bus = mxBus.getBusinessObject(busInfo);
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            shouldClose = true;
            bus.open(context);
        }

        bus.promote(context);

        if (shouldClose)
        {
            bus.close(context);
        }
    }

    /**
     * Creates a new revision of the object. A null newRevision is taken from getNextSequence, and
     * a null vaultName from the object's own vault.
     */
    public static BusinessObject revise(Context context, Object busInfo, String newRevision, String vaultName) throws Exception
    {
        BusinessObject bus = null;
        boolean shouldClose = false;

        bus = mxBus.getBusinessObject(busInfo);

        // The defaults are read before the object is opened, through the Context and the object's
        // own fields.
        if (newRevision == null)
        {
            newRevision = bus.getNextSequence(context);
        }

        if (vaultName == null)
        {
            vaultName = bus.getVault();
        }

        // The object is opened only for the revise call, and it is closed afterwards if this
        // method opened it.
        if (!bus.isOpen())
        {
            bus.open(context);
            shouldClose = true;
        }

        BusinessObject newBus = bus.revise(context, newRevision, vaultName);

        if (shouldClose)
        {
            bus.close(context);
        }

        return newBus;
    }

    /**
     * Sets the specified attributes and values for this Business Object.
     * 
     * @param attributesMap
     * @return void
     * @throws Exception
     */
    public static void setAttributeValues(Context context, Object busInfo, Map attributesMap) throws FrameworkException
    {
        BusinessObject bus;
        try
        {
            // The attribute list is built by mxAttr.createAttributeList from attributesMap and
            // written in a single setAttributes call.
            bus = mxBus.getBusinessObject(busInfo);
            boolean shouldClose = false;

            if (!bus.isOpen())
            {
                bus.open(context);
                shouldClose = true;
            }
            // retrieve the corresponding attribute list
            AttributeList attrList = mxAttr.createAttributeList(attributesMap);

            bus.setAttributes(context, attrList);

            // Closing the object for good measure
            if (shouldClose)
            {
                bus.close(context);
            }
        }
        catch (Exception ex)
        {
            // Any failure, including one in building the list, reaches the caller as a
            // FrameworkException that wraps the cause.
            throw new FrameworkException(ex);
        }
    }

    /**
     * Sets a single attribute by building a one-element list, from an AttributeType named
     * attribName and the given value.
     */
    public static void setAttributeValue(Context context, Object busInfo, String attribName, String attribVal) throws Exception
    {
        BusinessObject bus = mxBus.getBusinessObject(busInfo);
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            shouldClose = true;
            bus.open(context);
        }

        Attribute attrib = new Attribute(new AttributeType(attribName), attribVal);
        AttributeList attrList = new AttributeList(1);
        attrList.addElement(attrib);

        bus.setAttributes(context, attrList);

        if (shouldClose)
        {
            bus.close(context);
        }

    }

    /**
     * Sets the description and then calls update to apply it through the Context.
     */
    public static void setDescription(Context context, Object busInfo, String description) throws Exception
    {
        BusinessObject bus = mxBus.getBusinessObject(busInfo);
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            shouldClose = true;
            bus.open(context);
        }

        bus.setDescription(description);

        // update comes after the setter and before the close, so the change is applied while the
        // object is still open.
        bus.update(context);

        if (shouldClose)
        {
            bus.close(context);
        }
    }

    /**
     * Sets the owner and applies it with update, following the same steps as setDescription.
     */
    public static void setOwner(Context context, Object busInfo, String owner) throws Exception
    {
        BusinessObject bus = mxBus.getBusinessObject(busInfo);
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            shouldClose = true;
            bus.open(context);
        }

        bus.setOwner(owner);

        bus.update(context);

        if (shouldClose)
        {
            bus.close(context);
        }
    }

    /**
     * Unlocks the object, opening it first and closing it again only if this method opened it.
     */
    public static void unlock(Context context, Object busInfo) throws Exception
    {
        BusinessObject bus = mxBus.getBusinessObject(busInfo);
        boolean shouldClose = false;

        if (!bus.isOpen())
        {
            shouldClose = true;
            bus.open(context);
        }

        bus.unlock(context);

        if (shouldClose)
        {
            bus.close(context);
        }

    }
}
