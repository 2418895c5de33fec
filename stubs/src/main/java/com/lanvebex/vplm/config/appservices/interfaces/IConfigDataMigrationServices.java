// Stand-in for the platform's configuration data-migration service.
package com.lanvebex.vplm.config.appservices.interfaces;

import java.util.List;
import java.util.Set;

public interface IConfigDataMigrationServices {
    class ExpressionContext {
        public List Dictionaries;
        public List Changes;
        public List InheritedEffectivities;
    }

    class ChangeRefData {
        public String Name;
        public String UUID;
        public boolean IsPublished;
        public ExpressionDataToMigrate ExpressionData;
    }

    class ExpressionData {
        public String BinaryExpression;
        public String CompiledBinaryExpression;
        public List ExpressionCriteria;
        public List ExpressionCriteriaDictionaries;
        public List ExpressionImpactingCriteria;
        public List InheritedEffectivities;
        public List InheritedEffectivitiesDictionaries;
        public Set ConfiguredOwnerAttachedDictionaries;
    }

    class ExpressionDataToMigrate {
        public String IoExprBinary;
        public List expressionCriteria;
        public List expressionCriteriaNames;
        public List expressionImpactingCriteria;
    }

    ExpressionData[] ConvertEffectivityData(ExpressionContext context, ExpressionDataToMigrate[] data) throws Exception;

    ExpressionData[] ConvertEffectivityData(ExpressionContext context, ExpressionData[] data) throws Exception;
}
