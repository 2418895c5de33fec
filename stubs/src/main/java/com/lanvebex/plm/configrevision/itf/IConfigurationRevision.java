// Stand-in for the platform's configuration revision.
package com.lanvebex.plm.configrevision.itf;

public interface IConfigurationRevision {
}

