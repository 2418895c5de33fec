// Stand-in for the platform's part data: basic identity and release phase of a part.
package com.lanvebex.enovia.partmanagement.modeler.interfaces.dvo;

public interface IPart {
    String getName();

    String getRevision();

    /** Whether the part is in the production release phase. */
    boolean isReleasePhase_Production();
}
