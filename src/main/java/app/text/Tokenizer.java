/*
 * Splits a string on a delimiter one token per next call, consuming it until hasMore turns false.
 */
package app.text;

public class Tokenizer {

	private String remaining;

	private String delimiter;

	public Tokenizer(String string, String delimiter) {

		remaining = string;

		this.delimiter = delimiter;

	}

	public boolean hasMore() {

		return remaining != null;

	}

	public String next() {

		String result;

		int pos = remaining.indexOf(delimiter);

		if (pos != -1) {

			// Adjacent delimiters give empty tokens: "a,,b" yields "a", "", "b".
			result = remaining.substring(0, pos);

			remaining = remaining.substring(pos + delimiter.length());

		}

		else {

			result = remaining;

			remaining = null;

		}

		return result;

	}

}
