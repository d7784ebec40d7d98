/*
 * Callback for a news fetch: paging key, parsed rows or failure text.
 */
package com.lorvidor.calendar.ad;

public interface NewsCallback<T> {
    void onSuccess(T data);
    void onError(String error);
    void onRowKey(String rowkey);
    void onFailure(String message);

}
