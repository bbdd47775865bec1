/*
 * Declares an empty public class with no fields or methods.
 */
package com.qualeza.allpowerful.custom;

public class GlideImageLoader {
}
