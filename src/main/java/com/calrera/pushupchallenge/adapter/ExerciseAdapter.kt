/*
 * Lists exercises as single text rows and hands the tapped Exercise object, not its position, to
 * itemClick. The list defaults to Exercise.getExercises(). Each bind sets the row text from the
 * exercise's string resource and replaces the click listener.
 */
package com.calrera.pushupchallenge.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrera.pushupchallenge.R
import com.calrera.pushupchallenge.model.Exercise

class ExerciseAdapter(private val exercises: List<Exercise> = Exercise.getExercises(),
                      private val itemClick: (Exercise) -> Unit) : RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ExerciseViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_exercise, parent, false)
        return ExerciseViewHolder(view, itemClick)
    }

    override fun onBindViewHolder(holder: ExerciseViewHolder?, position: Int) {
        // A null holder is skipped, leaving nothing bound.
        holder?.bind(exercises[position])
    }

    override fun getItemCount(): Int = exercises.size

    class ExerciseViewHolder(private val view: View,
                             private val itemClick: (Exercise) -> Unit) : RecyclerView.ViewHolder(view) {

        fun bind(exercise: Exercise) = with(view) {
            // The item layout's root view is the title label itself
            (view as TextView).setText(exercise.titleRes)
            // The lambda captures this exercise, so rebinding a recycled row makes later taps
            // report the new item.
            setOnClickListener { itemClick(exercise) }
        }
    }
}
