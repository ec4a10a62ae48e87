/*
 * Lets the user keep up to three emergency contacts chosen from the phone's contacts, shown in a
 * list that can be cleared. onCreate applies the stored language and inflates the layout. It loads
 * a banner only when no subscription string is stored, and shows a one-time SMS dialog. It then
 * rebuilds the list from the name1..3 and number1..3 keys in "app_prefs". Adding a contact runs a
 * chain: a READ_CONTACTS check, then a request if needed, then the system picker, whose result
 * arrives in onActivityResult and is added to the adapter by retrieveContactInfo.
 */
package com.evrelix.truelocation.callerid.DashBoard.SOS

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.evrelix.truelocation.callerid.DashBoard.HomeScreenNew
import com.evrelix.truelocation.callerid.R
import com.evrelix.truelocation.callerid.Utils.Preferencemanager
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils
import java.util.Locale

class SOSActivity : AppCompatActivity() {
    var done_btn: AppCompatButton? = null
    var clear_contacts: AppCompatButton? = null
    var add_contact: LinearLayoutCompat? = null
    var no_contacts: TextView? = null
    var recyclerView: RecyclerView? = null
    private lateinit var contactAdapter: ContactsAdapter
    lateinit var sharedPreferences: SharedPreferences
    /**
     * The same code serves as the picker's request code and as the permission request code. The
     * two are told apart by which callback receives them, not by the value.
     */
    private val CONTACT_PICKER_REQUEST = 1 // Request code for contact picker
    private val PREFS_NAME = "MyPrefs"
    private val ALERT_SHOWN_KEY = "alertShown"

    private var purchase: String? = null

    var back_sos: LinearLayout? = null

    private var myLocale: Locale? = null
    private var adContainerView: FrameLayout? = null
    /**
     * Set to true when any "sub_details" string is stored, and only then is the banner skipped.
     */
    private var displayAD: Boolean = false
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var adView_banner: AdView? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize the preferences manager
        val preferencemanager = Preferencemanager(this)
        // Get language code from preferences
        val tagLangCode = preferencemanager.tagLangCode
        // change your default language with the stored language
        ChangeLanguage(tagLangCode)

        // Inflated after ChangeLanguage so the layout's strings resolve in the stored locale.
        setContentView(R.layout.activity_sos)

