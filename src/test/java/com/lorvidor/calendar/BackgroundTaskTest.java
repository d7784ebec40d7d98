/*
 * Tests BackgroundTask's callback contract through a subclass whose doInBackground2 blocks on a
 * latch, so each test decides when the background work may end. Every callback records an event
 * and whether it ran on the main looper. The tests then run the main looper until the expected
 * number of events is in and compare the lists.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lorvidor.calendar.util.BackgroundTask;
import com.lorvidor.calendar.util.TaskException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** A BackgroundTask subclass gets its result, failure or cancellation on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    /** Doubles its number in the background; a negative number fails. */
    static class Doubler extends BackgroundTask<Integer, Void, Integer> {
        final List<String> events = new ArrayList<>();
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Starts true and is ANDed with each callback's check, so a single callback off the main
         * looper leaves it false.
         */
        boolean onMainThread = true;

        @Override
        public Integer doInBackground2(Integer... numbers) throws TaskException {
            try {
                // Blocks until the test counts down release; an interrupt while waiting is turned
                // into a TaskException.
                release.await();
            } catch (InterruptedException e) {
                throw new TaskException("interrupted", e);
            }
            // With 21 this returns 42; with -1 it throws, and the task passes that exception to
            // onFailure.
            if (numbers[0] < 0) {
                throw new TaskException("negative");
            }
            return numbers[0] * 2;
        }

        private void record(String event) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            events.add(event);
        }

        @Override
        protected void onResult(Integer result) {
            record("result " + result);
        }

        @Override
        protected void onFailure(TaskException exception) {
            record("failure " + exception.getMessage());
        }

        @Override
        protected void onCancelled(Integer result) {
            record("cancelled");
            super.onCancelled(result);
        }

        @Override
        protected void onPostComplete() {
            record("complete");
        }
    }

    @Test
    public void resultAndFailureArriveOnTheMainThreadInOrder() {
        Doubler first = new Doubler();
        Doubler second = new Doubler();
        first.executeOnExecutor(BackgroundTask.serialExecutor, 21);
        second.executeOnExecutor(BackgroundTask.serialExecutor, -1);
        second.release.countDown();
        first.release.countDown();
        // Waits for second's failure and completion; first's events are then checked as they
        // stand.
        AppRun.until(() -> second.events.size() == 2);
        assertEquals(List.of("result 42", "complete"), first.events);
        assertEquals(List.of("failure negative", "complete"), second.events);
        assertTrue(first.onMainThread && second.onMainThread);
    }

    @Test
    public void cancelledTaskReportsCancellationNotAResult() {
        Doubler task = new Doubler();
        task.execute2(5);
        // Cancelled while doInBackground2 is still blocked on the latch, so the task has not
        // finished and cancel returns true.
        assertTrue(task.cancel(true));
        AppRun.until(() -> task.events.size() == 2);
        // A cancelled task gets onCancelled instead of onResult or onFailure, and onPostComplete
        // still follows.
        assertEquals(List.of("cancelled", "complete"), task.events);
        assertTrue(task.isCancelled());
    }

    @Test(expected = IllegalStateException.class)
    public void aTaskRunsOnlyOnce() {
        Doubler task = new Doubler();
        task.execute2(1);
        try {
            // The second start must throw IllegalStateException; the finally releases the latch so
            // the first run's thread is not left waiting.
            task.execute2(1);
        } finally {
            task.release.countDown();
        }
    }
}
