/*
 * Checks AttachmentZipper.zipLogFilesTo, which packs files under their own names and
 * MailAttachment streams under their given names into one zip. The zip goes to the given archive
 * or, when that is null, to a temporary debug_info*.zip. With nothing to pack, the result is null.
 * MailSenderTest reuses both static helpers.
 */
package de.dalrefen.debug_mode.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AttachmentZipperTest {

    @TempDir Path dir;

    /** @return the entries of the zip, by name, with their content as UTF-8 */
    static Map<String, String> readZip(File zip) throws IOException {
        // Map equality ignores order, so the tests do not check the order of the entries.
        final Map<String, String> entries = new LinkedHashMap<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (final ZipEntry entry : Collections.list(zipFile.entries())) {
                // Each entry is read in full and decoded as UTF-8, which matches how attachment
                // encodes its content.
                entries.put(entry.getName(), new String(zipFile.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    static MailAttachment attachment(String name, String content) {
        // Encoding with UTF-8 lets readZip give back exactly the same text.
        return new MailAttachment(name, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void zipsFilesAndStreamsIntoTheGivenArchive() throws IOException {
        final File a = Files.writeString(dir.resolve("a.log"), "first file").toFile();
        final File b = Files.writeString(dir.resolve("b.log"), "second file").toFile();
        final File archive = dir.resolve("out.zip").toFile();

        // Given a.log, b.log and a stream named c.txt, three entries are expected in the archive
        // passed in.
        final File zip = new AttachmentZipper().zipLogFilesTo(List.of(a, b), List.of(attachment("c.txt", "a stream")), archive);

        // The returned file must be the archive that was passed in, not a copy.
        assertEquals(archive, zip);
        assertEquals(Map.of("a.log", "first file", "b.log", "second file", "c.txt", "a stream"), readZip(zip));
    }

    @Test
    void makesATemporaryArchiveWhenNoneIsGivenAndNoneForNothing() throws IOException {
        // A null file list is allowed when there are streams to pack.
        final File zip = new AttachmentZipper().zipLogFilesTo(null, List.of(attachment("only.txt", "x")), null);
        // The temporary archive lies outside the @TempDir, so it is removed when the JVM exits.
        zip.deleteOnExit();

        assertTrue(zip.getName().startsWith("debug_info") && zip.getName().endsWith(".zip"), zip.getName());
        assertEquals(Map.of("only.txt", "x"), readZip(zip));
        // With no files, no streams and no target, no archive is made.
        assertNull(new AttachmentZipper().zipLogFilesTo(null, null, null));
    }
}
