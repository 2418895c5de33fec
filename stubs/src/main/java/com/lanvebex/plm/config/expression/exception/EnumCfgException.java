// Stand-in for the platform's configuration error kinds.
package com.lanvebex.plm.config.expression.exception;

public enum EnumCfgException {
    AccessDeniedInContext, Error3DPartReference, ErrorConfigEngineOutput, ErrorDataOutOfDate, ErrorDecouplingNotActivated, ErrorDuringSave, ErrorFrozenCfgRevImpacted, ErrorFrozenEvolutionImpacted, ErrorGetSetData, ErrorInputParameter, ErrorInstanceControlledByCA, ErrorLicenseSetEvolutionNotGranted, ErrorLicenseSetVariantNotGranted, ErrorLoadDictionary, ErrorModelNotAttached, ErrorNoEnabledCriteria, ErrorNoModelAttached, ErrorNotUsingCorrectDomain, ErrorObjectNotFound, ErrorOperationNotAllowed, ErrorTooManyDomains, ErrorUpdatingCfgRev, ErrorWrongCombinationOfDomains, ErrorXCADReference, UnknownError, XMLNotWellFormated
}
