/*
 * Shows day labels in a list where each row has a check box whose state persists across runs in a
 * shared preferences file. Each holder's bind sets the label, restores the check box from that
 * file and attaches a listener that writes changes back. Tapping a row reports its position
 * through itemClick. Reads and writes use the same preferences name and a position-based key, so
 * both depend on the holder's adapterPosition at the moment they run.
 */
package com.calrera.pushupchallenge.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.calrera.pushupchallenge.R
import com.calrera.pushupchallenge.util.getPref
import com.calrera.pushupchallenge.util.getSharedPreferences
import com.calrera.pushupchallenge.util.putPref
import kotlinx.android.synthetic.main.item_day.view.*

class DayAdapter(private val days: List<String>,
                 private val itemClick: (Int) -> Unit) : RecyclerView.Adapter<DayAdapter.DayViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_day, parent, false)
        return DayViewHolder(view, itemClick)
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.bind(days[position])
    }

    override fun getItemCount(): Int = days.size

    class DayViewHolder(private val view: View,
                        private val itemClick: (Int) -> Unit) : RecyclerView.ViewHolder(view) {

        fun bind(day: String) = with(view) {
            lblWorkoutDay.text = day
            // The checked state is keyed by row position, not day text. Row 2 reads
            // "com.calrera.pushupchallenge.CHECKED2" and is unchecked if nothing is stored.
            dayIsChecked.isChecked = getSharedPreferences("com.calrera.pushupchallenge.PREFS").getPref("com.calrera.pushupchallenge.CHECKED$adapterPosition", false)
            // A check box keeps one change listener, so this replaces any listener left from an
            // earlier bind of a recycled row.
            dayIsChecked.setOnCheckedChangeListener(DayCheckListener(view, this@DayViewHolder, day))
            // adapterPosition is read when the tap happens, not at bind time, so the callback gets
            // the row's current position.
            setOnClickListener { itemClick(adapterPosition) }
        }

        // Stores the checked state under a key derived from the holder's current position
        private class DayCheckListener(private val view: View, private val holder: DayViewHolder, private val day: String) : CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                // The key is built when the check changes, so a holder now showing row 4 writes to
                // CHECKED4 even if it was first bound at another row.
                view.getSharedPreferences("com.calrera.pushupchallenge.PREFS").putPref("com.calrera.pushupchallenge.CHECKED${holder.adapterPosition}", button.isChecked)
            }
        }
    }
}
