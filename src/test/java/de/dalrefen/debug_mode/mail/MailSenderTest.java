/*
 * Sends a mail through MailSender and catches, from System.out, the text that Desktop.mail prints
 * for it. The checks cover the receivers, subject, body and a single zip attachment that holds
 * both the log file and the stream. The threaded case polls until that text appears. A separate
 * case checks that getSystemPropertiesAsInputStream yields every system property as a sorted "key
 * = value" line.
 */
package de.dalrefen.debug_mode.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MailSenderTest {

    @TempDir Path dir;

    /**
     * Sends a mail with a file and a stream, and returns what the stand-in mail client was handed,
     * once it has arrived.
     */
    private String sendAndCapture(boolean threaded) throws Exception {
        final File log = Files.writeString(dir.resolve("app.log"), "log line").toFile();
        // The real stream is saved so that the finally block can restore it.
        final PrintStream out = System.out;
        final ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            new MailSender().sendMail(threaded, "Problem", "It broke.", List.of("a@example.org", "b@example.org"),
                    List.of(log), List.of(AttachmentZipperTest.attachment("system.properties", "k = v\n")));
            // The loop polls every 20 ms for up to 10 s. An unthreaded send has already printed
            // its mail, so the loop ends at once, while a threaded send is waited for.
            for (long end = System.currentTimeMillis() + 10_000; captured.size() == 0 && System.currentTimeMillis() < end;) {
                Thread.sleep(20);
            }
        }
        finally {
            // Restoring the stream even on failure keeps later tests printing to the console.
            System.setOut(out);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    private void assertMail(String mail) throws IOException {
        // The text ends with '\n', and split drops the trailing empty string. So
        // "to…\nsubject…\nbody…\nattachment: x.zip\n" yields exactly 4 lines.
        final String[] lines = mail.split("\n");
        // Four lines means one attachment line, so the file and the stream must share a single
        // zip.
        assertEquals(4, lines.length, mail);
        assertEquals("to: a@example.org, b@example.org", lines[0]);
        assertEquals("subject: Problem", lines[1]);
        assertEquals("body: It broke.", lines[2]);
        assertTrue(lines[3].startsWith("attachment: "), lines[3]);
        // Whatever follows the prefix is taken as the zip's path.
        final File zip = new File(lines[3].substring("attachment: ".length()));
        zip.deleteOnExit();
        assertEquals(Map.of("app.log", "log line", "system.properties", "k = v\n"), AttachmentZipperTest.readZip(zip));
    }

    @Test
    void handsTheMailWithTheZippedAttachmentsToTheMailClient() throws Exception {
        assertMail(sendAndCapture(false));
    }

    @Test
    void handsTheMailOverOnAThreadWhenThreaded() throws Exception {
        assertMail(sendAndCapture(true));
    }

    @Test
    void systemPropertiesAreSortedKeyValueLines() throws IOException {
        // A known property makes one expected line certain.
        System.setProperty("debug_mode.test", "some value");
        final List<String> lines = List.of(new String(MailSender.getSystemPropertiesAsInputStream().readAllBytes(),
                StandardCharsets.UTF_8).split("\n"));

        assertTrue(lines.contains("debug_mode.test = some value"), lines.toString());
        // a value may hold a line break (line.separator does), so only lines that start with a key count
        final List<String> keys = lines.stream().filter(line -> line.contains(" = "))
                .map(line -> line.substring(0, line.indexOf(" = "))).filter(System.getProperties()::containsKey).toList();
        // A TreeSet of the property names gives them in sorted order, one each, so the filtered
        // keys must match that list exactly.
        assertEquals(new ArrayList<>(new TreeSet<>(System.getProperties().stringPropertyNames())), keys);
        System.clearProperty("debug_mode.test");
    }
}
