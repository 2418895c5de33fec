// Stand-in for the VPLM modeler platform: a modeler session opened for a user. This host has no modeler
// implementations installed, so getModeler answers null for every name.
package com.lanvebex.vplm.modeler;

public class PLMCoreModelerSession {
    private final String user;
    private boolean open;
    private final VPLMAccess access = new VPLMAccess();

    private PLMCoreModelerSession(String user) { this.user = user; }

    public static PLMCoreModelerSession getPLMCoreModelerSession(String user, String password, String role) {
        return new PLMCoreModelerSession(user);
    }

    public void openSession() { open = true; }
    public void closeSession(boolean commit) { open = false; }
    public Object getModeler(String implementationClassName) { return null; }
    public VPLMAccess getVPLMAccess() { return access; }
}
