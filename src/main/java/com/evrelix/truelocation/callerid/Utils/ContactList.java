/*
 * Holds one name and number pair, fixed once built, with no other behaviour.
 */
package com.evrelix.truelocation.callerid.Utils;

// One device contact shown by ContactSyncAdapter
public class ContactList {
    private final String name;
    private final String number;

    public ContactList(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
