/*
 * Holds names of organization types, relationships and one attribute, plus process keys and three
 * methods that map those keys to display text. Some names are copied from DomainConstants; the
 * rest are looked up once, when the class is initialized, by passing a symbolic name to
 * PropertyUtil.getSchemaProperty. Each init method reads every label from the resource bundle with
 * the context that RunningState.getContext() returns, so it must run while a context is available.
 * None of the maps is cached, so each call reads the bundle again.
 */
package com.calnera.apps.app.organization;

import com.calnera.apps.app.common.util.UtilConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The <code>OrganizationConstants</code> class contains organization schema
 * constants and process mappings.
 *
 */
public class OrganizationConstants {

    /* Application constants */
    public static final String REL_SUBSIDIARY = DomainConstants.RELATIONSHIP_SUBSIDIARY;
    /**
     * These reuse the names already held in DomainConstants, so this class and DomainConstants
     * give the same values.
     */
    public static final String REL_DIVISION = DomainConstants.RELATIONSHIP_DIVISION;
    public static final String REL_MEMBER = DomainConstants.RELATIONSHIP_MEMBER;
    /**
     * The symbolic name is kept next to its resolved value so that callers can use either form.
     */
    public static final String SYMBOLIC_TYPE_PRODUCTION_OFFICE = "type_ProductionOffice";
    public static final String TYPE_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCTION_OFFICE);
    public static final String SYMBOLIC_TYPE_AGENT = "type_Agent";
    public static final String TYPE_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_AGENT);
    public static final String TYPE_LOCATION = DomainConstants.TYPE_LOCATION;
	public static final String SYMBOLIC_REL_COMPANY_AGENT = "relationship_CompanyAgent";
	public static final String SYMBOLIC_REL_CAPABILITY = "relationship_Capability";
	public static final String REL_COMPANY_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPANY_AGENT);
	public static final String REL_CAPABILITY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CAPABILITY);
	public static final String REL_ORGANIZATION_LOCATION = DomainConstants.RELATIONSHIP_ORGANIZATION_LOCATION;
    /**
     * Only the resolved name is public here; the symbolic name is written inline.
     */
    public static final String REL_ALLOCATING_PRODUCTION_OFFICE = PropertyUtil
            .getSchemaProperty("relationship_AllocatingProductionOffice");
    public static final String ATTR_COUNTRY_OF_IMPORT = PropertyUtil
    .getSchemaProperty("attribute_CountryofImport");
	
	/**
	 * The four agent keys also form the end of the bundle key in initAgentProcessMapping, so
	 * changing one of these values changes which label is read.
	 */
	public static final String MPOA = "MPOA";
    public static final String FGPOA = "FGPOA";
    public static final String QCPOA = "QCPOA";
    public static final String ALLOCATIONPOA = "AllocationPOA";
    /**
     * The supplier and factory keys are used only as map keys, because their bundle keys are
     * written out in full; MTSUPPLIER is looked up under the suffix MaterialTesting, not
     * MTSupplier.
     */
    public static final String MTSUPPLIER = "MTSupplier";
    public static final String GARMENTTESTING = "GarmentTesting";
    public static final String FGSUPPLIER = "FGSupplier";
    public static final String TRIMSUPPLIER = "TrimSupplier";
    public static final String FGFACTORY = "FGFactory";
    public static final String MILL = "Mill";
     
    /**
     * Initialize Agent Process Mapping using the display values from the
     * resource bundle.
     */
    public static Map<String, String> initAgentProcessMapping(){
        try {
            // Each entry calls getContext again rather than reading it once, so all four lookups
            // use whatever context is current at that moment.
            Map<String, String> map = new HashMap<String, String>();
            map.put(MPOA,EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAccelerator.AgentProcess."+MPOA));
            map.put(FGPOA,EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAccelerator.AgentProcess."+FGPOA));
            map.put(QCPOA,EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAccelerator.AgentProcess."+QCPOA));
            map.put(ALLOCATIONPOA,EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAccelerator.AgentProcess."+ALLOCATIONPOA));

            // On success the map is read-only, and a caller's put throws
            // UnsupportedOperationException.
            return Collections.unmodifiableMap(map);
        } catch (Exception exception) {
            // A failure on any entry discards the entries already read, so a partly filled map is
            // never returned; the caller gets an empty map that, unlike the success case, can be
            // changed.
            LogUtil.error(UtilConstants.PACKAGE_NAME,exception.toString(),exception);
            return new HashMap<String, String>();
        }
    }
    
    /**
     * Initialize Supplier Process Mapping using the display values from the
     * resource bundle.
     */
    public static Map<String, String> initSupplierProcessMapping(){
        try {
            Map<String, String> map = new HashMap<String, String>();
            // The bundle key suffix differs from the map key here, while the other three suffixes
            // match their keys.
            map.put(MTSUPPLIER,EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAccelerator.SupplierProcess.MaterialTesting"));
            map.put(GARMENTTESTING,EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAccelerator.SupplierProcess.GarmentTesting"));
            map.put(FGSUPPLIER,EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAccelerator.SupplierProcess.FGSupplier"));
            map.put(TRIMSUPPLIER,EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAccelerator.SupplierProcess.TrimSupplier"));

            return Collections.unmodifiableMap(map);
        } catch (Exception exception) {
            // As in the agent mapping, the error is only logged, so a caller sees an empty map
            // rather than an exception.
            LogUtil.error(UtilConstants.PACKAGE_NAME,exception.toString(),exception);
            return new HashMap<String, String>();
        }
    }

    /**
     * Initialize Factory Process Mapping using the display values from the
     * resource bundle.
     */
    public static Map<String, String> initFactoryProcessMapping(){
        try {
            Map<String, String> map = new HashMap<String, String>();
            // The map has two entries, FGFACTORY and MILL, and each label comes from the
            // FactoryProcess key of the same name.
            map.put(FGFACTORY,EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAccelerator.FactoryProcess.FGFactory"));
            map.put(MILL,EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAccelerator.FactoryProcess.Mill"));

            return Collections.unmodifiableMap(map);
        } catch (Exception exception) {
            LogUtil.error(UtilConstants.PACKAGE_NAME,exception.toString(),exception);
            // If either lookup fails, the caller gets an empty changeable map instead of the two
            // labels.
            return new HashMap<String, String>();
        }
    }
}
