/*
 * Event named quest_completion, carrying questId as an Integer and questName.
 */
package com.rendatix.tsdk.track;

public class QuestCompletionEvent extends Event {
    public QuestCompletionEvent() {
        super("quest_completion");
    }

    public void setQuestId(int questId) {
        // Calling a setter again overwrites the earlier value under the same key.
        params.put("questId", questId);
    }

    public void setQuestName(String questName) {
        params.put("questName", questName);
    }
}
