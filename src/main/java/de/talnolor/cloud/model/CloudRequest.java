/*
 * Wraps request payloads in one envelope with one field per request kind. Each constructor fills
 * the field for its kind and leaves the others null; the register constructor is the only one that
 * sets two. isZipable is true only for the data-safe save and read constructors.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class CloudRequest {

	@JsonField
	private LoginRequestData loginReq;
	@JsonField
	private UserTokenLoginRequestData loginByUserTokenReq;
	@JsonField
	private IMEILoginRequestData loginByLoginTokenReq;
	@JsonField
	private RefreshLoginRequestData refreshLoginReq;
	@JsonField
	private LogoutRequestData logoutReq;
	@JsonField
	private RegisterRequestData registerUserReq;
	@JsonField
	private UnregisterRequestData deleteUserReq;
	@JsonField
	private ResetPasswordRequestData resetPasswordReq;
	@JsonField
	private DataReadRequestData dataSafeLookUpReq;
	@JsonField
	private DataSaveRequestData dataSafeDepositReq;
	private boolean isZipable;


	public CloudRequest(LoginRequestData loginReq) {
		super();
		this.isZipable = false;
		this.loginReq = loginReq;
	}

	public boolean isZipable() {
		return isZipable;
	}

	public CloudRequest(RefreshLoginRequestData refreshLoginReq) {
		super();
		this.isZipable = false;
		this.refreshLoginReq = refreshLoginReq;
	}

	/**
	 * A TokenizedLoginRequestData of any other subtype sets no payload field, so every payload
	 * field of the request stays null.
	 */
	public CloudRequest(TokenizedLoginRequestData loginReq) {
		super();
		this.isZipable = false;
		if (loginReq instanceof UserTokenLoginRequestData) {
			this.loginByUserTokenReq = (UserTokenLoginRequestData) loginReq;
		} else if(loginReq instanceof IMEILoginRequestData) {
			this.loginByLoginTokenReq = (IMEILoginRequestData) loginReq;
		}
	}

	public CloudRequest(LogoutRequestData logoutReq) {
		super();
		this.isZipable = false;
		this.logoutReq = logoutReq;
	}

	public CloudRequest(UnregisterRequestData deleteUserReq) {
		super();
		this.isZipable = false;
		this.deleteUserReq = deleteUserReq;
	}

	/**
	 * Both payloads are set together, so one request carries registration and deletion data side
	 * by side.
	 */
	public CloudRequest(RegisterRequestData registerUserReq,
			UnregisterRequestData deleteUserReq) {
		super();
		this.isZipable = false;
		this.registerUserReq = registerUserReq;
		this.deleteUserReq = deleteUserReq;
	}

	public CloudRequest(ResetPasswordRequestData resetPasswordReq) {
		super();
		this.isZipable = false;
		this.resetPasswordReq = resetPasswordReq;
	}

	/**
	 * Together with the read constructor below, this is the only constructor that sets isZipable
	 * to true.
	 */
	public CloudRequest(DataSaveRequestData dataSafeDepositReq) {
		super();
		this.isZipable = true;
		this.dataSafeDepositReq = dataSafeDepositReq;
	}

	public CloudRequest(DataReadRequestData dataSafeLookUpReq) {
		super();
		this.isZipable = true;
		this.dataSafeLookUpReq = dataSafeLookUpReq;
	}
}
