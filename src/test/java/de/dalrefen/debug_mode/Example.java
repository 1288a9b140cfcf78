package de.dalrefen.debug_mode;

import de.dalrefen.debug_mode.exception.LogFileException;
import de.dalrefen.debug_mode.mail.MailAttachment;
import de.dalrefen.debug_mode.mail.MailSender;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * What a calling program does: turns the debug mode on with a log file, logs,
 * and mails the log file and the system properties, zipped, from a thread.
 * Arguments: a debug level, a log file and one or more mail receivers.
 */
public class Example {

    private static final Logger LOG = LogManager.getLogger(Example.class);

    public static void main(String[] args) throws LogFileException {
        // A debug level, a log file and at least one receiver are needed. With fewer, only the
        // usage is printed and nothing is logged or mailed.
        if (args.length < 3) {
            System.err.println("usage: Example DEBUG_LEVEL LOG_FILE RECEIVER...");
            return;
        }
        final File logFile = new File(args[1]);
        // valueOf needs the exact constant name, such as debug or none. Any other text throws
        // IllegalArgumentException.
        DebugMode.getInstance().setDebugLevelAndLogFile(DebugLevel.valueOf(args[0]), logFile);
        LOG.debug("a debug line from the example");
        LOG.info("an info line from the example");

        // Every argument after the log file becomes a receiver. The leading true asks for the mail
        // to be sent from a thread.
        new MailSender().sendMail(true, "debug-mode example", "The log file and the system properties are attached.",
                Arrays.asList(args).subList(2, args.length), List.of(logFile),
                List.of(new MailAttachment("system.properties", MailSender.getSystemPropertiesAsInputStream())));
    }
}
