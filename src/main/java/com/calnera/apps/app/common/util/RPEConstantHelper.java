/*
 * Reads four named values from the context through PropertyUtil.getRPEValue: OBJECTID, ATTRNAME,
 * ATTRVALUE and NEWATTRVALUE. Each call passes false as the last argument, and each read goes to
 * the context again, because nothing is cached here.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

public final class RPEConstantHelper
{
  private RPEConstantHelper()
  {
  }

  public static String getObjectId(Context context) throws Exception
  {
    return PropertyUtil.getRPEValue(context, "OBJECTID", false);
  }

  public static String getAttributeName(Context context) throws Exception
  {
    return PropertyUtil.getRPEValue(context, "ATTRNAME", false);
  }

  public static String getAttributeValue(Context context) throws Exception
  {
    return PropertyUtil.getRPEValue(context, "ATTRVALUE", false);
  }

  public static String getNewAttributeValue(Context context) throws Exception
  {
    return PropertyUtil.getRPEValue(context, "NEWATTRVALUE", false);
  }
}
