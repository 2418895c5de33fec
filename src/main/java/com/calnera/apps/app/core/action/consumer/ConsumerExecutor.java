/*
 * Injects a value into an action by invoking each of its methods that carry a configured
 * annotation. consume looks those methods up through ActionAnnotationManager, and the subclass's
 * prepareValue supplies the argument from the OperationContext. ConsumerType sets the type and the
 * annotation when it creates an instance, and the annotation must be set before consume is called.
 */
package com.calnera.apps.app.core.action.consumer;

import com.calnera.apps.app.core.action.Action;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.annotation.ActionAnnotationManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Consumer process.
 */
@Deprecated
public abstract class ConsumerExecutor {
	private ConsumerType consumerType;

	private Class<? extends Annotation> annoCls;

	public void setConsumerType(ConsumerType consumerType) {
		this.consumerType = consumerType;
	}

	public ConsumerType getConsumerType() {
		return consumerType;
	}

	public void setAnnotation(Class<? extends Annotation> annoCls) {
		this.annoCls = annoCls;
	}

	public abstract Object prepareValue(OperationContext ctx);

	public void consume(Action<?> action, OperationContext ctx) {
		internalConsume(action, ctx, ActionAnnotationManager.getAnnotatedMethod(action, annoCls));
	}
	
	protected void internalConsume(Action<?> action, OperationContext ctx, Method[] methods) {
		try {
			if (methods != null) {
				for (Method method : methods) {
					// prepareValue runs once per method, so each method gets its own prepared
					// value. Any reflection failure is rethrown as ConsumerException and skips the
					// remaining methods.
					method.invoke(action, prepareValue(ctx));
				}
			}
		} catch (InvocationTargetException e) {
			throw new ConsumerException(e);
		} catch (IllegalAccessException e) {
			throw new ConsumerException(e);
		} catch (IllegalArgumentException e) {
			throw new ConsumerException(e);
		}
	}
}
