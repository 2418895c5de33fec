// Stand-in helper for the platform's configuration modeler (com.lanvebex): the refusal every
// modeler call gives in this host, which runs no configuration engine.
package com.lanvebex.enovia.configuration.modeler;

final class ModelerNone {
    private ModelerNone() { }

    static UnsupportedOperationException none() {
        return new UnsupportedOperationException("no configuration modeler in this host");
    }
}
