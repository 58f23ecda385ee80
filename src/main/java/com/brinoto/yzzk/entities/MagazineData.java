package com.brinoto.yzzk.entities;

import java.util.List;

/**
 * One catalogue reply: all years, and the issues of the year and language asked for.
 */
public class MagazineData {
    private List<String> years;
    private List<Issue> issues;

    public List<String> getYears() {
        return years;
    }

    public List<Issue> getIssues() {
        return issues;
    }
}
