// Stand-in for the platform's icon/thumbnail service (com.lanvebex.cv): a loader of icon and thumbnail rules for a category.
package com.lanvebex.cv.files;

import com.lanvebex.cv.HttpInvoker;
import com.lanvebex.cv.Registry;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IconThumbnailLoader {
    void refreshRules(String category, Context ctx, Registry registry, HttpInvoker browser, Builder builder) throws MatrixException;

    /** Collects the rules a loader finds: a type (and policy pattern) maps to an image path. */
    interface Builder {
        void registerTypingRule(String type, String policy, String path);
    }
}
