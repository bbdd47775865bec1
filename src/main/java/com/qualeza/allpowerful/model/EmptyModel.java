/*
 * Declares no fields, so an instance carries no data beyond its type.
 */
package com.qualeza.allpowerful.model;

public class EmptyModel {
}
