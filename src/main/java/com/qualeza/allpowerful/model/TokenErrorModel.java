/*
 * BaseObserver posts this on the default EventBus whenever a response reports a token error.
 */
package com.qualeza.allpowerful.model;

public class TokenErrorModel {
}
