package cn.dalvotor.commonsdk.util;

/**
 * Mutable pair with public fields. Neither key nor value is checked for null.
 */
public class KeyValuePair {
  public String key;
  public String value;

  public KeyValuePair(String paramString1, String paramString2)
  {
    this.key = paramString1;
    this.value = paramString2;
  }
}
