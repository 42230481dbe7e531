/*
 * Reports a user as logged in exactly when GameEngine.session is non-null.
 */
package unnamed;

public final class Session {

	public static boolean isLoggedIn() {
		if (GameEngine.session != null) {
			return true;
		}
		return false;
	}

}
