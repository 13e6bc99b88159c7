/* Stand-in for the platform's equipment authentications: a user name and password login. */
package RedCell.Config;

public class ASCIIAuthentication {
	private final String userID;
	private final String password;
	private final int timeout;

	/** The timeout is in seconds. */
	public ASCIIAuthentication(String userID, String password, int timeout) {
		this.userID = userID;
		this.password = password;
		this.timeout = timeout;
	}

	public String getUserID() {
		return userID;
	}

	public String getPassword() {
		return password;
	}

	public int getTimeout() {
		return timeout;
	}
}
