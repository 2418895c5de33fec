// Stand-in for the platform's icon/thumbnail service (com.lanvebex.cv): the HTTP client it hands to loaders.
package com.lanvebex.cv;

public class HttpInvoker {
}
