/*
 * Lets the adapter treat every row alike: its getters give a section's letter for a heading and
 * the wrapped Contact's data for a contact row.
 */
package com.evrelix.truelocation.callerid.DashBoard.PhoneContacts;

// A row of the contacts list: either a letter section or a contact.
public class SectionedContact {
    private final String sectionName;
    private final Contact contact;

    public SectionedContact(String sectionName) {
        this.sectionName = sectionName;
        this.contact = null;
    }

    public SectionedContact(Contact contact) {
        this.sectionName = null;
        this.contact = contact;
    }

    public boolean isSection() {
        // A row counts as a section exactly when it was built with the String constructor, because
        // only that constructor leaves contact null.
        return contact == null;
    }

    public String getName() {
        return isSection() ? sectionName : contact.getName();
    }

    public String getNumber() {
        // Section rows have no number or photo, so callers get null for both.
        return isSection() ? null : contact.getNumber();
    }

    public String getPhotoUri() {
        return isSection() ? null : contact.getPhotoUri();
    }

    public Contact getContact() {
        return contact;
    }
}
