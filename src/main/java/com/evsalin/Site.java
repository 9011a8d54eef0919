/*
 * Public fields of one site, filled by SiteList from a "data.arr" entry.
 */
package com.evsalin;

/**
 * One site of the list: the values {@link FragmentList} shows and opens
 */
public class Site {
    public int id;
    public String name;
    public String description;
    public String startingLocation;
    public String image;
}
