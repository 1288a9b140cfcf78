/*
 * Checks the DebugMode singleton in the order that @Order fixes, because one instance lives across
 * all the methods. The first case writes two files into java.io.tmpdir and expects the first
 * getInstance call to delete only the one named debug_mode_leftover.log. The second case expects
 * Log4j output to go into a chosen log file, replacing its old content, and expects level none to
 * detach that file. The last case expects a null level to be refused.
 */
package de.dalrefen.debug_mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** DebugMode is a singleton: the first case must be the first call of getInstance() in the test run. */
@TestMethodOrder(OrderAnnotation.class)
class DebugModeTest {

    /**
     * Logs through the Log4j LogManager, so the lines reach whatever appender DebugMode
     * configures.
     */
    private static final Logger LOG = LogManager.getLogger(DebugModeTest.class);

    /**
     * JUnit makes a fresh directory for each test and removes it afterwards.
     */
    @TempDir Path dir;

    @Test @Order(1)
    void theFirstInstanceDeletesLeftoverTempFilesAndIsTheOnlyOne() throws Exception {
        final File tempDir = new File(System.getProperty("java.io.tmpdir"));
        // Both files must exist before the first getInstance call, since that call's cleanup is
        // what gets checked.
        final File leftover = Files.writeString(new File(tempDir, "debug_mode_leftover.log").toPath(), "old").toFile();
        final File other = Files.writeString(new File(tempDir, "keep_debug_mode.log").toPath(), "mine").toFile();
        try {
            final DebugMode instance = DebugMode.getInstance();

            assertFalse(leftover.exists());
            assertTrue(other.exists());
            // A second call must hand back the very same object.
            assertSame(instance, DebugMode.getInstance());
        }
        finally {
            // Only the kept file needs removing: the leftover has been asserted gone.
            Files.deleteIfExists(other.toPath());
        }
    }

    @Test @Order(2)
    void theLogFileGetsTheDebugOutputUntilTheLevelIsNone() throws Exception {
        // The old line shows whether the debug mode truncates the file or appends to it.
        final File logFile = Files.writeString(dir.resolve("debug.log"), "old text\n").toFile();
        final DebugMode debugMode = DebugMode.getInstance();

        debugMode.setDebugLevelAndLogFile(DebugLevel.debug, logFile);
        LOG.debug("a debug line");
        LOG.info("an info line");

        String log = Files.readString(logFile.toPath());
        // Passing the content as the message prints the whole log if the check fails.
        assertTrue(log.contains("DEBUG") && log.contains("a debug line"), log);
        assertTrue(log.contains("INFO") && log.contains("an info line"), log);
        assertFalse(log.contains("old text"), log);
        assertEquals(DebugLevel.debug, debugMode.getDebugLevel());
        assertEquals(logFile, debugMode.getLogFile());

        // The same file is passed again, yet level none must still leave getLogFile returning
        // null.
        debugMode.setDebugLevelAndLogFile(DebugLevel.none, logFile);
        LOG.debug("a line after none");

        assertNull(debugMode.getLogFile());
        assertEquals(DebugLevel.none, debugMode.getDebugLevel());
        log = Files.readString(logFile.toPath());
        assertFalse(log.contains("a line after none"), log);
    }

    @Test @Order(3)
    void aNullLevelIsRefused() {
        // Both arguments are null, so only the level can be the cause of the exception.
        assertThrows(IllegalArgumentException.class, () -> DebugMode.getInstance().setDebugLevelAndLogFile(null, null));
    }
}
