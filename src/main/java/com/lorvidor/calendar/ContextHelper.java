/*
 * Holds one static initContext(Context) hook that currently does nothing.
 */
package com.lorvidor.calendar;

import android.content.Context;

public class ContextHelper {

    public static void initContext(Context context) {
    }

}
