package com.talrato.ushornet.models.pojo.response;

/** The answer to the donation-link and survey-link calls; each call fills its own link. */
public class DonationResponsePojo {

    private String status;
    private String donation_link;
    private String survey_link;

    public String getStatus() {
        return status;
    }

    public String getDonation_link() {
        return donation_link;
    }

    public String getSurvey_link() {
        return survey_link;
    }
}
