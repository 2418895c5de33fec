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

/**
 * The <code>CalculateSequenceNumber</code> class.
 * Orders selected objects by their parent/child relations and collects error report data.
 */

public class CalculateSequenceNumber {


/**
 * -1 means not seeded yet; the first stamp call seeds it from the clock.
 */
protected static long _seedValue = -1;
protected final static Object _lock = new Object();
/**
 * Keyed by transaction identity; the synchronized wrapper makes each get and put atomic.
 */
protected Map _errorReportData = Collections.synchronizedMap(new HashMap(1));

  /**
   * This method generates a unique String on each call, starting from the
   * current time in milliseconds on the first call and counting up.
   * @return  a String representing the unique stamp value
   */
  public static String getErrorStamp() 
  {
      // The lock is static, so stamps are unique across all instances in the JVM. E.g. seeded at
      // 1000 ms, the calls return "1001", then "1002".
      synchronized(_lock)
      {
          if (_seedValue < 0)
          {
              _seedValue = System.currentTimeMillis(); 
          }
          _seedValue++;
          return _seedValue + "";
      }
  }


  /**
   * This function is used to create and store the search that will retrieve the error report
   * @param context   the eMatrix Context object
   * @param errorNotificationList   a String list with the type of error and message
   *   @param resultsMap               a hash map containing results of the transaction
   * @returns                         name of the saved search
   * @throws                          Exception if the operation fails
   */
  public String createAndSaveErrorXML(Context context, StringList errorNotificationList, HashMap resultsMap) throws Exception 
  {
      // Each entry is "stamp|message"; the resultsMap value for the stamp is appended after a
      // newline.
      StringBuffer errorBuffer = new StringBuffer();
      errorBuffer.append("<mxRoot>");
      boolean gotError = false;
      //
      // create the xml
      //
      if (errorNotificationList != null && !(errorNotificationList.isEmpty()))
      {
          gotError = true;

          String errorMessages = "";
          for (int i=0; i< errorNotificationList.size(); i++) 
          {
              StringList innerList = FrameworkUtil.split((String)errorNotificationList.get(i), "|");
              if (innerList != null && !(innerList.isEmpty()))
              {
                  String errorStamp = (String)innerList.get(0);
                  // Every split entry must hold a message after the stamp.
                  String message    = (String)innerList.get(1);
                  String description   = (String)resultsMap.get(errorStamp);
                  if (description != null)
                  {
                      errorMessages = message + "\n" + description;
                  }
                  else
                  {
                      errorMessages = message;
                  }
                  //
                  // Append it into the buffer string
                  //
                  errorBuffer.append("<error id='" 
                          + errorStamp 
                          + "'><![CDATA[" 
                          + errorMessages 
                          + "]]></error>");
              }
          }
      }
      errorBuffer.append("</mxRoot>");
      //
      // Encode the string
      //
      String errorBufferEnc = FrameworkUtil.encodeURL(errorBuffer.toString(), "UTF-8"); 
      // The name is returned even when nothing was saved because there were no errors.
      String errorReportSavedSearch = "emx" + System.currentTimeMillis();
      if (gotError)
      {
          UISearch.saveSearch(context, errorReportSavedSearch, errorBufferEnc);
      }
      return errorReportSavedSearch;
  }

  
  /**
   * Parses the error XML and maps the id of each "object" element whose status
   * is not deleted to its text.
   */
  public HashMap getErrorMap(String  errorXML) throws Exception 
  {
      // Keeps only object elements whose status has deleted="false". Any parse error, or an object
      // without status, ends parsing and returns the entries found so far.
      HashMap errorMap = new HashMap();
      try {
          SAXBuilder builder = new SAXBuilder();
          // DOCTYPE declarations are rejected and external entities are not resolved.
          builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
          builder.setFeature("http://xml.org/sax/features/external-general-entities",false);
          builder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
          StringReader theStringReader = new StringReader(errorXML);
          Document   doc  = builder.build(theStringReader);
          Element    root = doc.getRootElement();
          List list       = root.getChildren("object");
          for (int i = 0; (list != null && i <list.size()) ; i++)
          {
              Element objectElement = (Element)list.get(i);
              String id = objectElement.getAttributeValue("id");
              String description = objectElement.getTextTrim();
  
              Element statusElement = objectElement.getChild("status");
              String statusValue = (statusElement.getAttributeValue("deleted")).trim();
              if ("false".equals(statusValue))
              {
                  errorMap.put(id,description);
              }
          }
      }
      catch(Exception e) {
          //ignore any and all
      }
      return errorMap;
  }


