/*
 * Holds a region code, a calling code and a display name, all fixed once built; toString is the
 * text the spinner shows.
 */
package com.evrelix.truelocation.callerid.countrycodepicker;

// A country and its calling code
public class Country {
    private final String nameCode;
    private final String phoneCode;
    private final String name;

    public Country(String nameCode, String phoneCode, String name) {
        this.nameCode = nameCode;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getNameCode() {
        return nameCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // ArrayAdapter shows this text in each spinner row, for example "India (+91)".
        return name + " (+" + phoneCode + ")";
    }
}
