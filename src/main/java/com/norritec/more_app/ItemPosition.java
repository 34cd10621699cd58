package com.norritec.more_app;

/**
 * A row of MoreAppAdapter as a section index and an item index within that section.
 */
public class ItemPosition {
    public int section;
    public int item;
}
