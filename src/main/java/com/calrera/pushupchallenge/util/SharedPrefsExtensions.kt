/*
 * Typed get and put helpers for SharedPreferences choose the platform getter or editor method from
 * the runtime type of the value passed. String, Int, Boolean, Float and Long are handled, and any
 * other type throws IllegalArgumentException. Each put opens an editor, writes one key and applies
 * it in one call.
 */
package com.calrera.pushupchallenge.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

fun Context.getDefaultPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

// The stored type is chosen by the type of the default value
@Suppress("UNCHECKED_CAST")
fun <T : Any> SharedPreferences.getPref(key: String, defaultValue: T) : T =
        with(this) {
            // For example, getPref(key, false) takes the Boolean branch and calls getBoolean. If
            // the key holds another type, the platform getter throws ClassCastException.
            val res: Any =
                    when (defaultValue) {
                        is String -> this.getString(key, defaultValue)
                        is Int -> this.getInt(key, defaultValue)
                        is Boolean -> this.getBoolean(key, defaultValue)
                        is Float -> this.getFloat(key, defaultValue)
                        is Long -> this.getLong(key, defaultValue)
                        else -> throw IllegalArgumentException("This type can be saved into Preferences")
                    }
            // The cast cannot be checked at runtime, but the branch taken matches defaultValue's
            // type.
            res as T
        }

/**
 * The lint warning is suppressed because apply() is chained onto the when result.
 */
@SuppressLint("CommitPrefEdits")
fun <T : Any> SharedPreferences.putPref(key: String, value: T) =
        with(this.edit()) {
            // Each put call returns the Editor, and apply() runs on it. A Double such as 1.0 hits
            // else and throws before anything is written.
            when (value) {
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                is Long -> putLong(key, value)
                else -> throw IllegalArgumentException("This type can't be saved into Preferences")
            }.apply()
        }
