package com.brinoto.yzzk.entities;

import java.util.List;

/**
 * The years of the catalogue, oldest first as the server lists them.
 */
public class YearsData {
    private List<String> years;

    public List<String> getYears() {
        return years;
    }
}
