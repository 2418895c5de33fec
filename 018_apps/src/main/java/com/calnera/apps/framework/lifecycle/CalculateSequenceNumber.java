package com.calnera.apps.framework.lifecycle;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UISearch;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jsystem.util.StringUtils;

import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.ClientTask;
import matrix.db.ClientTaskItr;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * 
 * The class CalculateSequenceNumber is used to order a given list of
 * Objects or Parent Objects in the correct order to be changed by the
 * data handling. The result will be a MapList which contains the
 * correct sequence inside a HashMap.
 * 
 */
public class CalculateSequenceNumber {

    // the seed value
    protected static long _seedValue = -1;

    // the lock object
    protected static final Object _lock = new Object();

    /**
     * Keyed by error stamp. This is per instance, and the synchronized wrapper guards single
     * get/put calls.
     */
    protected Map _errorReportData = Collections.synchronizedMap(new HashMap(1));


    /**
     * Gets an error stamp.  An error stamp is a unique string that
     * is used to identify error messages.
     * 
     * @return a <code>String</code> value
     */
    public static String getErrorStamp() {
        String errorStamp = null;
        synchronized (_lock) {
            // Seeded from the clock on the first call only. Later calls just increment under the
            // lock, so stamps never repeat within this class loader. For example, a seed of 1000
            // gives "1001", then "1002".
            if (_seedValue < 0) {
                _seedValue = System.currentTimeMillis();
            }

            ++_seedValue;

            errorStamp =  Long.toString(_seedValue);
        }

        return errorStamp;
    } // getErrorStamp()

    /**
     * this method is used to build an error XML and save it as an emx save search.
     * 
     * @param context the eMatrix Context object
     * @param errors : StringList. entries of the form "id|message"
     * @param objectId : HashMap: Key with ID, Value with additional error data
     * @return a <code>String</code> value that is the name of an
     * emx save search that should be used to display error messages.
     * @exception Exception if the operation fails
     */
    public String createAndSaveErrorXML(Context context, StringList errors, HashMap objectId) throws Exception {
        String errorXML;
        StringBuffer xmlString = new StringBuffer();
        xmlString.append("<mxRoot>");
        boolean hasErrors = false;

        if (errors!=null && !errors.isEmpty()){
            hasErrors = true;
            for (int i = 0; i<errors.size();i++){
                // get the Error out of the String
                StringList temp = FrameworkUtil.split((String)errors.get(i),"|");
                // check the Stringlist
                if(temp != null && !temp.isEmpty()){
                    // The first token is the id and the second is the message. Any further tokens
                    // are ignored.
                    String id = (String)temp.get(0);
                    String message = (String)temp.get(1);
                    // check if we have an error in objectid
                    String idData = (String) objectId.get(id);
                    if(idData!=null){
                        // Extra data for the same id goes on its own line under the message.
                        message += "\n" + idData;
                    }

                    // The message goes into CDATA so markup characters in it need no escaping. The
                    // id is placed inside single quotes.
                    xmlString.append("<error id='" + id + "'><![CDATA[" + message + "]]></error>");
                }
            }
        }
        xmlString.append("</mxRoot>");

        // the emx save search stores the xml url encoded
        errorXML = FrameworkUtil.encodeURL(xmlString.toString(),"UTF-8");
        // create a randomish name for the save search with a prefix
        // "emx" and as a suffix the current time in millis.
        String errorSaveSearchName = "emx" + System.currentTimeMillis();
        // The name is returned even when nothing was saved, so the caller gets it whatever the
        // error count.
        if (hasErrors) {
            // only save the search if there are some errors
            UISearch.saveSearch(context, errorSaveSearchName, errorXML);
        }

        return errorSaveSearchName;
    }

    /**
     * this function is used to get a hashmap which is requiered for processing the particular errros.
     * 
     * @param errorXML : XML data which contains hashMap of errors.
     * @return a <code>HashMap</code>
     * @exception Exception
     */

