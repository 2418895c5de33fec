// Stand-in for the platform's data-service model: the format a value is sent in.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public enum Format { UTC, STRING }
