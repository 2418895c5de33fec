/*
 * Service unmarshalled from a root service element that holds a tasks list. start runs the tasks
 * one after another in array order. An exception from one task is logged with that task's name and
 * does not stop the rest.
 */
package com.calnera.apps.app.core.service;

import com.calnera.apps.app.core.Constants;
import com.calnera.apps.app.core.util.LogUtil;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "service")
public class TaskExecutionService implements Service {
	private TaskExecutor[] tasks = null;

	@XmlElementWrapper(name = "tasks")
	@XmlElement(name = "task")
	public TaskExecutor[] getTasks() {
		return tasks;
	}

	public void setTasks(TaskExecutor[] tasks) {
		this.tasks = tasks;
	}

	@Override
	public void start() {
		for (TaskExecutor task : tasks) {
			try {
				task.run();
			} catch (Exception e) {
				LogUtil.error(Constants.PACKAGE_NAME, "Error in executing task " + task.getName(), e);
			}
		}
	}
}