        // light status bar
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Assigning the flag replaces any other system UI flags, leaving only dark status bar
        // icons.
        decorView.systemUiVisibility = uiOptions


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // The callback only logs each adapter's status. The !! on status throws if the map holds a
        // key with a null value.
        MobileAds.initialize(this) { initializationStatus ->
            val statusMap = initializationStatus.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                val status = statusMap[adapterClass]
                Log.d(
                    "MyApp", String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass, status!!.description, status.latency
                    )
                )
            }
        }
        val preferencesBilling = PreferencesUtils(this)
        purchase = preferencesBilling.retrieveString("sub_details", null)
        displayAD = purchase != null
        adContainerView = findViewById(R.id.adaptive_banner)

        if(!displayAD){
            loadBanner()
        }

        val alertPreferences: SharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)

        // A missing key reads as false, so the dialog appears until its yes button stores true.
        if (!alertPreferences.getBoolean(ALERT_SHOWN_KEY, false)) {
            showCustomAlertDialog()
        }
        back_sos = findViewById(R.id.back)
        add_contact = findViewById(R.id.add_layout)
        no_contacts = findViewById(R.id.no_contacts_added)

        // Starts the home screen without finishing this activity, so this screen stays on the back
        // stack.
        back_sos?.setOnClickListener {
            val intent = Intent(applicationContext, HomeScreenNew::class.java)
            startActivity(intent)
        }


        // Initialize RecyclerView and its adapter
        recyclerView = findViewById(R.id.contacts_list)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty and is attached before the saved contacts are added to it
        // below.
        contactAdapter = ContactsAdapter(mutableListOf(), applicationContext)
        recyclerView?.adapter = contactAdapter

        done_btn = findViewById(R.id.done)
        clear_contacts = findViewById(R.id.clear_contacts)

        // Store SharedPreferences accessor with given name
        sharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE)

        // Restoring is keyed on number1 alone. If it is empty, number2 and number3 are not read
        // even if set.
        if (!sharedPreferences.getString("number1", "").isNullOrEmpty()) {
            // The three_numbers flag hides the add button so no fourth contact can be picked.
            if (sharedPreferences.getBoolean("three_numbers", false)) add_contact?.visibility = View.GONE

            // The "" default makes a missing key an empty string, which the isNotEmpty checks
            // below skip.
            var number1 = "" + sharedPreferences.getString("number1", "")
            var number2 = "" + sharedPreferences.getString("number2", "")
            var number3 = "" + sharedPreferences.getString("number3", "")

            var name1 = "" + sharedPreferences.getString("name1","")
            var name2 = "" + sharedPreferences.getString("name2","")
            var name3 = "" + sharedPreferences.getString("name3", "")

            if (number1.isNotEmpty()) {
                var contactsData = ContactsData(name1, number1)
                contactAdapter.addContact(contactsData)
            }
            if (number2.isNotEmpty()) {
                var contactsData = ContactsData(name2, number2)
                contactAdapter.addContact(contactsData)
            }
            if (number3.isNotEmpty()) {
                var contactsData = ContactsData(name3, number3)
                contactAdapter.addContact(contactsData)
            }

            recyclerView?.visibility = View.VISIBLE
            recyclerView?.adapter = contactAdapter
            no_contacts?.visibility = View.GONE
        }


        add_contact?.setOnClickListener {


            // Without the permission the picker is not opened. onRequestPermissionsResult opens it
            // once the permission is granted.
            if (checkPermission()){
                pickContact()
            }else{
                requestPermission()

            }

        }

        done_btn?.setOnClickListener {
            val intent = Intent(applicationContext, HomeScreenNew::class.java)
            startActivity(intent)
        }

        // Keys are overwritten with empty strings, not removed. An empty number1 is what the
        // restore check in onCreate treats as no saved contacts.
        clear_contacts?.setOnClickListener {

            // Accessing SharedPreferences editor instance
            val sharedPreferences: SharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE)
            val editor = sharedPreferences.edit()

            // Storing the string data at one location
            editor.putString("name1", "")
            editor.putString("number1","")
            editor.putString("name2", "")
            editor.putString("number2", "")
            editor.putString("name3", "")
            editor.putString("number3", "")

            // Storing boolean data at another location
            editor.putBoolean("three_numbers", false)
            // apply writes to disk asynchronously, but the in-memory values change at once, so a
            // read right after sees the empty strings.
            editor.apply()


            contactAdapter.clearList()
            add_contact?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            recyclerView?.adapter = contactAdapter

        }

    }

    /**
     * Yes dismisses the dialog and records it as shown. No leaves for the home screen without
     * recording, so the dialog returns on the next visit. Dismissing it with back records nothing
     * either.
     */
    private fun showCustomAlertDialog() {
        val dialog = Dialog(this,R.style.TransparentDialog)

        // Set the custom layout for the dialog
        dialog.setContentView(R.layout.custom_sos_sms_dialog)

        // Get references to views in the custom layout
        val yesButton: Button = dialog.findViewById(R.id.yesButton)
        val noButton: Button = dialog.findViewById(R.id.noButton)


        // Set click listeners for the buttons
        yesButton.setOnClickListener {
            dialog.dismiss()
            // Update SharedPreferences to show the alert only once
            val sharedPreferences: SharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putBoolean(ALERT_SHOWN_KEY, true)
            editor.apply()
        }



        noButton.setOnClickListener {
            val intent = Intent(applicationContext, HomeScreenNew::class.java)
            startActivity(intent)
            finish()
        }



        // Show the dialog
        dialog.show()
    }

    private fun pickContact() {
        val pickContactIntent = Intent(Intent.ACTION_PICK)
        // Restricting the picker to phone rows makes the returned URI point at a Phone data row,
        // which has the DISPLAY_NAME and DATA1 columns read later.
        pickContactIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(pickContactIntent, CONTACT_PICKER_REQUEST)

        // These views change as soon as the picker starts, before any result, so they stay changed
        // even if the user cancels.
        recyclerView?.visibility = View.VISIBLE
        done_btn?.visibility = View.VISIBLE
        no_contacts?.visibility = View.GONE
    }

    private fun loadBanner() {
        adView_banner = AdView(this)
        adView_banner!!.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        // Clearing the container first keeps a repeated call from stacking a second banner.
        adContainerView!!.removeAllViews()
        adContainerView!!.addView(adView_banner)

        val adRequest = AdRequest.Builder().build()

        // The size is set before loadAd because the banner needs a size before it can load.
        adView_banner?.setAdSize(adSize)
        adView_banner?.loadAd(adRequest)
    }

    /**
     * Converts the screen width from pixels to dp for the anchored adaptive size. For example,
     * 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
     */
    private val adSize: AdSize
        private get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adWidth = (outMetrics.widthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }



    // change language
    private fun ChangeLanguage(lang: String) {
        // updateConfiguration changes only this activity's resources, so it must run before
        // setContentView to affect the inflated layout.
        myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)
    }

    private fun checkPermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
        return result == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), CONTACT_PICKER_REQUEST)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CONTACT_PICKER_REQUEST) {
            // An empty result array (an interrupted request) or a denial does nothing, and the
            // user has to tap add again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact()
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns RESULT_CANCELED, so nothing is added.
        if (requestCode == CONTACT_PICKER_REQUEST && resultCode == RESULT_OK) {
            data?.data?.let { contactUri ->
                // Retrieve the contact info
                retrieveContactInfo(contactUri)
            }
        }
    }

    private fun retrieveContactInfo(contactUri: Uri) {
        // A null projection returns every column of the picked row.
        val cursor = contentResolver.query(contactUri, null, null, null, null)
        cursor?.use { cursor ->
            if (cursor.moveToFirst()) {
                // getColumnIndex gives -1 for a missing column, and getString would then throw.
                val name_column_index =
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val phone_column_index =
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)

                // Retrieve contact info
                val name: String = cursor.getString(name_column_index)
                val number: String = cursor.getString(phone_column_index)

                var contactsData = ContactsData(name, number)
                // The picked contact is only added to the adapter here. No preference key is
                // written in this method.
                contactAdapter.addContact(contactsData)

                // itemCount counts the contacts already in the list plus this one. After the first
                // pick it is 1, so the toast shows. After the third it is 3, and the add button is
                // hidden for this screen only.
                if(contactAdapter.itemCount > 2){
                    add_contact?.visibility = View.GONE
                }else{
                    // Tell the user that only three contacts can be added
                    Toast.makeText(applicationContext, R.string.only_three, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onBackPressed() {
        // super finishes this activity first, then the home screen is started on top of whatever
        // remains.
        super.onBackPressed()
        startActivity(Intent(applicationContext,HomeScreenNew::class.java))
    }

}
