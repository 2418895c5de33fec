package com.calnera.apps.domain.util;

import matrix.db.Context;
import matrix.db.JPO;

/**  Utility class to handle policy states
*/
public class PolicyUtil
{
  /**
   * Comparison codes for checkState. The program receives the code as its decimal string, so GE is
   * passed as "4".
   */
  public static final int LT = 0;
  public static final int GT = 1;
  public static final int EQ = 2;
  public static final int LE = 3;
  public static final int GE = 4;
  public static final int NE = 5;


  /**
  * Returns true if the emxPolicyUtil check of the state with the comparator succeeds.
  *
  * @param context the user's <code>Context</code> object.
  * @param policyName as defined in eMatrix
  * @param stateName as defined in eMatrix
  * @param comparitor one of the comparisons as defined above
  * @return <code>boolean</code>.
  */
  public static boolean checkState(Context context, String policyName,
                   String stateName, int comparitor)
                   throws FrameworkException
  {

    boolean stateValue = false;
    try
    {
            // The check passes only when the emxPolicyUtil program returns 0.
            stateValue = JPO.invoke(context,"emxPolicyUtil",null,"checkState", new String[]{policyName,stateName,Integer.toString(comparitor)})==0;
    } 
    catch (Exception e) 
    {
      throw new FrameworkException(e.toString());
    }
    
    return stateValue;
  }
}
