/*
 * Mutable holder pairing one string key with one string value.
 */
package com.telderex.micro.common;

public class StringPair {

  public String key;

  public String value;

  public StringPair(String key, String value) {
    this.key = key;
    this.value = value;
  }

}
