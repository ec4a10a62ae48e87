/*
 * Holds one contact's display name and mobile number as strings.
 */
package com.evrelix.truelocation.callerid.DashBoard.SOS

data class ContactsData(
    val name: String,
    val mobileNumber: String
)
