/*
 * Event named tutorial_completion; it uses the same stepName key as StepCompletionEvent.
 */
package com.rendatix.tsdk.track;

public class TutorialCompletionEvent extends Event {
    public TutorialCompletionEvent() {
        super("tutorial_completion");
    }

    public void setStepName(String stepName) {
        params.put("stepName", stepName);
    }
}
