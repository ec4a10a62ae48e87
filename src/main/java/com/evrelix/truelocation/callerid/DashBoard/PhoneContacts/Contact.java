/*
 * Holds one phone contact's name, number and photo URI, fixed once built; PhoneContacts creates
 * one per phone row it reads.
 */
package com.evrelix.truelocation.callerid.DashBoard.PhoneContacts;

public class Contact {
    private final String name;
    private final String number;
    private final String photoUri;

    public Contact(String name, String number, String photoUri) {
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
