package com.calnera.apps.productline;

import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * The <code>emxPart</code> class represents the part JPO functionality for the Product Central product.
 */
public class Part extends ProductLineCommon
{

    /**
     * Constructs a new emxPart object.
     *
     * @throws Exception if operation fail
     */
    public Part()
        throws Exception
    {
    }
    /**
     * Constructs a new emxPart object.
     *
     * @throws Exception if operation fail
     */
    public Part(String id)
        throws Exception
    {
        // The id is passed straight to ProductLineCommon.
        super(id);
    }
    /**
     * Constructs a new emxPart object.
     *
     * @throws Exception if operation fail
     */
    public Part(BusinessObject object)
        throws Exception
    {
        super(object);
    }

    /**
     * Constructs a new emxPart object.
     *
     * @param fOID DCOid
     * @throws Exception if operation fail
     */
    public Part(DecoratedOid fOID)
        throws Exception
    {
        // Only the plain object id carried by the decorated id is passed on.
        super(fOID.getOID());
    }

    /**
     * Disconnects an array of parts; does nothing here.
     *
     * @param context The eMatrix Context of the request.
     * @param ascId   This is relationship ID on which you want to disconnect.
     * @return        boolean, always true
     * @throws        FrameworkException
     */

     public boolean disconnect(Context context, String[] ascId,String strRelName[])
        throws FrameworkException
    {
        // Returns true for any input; no relationship named in ascId or strRelName is touched.
        return true;
    }


     /**
      * Gets the part details based on the partId; not provided here.
      *
      * @param context The eMatrix Context of the request.
      * @param String partId.
      * @return null.
      * @throws        FrameworkException
      */
      public Map getPartDetails(Context context,String partId)
         throws FrameworkException
     {

       // Always null, whatever partId is given; callers must check before reading the map.
       return null;
     }

     /**
      * Edits the part; does nothing here.
      *
      * @param context The eMatrix Context of the request.
      * @param String partId.
      * @param FormBean formBean.
      * @throws        FrameworkException
      */
   public void editPart(Context context, String partId, FormBean formBean)
      throws FrameworkException
  {
    // Writes nothing; partId and formBean are not read.
    return ;
  }

   /**
    * Replaces one part to another; does nothing here.
    *
    * @param context The eMatrix Context of the request.
    * @param FormBean formBean.
    * @return boolean, always true
    * @throws        FrameworkException
    */
    public boolean replacePart(Context context, FormBean formBean)
        throws FrameworkException
    {
      // Reports true for any form without replacing a part.
      return true;
    }

    }
