/*
 * One message record for a user, with type, title, content, an is_read flag and timestamps.
 */
package com.obrovio.housekeeping.model;

public class Note {

    public String message_id;
    public String uid;
    public String type;
    public String type_id;
    public String title;
    public String content;
    public String is_read;
    public String dateline;
    public String clientip;
}
