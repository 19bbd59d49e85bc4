package com.talrato.ushornet.models.pojo.request;

public class ExhibitsListRequestPojo {

    private String user_id;

    public ExhibitsListRequestPojo(String user_id) {
        this.user_id = user_id;
    }
}
