/*
 * Declares no members, so an instance carries meaning only through its type.
 */
package com.qualeza.allpowerful.model;

public class RefreshTaskModel {

}
