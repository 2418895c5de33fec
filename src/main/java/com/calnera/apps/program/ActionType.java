/*
 * Package-private enum of three constants, visible only inside this package.
 */
package com.calnera.apps.program;

enum ActionType{
	AddTask,
	Modify,
	DeleteTasks
}
