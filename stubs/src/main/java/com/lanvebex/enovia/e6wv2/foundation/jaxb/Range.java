// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.util.ArrayList;
import java.util.List;

public class Range {
    private final List<Item> item = new ArrayList<Item>();

    public List<Item> getItem() { return item; }

    public static class Item {
        private String value;
        private String display;

        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
        public String getDisplay() { return display; }
        public void setDisplay(String display) { this.display = display; }
    }
}
