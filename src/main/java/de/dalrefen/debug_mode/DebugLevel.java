/*
 * Names the debug levels a caller can select, declared from none to error.
 */
package de.dalrefen.debug_mode;

    public enum DebugLevel {
        /**
         * Passing none to the debug mode stops logging to its log file.
         */
        none, debug, info, warning, error;
    }
