// Stand-in for the host platform's widget/web-services class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.widget.jaxb;

public class Experience extends Widget {
    private Widget widget;

    public Widget getWidget() { return widget; }
    public void setWidget(Widget widget) { this.widget = widget; }
}
