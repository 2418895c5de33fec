// Stand-in for the platform's issue service (com.lanvebex.enovia.issue): an item that resolves an issue.
package com.lanvebex.enovia.issue.interfaces;

public interface IResolution extends IConnectedItem {
}
