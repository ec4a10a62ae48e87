/*
 * Shows a three-column grid of languages and, once one is tapped, applies its locale, records the
 * choice in preferences and opens the onboarding screen. On creation it first checks preferences:
 * if this is not the first launch and a language has already been chosen, it goes straight to the
 * splash screen. Otherwise a hard-coded list is handed to SelectLanguageAdapter, which reports
 * taps back through the mSelectListner callback.
 */
package com.evrelix.truelocation.callerid.DashBoard.Language;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrelix.truelocation.callerid.DashBoard.OnBoard.GetStarted;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.LanguageSelection;
import com.evrelix.truelocation.callerid.Utils.Preferencemanager;
import com.evrelix.truelocation.callerid.coreapp.Splash_Activity;

import java.util.ArrayList;

public class ChangeLanguage extends AppCompatActivity {


    private static final int CHANGE_DIALER_REQUEST_CODE = 123;
    private ArrayList<Language> mLanguageList;
    private RecyclerView mLRecyclerView;
    private SelectLanguageAdapter mLanguageAdapter;
    private GridLayoutManager layoutManager;
    private Preferencemanager prefManager;
    private SharedPreferences prefs;
    private Cursor languageCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        prefManager = new Preferencemanager(this);
        // Both flags must hold to skip the picker, so on a first launch the list is always shown
        // even if a language flag is already stored.
        if (!prefManager.isFirstTimeLaunch()) {
            if (prefManager.isLanguageSelected()) {
                launchHomeScreen();
            }
        }

        //Create Language List

        mLanguageList = new ArrayList<>();
        // Each entry pairs an English name, a native-script name and an upper-case two-letter
        // code. The list order is the order handed to the adapter.
        mLanguageList.add(new Language("English", "English", "EN"));
        mLanguageList.add(new Language("Afrikaans", "Afrikaans", "AF"));
        mLanguageList.add(new Language("Arabic", "عربى", "AR"));
        mLanguageList.add(new Language("Bengali", "বাংলা", "BN"));
        mLanguageList.add(new Language("Bulgarian", "български", "BG"));
        mLanguageList.add(new Language("Catalan", "Català", "CA"));
        mLanguageList.add(new Language("Chinese", "中文", "ZH"));
        mLanguageList.add(new Language("Croatian", "Hrvatski", "HR"));
        mLanguageList.add(new Language("Czech", "čeština", "CS"));
        mLanguageList.add(new Language("French", "français", "FR"));
        mLanguageList.add(new Language("Filipino", "Pilipino", "TL"));
        mLanguageList.add(new Language("Finnish", "Suomalainen", "FI"));
        mLanguageList.add(new Language("German", "Deutsche", "DE"));
        mLanguageList.add(new Language("Greek", "Ελληνικά", "EL"));
        mLanguageList.add(new Language("Gujarati", "ગુજરાતી", "GU"));
        mLanguageList.add(new Language("Hindi", "हिंदी", "HI"));
        mLanguageList.add(new Language("Hungarian", "Magyar", "HU"));
        mLanguageList.add(new Language("Italian", "Italiana", "IT"));
        mLanguageList.add(new Language("Japanese", "日本人", "JA"));
        mLanguageList.add(new Language("Javanese", "Wong jawa", "JW"));
        mLanguageList.add(new Language("Kannada", "ಕನ್ನಡ", "KN"));
        mLanguageList.add(new Language("Korian", "한국어", "KO"));
        mLanguageList.add(new Language("Latin", "Latine", "LA"));
        mLanguageList.add(new Language("Malayalam", "മലയാളം", "ML"));
        mLanguageList.add(new Language("Persian", "فارسی", "FA"));
        mLanguageList.add(new Language("Polish", "Polskie", "PL"));
        mLanguageList.add(new Language("Portuguese", "Português", "PT"));
        mLanguageList.add(new Language("Punjabi", "ਪੰਜਾਬੀ ਦੇ", "PA"));
        mLanguageList.add(new Language("Romanian", "Română", "RO"));
        mLanguageList.add(new Language("Russian", "русский", "RU"));
        mLanguageList.add(new Language("Spanish", "Española", "ES"));
        mLanguageList.add(new Language("Swedish", "Svenska", "SV"));
        mLanguageList.add(new Language("Tamil", "தமிழ்", "TA"));
        mLanguageList.add(new Language("Telugu", "తెలుగు", "TE"));
        mLanguageList.add(new Language("Thai", "ไทย", "TH"));
        mLanguageList.add(new Language("Vietnamese", "Tiếng Việt", "VI"));


        mLRecyclerView = findViewById(R.id.language_list);
        mLRecyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        // Every position takes one of the three spans, so the 36 entries fill 12 full rows.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mLRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the selection callback defined below, so a tap in the grid ends up in
        // OnLanguageSelect.
        mLanguageAdapter = new SelectLanguageAdapter(ChangeLanguage.this, mLanguageList, mSelectListner);
        mLRecyclerView.setAdapter(mLanguageAdapter);


    }

    /**
     * Clears the first-launch flag, then starts the splash screen. It finishes this activity so
     * that Back does not return to the picker.
     */
    private void launchHomeScreen() {
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(ChangeLanguage.this, Splash_Activity.class));
        finish();
    }

    /**
     * Runs when a language is tapped. The locale is set first, then the selection flags and the
     * name and code are saved, and only then is GetStarted started.
     */
    LanguageSelection mSelectListner = new LanguageSelection() {
        @Override
        public void OnLanguageSelect(ArrayList<Language> list, int position, String languageName, String languagecode) {
            LocaleHelper.setLocale(ChangeLanguage.this, languagecode);


            // The selected flag is written through two fresh Preferencemanager instances as well
            // as through the shared prefManager field.
            new Preferencemanager(ChangeLanguage.this).IsLanguageSelected(true);
            new Preferencemanager(ChangeLanguage.this).setLanguage(languageName, languagecode);
            prefManager.setLanguageSelected(true);
            // The chosen code also travels to GetStarted as an intent extra, so the next screen
            // can read it without going through preferences.
            startActivity(new Intent(ChangeLanguage.this, GetStarted.class).putExtra(Appdata.SELETECTED_LANGUAGE_CODE, languagecode));
            finish();

        }
    };

    /**
     * Only delegates to the superclass, so results from any started activity are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
