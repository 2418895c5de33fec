// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: values printed for the relationship that leads to a data object.
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

public class RelelementMap extends java.util.HashMap<String, Object> {
}
