/*
 * Holds the game's init options: orientation, login window location, rate, product name and debug
 * flag. rate and productName can be set but not read back through this class. location defaults to
 * 0, outside the 1-7 range its comment gives, until setLocation is called.
 */
package cn.dalvotor.commonsdk.entry;

/**
 * Init options of the game. location 1-7 places the login window (see platformApi.setLocation).
 */
public class CommonSdkInitInfo {
	private boolean landScape;
	private int location;
	private int rate;
	private String productName;
	private boolean debug;

	public boolean isLandScape() { return landScape; }
	public void setLandScape(boolean landScape) { this.landScape = landScape; }
	public int getLocation() { return location; }
	public void setLocation(int location) { this.location = location; }
	public void setRate(int rate) { this.rate = rate; }
	public void setProductName(String productName) { this.productName = productName; }
	public boolean isDebug() { return debug; }
	public void setDebug(boolean debug) { this.debug = debug; }
}
