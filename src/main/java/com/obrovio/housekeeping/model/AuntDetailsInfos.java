/*
 * Bundles one Aunt's detail with a count, a list of products and four separate comment lists of
 * strings.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class AuntDetailsInfos {

    public Aunt detail;

    public count count;

    public List<products> products;

    public List<String> comments;

    public List<String> commentsa;

    public List<String> commentsb;
    public List<String> commentsc;

}
