/*
 * Holds the sender, recipient, subject and body of one message as plain strings, with no
 * validation or formatting.
 */
package com.selrilia.smartshop.model;

public class Email {
    private String From;
    private String To;
    private String Subject;
    private String Body;

    /**
     * Leaves all four fields null, so each part stays null until its setter is called.
     */
    public Email(){}
    public Email(String from, String to, String subject, String body){
        From = from;
        To = to;
        Subject = subject;
        Body = body;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        To = to;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }
}
