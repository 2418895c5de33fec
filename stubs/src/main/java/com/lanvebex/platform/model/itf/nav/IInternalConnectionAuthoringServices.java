// Stand-in for the platform's connection authoring services.
package com.lanvebex.platform.model.itf.nav;

public interface IInternalConnectionAuthoringServices {
}

