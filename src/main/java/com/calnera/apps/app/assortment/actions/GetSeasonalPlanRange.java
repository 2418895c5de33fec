/*
 * Supplies the range map of an inherited type-range lookup, but runs that lookup inside a
 * super-user operation. execute wraps the lookup in the inner operation, whose doAction calls
 * getRange, which in turn calls the parent class's execute. Any exception is logged, and null is
 * returned in place of the map.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.data.AbstractGetTypeRange;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.util.LogUtil;

import java.io.Serializable;
import java.util.Map;

import matrix.util.StringList;

public class GetSeasonalPlanRange extends AbstractGetTypeRange
{

    /**
     * The query pattern settings default to the wildcard, and the where condition defaults to
     * empty.
     */
    private String type = "*";
    private String name = "*";
    private String revision = "*";
    private String vault = "*";
    private String whereCondition = "";

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getRevision()
    {
        return revision;
    }

    public void setRevision(String revision)
    {
        this.revision = revision;
    }

    public String getVault()
    {
        return vault;
    }

    public void setVault(String vault)
    {
        this.vault = vault;
    }

    public String getWhereCondition()
    {
        return whereCondition;
    }

    public void setWhereCondition(String whereCondition)
    {
        this.whereCondition = whereCondition;
    }

    public boolean isDefaultBlank()
    {
        return true;
    }

    /**
     * Goes through the runner so getRange runs inside the super-user operation; a failure leaves
     * range null, and null is returned.
     */
    public Serializable execute()
    {
        Map range = null;
        try
        {
            SuperData superData = new SuperData();
            ImpersonateRunner runner = superData;
            range = (Map)runner.execute();
        }
        catch (Exception e)
        {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
        }
        return (Serializable)range;
    }

    class SuperData extends AbstractSuperUserOperation
    {

        public Object doAction()
        {
            return (Object)getRange();
        }
    }

    /**
     * Calls the parent execute explicitly, because this class's execute would lead back through
     * the runner into this method again.
     */
    public Map<String, StringList> getRange()
    {
        return (Map<String, StringList>)super.execute();
    }

    /**
     * Returns null and empty arrays, so no extra condition and no expand ranges or resources are
     * supplied.
     */
    public String buildCondition()
    {
        return null;
    }

    public String[] getExpandRange()
    {
        return new String[] {};
    }

    public String[] getExpandRangeResource()
    {
        return new String[] {};
    }
}
