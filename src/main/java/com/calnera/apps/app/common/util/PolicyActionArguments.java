/*
 * Keeps the raw argument array and returns that same array reference from getArgs.
 */
package com.calnera.apps.app.common.util;

public class PolicyActionArguments  extends ActionArguments
{
  private String[] args = null;
 
  public PolicyActionArguments(String[] args)
  {
    this.args = args;
  }

  public String[] getArgs()
  {
    return args;
  }
  
}