    public HashMap getErrorMap(String errorXML) throws Exception {

    	// Only <object> children whose <status deleted="..."> trims to "false" are kept. The map
    	// holds id mapped to the trimmed text.
    	HashMap errorMap = new HashMap();

        Element e;
        try {
            // build the XML document
            SAXBuilder b = new SAXBuilder();

            // get the root element of the XML document
            e = b.build(new StringReader(errorXML)).getRootElement();

            // check for the children element <object>
            List list = e.getChildren("object");

            // handling the sub elements of the root element
            for (int i = 0; (list != null && i < list.size()); i++)
            {
                Element child = (Element) list.get(i);
                String id = child.getAttributeValue("id");
                String message = child.getTextTrim();

                // A missing <status> child or deleted attribute throws, which ends the loop.
                // Entries added before it are kept.
                String deletedStatus = child.getChild("status").getAttributeValue("deleted");
                deletedStatus = deletedStatus.trim();
                if ("false".equals(deletedStatus)) {
                    errorMap.put(id, message);
                }
            }
        }catch(Exception ex){
            // we don't need anything, if an Exception was thrown
        }

        return errorMap;
    }

    @SuppressWarnings("unchecked")
    public StringList getClientTasks(Context context) throws Exception {
        String text="";
        int reason = -1;
        Vector data = new Vector();
        Vector reasonList = new Vector();
        StringList returnErrorsList = new StringList();
        ClientTaskList references = null;
        // A null context skips straight to returning an empty list.
        if (context !=null){
            // Refresh, copy, then clear, so each pending task is reported only once.
            context.updateClientTasks();
        synchronized(context.getClientTasks())
        {
        references = (ClientTaskList) context.getClientTasks();
        }
        for(ClientTaskItr itr = new ClientTaskItr(references);itr.next();)
        {
            ClientTask ctReference = (ClientTask)itr.obj();
            ClientTask obj = (ClientTask)ctReference;
            text = obj.getTaskData();
            reason = obj.getReason();
            // Empty task data is skipped. data and reasonList are appended together, so index i
            // pairs a message with its reason.
            if( text != null && text.length() > 0)
            {
                data.addElement( text );
                reasonList.addElement(reason);
            }
        }
        context.clearClientTasks();
        }
                // Need to strip crs from message to avoid being displayed in error dialog
        for(int i=0; i<data.size(); i++ ) {
            String clientMessage = (String) data.elementAt( i );
            int clientStatus = (Integer) reasonList.elementAt( i );
            Vector v = new Vector();
            if( clientMessage != null && clientMessage.length() > 0 ) {
                StringBuffer sbClientMsg = new StringBuffer();
                for( int j=0; j < clientMessage.length(); j++ ) {
                    char c = clientMessage.charAt( j );
                    // A newline closes the current line and is not itself kept.
                    if( (new Character(c).hashCode() == '\n' || j == clientMessage.length()-1) ) {
                        if( c != '\n' ) {
                            sbClientMsg.append(c);
                        }
                        v.addElement(sbClientMsg);
                        sbClientMsg = new StringBuffer("");
                    } else {
                        sbClientMsg = sbClientMsg.append(c);
                    }
                }
            }
	            // Only reasons 3, 4 and 5 produce output. Messages with any other reason are
	            // dropped.
	            if( (clientStatus ==3) ||  (clientStatus ==4) || (clientStatus ==5)){
                String errorMsg="";
                for( int j=0; j < v.size(); j++ ) {
                    StringBuffer s = (StringBuffer) v.elementAt( j );
                    // Each line is returned separately with single quotes turned into double
                    // quotes and a trailing newline. For example, "can't" becomes can"t\n.
                    errorMsg = StringUtils.replace(s.toString() + "\n", "'", "\"");
                    returnErrorsList.add(errorMsg);
                }
            }
        }
        return returnErrorsList;

    }

