/*
 * Holds one country record as a plain bean without logic or validation: short and official names,
 * ISO codes, currency codes and names, an active flag and a flag image path.
 */
package org.weldero.ca.shared;

/**
 * The model of country.
 */
public class Country {
    /**
     * No field has an initializer, so a new instance has id 0, active false and every string null
     * until set.
     */
    private int id;
    private String name_short;
    private String name_official;
    private String iso_alpha3;
    private String iso_alpha2;
    /**
     * The numeric ISO code and currency number are kept as strings, so leading zeros the caller
     * supplies are kept instead of being dropped as an int would drop them.
     */
    private String iso_num;
    private String currency_num;
    private String currency_code;
    private String currency_en;
    private String currency_ru;
    private boolean active;
    /**
     * The flag path is stored exactly as given; this class neither resolves it nor checks that the
     * file exists.
     */
    private String flag_path;

    public int getId() {
        return id;
    }

    public String getName_short() {
        return name_short;
    }

    public String getName_official() {
        return name_official;
    }

    public String getIso_alpha3() {
        return iso_alpha3;
    }

    public String getIso_alpha2() {
        return iso_alpha2;
    }

    public String getIso_num() {
        return iso_num;
    }

    public String getCurrency_num() {
        return currency_num;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getCurrency_en() {
        return currency_en;
    }

    public String getCurrency_ru() {
        return currency_ru;
    }

    /**
     * The boolean accessor uses the is prefix that JavaBeans introspection expects, so renaming it
     * to getActive would change how such tools see the property.
     */
    public boolean isActive() {
        return active;
    }

    public String getFlag_path() {
        return flag_path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName_short(String name_short) {
        this.name_short = name_short;
    }

    public void setName_official(String name_official) {
        this.name_official = name_official;
    }

    public void setIso_alpha3(String iso_alpha3) {
        this.iso_alpha3 = iso_alpha3;
    }

    public void setIso_alpha2(String iso_alpha2) {
        this.iso_alpha2 = iso_alpha2;
    }

    public void setIso_num(String iso_num) {
        this.iso_num = iso_num;
    }

    public void setCurrency_num(String currency_num) {
        this.currency_num = currency_num;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setCurrency_en(String currency_en) {
        this.currency_en = currency_en;
    }

    public void setCurrency_ru(String currency_ru) {
        this.currency_ru = currency_ru;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFlag_path(String flag_path) {
        this.flag_path = flag_path;
    }

}
