// Stand-in for the platform's toolbox handing out the configuration services: no configuration
// engine runs in this host, so every service asked for is refused.
package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

public final class ConfigServicesToolbox {
    private ConfigServicesToolbox() { }

    /** The decoupling parameter of the configuration engine. */
    public interface DecouplingParam extends IConfigDecouplingActivation {
    }

    private static UnsupportedOperationException none() {
        return new UnsupportedOperationException("no configuration engine in this host");
    }

    /** Whether the change multi-model control is activated: not in this host. */
    public static ChangeControlParam getChangeMultiModelControlActivationParam() {
        return ctx -> false;
    }

    /** The change multi-model control parameter of the configuration engine. */
    public interface ChangeControlParam {
        boolean hasChangeControl(Context context) throws Exception;
    }

    /** The name with the XML special characters escaped. */
    public static String addEscapeSequence(String name) {
        return name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** The analysis service: every analysis it is asked for needs the engine, and is refused. */
    public static IConfigExpressionAnalysisServices getExpressionAnalysisServices(Context context, String xsdPath, boolean decoupling) {
        return refusing(IConfigExpressionAnalysisServices.class);
    }

    /** The operation service: every operation it is asked for needs the engine, and is refused. */
    public static IConfigExpressionOperationServices getExpressionOperationServices(Context context, String xsdPath, boolean decoupling) {
        return refusing(IConfigExpressionOperationServices.class);
    }

    private static <T> T refusing(Class<T> service) {
        return service.cast(java.lang.reflect.Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service }, (proxy, method, args) -> {
            throw none();
        }));
    }

    public static IConfigMilestonesServices getMilestonesServices() { throw none(); }

    public static DecouplingParam getDecouplingParam() {
        return ctx -> false;
    }

    public static IConfigExpressionServices getExpressionServices(String xsdPath) { throw none(); }

    public static IConfigExpressionServices getExpressionServices(Context context, String xsdPath) { throw none(); }

    public static IConfigExpressionServices getExpressionServices(Context context, String xsdPath, boolean decoupling) { throw none(); }

    public static IConfigExpressionOperationServices getExpressionOperationServices(String xsdPath) { throw none(); }

    public static IConfigExpressionAnalysisServices getExpressionAnalysisServices(String xsdPath) { throw none(); }

    public static IConfigDataMigrationServices getDataMigrationServices(String xsdPath) { throw none(); }

    public static IConfigFilteringServices getFilteringServices() { throw none(); }
}
