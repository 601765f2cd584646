/*
 * Declares an empty public class with no fields or methods.
 */
package com.alrito.pos.util;

public class CoreWSClient {}
