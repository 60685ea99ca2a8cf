package billing.auth;

/**
 * Stand-in for the billing service's answer: 0 paid, -1 unknown user or wrong password, -2
 * billing refused, -3 network failure.
 */
public class AuthResponse {

	private final int resultCode;

	public AuthResponse(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
