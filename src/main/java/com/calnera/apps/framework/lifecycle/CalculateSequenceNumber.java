/*
 * Collects error and warning messages for display, and orders a set of selected objects so that
 * each child gets a higher sequence number than its parent. Error entries are wrapped in XML,
 * URL-encoded and saved as a search under a time-based name, while getErrorMap reads object/status
 * XML back into an id-to-message map. getClientTasks drains the context's pending client tasks and
 * splits the texts with the reasons 3, 4 or 5 into lines. orderParentChild first resets the two
 * instance fields of selected objects through storeAsMap, then links children, raises sequence
 * numbers and strips the links before returning.
 */
package com.calnera.apps.framework.lifecycle;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UISearch;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jsystem.util.StringUtils;

import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.ClientTask;
import matrix.db.ClientTaskItr;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CalculateSequenceNumber {
    
    /**
     * A value of -1 means no stamp has been issued yet, so the first call seeds from the clock.
     */
    protected static long _seedValue = -1;    
    protected static final Object _lock = new Object();

    /**
     * Each call returns one more than the previous call; if the clock reads 1000 at the first
     * call, the calls return "1001", then "1002". The lock keeps concurrent callers from getting
     * the same value.
     */
    public static String getErrorStamp() {
        synchronized (_lock) {
            if (_seedValue < 0) {
                _seedValue = System.currentTimeMillis();
            }
            return (++_seedValue) + "";
        }
    }
    
    /**
     * Each errorMap entry is read as "id|message", and any additionalMessages text for that id is
     * appended after a newline. For example, "E1|Bad" with {E1="see log"} becomes <error
     * id='E1'><![CDATA[Bad\nsee log]]></error>. additionalMessages must be non-null whenever
     * errorMap has entries.
     */
    public String createAndSaveErrorXML(Context context, StringList errorMap,
            HashMap additionalMessages) throws Exception {
        StringBuffer llBuf = new StringBuffer();
        llBuf.append("<mxRoot>");
        boolean isSaveNeeded = false;
        if (errorMap != null && !errorMap.isEmpty()) {
            isSaveNeeded = true;
            for (int i = 0; i < errorMap.size(); i++) {
                StringList ll = FrameworkUtil.split((String) errorMap.get(i),
                        "|");
                if (ll != null && !ll.isEmpty()) {
                    String errorId = (String) ll.get(0);
                    String errorMsg = (String) ll.get(1);
                    String extraMessage = (String) additionalMessages
                            .get(errorId);
                    if (extraMessage != null) {
                        errorMsg += "\n" + extraMessage;
                    }
                    llBuf.append("<error id='" + errorId
                            + "'><![CDATA[" + errorMsg + "]]></error>");
                }
            }
        }
        llBuf.append("</mxRoot>");
        String encodedErrorMapData = FrameworkUtil.encodeURL(llBuf.toString(),
                "UTF-8");
        /* Define the searchName */
        String searchName = "emx" + System.currentTimeMillis();
        // The search is saved only when there was at least one entry, but the name is returned in
        // every case.
        if (isSaveNeeded) {
            UISearch.saveSearch(context, searchName, encodedErrorMapData);
        }
        // Return the EROR XML search report name
        return searchName;
    }

    /**
     * Construct the error map based on the XML input.
     * 
     * @param XMLInput
     * @return HashMap
     * @throws Exception
     */
    public HashMap getErrorMap(String XMLInput) throws Exception {
        HashMap llErrorMap = new HashMap();
        // Any exception, such as malformed XML or an object without a status child, ends parsing
        // and returns the entries collected so far, possibly none.
        try {
            SAXBuilder llSaxBuilder = new SAXBuilder();
            // never resolve external entities or DTDs
            llSaxBuilder.setEntityResolver(new EntityResolver() {
                // Every entity or DTD reference resolves to empty input, so nothing outside
                // XMLInput is read.
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document llXMLDocument = llSaxBuilder.build(new StringReader(
                    XMLInput));
            Element elementRoot = llXMLDocument.getRootElement();
            List llObjectList = elementRoot.getChildren("object");
            String errorMessage;
            for (int i = 0; llObjectList != null && i < llObjectList.size(); i++) {
                Element in = (Element) llObjectList.get(i);
                String objectId = in.getAttributeValue("id");
                errorMessage = in.getTextTrim();
                // Only objects whose status child has deleted="false" are kept, and a repeated id
                // overwrites the earlier message.
                if ("false".equals(in.getChild("status").getAttributeValue(
                        "deleted").trim())) {
                    llErrorMap.put(objectId, errorMessage);
                }
            }
        } catch (Exception e) {
            // no error report
        }
        return llErrorMap;
    }

    /**
     * Get client tasks
     * 
     * @param context
     * @throws Exception
     */
    public StringList getClientTasks(Context context) throws Exception {
        String llClientTasks = "";
        int clientTaskReason = -1;
        Vector llVectorClientTasks = new Vector();
        Vector llVectorReasons = new Vector();
        StringList slClientTasks = new StringList();
        StringBuffer llClientTaskBuffer = null;
        // Check the client tasks (warnings or errors)
        // sent by the server
        if (context != null) {
            // Pulls the pending tasks from the server before the list is read.
            context.updateClientTasks();
            ClientTaskList llTaskList = null;
            synchronized (context.getClientTasks()) {
                llTaskList = context.getClientTasks();
            }
            ClientTaskItr llClientTaskItr = new ClientTaskItr(llTaskList);
            ClientTask llClientTask;
            while (llClientTaskItr.next()) {
                llClientTask = llClientTaskItr.obj();
                llClientTasks = llClientTask.getTaskData();
                clientTaskReason = llClientTask.getReason();
                // Empty task texts are skipped for both vectors, so the text at index i always
                // pairs with the reason at index i.
                if (llClientTasks != null && llClientTasks.length() > 0) {
                    llVectorClientTasks.addElement(llClientTasks);
                    llVectorReasons.addElement(new Integer(clientTaskReason));
                }
            }
            // Clearing here means that a later call does not report the same tasks again.
            context.clearClientTasks();
        }
        for (int i = 0; i < llVectorClientTasks.size(); i++) {
            llClientTasks = (String) llVectorClientTasks.elementAt(i);
            clientTaskReason = ((Integer) llVectorReasons.elementAt(i))
                    .intValue();

            Vector llClientTaskVector = new Vector();
            if (llClientTasks != null && llClientTasks.length() > 0) {
                llClientTaskBuffer = new StringBuffer();
                for (int idx = 0; idx < llClientTasks.length(); idx++) {
                    char c = llClientTasks.charAt(idx);
                    int code = Character.getNumericValue(c);
                    // A Character's hash code is its char value, so code 10 is the newline.
                    code = new Character(c).hashCode();
                    // A segment closes at a newline or at the last character, and that last
                    // character is appended unless it is the newline.
                    // Example: "ab\ncd\n" and "ab\ncd" both give "ab" and "cd".
                    if (code != 10 && idx < llClientTasks.length() - 1) {
                        llClientTaskBuffer = llClientTaskBuffer.append(c);
                    } else {
                        if (code != 10) {
                            llClientTaskBuffer.append(c);
                        }
                        llClientTaskVector.addElement(llClientTaskBuffer);
                        llClientTaskBuffer = new StringBuffer("");
                    }
                }

            }
            llClientTasks = "";
            // only warning and error reasons are reported
            if (clientTaskReason == 3
                    || clientTaskReason == 4
                    || clientTaskReason == 5) {
                for (int idx2 = 0; idx2 < llClientTaskVector.size(); idx2++) {
                    llClientTaskBuffer = (StringBuffer) llClientTaskVector
                            .elementAt(idx2);
                    // Each segment gets a trailing newline and has its single quotes replaced by
                    // double quotes, so "it's" becomes "it\"s\n".
                    slClientTasks.add(StringUtils.replace(llClientTaskBuffer
                            .toString()
                            + "\n", "'", "\""));
                }
            }

        }
        return slClientTasks;
    }

    /**
     * Maps a search report name to its MapList report. Each get, put and remove is synchronized on
     * its own.
     */
    protected Map _errorReportData = Collections
            .synchronizedMap(new HashMap(1));

    /**
     * Remove the error report related to the search report name.
     * 
     * @param searchName
     */
    public void removeErrorReportData(String searchName) {
        // Null or empty names are ignored, and so are names with no stored report.
        if (searchName != null && searchName.length() > 0
                && _errorReportData.get(searchName) != null) {
            _errorReportData.remove(searchName);
        }
    }

    public MapList getErrorReportData(String searchName) {
        return (MapList) _errorReportData.get(searchName);
    }

    public void setErrorReportData(String searchName, MapList errorReportData) {
        _errorReportData.put(searchName, errorReportData);
    }

    /**
     * Holds one node map per selected id, in input order, and is the list that orderParentChild
     * returns.
     */
    private MapList _globalSelectedObjects = new MapList();

    /**
     * Indexes the same node maps by id, so a change made through either field is seen in both.
     */
    private Map _processSelectedObjets = new HashMap();

    // storage one object for faster access

    private void storeAsMap(Context context, StringList objectList)
            throws Exception {
        // Both fields are cleared so that each ordering starts from an empty state.
        _globalSelectedObjects.clear();
        _processSelectedObjets.clear();

        if (objectList != null && !objectList.isEmpty()) {

            int size = objectList.size();
            for (int i = 0; i < size; i++) {
                String id = (String) objectList.get(i);
                // Each node starts with sequence 0 and needs one database read for its name. A
                // duplicate id adds a second node to the list, but the index keeps only the last
                // one.
                Map tempMap = new HashMap();
                tempMap.put("id", id); // object id
                tempMap.put("sequence", new Integer(0)); // sequence number
                DomainObject dom = new DomainObject(id);
                String name = dom.getName(context);
                tempMap.put("name", name); // object name
                _globalSelectedObjects.add(tempMap);

                // put into map for faster access
                _processSelectedObjets.put(id, tempMap);

            }
        }
    }

    /**
     * main method to set the sequences
     * 
     * @param context
     * @param objectList
     * @throws Exception
     */

    public MapList orderParentChild(Context context, StringList objectList)
            throws Exception {

        // start at first the initialize the map
        storeAsMap(context, objectList);

        StringList selList = new StringList();

        // A null or empty list is rejected here, after storeAsMap has already cleared both fields.
        if (objectList == null || objectList.size() == 0) {
            throw new Exception("can ordered !!!");
        }

        HashMap paramMap = new HashMap();
        paramMap.put("id", objectList);
        // The result is read as a map from each selected id to a StringList of its related ids.
        HashMap mList = (HashMap) JPO.invoke(context, "emxUITable", null,
                "getRelatedObjects", JPO.packArgs(paramMap), HashMap.class);

        // link each parent to its selected children
        int size = objectList.size();
        for (int i = 0; i < size; i++) {
            String parentID = (String) objectList.get(i);
            StringList chilList = (StringList) mList.get(parentID);
            // storeChildren keeps only the related ids that are also selected.
            storeChildren(context, chilList, objectList, parentID);
        }

        size = _globalSelectedObjects.size();
        // Each node is raised starting from its own current value, in list order. For a chain
        // A→B→C listed as A, B, C, the passes leave A=1, B=3 and C=5.
        for (int i = 0; i < size; i++) {
            Map obj = (Map) _globalSelectedObjects.get(i);
            Integer sequence = (Integer) obj.get("sequence");
            increaseSequenze(context, obj, sequence.intValue()); // increase
            // one level
        }

        size = _globalSelectedObjects.size();
        for (int i = 0; i < size; i++) {
            Map obj = (Map) _globalSelectedObjects.get(i);
            // Dropping the links leaves each returned node with only its id, sequence and name.
            removeChildren(context, obj); // drop the children links
        }

        // The list returned is this instance's own field, which the next call to orderParentChild
        // clears.
        return _globalSelectedObjects;
    }

    private void removeChildren(Context context, Map node) throws Exception {
        if (node != null && hasChildren(context, node)) {
            node.remove("children");
        }
    }

    private void storeChildren(Context context, StringList chilList,
            StringList objectList, String parentID) throws Exception {
        // I do not need all children
        chilList.retainAll(objectList);

        // retainAll has changed the list in the related-objects map, and a "children" entry is
        // added only when some selected children remain.
        if (!chilList.isEmpty()) {
            // connect parent and children
            Map parentMap = (Map) _processSelectedObjets.get(parentID);
            MapList childrenList = new MapList();
            int size = chilList.size();
            for (int i = 0; i < size; i++) {
                String childId = (String) chilList.get(i);
                Map childMap = (Map) _processSelectedObjets.get(childId);
                childrenList.add(childMap);
            }
            parentMap.put("children", childrenList);
        }
    }

    private void increaseSequenze(Context context, Map node, int seq)
            throws Exception {
        int mySeq = ((Integer) node.get("sequence")).intValue() + 1;
        // The new value is the larger of the node's value plus one and the value passed down plus
        // one. A node at 2 visited with 1 becomes 3, and a node at 0 visited with 2 becomes 3.
        // Because every change to a node recurses into its children, each child always ends above
        // its parent.
        mySeq = (seq < mySeq) ? mySeq : seq + 1;
        Integer nSeq = new Integer(mySeq);
        node.put("sequence", nSeq);
        if (hasChildren(context, node)) {
            MapList children = (MapList) node.get("children");
            int size = children.size();
            for (int i = 0; i < size; i++) {
                Map childNode = (Map) children.get(i);
                increaseSequenze(context, childNode, nSeq.intValue()); // increase
                // one
                // level
            }
        }
    }

    private boolean hasChildren(Context context, Map node) throws Exception {
        // True only for nodes that storeChildren linked to a non-empty list of selected children.
        return node.containsKey("children");
    }

    /**
     * Return true, if all of the selected objects are in the same state, else
     * return false;Example: 4 objects are there if 3 of the objects are in
     * Review state and other one is Active state then it will retun false.
     * 
     * @param context
     * @param objectList
     * @return boolean
     */
    public boolean checkForObjectStates(Context context, StringList objectList) {
        boolean result = true;
        StringList st = new StringList();
        st.addElement("current");
        st.addElement("policy");
        Iterator mli = null;
        Map map = null;
        // An object that stores the Existing Objects state.
        String currObjState = null;
        // An object that stores the Selected Objects state.
        String currObjectsState = null;
        // A list with one object or none returns true without any database read.
        if (objectList.size() > 1) {
            try {
                String[] oids = new String[objectList.size()];
                for (int i = 0; i < objectList.size(); i++) {
                    oids[i] = (String) objectList.get(i);
                }
                // The first object's state becomes the reference, and every object, including the
                // first, is compared against it.
                MapList mpList = DomainObject.getInfo(context, oids, st); // Get
                // Objects
                // State
                map = (Map) mpList.get(0);
                // Set the Current Objects state in the current state.
                currObjectsState = (String) map
                        .get("current");
                // The reference and each compared state both pass through reverseLookupStateName
                // with their own policy, so the compared values are of the same kind.
                currObjectsState = FrameworkUtil.reverseLookupStateName(
                        context, (String) map
                                .get("policy"),
                        currObjectsState);

                // Compare the Objects state with the Existing objects State.
                mli = mpList.iterator();
                while (mli.hasNext()) {
                    map = (Map) mli.next();
                    currObjState = (String) map
                            .get("current");
                    currObjState = FrameworkUtil.reverseLookupStateName(
                            context, (String) map
                                    .get("policy"),
                            currObjState);
                    // A null lookup result is skipped rather than counted as a mismatch. The
                    // comparison ignores case, and the first mismatch ends the loop.
                    if (currObjState != null
                            && !currObjState.equalsIgnoreCase(currObjectsState)) // set
                    // the
                    // result
                    // to
                    // false.
                    {
                        result = false;
                        break;
                    }
                }
            } catch (FrameworkException Ex) {
                // After a FrameworkException the method returns the result as it stands: true
                // unless a mismatch was already found.
                Ex.printStackTrace();
            }
        }
        return result;
    } // End of Method checkForObjectStates

}
