/*
 * Shows simple alert dialogs through a chain of showMessage overloads, each filling in defaults
 * and passing on to the seven-argument version. The shorter overloads supply no title, the
 * localized "ok" string as the positive label, no negative button, and cancelable true unless a
 * flag is given. Only the full version builds and shows an AppCompat AlertDialog, sending button
 * clicks to the optional AlertMessageCallback. Exceptions thrown while showing are logged rather
 * than passed to the caller.
 */
package com.ralvaro.limerr.utils

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.ralvaro.limerr.R

object AlertMessage {

    fun showMessage(mContext: Context, message: String) {
        showMessage(
            mContext,
            null,
            message,
            mContext.getString(R.string.ok),
            null,
            true
        )
    }

    fun showMessage(mContext: Context, messageResourceId: Int) {
        showMessage(
            mContext,
            null,
            mContext.getString(messageResourceId),
            mContext.getString(R.string.ok),
            null,
            true
        )
    }

    fun showMessage(
        mContext: Context,
        message: String,
        alertMessageCallback: AlertMessageCallback
    ) {
        showMessage(
            mContext,
            null,
            message,
            mContext.getString(R.string.ok),
            alertMessageCallback,
            true
        )
    }

    fun showMessage(
        mContext: Context,
        message: String,
        alertMessageCallback: AlertMessageCallback,
        isCancelable: Boolean
    ) {
        showMessage(
            mContext,
            null,
            message,
            mContext.getString(R.string.ok),
            alertMessageCallback,
            isCancelable
        )
    }

    fun showMessage(
        mContext: Context,
        title: String?,
        message: String,
        positiveButton: String,
        alertMessageCallback: AlertMessageCallback?,
        isCancelable: Boolean
    ) {
        // A null negative label is passed here, so dialogs from this overload and every shorter
        // one show only the positive button.
        showMessage(
            mContext,
            title,
            message,
            positiveButton,
            null,
            alertMessageCallback,
            isCancelable
        )
    }

    fun showMessage(
        mContext: Context,
        title: String?,
        message: String,
        positiveButton: String,
        negativeButton: String?,
        alertMessageCallback: AlertMessageCallback?,
        isCancelable: Boolean
    ) {
        val builder = AlertDialog.Builder(mContext)
            .setMessage(message)
            .setPositiveButton(positiveButton) { _, _ ->
                alertMessageCallback?.onPositiveButtonClick()
            }
            .setCancelable(isCancelable)

        // A null title leaves the dialog without a title area, which is what every shorter
        // overload asks for.
        builder.setTitle(title)

        // The negative button is always set, but a null or empty label means AlertDialog does not
        // display it.
        builder.setNegativeButton(negativeButton) { _, _ ->
            alertMessageCallback?.onNegativeButtonClick()
        }

        // show() can throw, for example when the context's window is gone because the activity is
        // finishing; the exception is logged so the caller does not crash.
        try {
            builder.show()
        } catch (e: Exception) {
            LogHelper.printStackTrace(e)
        }
    }
}
