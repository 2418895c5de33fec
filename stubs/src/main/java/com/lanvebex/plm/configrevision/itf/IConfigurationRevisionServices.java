// Stand-in for the platform's configuration-revision services.
package com.lanvebex.plm.configrevision.itf;

public interface IConfigurationRevisionServices {
}

