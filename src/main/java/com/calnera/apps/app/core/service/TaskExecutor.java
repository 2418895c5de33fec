/*
 * Runs a configured class as a task. Each run creates a fresh instance of the execute class
 * through its no-argument constructor, applies the property settings to it in array order, and
 * then calls its run. Any failure, including a class that is not Runnable, is rethrown wrapped in
 * a RuntimeException.
 */
package com.calnera.apps.app.core.service;

import javax.xml.bind.annotation.XmlAttribute;

public abstract class TaskExecutor implements Runnable {
	private String name = null;

	public abstract Class getExecuteClass();
	
	public abstract PropertySetting[] getPropertySettings();
	
	public String getName() {
		return name;
	}

	@XmlAttribute
	public void setName(String name) {
		this.name = name;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			Runnable task = (Runnable)getExecuteClass().newInstance();
			PropertySetting[] settings = getPropertySettings();
			if (settings != null) {
				for (int i=0; i < settings.length; i++) {
					settings[i].set(task);
				}
			}
			
			task.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
