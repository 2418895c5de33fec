/*
 * Builds SurrogateObject instances, or subclasses chosen per business type, around DomainObjects
 * that are either loaded by id or newly created with the context from RunningState. Every path
 * ends the same way. The object's type name goes through getConsturctor, which looks up a class
 * name under the resource key emxSourcingAccelerator.type.<type> and caches that class's
 * no-argument constructor per type, falling back to SurrogateObject's own constructor. The new
 * instance then receives the DomainObject through setDomainObject. A single shared instance is
 * created eagerly and returned by getInstance, and its constructor cache is a ConcurrentHashMap,
 * so concurrent callers share it. Checked and framework exceptions are rethrown wrapped in
 * FrameworkException.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class SurrogateObjectFactory {
    /**
     * Created during class initialisation, before the static block below sets defaultConstructor;
     * the private constructor does not touch that field, so this order does not matter here.
     */
    private static SurrogateObjectFactory factory = new SurrogateObjectFactory();

    private static final String DEFAULT_PROPERTIES_FILE = "emxSourcingAccelerator";

    /**
     * The %1$s slot receives the type name with spaces turned into underscores, so type "My Type"
     * is looked up under emxSourcingAccelerator.type.My_Type.
     */
    private static final String MODULE_PROPERTIES_KEY = "emxSourcingAccelerator.type.%1$s";

    /**
     * No-argument constructor of SurrogateObject, used whenever a type has no mapped class name or
     * its mapped class cannot be found.
     */
    private static Constructor defaultConstructor = null;

    /**
     * Per-type cache keyed by the unmodified type name; only constructors of mapped classes that
     * loaded are stored, never the default fallback.
     */
    private ConcurrentHashMap<String, Constructor> cachedMap = null;

    static {
        // Resolves the fallback constructor once; if SurrogateObject has no public no-argument
        // constructor, the wrapped exception makes class initialisation fail, so the factory
        // cannot be used at all.
        try {
            Class defaultClass = SurrogateObject.class;
            defaultConstructor = defaultClass.getConstructor(new Class[0]);
        } catch (java.lang.NoSuchMethodException e) {
            throw new FrameworkException(e);
        } catch (java.lang.SecurityException e) {
            throw new FrameworkException(e);
        }
    }

    public static SurrogateObjectFactory getInstance() {
        return factory;
    }

    private SurrogateObjectFactory() {
        cachedMap = new ConcurrentHashMap<String, Constructor>();
    }

    /**
     * Loads the DomainObject and its type name; results are kept in fields because Runnable.run
     * returns nothing, and both stay null until run has completed, while any failure is rethrown
     * as FrameworkException.
     */
    private static final class ObjectRetrieve implements Runnable {
        private String typeName = null;

        private String objectId = null;

        private DomainObject object = null;

        public ObjectRetrieve(String oid) {
            objectId = oid;
        }

        public void run() {
            try {
                object = DomainObject.newInstance(RunningState.getContext(), objectId);
                typeName = object.getInfo(RunningState.getContext(), DomainObject.SELECT_TYPE);
            } catch (Exception e) {
                throw new FrameworkException(e);
            }
        }

        public DomainObject getObject() {
            return object;
        }

        public String getType() {
            return typeName;
        }
    }

    public <T extends SurrogateObject> T newInstance(String objectID) {
        try {
            // The lookup runs through an ImpersonatedExecutor, and the type and object are read
            // from the task right after execute returns, so both depend on the task having run by
            // then.
            ImpersonatedExecutor executor = new ImpersonatedExecutor();
            ObjectRetrieve retrieve = new ObjectRetrieve(objectID);
            executor.execute(retrieve);
            // The constructor is chosen from the type stored on the server for this id, not from
            // what the caller expects; because of erasure the cast to T is unchecked and a
            // mismatch only fails at the caller's assignment.
            Constructor consturctor = getConsturctor(retrieve.getType());
            DomainObject object = retrieve.getObject();
            SurrogateObject instance = (SurrogateObject) consturctor.newInstance(new Object[0]);
            instance.setDomainObject(object);
            return (T) instance;
        } catch (com.calnera.apps.domain.util.FrameworkException e) {
            throw new FrameworkException(e);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * itemType and policyType are symbolic names, resolved to real schema names through
     * PropertyUtil.getSchemaProperty before use.
     */
    public <T extends SurrogateObject> T create(String itemType, String policyType, String itemRevision, String vaultName, String name, String description, Map<String, ?> attributes) {
        String localVaultName = vaultName;
        Context context = RunningState.getContext();
        try {
            DomainObject object = new DomainObject();
            String schemaType = PropertyUtil.getSchemaProperty(context, itemType);
            String policy = PropertyUtil.getSchemaProperty(context, policyType);
            // A null or whitespace-only revision is replaced by the resolved policy's default
            // revision.
            String revision = (itemRevision == null || itemRevision.trim().length() < 1) ? object.getDefaultRevision(context, policy) : itemRevision;
            // With a blank vault name the real vault stays Vaults.E_SERVICE_PRODUCTION and
            // localVaultName becomes the symbolic name vault_eServiceProduction for autoName
            // below; otherwise the real vault is resolved from the symbolic name given.
            String vault = Vaults.E_SERVICE_PRODUCTION;
            if (localVaultName == null || localVaultName.trim().length() == 0) {
                localVaultName = "vault_eServiceProduction";
            } else {
                vault = PropertyUtil.getSchemaProperty(context, localVaultName);
            }
            // Without a name, autoName generates and creates the object from the symbolic type and
            // policy names and the returned id is bound to the DomainObject; with a name,
            // createObject uses the resolved schema names.
            if (name == null || name.length() == 0) {
                String serialName = FrameworkUtil.autoName(context, itemType, "", policyType, localVaultName, revision);
                object.setId(serialName);
            } else {
                object.createObject(context, schemaType, name, revision, policy, vault);
                object.getId();
            }
            // An empty description or attribute map is skipped, so a null map never reaches
            // setAttributeValues.
            if (description != null && description.length() > 0) {
                object.setDescription(context, description);
            }
            if (attributes != null && attributes.size() > 0) {
                object.setAttributeValues(context, attributes);
            }
            // update runs after the description and attributes are set, and only then is the
            // instance class chosen, from the type read back from the created object.
            object.update(context);
            SurrogateObject instance = (SurrogateObject) getConstructor(object).newInstance(new Object[0]);
            instance.setDomainObject(object);
            return (T) instance;
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Takes real names with no symbolic lookup, and picks the instance class from the type
     * argument exactly as passed.
     */
    public <T extends SurrogateObject> T create(String name, String type, String policy, String revision, String vaultName) {
        try {
            DomainObject object = DomainObject.newInstance(RunningState.getContext());
            object.createObject(RunningState.getContext(), type, name, revision, policy, vaultName);
            SurrogateObject instance = (SurrogateObject) getConsturctor(type).newInstance(new Object[0]);
            instance.setDomainObject(object);
            return (T) instance;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    public <T extends SurrogateObject> T create(SurrogateObject fromObject, String relationshipName, boolean isFrom, String name, String type, String policy, String revision, String vaultName) {
        return create(fromObject, relationshipName, isFrom, name, type, policy, revision, false, vaultName);
    }

    /**
     * Creates the object and connects it to fromObject in one createAndConnect call, with isFrom
     * passed through. A null name becomes getUniqueName(type + "-"), so type Document gives the
     * prefix "Document-". With uniqueRevision, revision A gives getUniqueName("A-") and a null
     * revision gives getUniqueName("").
     */
    public <T extends SurrogateObject> T create(SurrogateObject fromObject, String relationshipName, boolean isFrom, String name, String type, String policy, String revision, boolean uniqueRevision, String vaultName) {
        try {
            DomainObject object = DomainObject.newInstance(RunningState.getContext());
            object.createAndConnect(RunningState.getContext(), type, (name == null) ? object.getUniqueName(type + "-") : name, (uniqueRevision) ? object.getUniqueName((revision != null) ? (revision + "-") : "") : revision, policy, vaultName, relationshipName, fromObject.getDomainObject(), isFrom);
            SurrogateObject instance = (SurrogateObject) getConsturctor(type).newInstance(new Object[0]);
            instance.setDomainObject(object);
            return (T) instance;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Attributes are written after the object is created and connected, through the returned
     * surrogate rather than in the creation call.
     */
    public <T extends SurrogateObject> T create(SurrogateObject fromObject, String relationshipName, boolean isFrom, String name, String type, String policy, String revision, String vaultName, Map<String, String> attributes) {
        SurrogateObject obj = create(fromObject, relationshipName, isFrom, name, type, policy, revision, vaultName);
        obj.setAttributeValues(attributes);
        return (T) obj;
    }

    /**
     * Passes fromObject's vault as the vault name, so the new object goes to the same vault as the
     * object it is connected to.
     */
    public <T extends SurrogateObject> T create(SurrogateObject fromObject, String relationshipName, boolean isFrom, String name, String type, String policy, String revision) {
        try {
            return create(fromObject, relationshipName, isFrom, name, type, policy, revision, fromObject.getVault());
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    public <T extends SurrogateObject> T create(SurrogateObject fromObject, String relationshipName, boolean isFrom, String name, String type, String policy, String revision, Map<String, String> attributes) {
        SurrogateObject obj = create(fromObject, relationshipName, isFrom, name, type, policy, revision, fromObject.getVault());
        obj.setAttributeValues(attributes);
        return (T) obj;
    }

    /**
     * Reads the stored type of an existing object from the server, then resolves it like any type
     * name.
     */
    private Constructor getConstructor(DomainObject object) throws Exception {
        return getConsturctor(object.getInfo(RunningState.getContext(), DomainObject.SELECT_TYPE));
    }

    private Constructor getConsturctor(String type) throws Exception {
        // A cache hit returns at once; on a miss, any error while reading the property is treated
        // as no mapping, which leads to the default constructor.
        Constructor constructor = cachedMap.get(type);
        if (constructor == null) {
            String className = null;
            try {
                className = EnoviaResourceBundle.getProperty(RunningState.getContext(), String.format(MODULE_PROPERTIES_KEY, new Object[] { type.replace(' ', '_') }));
            } catch (Exception e) {}
            // A non-empty class name is loaded and its public no-argument constructor cached;
            // putIfAbsent keeps the first constructor stored when two threads resolve the same
            // type at once. A class without such a constructor makes getConstructor throw to the
            // caller. A class that cannot be found is logged and replaced by the default without
            // caching, so the lookup repeats on later calls.
            if (className != null && className.length() > 0) {
                try {
                    constructor = Class.forName(className).getConstructor(new Class[0]);
                    cachedMap.putIfAbsent(type, constructor);
                } catch (ClassNotFoundException e) {
                    LogUtil.error(com.calnera.apps.app.core.config.Constants.PACKAGE_NAME, e.toString(), e);
                    constructor = defaultConstructor;
                }
            } else {
                constructor = defaultConstructor;
            }
        }
        return constructor;
    }
}
