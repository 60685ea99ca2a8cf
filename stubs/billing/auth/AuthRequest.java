package billing.auth;

/**
 * Stand-in for the billing service's request: what the game sends with a purchase code.
 */
public interface AuthRequest {

	String getVendorName();

	String getAppId();

	String getUserId();

	String getVerifyCode();
}
