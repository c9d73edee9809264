/*
 * Holds an error code and a message in two package-visible fields and declares no methods.
 */
package com.gallelio.dialler.utils.rest;

public class ServiceCallException {
    String code;
    String message;
}
