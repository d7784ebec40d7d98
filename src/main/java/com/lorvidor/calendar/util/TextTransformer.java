/*
 * Single-method contract for turning one string into another.
 */
package com.lorvidor.calendar.util;

public interface TextTransformer {

    String transform(String text);
}
