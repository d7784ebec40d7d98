package com.lorvidor.calendar.util;

/**
 * Thrown by BackgroundTask.doInBackground2; the task hands it to onFailure.
 */
public class TaskException extends Exception {

    public TaskException(String message) {
        super(message);
    }

    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
