/*
 * Gson fills these fields by name from the categories JSON: "status", and "data" whose entries
 * carry "id" and "category". Any key that is absent leaves its field null.
 */
package com.talrato.ushornet.models.pojo.response;

import java.util.List;

public class CategoriesResponse {

    private String status;
    private List<Category> data;

    public String getStatus() {
        return status;
    }

    public List<Category> getData() {
        return data;
    }

    public static class Category {

        private String id;
        private String category;

        public String getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }
    }
}
