/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop.Message: JDIC is served by no
 * package registry reachable here. It holds only what MailSender sets.
 */
package org.jdesktop.jdic.desktop;

import java.util.List;

public class Message {
    List<String> toAddrs;
    String       subject;
    String       body;
    List<String> attachments;

    public void setToAddrs(List<String> toAddrs) {
        this.toAddrs = toAddrs;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }
}
