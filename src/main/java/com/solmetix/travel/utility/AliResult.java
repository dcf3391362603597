/*
 * Splits the raw text on ";" and keeps what lies inside resultStatus={…};
 * "resultStatus={abc};memo={}" gives "abc", and null input leaves resultStatus null.
 */
package com.solmetix.travel.utility;

/**
 * The pay result text PayTask answers: resultStatus={…};memo={…};result={…}.
 */
public class AliResult {

	public String resultStatus;

	public AliResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}
}
