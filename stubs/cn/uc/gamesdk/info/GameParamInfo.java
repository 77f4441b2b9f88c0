package cn.uc.gamesdk.info;

/**
 * Stand-in for the UC game SDK's game parameters (sign-in and billing SDK, not rebuilt).
 */
public class GameParamInfo {
    private int gameId;
    private FeatureSwitch featureSwitch;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setFeatureSwitch(FeatureSwitch featureSwitch) {
        this.featureSwitch = featureSwitch;
    }
}
