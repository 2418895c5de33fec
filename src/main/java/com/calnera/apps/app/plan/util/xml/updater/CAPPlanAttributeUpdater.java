/*
 * Base for CAP plan updaters: on top of CommonUpdater, subclasses must supply reading and writing
 * of an attribute on a SupplierPeriodAllocation.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

/**
 * Abstract class for CAPPlanAttributeUpdater
 * 
 */
public abstract class CAPPlanAttributeUpdater extends CommonUpdater {
    public abstract Object getSupplierPeriodValue(SupplierPeriodAllocation planPeriodAllocation);
    public abstract void updateSupplierPeriod(SupplierPeriodAllocation planPeriodAllocation, Object obj);
}
