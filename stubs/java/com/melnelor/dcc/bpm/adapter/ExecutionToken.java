package com.melnelor.dcc.bpm.adapter;

/**
 * Stand-in for the BPM server's execution token: the token that holds an open task of an instance.
 */
public class ExecutionToken {

	private final String tokenId;

	public ExecutionToken(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getTokenId() {
		return tokenId;
	}
}
