/*
 * Fills a spinner with one entry for each region libphonenumber supports, sorted by localized
 * country name, and selects the device's country. init builds the list and adapter, sets the
 * starting choice and forwards later selections to an optional listener. defaultCountry changes
 * only through setCountryForNameCode, while the selected item follows the user, so the two code
 * getters can differ.
 */
package com.evrelix.truelocation.callerid.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

// A spinner of the countries libphonenumber knows, each with its calling code
public class CountryCodePicker extends AppCompatSpinner {

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    /**
     * The adapter is built on this same list, so a spinner position always indexes the matching
     * Country here.
     */
    private final List<Country> countries = new ArrayList<>();
    private Country defaultCountry;
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context) {
        super(context);
        init(context);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        for (String region : phoneNumberUtil.getSupportedRegions()) {
            // Region "IN" gives calling code 91 and a name from Locale in the device language, for
            // example "India" on an English device.
            countries.add(new Country(region, String.valueOf(phoneNumberUtil.getCountryCodeForRegion(region)),
                    new Locale("", region).getDisplayCountry()));
        }
        Collator collator = Collator.getInstance();
        // Collator orders names by the rules of the device locale, so accented names sort where
        // that language expects rather than by raw character codes.
        Collections.sort(countries, (a, b) -> collator.compare(a.getName(), b.getName()));
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);

        // The first country after sorting is the fallback when the device's region is not in the
        // list.
        defaultCountry = countries.get(0);
        // Locale.getDefault().getCountry() can be empty; no region code matches it, so the
        // fallback above stays.
        setCountryForNameCode(Locale.getDefault().getCountry());

        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections before a listener is set are not delivered to anyone, because the
                // listener is optional.
                if (onCountryChangeListener != null) {
                    onCountryChangeListener.onCountrySelected(countries.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // Selects the country with this region code (e.g. "IN"); an unknown or empty code keeps the current choice
    public void setCountryForNameCode(String nameCode) {
        for (int i = 0; i < countries.size(); i++) {
            // The match ignores case, so "in" finds "IN"; the loop stops at the first match.
            if (countries.get(i).getNameCode().equalsIgnoreCase(nameCode)) {
                defaultCountry = countries.get(i);
                setSelection(i);
                return;
            }
        }
    }

    public String getDefaultCountryCodeWithPlus() {
        // This reflects the last successful setCountryForNameCode, or the first country in the
        // list, not what the user picked since.
        return "+" + defaultCountry.getPhoneCode();
    }

    public String getSelectedCountryCodeWithPlus() {
        // This reads the spinner's current item, for example "+91" while India is selected.
        return "+" + ((Country) getSelectedItem()).getPhoneCode();
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }
}
