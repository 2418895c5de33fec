/*
 * Adapts the packed JPO argument array of a web service call to ActionArguments: the constructor
 * unpacks it once into a ProgramMap, and the settings and request maps are then read from that map
 * on each call.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.map.SettingsMap;

public class WebServiceActionArguments extends ActionArguments
{
   private ProgramMap programMap = null;

   public WebServiceActionArguments(String[] args) throws Exception
   {
      // Unpacks the arguments
      programMap = new ProgramMap(args);
   }

   @Override
   public ProgramMap getProgramMap()
   {
      return programMap;
   }

   @Override
   public SettingsMap getSettings()
   {
      return programMap.getSettingMap();
   }

   @Override
   public RequestMap getRequestMap()
   {
      return programMap.getRequestMap();
   }
}
