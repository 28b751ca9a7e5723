/*
 * Checked exception thrown by JsonManager when JSON cannot be read or written.
 */
package com.qualarex.brucezh.infosystem.network;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