    /**
     * remove the error report data.
     * 
     * @param errorStamp the error stamp.
     */
    public void removeErrorReportData( String errorStamp )
    {
        // Only removes when the stamp is non-empty and has data stored.
        if( errorStamp != null && errorStamp.length() > 0 &&
            _errorReportData.get( errorStamp ) != null )
        {
            _errorReportData.remove( errorStamp );
        }
    }

    /**
     * gets the error report data.
     * 
     * @param errorStamp the error stamp to query
     * @return a <code>MapList</code> containing the error report data
     */
    public MapList getErrorReportData( String errorStamp )
    {
        // Returns null when nothing was stored for the stamp.
        return (MapList) _errorReportData.get( errorStamp );
    }

    /**
     * sets the error report data for the error stamp.
     * 
     * @param errorStamp the error stamp
     * @param reportData a <code>MapList</code> containing the
     * report data.
     */
    public void setErrorReportData( String   errorStamp,
                                    MapList  reportData )
    {
        _errorReportData.put( errorStamp, reportData );
    }

    /**
     * Both fields hold the same map instances: the list in input order, the map indexed by id. A
     * change made through either is seen in both. A duplicate id appears twice in the list, but
     * the index keeps only the later map.
     */
    private MapList _globalSelectedObjects = new MapList();
    private Map _processSelectedObjets = new HashMap();


    @SuppressWarnings("unchecked")
    private void storeAsMap(Context context, StringList objectId) throws Exception {
        
        // State is reset on every call, so one instance must not run orderParentChild
        // concurrently.
        this._globalSelectedObjects.clear();
        this._processSelectedObjets.clear();
        if(objectId!=null && !objectId.isEmpty()){
            for(int i = 0, size = objectId.size(); i<size; i++){
                String currentId = (String)objectId.get(i);
                Map tempMap = new HashMap();
                tempMap.put("id", currentId);
                // Every object starts at sequence 0. Its name costs one lookup per id.
                tempMap.put("sequence", new Integer(0));
                tempMap.put("name", (new DomainObject(currentId)).getName(context));
                this._globalSelectedObjects.add(tempMap);
                this._processSelectedObjets.put(currentId, tempMap);
            }
        }
    }

    /**

     * this function is used to order the relation between a give list of objectids.
     * 
     * @param context the eMatrix Context object
     * @param objectId : StringList. a List where relation between parent and children are To be calculated.
     * @exception Exception if operation fails
     * @return <code>MapList</code> containing the information.
     */
    @SuppressWarnings("unchecked")
    public MapList orderParentChild(Context context, StringList objectId) throws Exception{
        // just store the values in a map structure to hold
        this.storeAsMap(context, objectId);
        // The check comes after storeAsMap, so empty input still clears state left by a previous
        // call.
        if(objectId == null || objectId.size() ==0){
            throw new Exception("can ordered !!!");
        }
        HashMap objectRelatedObjects = new HashMap();
        objectRelatedObjects.put("id", objectId);

        // Expected to return a map from each id to a StringList of related ids.
        HashMap computedObjects = (HashMap) JPO.invoke(context, "emxUITable",
                null,
                "getRelatedObjects",
                JPO.packArgs(objectRelatedObjects),
                HashMap.class);


        for(int i = 0, size = objectId.size(); i<size ; i++){
            String currentId = (String)objectId.get(i);
            this.storeChildren(context, (StringList)computedObjects.get(currentId), objectId, currentId);
        }

        // After this pass, every child's sequence is higher than its parent's. Each visit raises a
        // node and pushes its descendants above it. Absolute values depend on input order: for
        // parent A and child B, [A,B] gives A=1, B=3, while [B,A] gives A=1, B=2.
        for(int i = 0, size = this._globalSelectedObjects.size(); i<size; i++){
            Map currentMap = (Map)this._globalSelectedObjects.get(i);
            int level = ((Integer)currentMap.get("sequence")).intValue();
            this.increaseSequenze(context, currentMap, level);
        }

        // Strips the nesting, so the returned maps hold only id, sequence and name.
        for(int i = 0, size = this._globalSelectedObjects.size(); i<size; i++){
            Map currentMap = (Map)this._globalSelectedObjects.get(i);
            this.removeChildren(context, currentMap);
        }
        // finally return the list
        return this._globalSelectedObjects;
    }

