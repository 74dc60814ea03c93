/*
 * Groups a checked exception, QueryException, that carries only a message.
 */
package it.nm.exception;

public interface RequestException {

	public class QueryException extends Exception {

		public QueryException(String message){
			super(message);
		}
	}
}
