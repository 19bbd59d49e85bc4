package com.talrato.ushornet.models.items;

/** One exhibit of the list, as a grid cell shows it. */
public class ExhibitorsListItem {

    private String name;

    public String getName() {
        return name;
    }
}
