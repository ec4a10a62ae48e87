/*
 * Shows name and mobile-number pairs in a RecyclerView, with each row inflated from
 * custom_sos_settings. Binding a row at positions 0 to 2 also writes that contact into the
 * app_prefs preferences, so the stored values depend on which rows have been bound, not on the
 * list itself. addContact and clearList change the passed-in list and notify the adapter.
 */
package com.evrelix.truelocation.callerid.DashBoard.SOS

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrelix.truelocation.callerid.R

class ContactsAdapter(
    private val contactList: MutableList<ContactsData>,
    private val context: Context
) : RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>() {
    companion object {
        /**
         * The methods below resolve contactList to the constructor list, which shadows this one.
         */
        val contactList = mutableListOf<String>()
    }


    // ViewHolder class to reference each view
    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTextView: TextView = itemView.findViewById(R.id.contact_name)
        val mobileNumberTextView: TextView = itemView.findViewById(R.id.mobile_number)
    }

    // Inflate layout for each item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.custom_sos_settings, parent, false)
        return ContactViewHolder(view)
    }

    // Bind data to the view
    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val data = contactList[position]
        holder.nameTextView.text = data.name
        holder.mobileNumberTextView.text = data.mobileNumber

        // Store the first three contacts in preferences
        val sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Each of the first three positions has its own key pair: for example, position 1 stores
        // name2 and number2, and positions 3 and up store nothing.
        when (position) {
            0 -> {
                editor.putString("name1", data.name)
                editor.putString("number1", data.mobileNumber)
            }
            1 -> {
                editor.putString("name2", data.name)
                editor.putString("number2", data.mobileNumber)
            }
            2 -> {
                editor.putString("name3", data.name)
                editor.putString("number3", data.mobileNumber)
                // This flag is set only when the third row is bound, and clearList does not reset
                // it.
                editor.putBoolean("three_numbers",true)
            }
        }
        // apply commits the edits asynchronously.
        editor.apply()
    }

    // Return the total count of items
    override fun getItemCount(): Int {
        return contactList.size
    }

    // Function to add contact and update the RecyclerView
    fun addContact(contact: ContactsData) {
        contactList.add(contact)
        // After adding to a list of 2 items the size is 3, so index 2 is reported.
        notifyItemInserted(contactList.size - 1) // Notify adapter about the newly inserted item
    }
    fun clearList() {
        contactList.clear()
        notifyDataSetChanged()
    }
}
