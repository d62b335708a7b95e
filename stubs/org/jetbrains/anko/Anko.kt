// Stand-in for the Anko helpers that the app calls (no registry here serves Anko): toasts, dialogs,
// sharing and unit conversion on the plain Android classes.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast

fun Context.toast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

class AlertDialogBuilder(context: Context) {
    val builder = AlertDialog.Builder(context)

    fun positiveButton(text: CharSequence, callback: DialogInterface.() -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> dialog.callback() }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence?, init: AlertDialogBuilder.() -> Unit): AlertDialogBuilder {
    val alert = AlertDialogBuilder(this)
    alert.builder.setMessage(message).setTitle(title)
    alert.init()
    return alert
}

fun Context.selector(title: CharSequence?, items: List<CharSequence>, onClick: (Int) -> Unit) {
    AlertDialog.Builder(this).setTitle(title).setItems(items.toTypedArray()) { _, which -> onClick(which) }.show()
}

/** Opens a chooser to send [text] with [subject]. */
fun Context.share(text: String, subject: String) {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text)
    // Throws when no app can receive it; Anko's share catches that and returns false.
    startActivity(Intent.createChooser(intent, null))
}

fun Context.px2dip(px: Int): Float = px.toFloat() / resources.displayMetrics.density
