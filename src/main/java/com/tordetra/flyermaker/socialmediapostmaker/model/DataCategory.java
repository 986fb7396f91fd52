package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.List;

/** Response of poster/template_list: the template categories. */
public class DataCategory {
    private List<Categories> data;

    public List<Categories> getData() {
        return data;
    }
}
