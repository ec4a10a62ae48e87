package com.evrelix.truelocation.callerid.DashBoard.History

import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evrelix.truelocation.callerid.R
import com.evrelix.truelocation.callerid.Utils.Preferencemanager
import java.util.Locale
import java.util.Objects

class SevenDaysHistory : AppCompatActivity() {

    private var myLocale: Locale? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preferencemanager = Preferencemanager(this)
        val savedLangcode = preferencemanager.tagLangCode
        ChangeLanguage(savedLangcode)

        setContentView(R.layout.activity_seven_days_history)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.seven_days_history)
        toolbar.setTitleTextColor(resources.getColor(R.color.colorWhite))
        toolbar.setTitleTextAppearance(this, R.style.ToolBarTextStyle)
        setSupportActionBar(toolbar)
        val actionBar = Objects.requireNonNull(supportActionBar)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val gd: Drawable =
                ContextCompat.getDrawable(this, R.drawable.gradient_bg_statusbar)!!
            window.statusBarColor = getDominantColor(gd)

        }


        // Get reference to the BottomSheet view
        val bottomSheet = findViewById<FrameLayout>(R.id.bottomSheet)
        // Get the BottomSheetBehavior instance
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // Set initial state to collapsed
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

        recyclerView = findViewById(R.id.recyclerView)
        // Set the layout manager
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Populate the RecyclerView with dummy data
        recyclerView.adapter = CustomBottomSheet(getDummyData())

        val expandButton = findViewById<ImageButton>(R.id.expandButton)
        // Tapping the sheet toggles it between collapsed and expanded
        bottomSheet.setOnClickListener {
            when (bottomSheetBehavior.state) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    // If BottomSheet is expanded, collapse it
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    // If BottomSheet is collapsed, expand it
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                else -> {
                    // For other states (dragging, settling, etc.), collapse it
                    bottomSheetBehavior.state =
                        BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }
        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(applicationContext, LocationHistory::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))

    }


    private fun ChangeLanguage(lang: String) {
        myLocale = Locale(lang)
        val res: Resources = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)
    }

    private fun getDominantColor(gd: Drawable): Int {
        return ContextCompat.getColor(this, R.color.tool_bar2)
    }

    // Function to get dummy data for the RecyclerView
    private fun getDummyData(): List<Pair<String, String>> {
        val dummyData = mutableListOf<Pair<String, String>>()
        dummyData.add(Pair("Hyderabad", "Madhapur"))
        dummyData.add(Pair("Hyderabad", "Moosapet"))
        dummyData.add(Pair("Hyderabad", "Lingampally"))
        dummyData.add(Pair("Hyderabad", "Kukatpally"))
        dummyData.add(Pair("Hyderabad", "Kompally"))
        return dummyData
    }
}