  /**
   * This method gets a handle to client tasks created as part of the called method
   * One simple way to check if a transaction is successful or not is through client tasks
   * All warnings, process status and error conditions show up as the tasks
   * @param  context    the eMatrix Context object
   * @return            a StringList object
   * @throws            Exception if the operation fails
   */
  public StringList getClientTasks(Context context) throws Exception 
  {
      int reason   = -1;
      String strTaskData  = "";
      Vector taskData    = new Vector(); 
      Vector taskReasons = new Vector(); 
      StringList clientTasksList = new StringList();
      ClientTaskList clientTaskList =null;
      //
      // retrive the client tasks, clean them and store them locally
      //
      if (context != null)
      {
          // Pending tasks are fetched before reading and cleared afterwards, so the same tasks are
          // not reported twice.
          context.updateClientTasks();      
          synchronized (context.getClientTasks()) 
          {
              clientTaskList = context.getClientTasks();
          }
          ClientTaskItr clientTaskItr = new ClientTaskItr(clientTaskList);
          while (clientTaskItr.next()) 
          {
              ClientTask clientTask = (ClientTask) clientTaskItr.obj();
              strTaskData =clientTask.getTaskData();

              // Tasks with this warning text are dropped before their reason is read.
              if(strTaskData.contains("Warning #1501905")){
                  //consume the warning
                  continue;
              }
              reason = clientTask.getReason();
              if (strTaskData != null && strTaskData.length() > 0)
              {
                  taskData.addElement(strTaskData);
                  taskReasons.addElement(new Integer(reason));
              }
          }
          context.clearClientTasks();
      }
      
      //
      // retrieve these tasks that are of interest
      //
      for(int i=0; i<taskData.size(); i++)
      {
          strTaskData = (String)taskData.elementAt(i);
          reason      = ((Integer)taskReasons.elementAt(i)).intValue();
          Vector messages = new Vector();
  
          if (strTaskData != null && strTaskData.length() > 0)
          {
              StringBuffer message = new StringBuffer();
              // Splits on newline (a Character's hashCode is its char value). The last character
              // closes the final message and is appended unless it is the newline, e.g. "ab\ncd."
              // yields "ab" and "cd.".
              for(int j=0; j<strTaskData.length(); j++) 
              {
                  char aChar = strTaskData.charAt(j);
                  int aNum   = Character.getNumericValue(aChar);
                  Character ch = new Character(aChar);
                  if ((ch.hashCode() == 10) || 
                      (j == (strTaskData.length() -1)))  // 10 is hashcode for newline  
                  {
                      if (ch.hashCode() != 10) {
                          message.append(aChar);
                      }
                      messages.addElement(message);
                      message = new StringBuffer("");
                  }
                  else 
                  {
                      message = message.append(aChar);
                  }
              }
          }
          // Only reasons 3, 4 and 5 are kept. Each line gets "\n" appended, and single quotes
          // become double quotes.
          if(reason == 3 || reason == 4 || reason == 5)
          {
              String workingReason = "";
              for(int j=0; j<messages.size(); j++) 
              {
                  StringBuffer workingTaskData = (StringBuffer)messages.elementAt(j);
                  clientTasksList.add(StringUtils.replace(workingTaskData.toString()+"\n","'","\""));
              }
          }
      }
      return clientTasksList;
  }


  /**
   * This method is used to get the data stored for the error report
   * @param      transactionIdentity      transaction identity
   * @return     Map                      the error map
   */
  public MapList getErrorReportData(String transactionIdentity)
  {
      return (MapList)_errorReportData.get(transactionIdentity);
  }


  /**
   * This method is used to set the data to be stored for the error report
   * @param      transactionIdentity      transaction identity
   * @param      theMaplist               the maplist from the transaction
   */
  public void setErrorReportData(String transactionIdentity, MapList theMaplist)
  {
      _errorReportData.put(transactionIdentity,theMaplist);
  }
  
  private MapList _globalSelectedObjects = new MapList();
  private Map _processSelectedObjets = new HashMap();

  /**
   * Each row is shared between the list and the id map, so children attached through the map show
   * up in the returned list. Sequences start at 0.
   */
  private void storeAsMap(Context context, StringList theObjects)throws Exception {
    _globalSelectedObjects.clear();
    _processSelectedObjets.clear();
    if(theObjects == null || theObjects.isEmpty())
      return;
    int size = theObjects.size();
    //
    // for each of these object build a hashmap with 'id' and 'name'
    // for each of these objects expand id with attribute 'sequence'
    //
    for(int i=0; i < size; i++) {
      String id = (String) theObjects.get(i);
      Map row = new HashMap();
      row.put("id", id);
      row.put("sequence", new Integer(0));
      String name = new DomainObject(id).getName(context);
      row.put("name", name);
      _globalSelectedObjects.add(row);
      _processSelectedObjets.put(id, row);
    }
  }


