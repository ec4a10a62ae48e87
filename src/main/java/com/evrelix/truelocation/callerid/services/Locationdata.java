/*
 * Reads the latitude and longitude that LocationServiceNew keeps in static fields, so every
 * instance gives the same values.
 */
package com.evrelix.truelocation.callerid.services;

// The last place LocationServiceNew received
public class Locationdata {

    public double getLatvalue() {
        return LocationServiceNew.latvalue;
    }

    public double getLongvalue() {
        return LocationServiceNew.longvalue;
    }
}
