package de.dalrefen.debug_mode.mail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.Message;

public class MailSender {
    
    private static final Logger LOG = LogManager.getLogger(MailSender.class);

    /**
     * handles the mail sending.
     * @param threaded whether the mail client is opened in a separate thread
     * @param subject the subject of the mail
     * @param mailBody the body of the mail
     * @param receiver a list with mail-addresses of receivers 
     * @param filesToSend ( can be null) a list of files to be sent in an attachment
     * @param ioToSend ( can be null) a list of Inputstreams with names to be added to the attachment
     */
    public void sendMail( boolean threaded,
                          String  subject, 
                          String  mailBody, 
                          List<String> receiver,
                          List<File> filesToSend, 
                          List<MailAttachment> ioToSend ) 
    {        
        try {
            AttachmentZipper zipper = new AttachmentZipper();
            List<String> attachments = new ArrayList<>();
            // When both lists are null this is null, and the NullPointerException on the next line
            // ends in the catch, so no mail is opened.
            File attachmentFile = zipper.zipLogFilesTo(filesToSend, ioToSend, null);
            attachments.add(attachmentFile.getAbsolutePath()); 
            
            Message msg = new Message();
            msg.setToAddrs( receiver );
            msg.setSubject( subject );
            msg.setBody( mailBody );
            msg.setAttachments( attachments );
            
            // Either path sends through the same send method, so errors are handled alike.
            SendThread sendThread = new SendThread(msg);
            if (threaded) {
                sendThread.start();
            }
            else {
                sendThread.send();
            }
        }
        catch (Exception e) {
            // Every failure, including zipping, is only logged; the caller gets no signal.
            LOG.error(e.getMessage());
        }
    }
    
    /**
     * read all systemproperties and store them in an inputstream
     * @return the sorted system properties as "key = value" lines in UTF-8
     */
    public static InputStream getSystemPropertiesAsInputStream() {
        final Properties props = System.getProperties();
        // propertyNames also returns keys from the default properties, which getProperty resolves
        // as well.
        final ArrayList sortedKeys = Collections.list(props.propertyNames());
        Collections.sort(sortedKeys);
        final StringBuilder stringBuffer = new StringBuilder();
        for (final Iterator iterator = sortedKeys.iterator(); iterator.hasNext();) {
            final String key = (String) iterator.next();
            final String value = System.getProperty(key);
            // One "key = value" line per property; a value containing newlines spans several
            // lines.
            stringBuffer.append(key).append(" = ").append(value).append("\n");
        }
        // UTF-8 is given explicitly so the bytes do not depend on the platform charset.
        return new ByteArrayInputStream(stringBuffer.toString().getBytes( StandardCharsets.UTF_8 ) );
    }
    
    /**
     * only the actual send method is put into a thread, since it may take a while
     * until the connector has opened the mail browser.
     */
    private class SendThread extends Thread {
        private Message message;

        public SendThread(Message message) {
            this.message = message;            
        }
        
        /** this is the threaded run method **/
        @Override public void run() {
            send();
        }
        
        /**
         * Called directly when not threaded, and from run otherwise.
         */
        protected void send() {
            try {
                Desktop.mail( message );
            }
            catch ( Exception ex ) {
                LOG.error(ex);
            }
        }
    }

}
