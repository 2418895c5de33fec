// Stand-in for the platform's BOM expand/filter input.
package com.lanvebex.enovia.bom.modeler.interfaces.input;

public interface IBOMFilterIngress extends IBOMIngress {
}
