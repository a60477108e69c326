/*
 * Provides static helpers that each build an explicit Intent for one app screen, attach any
 * arguments as extras under fixed string keys, and start that screen from the caller's context. No
 * state is shared between calls, and each helper runs on its own. The extra key names ("order_id",
 * "category_name", "profile" and so on) are the contract with the target activities, which must
 * read the same keys. Profile and PayNow go through putExtra, so they must be Parcelable or
 * Serializable for these calls to compile.
 */
package com.ralvaro.limerr.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ralvaro.limerr.model.Profile
import com.ralvaro.limerr.model.paynow.PayNow

class IntentActivity {
    /**
     * Placing the helpers in a companion object lets callers use them without an instance, for
     * example by importing IntentActivity.Companion.startMainActivty.
     */
    companion object {

        /**
         * The context parameter is nullable, but every helper taking Context? dereferences it with
         * !!, so callers must pass a non-null context; a null one ends in an exception rather than
         * being ignored.
         */
        fun startIntroScreensActivty(context: Context?) {
            val intent = Intent(context, IntroScreensActivity::class.java)
            context!!.startActivity(intent)
        }

        /**
         * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
         * no call permission is needed; phone "12345" becomes the URI tel:12345.
         */
        fun openDialerScreen(context: Context, phone: String) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phone")
            context.startActivity(intent)
        }

        fun startMainActivty(context: Context?) {
            val intent = Intent(context, MainActivity::class.java)
            context!!.startActivity(intent)
        }

        /**
         * The receiving screen gets the number under the key "user_mobile".
         */
        fun startOtpActivty(context: Context?, user_mobile : String) {
            val intent = Intent(context, OtpActivty::class.java)
            intent.putExtra("user_mobile", user_mobile)
            context!!.startActivity(intent)
        }

        fun startForgotPasswordActivty(context: Context?) {
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            context!!.startActivity(intent)
        }


        fun startRegisterActivty(context: Context?) {
            val intent = Intent(context, RegisterAcitivty::class.java)
            context!!.startActivity(intent)

        }

        fun startLoginActivty(context: Context?) {
            val intent = Intent(context, LoginActivity::class.java)
            context!!.startActivity(intent)

        }

        fun startMenuActivty(context: Context?, category_name : String) {
                val intent = Intent(context, MenuActivity::class.java)
            intent.putExtra("category_name", category_name)
            context!!.startActivity(intent)
        }

        /**
         * The flag and the order id travel as separate extras, so the history screen can tell how
         * it was reached as well as which order to show.
         */
        fun startOrderHistoryActivty(context: Context?, isFromBookingOrNotification: Boolean, order_id : String) {
            val intent = Intent(context, OrderHistoryActivity::class.java)
            intent.putExtra("isFromBookingOrNotification", isFromBookingOrNotification)
            intent.putExtra("order_id", order_id)
            context!!.startActivity(intent)
        }

        fun startTrackOrderActivty(context: Context?, order_id : String) {
            val intent = Intent(context, TrackOrderActivity::class.java)
            intent.putExtra("order_id", order_id)
            context!!.startActivity(intent)
        }

        /**
         * order_id_with_prefix may be null; a null String extra is stored as null, and the
         * receiver then reads null for that key.
         */
        fun startOrderDetailActivity(context: Context?, order_id : String, order_id_with_prefix : String?) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("order_id", order_id)
            intent.putExtra("order_id_with_prefix", order_id_with_prefix)
            context!!.startActivity(intent)
        }


        /**
         * A null profile is passed through unchanged under the "profile" key.
         */
        fun startEditProfileActivty(context: Context?, profile: Profile?) {
            val intent = Intent(context, EditProfileActivity::class.java)
            intent.putExtra("profile", profile)
            context!!.startActivity(intent)
        }

        fun startChangePasswordActivity(context: Context?) {
            val intent = Intent(context, ChangePasswordActivity::class.java)
            context!!.startActivity(intent)
        }


        fun startCartActivty(context: Context?) {
            val intent = Intent(context, CartActivity::class.java)
            context!!.startActivity(intent)
        }

        /**
         * All four arguments are nullable and are forwarded as they are, without defaults, so the
         * payment screen must handle missing values itself.
         */
        fun startSelectPaymentMethodActivity(context: Context?, total_amount : Double?, selectedAddressId : String?, delivery_instruction: String?, order_for_whom : String?) {
            val intent = Intent(context, SelectPaymentMethodActivity::class.java)
            intent.putExtra("total_amount", total_amount)
            intent.putExtra("selectedAddressId", selectedAddressId)
            intent.putExtra("delivery_instruction", delivery_instruction)
            intent.putExtra("order_for_whom", order_for_whom)
            context!!.startActivity(intent)
        }

        fun startSearchActivity(context: Context?) {
            val intent = Intent(context, SearchActivity::class.java)
            context!!.startActivity(intent)
        }

        fun startConfirmActivity(context: Context?, payNow: PayNow) {
            val intent = Intent(context, ConfirmActivity::class.java)
            intent.putExtra("payNow", payNow)
            context!!.startActivity(intent)
        }


        /**
         * Both the category id and its display name are sent, so the target screen can fetch items
         * and show a title without another lookup.
         */
        fun startItemByCategoryActivity(context: Context?, cat_id : String, category_name: String) {
            val intent = Intent(context, ItemByCategoryActivity::class.java)
            intent.putExtra("cat_id", cat_id)
            intent.putExtra("category_name", category_name)
            context!!.startActivity(intent)
        }



    }
}
