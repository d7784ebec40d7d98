/*
 * Runs a subclass's doInBackground2 on an executor thread and hands the outcome back through a
 * Handler. executeOnExecutor moves the task from PENDING to RUNNING, calls onPreExecute, stores
 * the params in the worker and submits the FutureTask; the worker marks itself invoked, runs the
 * work and posts the result as message 1. ResultHandler then calls finishTask, which picks
 * onCancelled or dispatchResult and sets FINISHED. If the worker never ran, FutureTask.done posts
 * null instead, so a task cancelled before it starts still reaches finishTask.
 */
package com.lorvidor.calendar.util;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务工具类。注意：有2种类型的执行器分别是threadPoolExecutor及serialExecutor。
 * 并且在子类中必须重写doInBackground2方法，在此方法中做业务方法的调用。需要调用后台任务的地方，重写此类，然后调用方法execute2()即可启动后台任务的执行。
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Names pool threads with one counter shared by every task, starting at 1, so the first thread
     * is "AsyncTask #1".
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + this.threadNumber.getAndIncrement());
        }
    };
    /**
     * Created in the static initializer with the no-argument Handler constructor, so it delivers
     * on the Looper of whichever thread first loads this class; that thread needs a Looper, and
     * every finish callback runs there.
     */
    private static final ResultHandler handler;

    public static final Executor serialExecutor;
    private static final BlockingQueue<Runnable> workQueue;
    public static final Executor threadPoolExecutor;


    static {
        serialExecutor = new SerialExecutor();
        workQueue = new LinkedBlockingQueue(10);
        // Five core threads, at most 128, extra threads dropped after one idle second. Once five
        // threads are busy, the next ten tasks wait in workQueue; the sixteenth submission starts
        // a sixth thread, and with 128 busy threads and a full queue execute throws
        // RejectedExecutionException under the default policy.
        threadPoolExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);
        handler = new ResultHandler();
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    private static class TaskMessage<Data> {
        final Data[] data;
        final BackgroundTask task;

        TaskMessage(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            TaskMessage taskMessage = (TaskMessage) msg.obj;
            switch (msg.what) {
                case 1:
                    taskMessage.task.finishTask(taskMessage.data[0]);
                    return;
                case 2:
                    taskMessage.task.onProgressUpdate(taskMessage.data);
                    return;
                default:
                    return;
            }
        }
    }

    private static abstract class WorkerTask<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * Each task is wrapped so that when it ends, even by throwing, the next queued one goes to
     * threadPoolExecutor; active is null only while nothing runs, which tells execute to start the
     * chain.
     */
    private static class SerialExecutor implements Executor {

        Runnable active;
        final ArrayDeque<Runnable> tasks = new ArrayDeque();

        SerialExecutor() {
        }

        protected synchronized void scheduleNext() {
            active = tasks.poll();
            if (active != null) {
                threadPoolExecutor.execute(active);
            }
        }

        @Override
        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }
    }

    public BackgroundTask(){}

    public BackgroundTask(String name, TaskAttachable attachable) {
        this.name = name;
        attachable.attachTask(this);
    }

    private String name;

    /**
     * Written on the worker thread when doInBackground2 throws TaskException, and read on the
     * handler thread in dispatchResult after the finish message.
     */
    private TaskException exception;
    /**
     * Lets deliverResult tell whether call() started, so the worker and done() do not both post a
     * result.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final WorkerTask<Params, Result> worker = new WorkerTask<Params, Result>() {
        public Result call() throws Exception {
            BackgroundTask.this.taskInvoked.set(true);
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Posts from the worker thread, so a task cancelled mid-run still queues its finish
            // message; finishTask then sees isCancelled and calls onCancelled.
            return BackgroundTask.this.postResult(BackgroundTask.this.runInBackground(this.params));
        }
    };

    private final FutureTask<Result> future = new FutureTask<Result>(this.worker) {
        protected void done() {
            try {
                BackgroundTask.this.deliverResult(get());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                // Any exception other than TaskException from doInBackground2 lands here and is
                // rethrown on the executor thread; no finish message is posted, so finishTask
                // never runs.
                throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                // Posts null only if the worker never started; otherwise the worker posts its own
                // result.
                BackgroundTask.this.deliverResult(null);
            } catch (Throwable t) {
                throw new RuntimeException("An error occured while executing doInBackground()", t);
            }
        }
    };

    private volatile Status status = Status.PENDING;

    private Result runInBackground(Params... params) {
        try {
            return this.doInBackground2(params);
        } catch (TaskException e) {
            e.printStackTrace();
            this.exception = e;
            return null;
        }
    }

    /**
     * Runs on the handler thread; a cancelled task goes to onCancelled even if its work completed,
     * and FINISHED is set only after the callbacks return.
     */
    private void finishTask(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            dispatchResult(result);
        }
        this.status = Status.FINISHED;
    }

    private Result postResult(Result result) {
        handler.obtainMessage(1, new TaskMessage(this, new Object[]{result})).sendToTarget();
        return result;
    }

    /**
     * Posts only when call() never ran, which is how a task cancelled before starting still gets
     * finishTask(null).
     */
    private void deliverResult(Result result) {
        if (!this.taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * 撤销某个任务
     * @param mayInterruptIfRunning 任务取消时是否中断当前线程，注意：向任务线程发送interrupt信号，只起到通知作用，线程可以选择忽略这个信号，这都是合法的。
     * @return 是否成功取消任务
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.future.cancel(mayInterruptIfRunning);
    }

    public final BackgroundTask<Params, Progress, Result> execute2(Params... params) {
        return executeOnExecutor(threadPoolExecutor, params);
    }

    /**
     * Accepts only a PENDING task, so each instance runs at most once; a second call throws
     * IllegalStateException whether the first is running or finished.
     */
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        if (this.status != Status.PENDING) {
            switch (this.status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }
        this.status = Status.RUNNING;
        // onPreExecute runs here on the calling thread, before any work is submitted.
        startTask();
        this.worker.params = params;
        exec.execute(this.future);
        return this;
    }

    public String getName() {
        return this.name;
    }

    /**
     * 后台运行任务
     * @param params 任务所执行参数
     * @return 任务执行成功之后返回的Result
     * @throws TaskException 任务在执行过程中出现异常
     */
    public abstract Result doInBackground2(Params... params) throws TaskException;

    public final boolean isCancelled() {
        return this.future.isCancelled();
    }

    /**
     * By default cancellation flows through onCancelComplete into onPostComplete, so
     * onPostComplete runs after both cancellation and normal completion.
     */
    protected void onCancelled(Result result) {
        onCancelComplete();
    }

    protected void onCancelComplete() {
        onPostComplete();
    }

    protected void onPreExecute() {
    }

    protected void onPostComplete() {
    }

    protected final void dispatchResult(Result result) {
        if (this.exception == null) {
            onResult(result);
        } else {
            onFailure(this.exception);
        }
        onPostComplete();
    }

    protected void onResult(Result result) {
    }

    protected void onFailure(TaskException exception) {
    }

    protected void onProgressUpdate(Progress... progressArr) {
    }

    protected final void startTask() {
        onPreExecute();
    }
}
