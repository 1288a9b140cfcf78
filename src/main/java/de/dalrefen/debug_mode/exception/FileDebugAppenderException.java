package de.dalrefen.debug_mode.exception;

public class FileDebugAppenderException extends Exception {
    private static final long serialVersionUID = 2892241996115545737L;

    public FileDebugAppenderException() { }

    public FileDebugAppenderException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileDebugAppenderException(String message) {
        super(message);
    }

    public FileDebugAppenderException(Throwable cause) {
        super(cause);
    }

}
