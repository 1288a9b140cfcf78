package de.dalrefen.debug_mode;

import de.dalrefen.debug_mode.exception.LogFileException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * Singleton holding the chosen debug level and the file that the "SignerFile" appender writes to.
 */
public class DebugMode {
    private DebugLevel      debugLevel;
    private File            logFile;

    private static final Logger                LOG    = LogManager.getLogger(DebugMode.class);
    /**
     * Each line holds a timestamp with milliseconds, the level padded to 5 characters, the caller
     * location padded to 100 characters, then the message.
     */
    private static final Layout<String>        LAYOUT = PatternLayout.newBuilder().withPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p %-100l : %m%n").build();
    /**
     * The same name is used both to add the appender and to look it up for stopping, so the two
     * must stay equal.
     */
    private static final String                SIGNER_APPENDER = "SignerFile";
    /**
     * Only read and written inside the synchronized getInstance.
     */
    private static       DebugMode             theInstance = null;

    /**
     * At construction, every entry in the temp directory whose name starts with this prefix is
     * deleted.
     */
    private static final String TEMP_FILE_PREFIX      = "debug_mode";

    /**
     * No public constructor - use getInstance()
     */
    private DebugMode() {
        // Runs once per JVM, because getInstance only calls the constructor while no instance
        // exists.
        cleanUp();
    }

    /** Singleton pattern for DebugMode */
    public synchronized static DebugMode getInstance() {
        if (theInstance == null) {
            theInstance = new DebugMode();
        }
        return theInstance;
    }

    /** 
     * delete all existing temporary files here. (they should have disappeared already...)
     */
    private void cleanUp() {
        File tempDir = new File(System.getProperty("java.io.tmpdir"));
        LOG.info("deleting old temp files in {}", tempDir);
        final String[] files = tempDir.list();
        for (int i = 0; i < files.length; i++) {
            // Matches on the name prefix only, so any such entry is removed, whoever created it.
            if (files[i].startsWith(TEMP_FILE_PREFIX)) {
                final File debugFile = new File(tempDir, files[i]);
                // Entries that cannot be written are skipped without a log line.
                if (debugFile.canWrite()) {
                    try {
                        Files.delete(debugFile.toPath());
                    } catch (IOException e) {
                        LOG.warn("could not delete debug file: {}", debugFile);
                    }
                    LOG.debug("deleted: {}", debugFile.getAbsolutePath());
                }
            }
        }
        LOG.info("deleting old temp files...done");
    }

    /**
     * @return the previously set debug level.
     */
    public DebugLevel getDebugLevel() {
        return debugLevel;
    }

    /** 
     * Sets the logLevel (and logFile if required).
     * 
     * @param debugLevel - the new debuglevel to be set - if parameter is null, 
     *       an IllegalArgumentException is thrown.
     * @param logFile    - the logFile to be used as long as the debugLevel is not none;
     *                     ignored for none.
     * @throws IllegalArgumentException - if the debugLevel is not set.
     */
    public void setDebugLevelAndLogFile(DebugLevel debugLevel, File logFile) throws LogFileException {
        if (debugLevel == null) {
            throw new IllegalArgumentException("debugLevel must not be null");
        }
        // The level none always clears the file, whatever logFile was passed.
        if (debugLevel == DebugLevel.none) {
            this.setLogFile(null);
        } 
        else {
            this.setLogFile(logFile);
        }
        // The level is stored only after the file change succeeded, so a LogFileException keeps
        // the previous level.
        this.debugLevel = debugLevel;
    }

    /** 
     * @return the current logFile, or null if none is set
     */
    public File getLogFile() {
        return logFile;
    }

    /** Set the logfile. 
     * Constraints: 
     * 1) The file, if it already existed, will be erased (i.e. truncated to 0 bytes.)
     * 2) An existing file must be writable, otherwise LogFileException is thrown.
     * 
     * @param logFile
     * @throws LogFileException when file is not writable.
     */
    private void setLogFile(File logFile) throws LogFileException {
        // Tested before assigning, so a rejected file leaves the field and the appender unchanged.
        testLogFile(logFile);
        this.logFile = logFile;
        setAppenderFile(logFile);
    }

    private void testLogFile(File logFile) throws LogFileException {
        LOG.debug("testing logFile ... : {}", logFile);
        if (logFile == null) {
            return;
        }
        else if (logFile.exists() && !logFile.canWrite()) {
            throw new LogFileException("The logFile " + logFile + " cannot be written to.");
        }
        LOG.debug("logFile is ok");
    }

    /** sets the debug file dynamically in the Appender */
    private void setAppenderFile(File logFile) {
        LOG.info("setting logFile in the appender to {}", logFile);
        final LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        // Reloading the configuration drops appenders added in code earlier, so a previous log
        // file stops receiving events.
        ctx.reconfigure();
        final Configuration config = ctx.getConfiguration();

        // no logFile? Then stop and return immediately!
        if (logFile == null) {
            // Stops an appender of this name if the reloaded configuration contains one.
            final Appender signerAppender = config.getAppender(SIGNER_APPENDER);
            if (signerAppender != null) {
                signerAppender.stop();
            }
            return;
        }
        
        // The file is truncated rather than appended to, and is created only when the first event
        // arrives.
        final Appender appender = 
                FileAppender
                    .newBuilder()
                    .setName(SIGNER_APPENDER)
                    .withAppend(false)
                    .setImmediateFlush(false)
                    .setIgnoreExceptions(false)
                    .setBufferedIo(false)
                    .withFileName(logFile.getAbsolutePath())
                    .setLayout(LAYOUT)
                    .withCreateOnDemand(true)
                    .build();

        appender.start();
        config.addAppender(appender);
        // The empty name selects the root logger, so DEBUG and higher events from every logger
        // reach the file.
        final LoggerConfig loggerConfig = config.getLoggerConfig("");
        loggerConfig.addAppender(appender, Level.DEBUG, null);
        // Loggers use the new appender only after this call.
        ctx.updateLoggers();
    }
}
