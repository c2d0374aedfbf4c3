/*
 * Holds the base URLs of the API and payment servers as mutable statics. setUseTestServer switches
 * both together between the test hosts and the production hosts.
 */
package cn.dalvotor.sdk.api;

public class ApiUrls {

	public static String apiUrl = "http://api.game-sdk.example/";
	public static String payUrl = "http://pay.game-sdk.example/";
	
	public static void setUseTestServer(boolean useTestServer) {
		apiUrl = useTestServer
				? "http://api.game-sdk-test.example/"
				: "http://api.game-sdk.example/";
		
		payUrl = useTestServer
				? "http://pay.game-sdk-test.example/"
				: "http://pay.game-sdk.example/";
	}
}
