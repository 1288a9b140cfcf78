package de.dalrefen.debug_mode.mail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Packs files and named input streams into one zip archive, the files first, then the streams.
 */
public class AttachmentZipper {
    
    private static final Logger LOG              = LogManager.getLogger(AttachmentZipper.class);
    
    /** 
     * Filename prefix of the log zip file.
     */
    private static final String FILENAME = "debug_info";

    /**
     * Writes the given input stream as a new entry into the zip, reading it to the end
     * through a buffer and closing it afterwards.
     * 
     * @param zos       - the zip stream to write to
     * @param entryName - name of the entry in the zip
     * @param is        - the content of the entry; closed by this method
     * @throws IOException when something goes wrong
     */
    private void zipEntry(ZipOutputStream zos, String entryName, InputStream is) throws IOException {
        LOG.debug("entry : {}", entryName);
        final ZipEntry entry = new ZipEntry(entryName);
        zos.putNextEntry(entry);
        try {
            final byte buffer[] = new byte[4096];
            // read returns -1 at the end; only the readBytes actually read are written.
            for (int readBytes = is.read(buffer); readBytes != -1; readBytes = is.read(buffer)) {
                zos.write(buffer, 0, readBytes);
            }
        }
        finally {
            // A failed close is ignored, so closeEntry still runs and the next entry can start.
            try {
                is.close();
            }
            catch (IOException e) { }
            zos.closeEntry();
        }
    }
    
    /**
     * Zip the current log files to a single zip archive for sending by e-mail.
     * Optionally, an archive file can be specified;
     * otherwise a temporary file will be constructed.
     *
     * @param fileAttachments
     *            files to be added, may be null
     * @param ioToSend
     *            named input streams to be added, may be null
     * @param archive
     *            the archive, may be null
     * @return the archive, or null if both fileAttachments and ioToSend are null
     * @throws IOException if the zipping goes wrong.
     */
    public File zipLogFilesTo(List<File> fileAttachments, List<MailAttachment> ioToSend, File archive) throws IOException {
        
        if (fileAttachments == null &&  ioToSend == null) {
            LOG.error("zipLogFilesTo was called with null parameters for both fileAttachments and ioToSend; the zip file cannot be created...");
            return null;
        }
        
        if (archive == null) {
            // Created in java.io.tmpdir with the prefix "debug_info", which the "debug_mode"
            // prefix cleanup does not match.
            archive = File.createTempFile(FILENAME, ".zip");
            LOG.info("temporary zip file: {}", archive.getAbsolutePath());
        }

        // An existing archive file is overwritten.
        try (final OutputStream os = new FileOutputStream(archive); final ZipOutputStream zos = new ZipOutputStream(os);) {
            // Deflate level 8 on the 0 to 9 scale.
            zos.setLevel(8);

            // first the files, if given.
            if (fileAttachments != null) {
                for (final File file : fileAttachments) {
                    LOG.info(file.getName());
                    // Only the base name is kept, so two files with the same name from different
                    // folders give a duplicate entry, which ZipOutputStream rejects with a
                    // ZipException.
                    zipEntry(zos, file.getName(), new FileInputStream(file));
                }
            }
            // then the Input streams, also if given.
            if (ioToSend != null) {
                for (final MailAttachment att : ioToSend) {
                    LOG.info(att.getName());
                    // The stream is read to the end and closed, so an attachment can be zipped
                    // only once.
                    zipEntry(zos, att.getName(), att.getInputStream());
                }
            }
        } 
        // note that the outputstreams are automatically closed due to the try-with-resources syntax.
        LOG.debug("log zip : {}", archive.getAbsolutePath());
        return archive;
    }
}
