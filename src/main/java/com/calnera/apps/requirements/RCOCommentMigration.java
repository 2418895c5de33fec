package com.calnera.apps.requirements;

import matrix.db.Context;

public class RCOCommentMigration extends RCOMigration
{

    /**
     * Sets the targetType property to the Comment type.
     *
     * @param context the eMatrix context object
     */
    @Override
    protected void setTargetType (Context context)
    {
      // Only the target type is overridden here; everything else comes from RCOMigration.
      targetType = RequirementsUtil.getCommentType(context);
    }

}
