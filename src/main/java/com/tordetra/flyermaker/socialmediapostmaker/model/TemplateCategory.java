package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;

/** One template category of poster/template_list with its posters. */
public class TemplateCategory {
    private Integer id;
    private String catName;
    private ArrayList<Poster> poster;

    public Integer getId() {
        return id;
    }

    public String getCatName() {
        return catName;
    }

    public ArrayList<Poster> getPoster() {
        return poster;
    }
}
