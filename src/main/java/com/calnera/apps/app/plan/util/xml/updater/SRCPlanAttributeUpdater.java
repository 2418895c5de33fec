/*
 * Declares no members of its own; it is an abstract CommonUpdater subtype that cannot be
 * instantiated directly.
 */
package com.calnera.apps.app.plan.util.xml.updater;

public abstract class SRCPlanAttributeUpdater extends CommonUpdater {
}
