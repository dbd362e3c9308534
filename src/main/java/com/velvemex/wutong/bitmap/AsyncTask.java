package com.velvemex.wutong.bitmap;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The bitmap package's AsyncTask: android.os.AsyncTask with a two-thread executor for image work.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);
}
