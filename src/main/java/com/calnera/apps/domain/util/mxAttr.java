package com.calnera.apps.domain.util;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class mxAttr
{
   // Cannot instantiate
   private mxAttr()
   {
   }

   /**
    * Get choices of the attribute type
    * @param context the Matrix context
    * @param attrTypeName name of the attribute type
    * @returns StringList of choices
    * @throws MatrixException if Matrix error occurs
    */
   public static StringList getChoices(Context context, String attrTypeName)
      throws MatrixException
   {
      AttributeType attrType = new AttributeType(attrTypeName);
      // The type is opened only to read its choices and is closed before returning.
      attrType.open(context);
      StringList stringList = attrType.getChoices();
      attrType.close(context);

      return stringList;
   }

   /**
    * Create matrix.db.AttributeList from Map.
    * @param attrValueMap Map of attribute names and values
    * @returns matrix.db.AttributeList
    */
   public static AttributeList createAttributeList(Map attrValueMap)
   {
      // Builds one Attribute per map entry, in the map's key order. Every key and value must be a
      // String, or the cast throws ClassCastException.
      AttributeList attrList = new AttributeList( attrValueMap.size() );
      Iterator setIter = attrValueMap.keySet().iterator();
      while( setIter.hasNext() ) {
         String attrName = (String) setIter.next();
         String attrValue = (String) attrValueMap.get(attrName);
         AttributeType attrType = new AttributeType(attrName);
         attrList.addElement( new Attribute(attrType, attrValue) );
      }

      return attrList;
   }

}
