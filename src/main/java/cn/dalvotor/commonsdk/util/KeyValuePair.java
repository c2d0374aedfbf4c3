/*
 * A mutable pair of a string key and a string value, with public fields.
 */
package cn.dalvotor.commonsdk.util;

public class KeyValuePair {
  public String key;
  public String value;

  public KeyValuePair(String key, String value)
  {
    this.key = key;
    this.value = value;
  }
}
