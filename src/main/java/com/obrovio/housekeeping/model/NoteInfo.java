/*
 * Pairs a status string with a list of Note records in result.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class NoteInfo {

    public String status;

    public List<Note> result;

}
