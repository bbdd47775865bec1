/*
 * Declares no members; its type alone distinguishes it from other objects.
 */
package com.qualeza.allpowerful.model;

public class TaskRefreshModel {
}
