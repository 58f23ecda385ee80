/*
 * Row entity for the word table, handled by WordDao: one language key with its text in three
 * columns, sc, tc and en. The id is a nullable Long, so a new Word has no key until it is
 * inserted.
 */
package com.brinoto.yzzk.entities;

/**
 * One language key with its text in simplified Chinese, traditional Chinese and English.
 */
public class Word {
    private Long id;
    private String languageKey;
    private String sc;
    private String tc;
    private String en;

    public Word() {
    }

    /**
     * Full constructor; arguments follow the field order id, languageKey, sc, tc, en.
     */
    public Word(Long id, String languageKey, String sc, String tc, String en) {
        this.id = id;
        this.languageKey = languageKey;
        this.sc = sc;
        this.tc = tc;
        this.en = en;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLanguageKey() {
        return languageKey;
    }

    public void setLanguageKey(String languageKey) {
        this.languageKey = languageKey;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }
}
