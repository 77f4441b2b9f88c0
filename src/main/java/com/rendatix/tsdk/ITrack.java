/*
 * Contract for reporting the current game character and for sending named events with a raw
 * parameter map.
 */
package com.rendatix.tsdk;

import java.util.Map;

public interface ITrack {
    public void reportGameData(String serverId, String serverName, String gameUid, String gameNickname,
                               int gameLevel);

    public void trackEvent(String eventName, Map params);
}
