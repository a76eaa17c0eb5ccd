package com.telsanex.core.ex;

/**
 * Unchecked failure of the cloud client: a request or reply that could not be built or parsed.
 */
public class TelsaNexException extends RuntimeException {

    public TelsaNexException() {
        super();
    }

    public TelsaNexException(String message, Throwable cause) {
        super(message, cause);
    }
}
