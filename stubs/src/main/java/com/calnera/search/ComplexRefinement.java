// Stand-in for the platform's combined full-text search refinement: a list of refinements.
package com.calnera.search;

import java.util.ArrayList;
import java.util.List;

public class ComplexRefinement extends SearchRefinement {

}
