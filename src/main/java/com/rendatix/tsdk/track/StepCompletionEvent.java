/*
 * Event named step_completion with one stepName param; setting it again overwrites it.
 */
package com.rendatix.tsdk.track;

public class StepCompletionEvent extends Event {
    public StepCompletionEvent() {
        super("step_completion");
    }

    public void setStepName(String stepName) {
        params.put("stepName", stepName);
    }
}
