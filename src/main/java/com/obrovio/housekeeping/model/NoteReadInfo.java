/*
 * Wraps a single Note rather than a list, together with a status string.
 */
package com.obrovio.housekeeping.model;

public class NoteReadInfo {

    public String status;

    public Note result;
}
