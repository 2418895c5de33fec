/*
 * Pairs each consumer annotation with the ConsumerExecutor subclass that serves it, and builds
 * configured executors on request.
 */
package com.calnera.apps.app.core.action.consumer;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.annotation.DataActionArgs;
import com.calnera.apps.app.core.annotation.ProgramMapArgs;

import java.lang.annotation.Annotation;

/**
 * Consumer type definition.
 */
@Deprecated
public enum ConsumerType {
	PROGRAM_MAP_ARGS(ProgramMapArgs.class, ProgramMapConsumerExecutor.class), 
	DATA_ACTION_ARGS(DataActionArgs.class, DataActionConsumerExecutor.class);

	private Class<? extends Annotation> annoCls;
	private Class<? extends ConsumerExecutor> executor;

	private ConsumerType(Class<? extends Annotation> annoCls, Class<? extends ConsumerExecutor> executor) {
		this.annoCls = annoCls;
		this.executor = executor;
	}

	public Class<? extends Annotation> getAnnotation() {
		return annoCls;
	}

	/**
	 * Each call creates a new executor through its no-argument constructor and gives it this type
	 * and its annotation, so consume can be used right away. Instantiation or access failures
	 * surface as FrameworkException.
	 */
	public ConsumerExecutor createConsumerExecutor() {
		try {
			ConsumerExecutor instance = executor.newInstance();
			instance.setConsumerType(this);
			instance.setAnnotation(annoCls);
			return instance;
		} catch (InstantiationException e) {
			throw new FrameworkException(e);
		} catch (IllegalAccessException e) {
			throw new FrameworkException(e);
		}
	}
}
