// Stands in for the app's company server (not to be had): the error reply, sent as the MError JSON
// {errorCode, errorMessage, errorStack} with a non-200 status, which BaseHttpProvider turns into AppException.
package esnserver;

public class ApiError extends RuntimeException {

	final int status;
	final int code;

	public ApiError(int status, int code, String message) {
		super(message);
		this.status = status;
		this.code = code;
	}

	/** 1003 with 401: the token is missing, unknown or expired (the app logs the person out). */
	static ApiError unauthorized() {
		return new ApiError(401, 1003, "access token invalid or expired");
	}

	static ApiError bad(String message) {
		return new ApiError(400, 4000, message);
	}

	static ApiError notFound(String what) {
		return new ApiError(404, 4004, what + " not found");
	}
}
