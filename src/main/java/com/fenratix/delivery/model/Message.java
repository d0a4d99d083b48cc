/*
 * Mutable holder of a message text and its time. Unlike the Gson beans, its fields are private and
 * set through setters, and dateTime stays text until it is formatted.
 */
package com.fenratix.delivery.model;

/** 消息: content and creationDate (epoch time as text), filled by MessageList. */
public class Message {
    private String content;
    private String dateTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
