// Stand-in for the platform basic web services (icons, JSON helpers, contexts), written from the callers.
package com.lanvebex.basicServicesClasses.beans;

/** The icon of a type: small and large image URLs under the given server path. */
public class Icon {
    private final String smallName;
    private final String largeName;

    public Icon(String smallName, String largeName) {
        this.smallName = smallName;
        this.largeName = largeName;
    }

    public String getSmallUrl(String base) { return (base == null ? "" : base) + "/common/images/" + smallName; }

    public String getLargeUrl(String base) { return (base == null ? "" : base) + "/common/images/" + largeName; }
}
