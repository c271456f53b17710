package org.solteto;

/**
 * RTF text that RtfReader cannot read.
 */
public class RtfParseException extends Exception {
    public RtfParseException(String message) {
        super(message);
    }
}
