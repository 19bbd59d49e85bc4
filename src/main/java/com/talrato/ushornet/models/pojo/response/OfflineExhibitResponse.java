/*
 * Gson reads the exhibits JSON into this object by field name, and each "data" entry becomes an
 * ExhibitorsListItem.
 */
package com.talrato.ushornet.models.pojo.response;

import com.talrato.ushornet.models.items.ExhibitorsListItem;

import java.util.List;

public class OfflineExhibitResponse {

    private String status;
    private List<ExhibitorsListItem> data;

    public String getStatus() {
        return status;
    }

    public List<ExhibitorsListItem> getData() {
        return data;
    }
}
