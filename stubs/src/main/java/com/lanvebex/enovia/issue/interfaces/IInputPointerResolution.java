// Stand-in for the platform's issue service (com.lanvebex.enovia.issue): a pointer to an item that resolves an issue.
package com.lanvebex.enovia.issue.interfaces;

public interface IInputPointerResolution extends IInputPointer {
}
