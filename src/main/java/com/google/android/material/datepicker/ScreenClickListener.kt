package com.google.android.material.datepicker

import android.content.Intent
import android.net.Uri
import android.view.View
import app.discovery.RendererManager
import app.ui.AppsBottomSheetFragment
import app.ui.screens.ContactSupportFragment
import com.dornetor.controlmeister.R

/**
 * The app's click listener for several screens; kind selects the role and what target is.
 * Kind 1: the contact form's send, on a ContactSupportFragment. Kind 6: the apps sheet's close, on
 * an AppsBottomSheetFragment. Kind 7: the keyboard's send, which sends ENTER to the picked TV.
 */
class ScreenClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // The target must match the kind, or the cast throws ClassCastException. A kind
            // outside 1, 6 and 7 does nothing.
            1 -> sendContactForm(target as ContactSupportFragment)
            6 -> (target as AppsBottomSheetFragment).dismiss()
            // Nothing happens when activeRenderer() returns null, meaning no TV is picked.
            7 -> RendererManager.activeRenderer()?.sendText("ENTER")
        }
    }

    /**
     * An empty field gets an error and nothing is sent; with all three filled, the mail app gets
     * the subject and the message, followed by the email to answer to.
     */
    private fun sendContactForm(fragment: ContactSupportFragment) {
        val fields = fragment.binding.run { listOf(email, subject, message) }
        // Blank counts as empty, so a field holding only spaces also gets the error.
        val empty = fields.filter { it.text.isNullOrBlank() }
        empty.forEach { it.error = fragment.getString(R.string.error_field_empty) }
        // Every empty field is marked before the return, so all the errors show at once.
        if (empty.isNotEmpty()) return
        val (email, subject, message) = fields.map { it.text.toString() }
        // ACTION_SENDTO with a mailto URI offers only apps that handle email.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + fragment.getString(R.string.support_email)))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, "$message\n\n$email")
        fragment.startActivity(intent)
    }
}
