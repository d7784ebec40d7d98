package com.lorvidor.calendar.util;

/**
 * BackgroundTask's two-argument constructor calls attachTask with the task it is building.
 */
public interface TaskAttachable {

    /**
     * Attaches the given task to this owner.
     */
    void attachTask(BackgroundTask task);
}
