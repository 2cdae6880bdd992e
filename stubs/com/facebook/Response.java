// Stand-in for the Facebook SDK 3 Response: the outcome of a Request; holds the error when it failed.
package com.facebook;

public class Response {
	private final Exception error;

	Response(Exception error) {
		this.error = error;
	}

	@Override
	public String toString() {
		return "{Response: " + (error == null ? "ok" : "error: " + error.getMessage()) + "}";
	}
}
