/*
 * Adapts a Job to timer scheduling: every run calls Job.synchronize with the context and job fixed
 * at construction, so whoever schedules the task sets how often the job object is updated.
 */
package com.calnera.apps.domain;

import java.util.TimerTask;

import matrix.db.Context;

/**
 * Timer task of a running job: at each tick it writes the job's progress,
 * activity, status and state to the job object and reads back whether an
 * abort was requested (see Job.synchronize).
 */
public class JobMonitorTask extends TimerTask
{
    private Context _context;
    private Job _job;

    /**
     * @param context the context the job object is updated with
     * @param job the job to keep in step with its object
     */
    public JobMonitorTask(Context context, Job job)
    {
        _context = context;
        _job = job;
    }

    public void run()
    {
        _job.synchronize(_context);
    }
}
