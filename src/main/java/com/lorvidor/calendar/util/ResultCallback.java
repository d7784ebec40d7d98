/*
 * Delivers an outcome: the result on success, or a text message on error.
 */
package com.lorvidor.calendar.util;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(String message);
}
