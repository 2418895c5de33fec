// Stand-in for the platform's EBOM instance data: unit of measure and quantity of a BOM connection.
package com.lanvebex.enovia.bom.modeler.interfaces.dvo;

public interface IEBOM {
    boolean isUnitOfMeasure_Each();

    String getQuantity();
}
