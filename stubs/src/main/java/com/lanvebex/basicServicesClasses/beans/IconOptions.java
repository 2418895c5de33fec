// Stand-in for the platform basic web services (icons, JSON helpers, contexts), written from the callers.
package com.lanvebex.basicServicesClasses.beans;

import java.util.ArrayList;
import java.util.List;

public class IconOptions {
    private boolean includeSubtype;
    private List<String> mandatoryModelers = new ArrayList<>();

    public void setIncludeSubtype(boolean includeSubtype) { this.includeSubtype = includeSubtype; }
    public void setMandatoryModelers(List<String> mandatoryModelers) { this.mandatoryModelers = mandatoryModelers; }
}
