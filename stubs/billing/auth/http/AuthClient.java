package billing.auth.http;

import java.io.IOException;

import billing.auth.AuthRequest;
import billing.auth.AuthResponse;

/**
 * Stand-in for the billing service's HTTP client. It makes no network call and answers unpaid
 * (-2) for every code; only a test's own call to answerForTests changes that.
 */
public class AuthClient {

	private static final AuthClient instance = new AuthClient();

	private int resultCode = -2;

	public static AuthClient getInstance() {
		return instance;
	}

	/**
	 * For tests only: the result code that authenticate answers from now on.
	 */
	public static void answerForTests(int resultCode) {
		instance.resultCode = resultCode;
	}

	/**
	 * The stand-in calls no server, so the address is not kept.
	 */
	public void setUrl(String url) {
	}

	public AuthResponse authenticate(AuthRequest request) throws IOException {
		return new AuthResponse(resultCode);
	}
}
