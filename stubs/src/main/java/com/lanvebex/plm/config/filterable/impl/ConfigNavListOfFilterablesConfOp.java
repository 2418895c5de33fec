// Stand-in for the configuration engine's layer of configured operations on a list of filterables:
// it builds the list's filterables on first use, one per filterable instance, through the
// filterables factory; the configured operations themselves need the engine, which this host lacks.
package com.lanvebex.plm.config.filterable.impl;

import com.calnera.apps.interfaces.IConfiguredOperationsServices.CfgExtendType;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public abstract class ConfigNavListOfFilterablesConfOp extends ConfigNavListOfFilterablesGetSet {

    protected final Context internalContext;

    protected boolean unitaryCfgNavFilterableComputed = false;

    protected ConfigNavListOfFilterablesConfOp(Context context) {
        super(context);
        this.internalContext = context;
    }

    /** Builds the filterable of each filterable instance of the list. */
    protected void fillListOfConfigNavFilterable(Context context) throws Exception {
        ConfigFilterablesFactoryImpl factory = new ConfigFilterablesFactoryImpl();
        for (Map.Entry<String, IConfigNavFilterable> entry : listOfConfigNavFilterable.entrySet()) {
            if (entry.getValue() == null && !listOfNonFilterableInstances.contains(entry.getKey())) {
                entry.setValue(factory.createFilterable(context, entry.getKey()));
            }
        }
        unitaryCfgNavFilterableComputed = true;
    }

    public IConfigNavFilterable getFilterable(String physicalid) {
        try {
            if (!unitaryCfgNavFilterableComputed) fillListOfConfigNavFilterable(internalContext);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return listOfConfigNavFilterable.get(physicalid);
    }

    /** Takes the non-filterable instances out of the list and answers their connections. */
    public List<INavBusConnection> removeAllNonFilterableInstances() {
        List<INavBusConnection> removed = new ArrayList<>();
        for (String physicalid : listOfNonFilterableInstances) {
            listOfConfigNavFilterable.remove(physicalid);
            removed.add(() -> physicalid);
        }
        listOfNonFilterableInstances.clear();
        return removed;
    }

    public Object[] addOperation(Context context, IConfigOperand operand) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    public Object[] cutOperation(Context context, IConfigOperand operand) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    public Object[] extendOperation(Context context, IConfigOperand operand, CfgExtendType type) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }
}
