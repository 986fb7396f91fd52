package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.List;

/** Response of poster/template_list: the template categories. */
public class DataCategory {
    private List<TemplateCategory> data;

    public List<TemplateCategory> getData() {
        return data;
    }
}
