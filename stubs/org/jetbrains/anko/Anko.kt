// Stand-in for the Anko helpers this app calls (alert dialogs, share, browse, startActivity),
// written on the Android framework; the library itself is not served here.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

class AlertBuilder(val ctx: Context) {

    internal val builder = AlertDialog.Builder(ctx)

    fun positiveButton(textRes: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(textRes) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(textRes: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(textRes) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun AlertBuilder.yesButton(onClicked: (DialogInterface) -> Unit) = positiveButton(android.R.string.yes, onClicked)

fun AlertBuilder.noButton(onClicked: (DialogInterface) -> Unit) = negativeButton(android.R.string.no, onClicked)

fun AlertBuilder.okButton(onClicked: (DialogInterface) -> Unit) = positiveButton(android.R.string.ok, onClicked)

fun Context.alert(message: CharSequence, init: AlertBuilder.() -> Unit): AlertBuilder =
        AlertBuilder(this).apply {
            builder.setMessage(message)
            init()
        }

/**
 * Anko's share catches ActivityNotFoundException, returns false on it and sets an EXTRA_SUBJECT;
 * this stub sets no subject, returns nothing and lets the exception propagate.
 */
fun Context.share(text: String) {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(intent, null))
}

fun Context.browse(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Int>) {
    val intent = Intent(this, T::class.java)
    params.forEach { (key, value) -> intent.putExtra(key, value) }
    startActivity(intent)
}
