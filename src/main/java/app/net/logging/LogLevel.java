package app.net.logging;

/**
 * Only NONE turns logging off; BASIC and BODY print bodies, while HEADERS prints the request and
 * response lines without bodies.
 */
public enum LogLevel {

	/**
	 * No logs.
	 */
	NONE,

	BASIC,

	HEADERS,

	BODY
}
