/*
 * Immutable value holding one game character's server id and name, in-game uid, nickname and
 * level; every field is final and set once by the constructor, so an instance never changes after
 * it is built.
 */
package com.rendatix.tsdk;

/**
 * The game character last reported through Platform.reportGameData.
 */
public class CharacterInfo {
    public final String serverId;
    public final String serverName;
    public final String gameUid;
    public final String gameNickname;
    public final int gameLevel;

    public CharacterInfo(String serverId, String serverName, String gameUid, String gameNickname, int gameLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.gameUid = gameUid;
        this.gameNickname = gameNickname;
        this.gameLevel = gameLevel;
    }
}
