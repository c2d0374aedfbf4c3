/*
 * Mutable holder for platform init parameters: a source id, game id, the landS flag, a
 * test-environment switch and an x/y position. landS has only a setter, and the others have
 * getter/setter pairs under the names as written.
 */
package cn.dalvotor.sdk.entry;

/**
 * 平台初始化参数
 */
public class GowaninitInfo {

    private String fromId;

    private String gameId;

    private boolean landS;

    private boolean testEnvironment;

    /**
     * The coordinates are ints and read as 0 until set.
     */
    private int xLocation;

    private int yLocation;

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setLandS(boolean landS) {
        this.landS = landS;
    }

    public boolean isTestEnvironment() {
        return testEnvironment;
    }

    public void setTestEnvironment(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
    }

    public int getxLocation() {
        return xLocation;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public int getyLocation() {
        return yLocation;
    }

    public void setyLocation(int yLocation) {
        this.yLocation = yLocation;
    }
}
