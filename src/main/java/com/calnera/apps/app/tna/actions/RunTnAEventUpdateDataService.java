/*
 * Runs the conditional update data service against the object named by the page, after removing a
 * trailing "~" suffix from the id it is given.
 */
package com.calnera.apps.app.tna.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.RunConditionalUpdateDataService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RunTnAEventUpdateDataService extends RunConditionalUpdateDataService {
  private String objectId = null;
  
  public String getObjectId() {
    return objectId;
  }
  public void setObjectId(String objectId) {
 // take the prefix id from the object id passed from the page.
    String workingObjectId = objectId;
    // The first group is greedy, so "obj1~attr" gives "obj1" and "a~b~c" gives "a~b". An id
    // without "~", or with nothing on one side of it, is kept unchanged. The argument must not be
    // null.
    String regex = "(.+)~(.+)";
    Pattern p = Pattern.compile(regex);
    Matcher m = p.matcher(objectId);
    
    if(m.matches() && m.groupCount()==2) {
      workingObjectId = m.group(1);
    } 
    this.objectId = workingObjectId;
    this.setBusinessObject(new SurrogateObject(workingObjectId));
  }
}
