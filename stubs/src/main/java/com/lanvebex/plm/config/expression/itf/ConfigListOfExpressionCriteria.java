// Stand-in for the platform's list of criteria used in configuration expressions, by kind.
package com.lanvebex.plm.config.expression.itf;

import java.util.ArrayList;
import java.util.List;

public class ConfigListOfExpressionCriteria {
    private final List<ConfigExpressionCriteria> dictionaries = new ArrayList<>();
    private final List<ConfigExpressionCriteria> variants = new ArrayList<>();
    private final List<ConfigExpressionCriteria> evolutions = new ArrayList<>();

    public void addDictionaryCriteria(ConfigExpressionCriteria criteria) { dictionaries.add(criteria); }

    public void addVariantCriteria(ConfigExpressionCriteria criteria) { variants.add(criteria); }

    public void addEvolutionCriteria(ConfigExpressionCriteria criteria) { evolutions.add(criteria); }
}
