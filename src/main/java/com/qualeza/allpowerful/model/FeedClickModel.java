/*
 * Declares no members; an instance conveys meaning only through its type.
 */
package com.qualeza.allpowerful.model;

public class FeedClickModel {
}
