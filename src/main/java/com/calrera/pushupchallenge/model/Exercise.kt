/*
 * Lists the exercises with their title, instruction and video resource ids; PUSH_UP is the only
 * one.
 */
package com.calrera.pushupchallenge.model

import com.calrera.pushupchallenge.R

enum class Exercise(val titleRes:Int,val instructionRes:Int,val videoRes:Int) {
    PUSH_UP(R.string.push_up,R.string.instruction_pushup,R.raw.pushup);
    companion object {
        fun getExercises() = Exercise.values().toList()
    }
}
