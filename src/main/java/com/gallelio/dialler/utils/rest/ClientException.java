package com.gallelio.dialler.utils.rest;

/**
 * Thrown by the free-call client when a request gets no usable response.
 */
public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientException(String message) {
        super(message);
    }
}
