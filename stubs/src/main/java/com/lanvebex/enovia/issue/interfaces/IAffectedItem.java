// Stand-in for the platform's issue service (com.lanvebex.enovia.issue): an item that an issue affects.
package com.lanvebex.enovia.issue.interfaces;

public interface IAffectedItem extends IConnectedItem {
}
