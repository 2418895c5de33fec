/*
 * Wraps packed program arguments in a ProgramMap and exposes its request, param and object-list
 * views. It also returns the business object named by the param map's object id.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;

import java.util.List;

public class ProcessActionArguments  extends ActionArguments
{
  protected ProgramMap programMap = null;
 
  public ProcessActionArguments(String[] args) throws Exception
  {
    this.programMap = new ProgramMap(args);
  }

  public SurrogateObject getBusinessObject()
  {
    String objectId = programMap.getParamMap().getObjectId();
    
    if (objectId != null)
    {
      int index = objectId.indexOf('~');
      if (index == -1)
      {
        index = objectId.indexOf('z');
      }
      if (index >= 0)
      {
        objectId = objectId.substring(0, index);
      }
      return SurrogateObjectFactory.getInstance().newInstance(objectId);
    }
    return null;
  }
  
  public ProgramMap getProgramMap()
  {
    return (programMap);
  }

  public RequestMap getRequestMap()
  {
    return (programMap.getRequestMap());
  }

  public ParamMap getParamMap()
  {
    return (programMap.getParamMap());
  }

  public List getObjectList()
  {
    return (programMap.getObjectList());
  }

}