    @SuppressWarnings("unchecked")
    private void removeChildren(Context context, Map currentMap) throws Exception {
        if(currentMap!=null && this.hasChildren(context, currentMap)){
            currentMap.remove("children");
        }
    }
    @SuppressWarnings("unchecked")
    private void storeChildren(Context context, StringList childrenId, StringList objectId, String parrentId) throws Exception{
        // Mutates the list that came back from the JPO, keeping only ids from the input. A parent
        // with no selected children gets no "children" key.
        childrenId.retainAll(objectId);
        if(!childrenId.isEmpty()){
            Map parrentMap = (Map)this._processSelectedObjets.get(parrentId);

            MapList children = new MapList();
            for(int i=0, size = childrenId.size(); i<size; i++){
                String childId = (String)childrenId.get(i);
                Map childMap = (Map)this._processSelectedObjets.get(childId);
                children.add(childMap);
            }

            parrentMap.put("children", children);
        }
    }
    @SuppressWarnings("unchecked")
    private void increaseSequenze(Context context, Map nestedObject, int lastSeqNo)throws Exception{
        int currentSequence = ((Integer)nestedObject.get("sequence")).intValue();

        // The new value is max(current + 1, lastSeqNo + 1). Current 2 with lastSeqNo 4 gives 5;
        // current 2 with lastSeqNo 1 gives 3.
        if(lastSeqNo >= ++currentSequence){
            currentSequence = lastSeqNo +1;
        }
        Integer newSequence = new Integer(currentSequence);
        nestedObject.put("sequence", newSequence);
        if(this.hasChildren(context, nestedObject)){
            MapList children = (MapList)nestedObject.get("children");
            for(int i = 0, size = children.size(); i<size; i++){
                Map currentChild = (Map)children.get(i);
                this.increaseSequenze(context, currentChild, newSequence.intValue());
            }
        }
    }
    @SuppressWarnings("unchecked")
    private boolean hasChildren(Context context, Map currentNestedObject) throws Exception{
        // Only the key's presence counts; its value is not inspected.
        if(currentNestedObject.containsKey("children")){
            return true;
        }
        return false;
    }


    /**
     * Returns true if all objects have same state. Otherwise returns false.
     *
     * @param context
     * @param objectsList : contains a list of object IDs
     *
     * @returns boolean - true / false based on all objects having same state.
     */
    public boolean checkForObjectStates(Context context, StringList objectsList)
    {
        DomainObject domObj = new DomainObject();
        boolean result = true;

        // Zero or one object always yields true.
        if(objectsList.size() > 1){
            try{
                domObj.setId((String)objectsList.get(0));
                String temp = domObj.getInfo(context,"current");
                // Compares symbolic state names derived from each object's policy, not raw state
                // names.
                String firstObjectPolicy =FrameworkUtil.reverseLookupStateName(context,domObj.getInfo(context,"policy"), temp);
                String currentObjectPolicy;

                for(int i=1;i<objectsList.size();i++){
                    domObj.setId((String)objectsList.get(i));
                    temp = domObj.getInfo(context,"current");
                    currentObjectPolicy =FrameworkUtil.reverseLookupStateName(context,domObj.getInfo(context,"policy"), temp);
                    // A null lookup is skipped and treated as a match. The comparison ignores
                    // case.
                    if(currentObjectPolicy != null && !(currentObjectPolicy.equalsIgnoreCase(firstObjectPolicy))){
                        result = false;
                        break;
                    }
                }
            }catch(FrameworkException fe){
                // A lookup failure is only logged. The result stays true unless a mismatch was
                // already found.
                fe.printStackTrace();
            }
        }

        return result;
    }

} // end of class CalculateSequenceNumber
