/*
 * Response envelope mirroring CloudRequest: one field per response kind, each read through its own
 * getter.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class CloudResult {

	/**
	 * No field here has an initialiser, so the getter for any response kind that was never filled
	 * in returns null.
	 */
	@JsonField
	private LoginResultData loginResp;
	@JsonField
	private RefreshLoginResultData refreshLoginResp;
	@JsonField
	private LogoutResultData logoutResp;
	@JsonField
	private RegisterResultData registerUserResp;
	@JsonField
	private UnregisterResultData deleteUserResp;
	@JsonField
	private ResetPasswordResultData resetPasswordResp;
	@JsonField
	private DataReadResultData dataSafeLookUpResp;
	@JsonField
	private DataSaveResultData dataSafeDepositResp;

	public DataSaveResultData getDataSafeDepositResp() {
		return dataSafeDepositResp;
	}

	public DataReadResultData getDataSafeLookUpResp() {
		return dataSafeLookUpResp;
	}

	public UnregisterResultData getDeleteUserResp() {
		return deleteUserResp;
	}

	public LoginResultData getLoginResp() {
		return loginResp;
	}

	public LogoutResultData getLogoutResp() {
		return logoutResp;
	}

	public RefreshLoginResultData getRefreshLoginResp() {
		return refreshLoginResp;
	}

	public RegisterResultData getRegisterUserResp() {
		return registerUserResp;
	}

	public ResetPasswordResultData getResetPasswordResp() {
		return resetPasswordResp;
	}
}
