// Stand-in for the platform's icon/thumbnail service (com.lanvebex.cv): kernel helpers; hands commands to the kernel's MQL command.
package com.lanvebex.cv.misc;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public class MatrixUtils {
    /** Runs an MQL command with $1.. arguments and returns its trimmed result; a failing command throws. */
    public static String runCommand(Context ctx, String command, String[] args) throws MatrixException {
        MQLCommand mql = new MQLCommand();
        if (!mql.executeCommand(ctx, command, args)) {
            throw new MatrixException(mql.getError());
        }
        return mql.getResult().trim();
    }
}
