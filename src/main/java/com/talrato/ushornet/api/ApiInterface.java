/*
 * Declares four GET calls, which Retrofit implements over the base URL of ApiClient. Every call
 * sends the museum id as "museum_id". The categories and exhibits calls also send a user id, and
 * exhibits also sends a category id. The donation-link and survey-link calls share one response
 * type.
 */
package com.talrato.ushornet.api;

import com.talrato.ushornet.models.pojo.response.CategoriesResponse;
import com.talrato.ushornet.models.pojo.response.DonationResponsePojo;
import com.talrato.ushornet.models.pojo.response.OfflineExhibitResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The server's calls. A null user id is left out of the query. */
public interface ApiInterface {

    /**
     * The paths have no leading slash, so they resolve under the base URL's path. Retrofit
     * requires that base URL to end in "/".
     */
    @GET("donation-link")
    Call<DonationResponsePojo> getdonationlink(@Query("museum_id") String museumId);

    @GET("survey-link")
    Call<DonationResponsePojo> getSurveyLink(@Query("museum_id") String museumId);

    @GET("categories")
    Call<CategoriesResponse> getCategories(@Query("museum_id") String museumId, @Query("user_id") String user_id);

    @GET("exhibits")
    Call<OfflineExhibitResponse> getOfflineExhibits(@Query("museum_id") String museumId,
                                                    @Query("category_id") String categoryId,
                                                    @Query("user_id") String user_id);
}
