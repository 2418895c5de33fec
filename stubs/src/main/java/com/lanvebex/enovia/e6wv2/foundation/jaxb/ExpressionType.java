// Stand-in for the platform's data-service model: what a column expression selects on (business object or relationship).
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public enum ExpressionType { BUS, REL }
