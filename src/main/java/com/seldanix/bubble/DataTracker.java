/*
 * Declares an empty public class with no fields or methods.
 */
package com.seldanix.bubble;

public class DataTracker {
}
