/*
 * Declares an empty public class with no fields or methods.
 */
package com.media.wlgjty.xundian;

public class MyGraphicsOverlay {
}
