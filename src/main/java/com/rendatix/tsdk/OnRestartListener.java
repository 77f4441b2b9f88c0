/*
 * A single hook that Delegate.onRestart calls after all components have restarted.
 */
package com.rendatix.tsdk;

public interface OnRestartListener {
    public void onRestart();
}
