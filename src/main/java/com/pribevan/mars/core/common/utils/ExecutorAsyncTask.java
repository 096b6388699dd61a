package com.pribevan.mars.core.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTask on an executor: onPreExecute runs on the calling thread, doInBackground on a worker
 * thread and onPostExecute on the main thread with its result.
 */
public abstract class ExecutorAsyncTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Hook before the background work; nothing by default. */
    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    /** Hook with the background result; nothing by default. */
    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final ExecutorAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    result = doInBackground(params);
                } catch (Exception e) {
                    UjLog.LogErr(ExecutorAsyncTask.this.getClass().getSimpleName(), e);
                }
                final Result finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(finalResult);
                    }
                });
            }
        });
        return this;
    }
}
