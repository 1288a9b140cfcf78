/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop.Desktop: JDIC is served by no
 * package registry reachable here, and the desktop's mail client is a host program
 * that is not rebuilt. Instead of opening that client, mail(Message) prints the mail
 * it would have opened to standard output.
 */
package org.jdesktop.jdic.desktop;

public class Desktop {

    public static void mail(Message message) {
        final StringBuilder mail = new StringBuilder();
        mail.append("to: ").append(String.join(", ", message.toAddrs)).append('\n');
        mail.append("subject: ").append(message.subject).append('\n');
        mail.append("body: ").append(message.body).append('\n');
        for (final String attachment : message.attachments) {
            mail.append("attachment: ").append(attachment).append('\n');
        }
        // Unlike JDIC, which opens the mail client, this stub only prints the mail.
        System.out.print(mail);
    }
}
