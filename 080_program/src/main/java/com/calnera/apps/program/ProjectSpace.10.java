package com.calnera.apps.program;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Project space object; calendar links, baselines, membership, related-object queries and schedule
 * data are read or changed through this instance.
 */
public class ProjectSpace extends ProjectManagement implements VaultHolder, AssessmentHolder,
        QualityHolder, RiskHolder, URLHolder {

    /**
     * This routine is used to add related Calendars to the Project
     *
     * @param context            the eMatrix <code>Context</code> object
     * @param calendarIdsVector  the list of Calendar Object Ids; an id suffixed with "|DefaultCalendar"
     *                           is connected as the default calendar
     * @throws MatrixException if operation fails
     */

    public void addCalendars(Context context, StringList calendarIdsVector) throws MatrixException {
        DomainObject calendarObj = DomainObject.newInstance(context);
        Iterator calendarItr = calendarIdsVector.iterator();
        String setDefaultCalendar = "";
        while (calendarItr.hasNext()) {
            String relationShip = ProgramCentralConstants.RELATIONSHIP_CALENDAR;
            String calendarId = (String) calendarItr.next();
            // The suffix is stripped before use, so "X|DefaultCalendar" connects object X. Ids
            // without the suffix get the ordinary calendar relationship.
            if (calendarId.contains("|DefaultCalendar")) {
                calendarId = calendarId.substring(0, calendarId.indexOf("|DefaultCalendar"));
                MapList relatedCalendarMapList = new MapList();
                relatedCalendarMapList = getDefaultCalendar(context);
                if (!relatedCalendarMapList.isEmpty()) {
                    boolean toBeSetAsDefault = false;
                    for (Iterator alreadyRelatedCalendarIterator = relatedCalendarMapList
                            .iterator(); alreadyRelatedCalendarIterator.hasNext(); ) {

                        Map objectMap = (Map) alreadyRelatedCalendarIterator.next();
                        String alreadyRelatedCalendarId = (String) objectMap.get(SELECT_ID);
                        String alreadyRelatedRelId = (String) objectMap
                                .get(SELECT_RELATIONSHIP_ID);

                        // Every existing default other than this calendar is demoted to a plain
                        // calendar link.
                        if (!calendarId.equals(alreadyRelatedCalendarId)) {
                            toBeSetAsDefault = true;
                            DomainRelationship.setType(context, alreadyRelatedRelId , ProgramCentralConstants.RELATIONSHIP_CALENDAR);
                        }
                    }
                    // False only when every existing default is this same calendar. It is then
                    // already the default, so no second connection is made.
                    if (!toBeSetAsDefault) {
                        continue;
                    } else {
                        relationShip = ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR;
                    }
                } else {
                    // No default exists yet, so this calendar becomes the default and nothing is
                    // demoted.
                    relationShip = ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR;
                }
            }
            // One DomainObject is reused for all connections; setId retargets it each time.
            calendarObj.setId(calendarId);
            // connect the calendar to this project
            DomainRelationship.connect(context, this, relationShip, calendarObj);
        }
    }

    /**
     * Used to remove related calendars.
     *
     * @param context             the eMatrix <code>Context</code> object
     * @param calendarIdsToRemove the list of calendar id's to be removed.
     * @throws MatrixException if operation fails
     */
    public void removeCalendars(Context context, StringList calendarIdsToRemove) throws MatrixException {
        MapList relatedCalendarMapList = new MapList();
        relatedCalendarMapList = getProjectCalendars(context);
        String alreadyRelatedCalendarId = "";
        int relatedCalendarCount = 0;
        String alreadyRelatedRelId;
        String[] arrRelIds = new String[calendarIdsToRemove.size()];
        for (Iterator alreadyRelatedCalendarIterator = relatedCalendarMapList
                .iterator(); alreadyRelatedCalendarIterator.hasNext(); ) {
            Map objectMap = (Map) alreadyRelatedCalendarIterator.next();
            alreadyRelatedCalendarId = (String) objectMap.get(SELECT_ID);
            alreadyRelatedRelId = (String) objectMap.get(SELECT_RELATIONSHIP_ID);
            // Only calendars actually connected to this project are disconnected. Requested ids
            // that are not connected are ignored.
            if (calendarIdsToRemove.contains(alreadyRelatedCalendarId)) {
                arrRelIds[relatedCalendarCount] = alreadyRelatedRelId;
                relatedCalendarCount += 1;
            }
        }
        // delete the relationships based on relationship id.
        DomainRelationship.disconnect(context, arrRelIds);
    }

    /**
     * To Get the Project Baselines.
     *
     * @param context                the eMatrix <code>Context</code> object
     * @param objectSelects          Bus Select on Baseline Object
     * @param relationshipSelectable Rel Select on Relationship objects
     * @return MapList of Baseline Objects
     * @throws MatrixException if operation fails
     */
    public MapList getProjectBaselines(Context context, StringList objectSelects, StringList relationshipSelectable)
            throws MatrixException {
        ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
        String baselineRelName   = ProgramCentralConstants.RELATIONSHIP_PROJECT_BASELINE;
        String baselineType      = ProgramCentralConstants.TYPE_PROJECT_BASELINE;
        // Boolean to get the objects
        boolean getTo = false;
        boolean getFrom = true;
        MapList baselineObjectsList = new MapList();
        try {
            // Only baselines one level below this project, in the from direction, are returned.
            // Any failure is rethrown as MatrixException.
            baselineObjectsList = getRelatedObjects(context, baselineRelName, // relationship pattern
                    baselineType, // object pattern
                    objectSelects, // object selects
                    relationshipSelectable, // relationship selects
                    getTo, // to direction
                    getFrom, // from direction
                    (short) 1, // recursion level
                    null, // object where clause
                    null, (short) 0, false, // Check hidden
                    true, // preventDuplicates
                    (short) 0, // pageSize
                    null, // includeType
                    null, // includeRelationship
                    null, // includeMap
                    null);// RelationshipPattern
        } catch (Exception e) {
            throw new MatrixException(e);
        }
        return baselineObjectsList;
    }

    /**
     * To check if the Ctx User is Project member
     *
     * @param context the eMatrix <code>Context</code> object
     * @return true, if Ctx user is project member
     * @throws Exception
     */
    public boolean isCtxUserProjectMember(Context context) throws Exception {
        String sCtxPersonId = PersonUtil.getPersonObjectID(context);
        MapList mlMembers = getMembers(context, new StringList(SELECT_ID), null, null, null, true, true);
        Iterator memItr = mlMembers.iterator();
        while (memItr.hasNext()) {
            Map member = (Map) memItr.next();
            String memberId = (String) member.get(SELECT_ID);
            // Membership is matched on the person object id of the context user, not on the user
            // name.
            if (sCtxPersonId.equals(memberId))
                return true;
        }
        return false;
    }

    /**
     * This routine is used to get objects related directly to the Project
     * Space object. All objects In Child project space should be excluded.
     *
     * @param context                the eMatrix <code>Context</code> object
     * @param relationshipPattern    relationship pattern to traverse along
     * @param objectPattern          object pattern how far to traverse
     * @param objectSelects          e.g StringList can be constructed like
     *                               StringList.addElement(DomainObject.SELECT_TYPE);
     *                               StringList.addElement(DomainObject.SELECT_NAME);
     *                               StringList.addElement(DomainObject.SELECT_ID);
     * @param relationshipSelects    e.g StringList can be constructed like
     *                               StringList.addElement(DomainRelationship.SELECT_FROM_OBJECT);
     *                               StringList.addElement(DomainRelationship.SELECT_TO_OBJECT);
     * @param getTo                  boolean value for get To relationship
     * @param getFrom                boolean value for get from relationship
     * @param recurseToLevel         relationship traversal depth. Should be less than 1 for
     *                               'ALL'.
     * @param objectWhereClause      object where clause
     * @param relationshipWhereClause relationship where clause
     * @return Object of <code>MapList</code> class
     * @throws FrameworkException is operation Failed to return objects
     */
    public MapList getProjectRelatedObjects(Context context, String relationshipPattern, String objectPattern,
                                            StringList objectSelects, StringList relationshipSelects, boolean getTo, boolean getFrom,
                                            short recurseToLevel, String objectWhereClause, String relationshipWhereClause) throws FrameworkException {
        MapList relObjects = new MapList();
        StringList removeProjectSpcObjects = new StringList();
        StringList allSubProjects = new StringList();

        try {
            // Null or empty patterns fall back to the subtask relationship and the
            // project-management type.
            if (ProgramCentralUtil.isNullString(relationshipPattern)) {
                relationshipPattern = RELATIONSHIP_SUBTASK;
            }
            if (ProgramCentralUtil.isNullString(objectPattern)) {
                objectPattern = TYPE_PROJECT_MANAGEMENT;
            }

            // The first query fetches only the id and the project-space flag, and runs under the
            // pushed context. Its only job is to find which related objects are sub projects.
            ProgramCentralUtil.pushUserContext(context);
            StringList objectSelectable = new StringList(2);
            objectSelectable.addElement(DomainConstants.SELECT_ID);
            objectSelectable.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            relObjects = getRelatedObjects(context, relationshipPattern, objectPattern, objectSelectable, null,
                    getTo, getFrom, recurseToLevel, objectWhereClause, relationshipWhereClause, 0);
            int subProjectCount = relObjects.size();
            for (int projSpcItr = 0; projSpcItr < subProjectCount; projSpcItr++) {
                Map subProjectSpaceMap = (Map) relObjects.get((projSpcItr));
                // The flag comes back as a string and is compared with "true" without regard to
                // case.
                String isSubProject = (String) subProjectSpaceMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                if ("true".equalsIgnoreCase(isSubProject)) {
                    allSubProjects
                            .addElement((String) subProjectSpaceMap.get(DomainConstants.SELECT_ID));
                }
            }
        } finally {
            // Popped even when the first query throws; that exception then reaches the caller.
            ProgramCentralUtil.popUserContext(context);
        }

        // sub projects the user cannot open are excluded from the result
        for (int childCount = 0; childCount < allSubProjects.size(); childCount++) {
            String objectId = (String) allSubProjects.get(childCount);
            try {
                // The pushed context was popped above, so this open is tried as the caller. A
                // FrameworkException means the caller cannot open the sub project. The opened
                // object itself is discarded.
                DomainObject.newInstance(context, objectId);
            } catch (FrameworkException frameworkEx) {
                removeProjectSpcObjects.addElement(objectId);
            }
        }

        try {
            ProgramCentralUtil.pushUserContext(context);
            StringBuilder strBldrwhereClause = new StringBuilder();
            for (int childCount = 0; childCount < removeProjectSpcObjects.size(); childCount++) {
                String objectId = (String) removeProjectSpcObjects.get(childCount);
                if (childCount == 0) {
                    strBldrwhereClause.append("id != ").append(objectId);
                } else {
                    strBldrwhereClause.append(" && id != ").append(objectId);
                }
            }

            // Example: excluded ids A and B give "id != A && id != B". With a caller clause X, the
            // final clause is "X && id != A && id != B". With nothing excluded, the caller's
            // clause is used as is.
            if (strBldrwhereClause.length() > 0) {
                if (objectWhereClause != null && !objectWhereClause.isEmpty()) {
                    objectWhereClause = objectWhereClause + " && " + strBldrwhereClause.toString();
                } else {
                    objectWhereClause = strBldrwhereClause.toString();
                }
            }
            // This second query uses the caller's selects and the narrowed clause. Its result, not
            // the first query's, is what callers normally receive.
            relObjects = getRelatedObjects(context, relationshipPattern, objectPattern, objectSelects,
                    relationshipSelects, getTo, getFrom, recurseToLevel, objectWhereClause,
                    relationshipWhereClause, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ProgramCentralUtil.popUserContext(context);
        }
        return relObjects;
    }

    /**
     * get Project Schedule.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return String value of attribute
     * @throws FrameworkException if operation failed to fetch it.
     */
    public String getSchedule(Context context) throws FrameworkException {
        return getInfo(context, ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
    }

    /**
     * To get the Critical tasks.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return MapList of critical objects.
     * @throws MatrixException if operation fails
     */
    public MapList getCriticalTasks(Context context) throws MatrixException {
        StringList busSelects = new StringList(3);
        busSelects.add(DomainConstants.SELECT_ID);
        busSelects.add(com.calnera.apps.common.Task.SELECT_CRITICAL_TASK);
        busSelects.add(DomainConstants.SELECT_NAME);
        // Project-space objects pass this filter whatever their critical flag, so sub projects
        // appear among the results. Recursion level 0 walks the whole subtask tree.
        String criticalTaskCondition = com.calnera.apps.common.Task.SELECT_CRITICAL_TASK + " == TRUE || " + "type.kindOf["
                                               + DomainConstants.TYPE_PROJECT_SPACE + "]==TRUE";
        return ((getRelatedObjects(context, ProgramCentralConstants.RELATIONSHIP_SUBTASK, "*", busSelects, null, false, true,
                (short) 0, criticalTaskCondition, null, (short) 0, false, true, (short) 0, null, null, null, null)));
    }

    /**
     * Utility method to return state of the object on which Access Add Governed Items action should be performed.
     * @param context the eMatrix <code>Context</code> object
     * @return returns true if Add Governed Items action should be shown or else returns false.
     * @throws MatrixException if operation fails
     */
    public boolean hasAccessToAddGovernedItemsAction(Context context) throws MatrixException {
        try {
            String curState = getInfo(context, "current");
            // Only these four states allow the action; any other state returns false. A failure
            // reading the state is rethrown as MatrixException.
            if (ProgramCentralConstants.STATE_PROJECT_TASK_CREATE.equals(curState)
                    || ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN.equals(curState)
                    || ProgramCentralConstants.STATE_PROJECT_TASK_ACTIVE.equals(curState) || ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW.equals(curState))
                return true;
            else
                return false;

        } catch (Exception ex) {
            throw new MatrixException(ex);
        }
    }

    /**
     * Returns the project-float attribute of the given object as a string map. A null or empty id,
     * an empty value, or any failure gives an empty map, never null.
     */
    public static Map getProjectFloatFromPAL(Context context, String focusedObjectId)  {
        Map projectFloatAttrMap=new HashMap();
        if(UIUtil.isNotNullAndNotEmpty(focusedObjectId)) {
        try {
            // The dump form prints the bare attribute value without the selectable name.
            String value = MqlUtil.mqlCommand(context, true, true, "print bus $1 select $2 dump", true,
                    new String[]{focusedObjectId, ProgramCentralConstants.SELECT_ATTRIBUTE_PROJECTFLOAT});
            // Parsing example: "{a=1, b=2}" gives keys "a" and "b" with values "1" and "2". Keys
            // are trimmed but values are not, and any text after a second "=" in an entry is
            // dropped. A duplicate key or an entry without "=" throws, which the catch below
            // absorbs, leaving the map empty.
            if (ProgramCentralUtil.isNotNullString(value)) {
                // the attribute holds a "{key=value,...}" map, possibly gzip-compressed and Base64-encoded
                projectFloatAttrMap=Arrays.stream(unzip(value).replace("{","").replace("}","").split(",")).
                        map(entry -> entry.split("=")).
                        collect(Collectors.toMap(entry -> entry[0].trim(),entry -> entry[1]));
               
            }

        }catch(Exception e){
            e.printStackTrace();
            }
        }
        return projectFloatAttrMap;
    }
	/**
	 * Base64-decodes the input and gunzips it when the decoded bytes start with the gzip header.
	 * Otherwise the input string itself is returned. The input must be valid Base64, since
	 * decoding throws IllegalArgumentException otherwise.
	 */
	private static String unzip(String input) {
        byte[] compressed = Base64.getDecoder().decode(input);
        if(isCompressed(compressed)) {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
             GZIPInputStream gis = new GZIPInputStream(bais);
             InputStreamReader isr = new InputStreamReader(gis, StandardCharsets.UTF_8);
             BufferedReader reader = new BufferedReader(isr)) {
            StringBuilder out = new StringBuilder();
            String line = null;
            // readLine drops line terminators, so multi-line content is joined with no separator.
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }

            return out.toString();

        } catch (IOException e) {
            // I/O failures surface unchecked; the only caller catches them and returns an empty
            // map.
            throw new RuntimeException("Failed to unzip content", e);
        }
        }
        else return input;
    }
    /**
     * GZIP_MAGIC holds the two-byte gzip header as a little-endian value. Its low byte must come
     * first and its high byte second. Needs at least two bytes, else
     * ArrayIndexOutOfBoundsException.
     */
    private static boolean isCompressed( byte[] compressed ) {
        return (compressed[0] == (byte) (GZIPInputStream.GZIP_MAGIC)) && (compressed[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8));
    }
    }
