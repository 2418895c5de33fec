// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.widget.jaxb;

public enum UpdateActions {
    NONE, CREATE, MODIFY, DELETE, CONNECT, DISCONNECT
}
