/*
 * A checked exception that Example.main declares around setDebugLevelAndLogFile; each constructor
 * passes its message, cause, both or neither to Exception.
 */
package de.dalrefen.debug_mode.exception;

public class LogFileException extends Exception {
    private static final long serialVersionUID = 2892241996115545737L;

    public LogFileException() { }

    public LogFileException(String message, Throwable cause) {
        super(message, cause);
    }

    public LogFileException(String message) {
        super(message);
    }

    public LogFileException(Throwable cause) {
        super(cause);
    }

}
