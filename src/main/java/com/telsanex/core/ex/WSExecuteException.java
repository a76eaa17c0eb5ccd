package com.telsanex.core.ex;

/**
 * The web service could not be reached or gave no answer.
 */
public class WSExecuteException extends Exception {

    public WSExecuteException() {
        super();
    }
}