  public MapList orderParentChild(Context context, StringList  theObjects)throws Exception {

    // Runs before the empty check, so results from an earlier call are cleared even when this call
    // throws.
    storeAsMap(context, theObjects);
    StringList parentsList = new StringList();
    if(theObjects == null || theObjects.size() == 0)throw new Exception("can ordered !!!");
    HashMap inputMap = new HashMap();
    inputMap.put("id",theObjects);
    // The JPO must return a StringList of related ids for every input id; storeChildren changes
    // those lists in place.
    HashMap relatedObjects = (HashMap)JPO.invoke(context,"emxUITable", null, "getRelatedObjects", JPO.packArgs(inputMap), HashMap.class);
    int theObjectsSize = theObjects.size();
    for(int i=0; i < theObjectsSize; i++) {
      String thisID = (String) theObjects.get(i);
      StringList children = (StringList)relatedObjects.get(thisID);
      storeChildren(context,children,theObjects,thisID);
    }
    
    //
    // assign the sequence numbers by walking down the children
    //
    int globalSelectedObjectsSize = _globalSelectedObjects.size();
    // Each visit sets an object to its own sequence plus one and pushes every child to at least
    // that plus one, so a child always ends above its parent. E.g. A with child B gives A=1, B=2,
    // then B's own visit makes B=3. Relations among the selected objects must not form a cycle, or
    // the recursion never ends.
    for(int i=0; i < globalSelectedObjectsSize; i++) {
      Map o = (Map)_globalSelectedObjects.get(i);
      int start = ((Integer)o.get("sequence")).intValue();
      increaseSequenze(context, o, start);
    }
    //
    // drop the temporary children lists
    //
    globalSelectedObjectsSize = _globalSelectedObjects.size();
    for(int i=0; i < globalSelectedObjectsSize; i++) {
      Map o = (Map)_globalSelectedObjects.get(i);
      // Removes the children lists, leaving only id, name and sequence in each returned row.
      removeChildren(context, o);
    }
    return _globalSelectedObjects;
  }
  
  private void removeChildren(Context context, Map object)throws Exception{
    if(object == null)
      return;
    if(hasChildren(context,object))
      object.remove("children");
  }

  private void storeChildren(Context context,StringList  children, StringList  theObjects,String parentID)throws Exception{
    // Keeps only children that are themselves among the selected objects.
    children.retainAll(theObjects);
    if(children.isEmpty())
      return;
    Map parent = (Map)_processSelectedObjets.get(parentID);
    //
    // get child object and work out
    //
    int size = children.size();
    MapList childrenList = new MapList();
    for(int i=0; i < size; i++) {
      String childID = (String) children.get(i);
      Map childObject = (Map)_processSelectedObjets.get(childID);
      childrenList.add(childObject);
    }
    parent.put("children", childrenList);  
  }

  
  private void increaseSequenze(Context context, Map object, int sequenceNumber)throws Exception{
    int seq = ((Integer)object.get("sequence")).intValue();
    seq++;
    // Raises seq to at least the parent's sequence plus one.
    if(sequenceNumber >= seq)
      seq = sequenceNumber+1;
    Integer newSeq = new Integer(seq);
    object.put("sequence", newSeq);
    if(hasChildren(context,object))
    {
      MapList parentList = (MapList)object.get("children");
      int childrensize = parentList.size();
      for(int i=0; i< childrensize; i++)
      {
        Map childObject = (Map)parentList.get(i);
        increaseSequenze(context,childObject, seq);
      }
    }
  }
  
  private boolean hasChildren(Context context, Map object)throws Exception{
    return object.containsKey("children");
  }
  
   /**
   * This method compares the state of objects
   * @param  context     the eMatrix Context object
   * @param       theObjects      a StringList containing all objects
   * @return      boolean
   */
  public boolean checkForObjectStates(Context context, StringList theObjects)
  {
    // Returns true for zero or one object. Otherwise each state, mapped back through
    // reverseLookupStateName, is compared with the first object's, ignoring case; a null lookup is
    // skipped.
    boolean isEqualState = true;

    StringList slSelectList = new StringList();
    slSelectList.addElement(DomainObject.SELECT_CURRENT);
    slSelectList.addElement(DomainObject.SELECT_POLICY);

    Map objectInfo; 
    String stateinEnglish ="";
    
    if(theObjects.size()>1)
    {
      try
      {
        //get state of all objects
        String [] strCommandArray = new String[theObjects.size()];
        for (int i = 0 ; i < theObjects.size();i++)
        {
          strCommandArray[i] = (String) theObjects.get(i);
        }                          

        // result of getInfo Call
        Iterator itrObjects=null;
        MapList listObjectMapList = null;
        listObjectMapList = DomainObject.getInfo(context,strCommandArray,slSelectList);

        String strCurrent;
        String strCompareStates;

        objectInfo = (Map) listObjectMapList.get(0);
        strCurrent = (String) objectInfo.get(DomainObject.SELECT_CURRENT);
        strCompareStates = FrameworkUtil.reverseLookupStateName(context,(String) objectInfo.get(DomainObject.SELECT_POLICY),strCurrent);
        itrObjects = listObjectMapList.iterator();
        while(itrObjects.hasNext())
        {
          objectInfo = (Map)itrObjects.next();
          strCurrent = (String) objectInfo.get(DomainObject.SELECT_CURRENT);
          stateinEnglish =FrameworkUtil.reverseLookupStateName(context,(String) objectInfo.get(DomainObject.SELECT_POLICY),strCurrent);
          if (stateinEnglish != null && !stateinEnglish.equalsIgnoreCase(strCompareStates) )
          {
            isEqualState = false;
            break;
          }
        }
      }
      catch (FrameworkException e)
      {
        // On a FrameworkException the result stays as set before the failure.
        e.printStackTrace();
      }
    }
    return isEqualState;
  }
}
