package cn.dalvotor.commonsdk.entry;

/**
 * Login options of the game; games pass null.
 */
public class CommonSdkLoginInfo {
}
