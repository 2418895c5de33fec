// Stand-in for the platform's icon/thumbnail service (com.lanvebex.cv): the registry of rules it hands to loaders.
package com.lanvebex.cv;

public class Registry {
}
