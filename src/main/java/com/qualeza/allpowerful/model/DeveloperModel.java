/*
 * Holds one boolean flag, which is false unless set because Java fields default to false.
 */
package com.qualeza.allpowerful.model;

public class DeveloperModel {
  public boolean isTest;//0 测试环境，默认正式环境
}
