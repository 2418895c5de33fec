// Stand-in for the platform versioning services (revision numbering at creation), written from the callers.
package com.lanvebex.enovia.versioning.factory;

import com.lanvebex.enovia.versioning.util.ENOVersioningException;
import matrix.db.Context;
import matrix.db.Policy;

public class VersioningFactory {
    public interface VersioningServices {
        String computeRevisionNumberAtCreation(Context context, String type, String policy, int fileSequence,
                int duplicateSequence) throws ENOVersioningException;
    }

    /** The first revision of the policy's sequence. */
    public static VersioningServices getVersioningServices() {
        return (context, type, policy, f, d) -> {
            try {
                return new Policy(policy).getFirstInSequence(context);
            } catch (Exception e) {
                throw new ENOVersioningException(e.getMessage());
            }
        };
    }
}
