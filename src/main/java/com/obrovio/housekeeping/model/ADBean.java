package com.obrovio.housekeeping.model;

/** The element type of the home banner's advert list. */
public class ADBean {
}
