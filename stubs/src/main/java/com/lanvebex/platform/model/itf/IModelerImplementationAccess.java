// Stand-in for the platform's access to a modeler's implementations.
package com.lanvebex.platform.model.itf;

public interface IModelerImplementationAccess {
}

