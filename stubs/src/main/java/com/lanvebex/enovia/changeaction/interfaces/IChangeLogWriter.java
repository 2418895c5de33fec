// Stand-in for the platform's change-log writer.
package com.lanvebex.enovia.changeaction.interfaces;

public interface IChangeLogWriter {
}

