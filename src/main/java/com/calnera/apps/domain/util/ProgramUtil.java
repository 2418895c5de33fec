package com.calnera.apps.domain.util;

import matrix.db.Context;
import matrix.util.StringList;

public class ProgramUtil
{
  /**
   * Disallow instantiation of this class.
   */
  private ProgramUtil()
  {
  }
  
  /**
  * function to compile a program
  * @param context matrix Context.
  * @param programNames the list of progran to compile.
  * @param force  use Force.
  **/
  public static void compile( Context context, 
                              StringList programNames,
                              boolean force )
                       throws FrameworkException
  {
      try
      {
          // A null or empty list runs nothing.
          if (programNames != null  && programNames.size() > 0)
          {
            // All names go into one quoted, comma-separated list. For example, ["a","b"] with
            // force gives: compile program "a,b" force.
            String commandStatement="compile program \"";
        
            for( int counter = 0; counter < programNames.size(); counter++ )
            {
              String programName = (String)programNames.get(counter);
              // A name holding a double quote would end the quoted list early, so it is rejected
              // before anything is compiled.
              if (programName != null && programName.indexOf('"') > -1)
              {
                throw new FrameworkException("Invalid program name: " + programName);
              }
              commandStatement += programName + "," ;
            }
            // Removes the trailing comma left by the loop.
            commandStatement = commandStatement.substring( 0, commandStatement.length() - 1 );
            commandStatement += "\" ";
          
            if( force == true )
            {
              commandStatement += "force";
            }
        
            // the command is executed accessing matrix as a System Super User.
            MqlUtil.mqlCommand( context, commandStatement, true );
          }
      }
      catch( Exception ex )
      {
          throw new FrameworkException(ex);
      }
  }
}
