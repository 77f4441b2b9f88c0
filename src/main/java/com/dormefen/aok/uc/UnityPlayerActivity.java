/*
 * Empty subclass of UnityPlayerNativeActivity that adds no behaviour.
 */
package com.dormefen.aok.uc;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {

}
