/*
 * Wraps one TimePickerDialog and passes a chosen time to the TimeSetListener; the dialog is built
 * at construction with the current hour and minute on a 12-hour clock. On KitKat and newer, its
 * own Set and Cancel buttons route through onClick. onClick records the cancel flag and then
 * forwards the click to the dialog's handler, so onTimeSet can tell a cancel from a set.
 */
package com.calrera.pushupchallenge.dialogs

import android.app.Activity
import android.app.TimePickerDialog
import android.content.ContextWrapper
import android.content.DialogInterface
import android.widget.TimePicker
import com.calrera.pushupchallenge.R
import com.calrera.pushupchallenge.helpers.VersionChecker
import com.calrera.pushupchallenge.util.getCalendar
import com.calrera.pushupchallenge.util.getHour
import com.calrera.pushupchallenge.util.getMinute
import com.calrera.pushupchallenge.util.getStringResource
import kotlin.properties.Delegates

class TimePickerHelper(ctx: Activity,
                       private val listener: TimeSetListener) :
        ContextWrapper(ctx),
        TimePickerDialog.OnTimeSetListener,
        DialogInterface.OnClickListener {


    private var mTimePickerDialog: TimePickerDialog by Delegates.notNull()
    // set by the negative button (newer dialogs send the positive one straight to onTimeSet);
    // onTimeSet reports the time only while it is false
    private var cancelled: Boolean = false

    init {
        val calendar = getCalendar()
        mTimePickerDialog = TimePickerDialog(ctx, this, calendar.getHour(), calendar.getMinute(), false)
        if (VersionChecker.isAtLeastKitKat()) {
            mTimePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getStringResource(R.string.set), this)
            mTimePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getStringResource(android.R.string.cancel), this)
        } else
            cancelled = false
    }

    fun showAt(hour: Int, minute: Int) {
        // Updating before show makes the reused dialog open at the given time instead of the time
        // it was built with.
        mTimePickerDialog.updateTime(hour, minute)
        mTimePickerDialog.show()
    }

    interface TimeSetListener {
        fun onTimeChosen(hour: Int, minute: Int)
    }

    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
        if (!cancelled)
            listener.onTimeChosen(hour, minute)
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // Cleared so that a dialog cancelled earlier reports a time again when reopened.
                cancelled = false
                mTimePickerDialog.onClick(dialog, which)
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                // Set before forwarding, because the dialog's handler may call onTimeSet during
                // the forward.
                cancelled = true
                mTimePickerDialog.onClick(dialog, which)
            }
        }
    }
}
