package de.dalrefen.debug_mode.mail;

import java.io.InputStream;

import lombok.AccessLevel;
import lombok.Getter;

/** container class in order to store names of the attachment and the inputstream to be attached*/
public class MailAttachment {
    /**
     * Getters are protected, so only this package and subclasses read them; the stream is consumed
     * on first use.
     */
    @Getter(AccessLevel.PROTECTED) String       name        = null;
    @Getter(AccessLevel.PROTECTED) InputStream  inputStream = null;

    /** 
     * This constructor sets all fields.
     * @param name
     * @param inputStream
     */
    public MailAttachment(String name, InputStream inputStream) {
        this.name        = name;
        this.inputStream = inputStream;
    }
}
