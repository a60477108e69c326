/*
 * Shows the payment methods the server returns for an order and places the order with whichever
 * one the user taps. onCreate reads the amount, address, instructions and recipient name from the
 * intent, and initUI splits the name before loading the method list. Tapping a method whose code
 * is "rzr" stores its Razorpay keys, creates a Razorpay order and opens Checkout with that order
 * id; the order is then placed from onPaymentSuccess. Tapping any other method places the order at
 * once through callApiPayNow. The fields payment_code, the Razorpay keys and the split name are
 * written before the calls that read them, so this order of steps must be kept.
 */
package com.ralvaro.limerr.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterSelectPaymentMethod
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.api.ApiClientRazorPay
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.PaymentMethods
import com.ralvaro.limerr.model.RazorPayOrders
import com.ralvaro.limerr.model.common.CommonDataArray
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.paynow.PayNow
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.LogHelper
import com.ralvaro.limerr.utils.PreferenceManager
import com.ralvaro.limerr.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Random
import kotlinx.android.synthetic.main.activity_select_payment_method.*
import org.json.JSONObject
import retrofit2.Response

class SelectPaymentMethodActivity : BaseActivity(), View.OnClickListener, PaymentResultWithDataListener {
    /**
     * Amount in major currency units; the Razorpay paths multiply it by 100 and round, so 249.99
     * becomes 24999.
     */
    var total_amount: Double? = 0.0
    /**
     * Assigned in onCreate before initUI runs and before any API call reads them.
     */
    lateinit var delivery_instruction:String
    lateinit var order_for_whom:String
    lateinit var selectedAddressId:String
    /**
     * Filled by initUI from order_for_whom; they are later sent to the pay-now call, the Checkout
     * prefill and the local broadcast.
     */
    var first_name = ""
    var last_name = ""
    /**
     * Set on each tap in the list and read by callApiPayNow, including the call made after a
     * Razorpay success.
     */
    var payment_code = ""
    /**
     * These two stay empty unless an "rzr" method has been tapped.
     */
    var razorpay_key_id = ""
    var razorpay_secret_key = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads Razorpay Checkout resources ahead of time so opening it later is faster.
        Checkout.preload(mContext)
        setContentView(R.layout.activity_select_payment_method)
        total_amount = intent.getDoubleExtra("total_amount", 0.0)
        // The !! throws at startup if the caller did not pass this extra, while the next two
        // extras fall back to an empty string.
        selectedAddressId = intent.getStringExtra("selectedAddressId")!!
        delivery_instruction = intent.getStringExtra("delivery_instruction")?:""
        order_for_whom = intent.getStringExtra("order_for_whom")?:""
        initUI()
    }

    override fun onBackPressed() {
        // Clears the user data Razorpay keeps for this context, so it is not kept after the screen
        // closes.
        Checkout.clearUserData(mContext)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v) {
            ivToolbar -> {
                finish()
                Checkout.clearUserData(mContext)
            }
        }
    }

    override fun initUI() {
        tvToolbar.text = getString(R.string.select_payment_method)

        ivToolbar.setOnClickListener(this)

        // The text is split at the first space only, so "Mary Ann Lee" gives first_name "Mary" and
        // last_name "Ann Lee". A name with no space keeps last_name as "".
        if (order_for_whom.contains(' ')) {
            first_name = order_for_whom.substring(0, order_for_whom.indexOf(' '))
            last_name = order_for_whom.substring(order_for_whom.indexOf(' ') + 1)
        } else {
            first_name = order_for_whom
        }
        // The screen stays empty until this request succeeds and fills the list.
        callApiSelectPaymentMethod()
    }

    private fun setPaymentMethodRecyclerView(paymentMethodsArrayList: ArrayList<PaymentMethods>) {
        rvSelectPaymentMethod.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvSelectPaymentMethod.setHasFixedSize(true)
        rvSelectPaymentMethod.adapter =
            AdapterSelectPaymentMethod(mContext, paymentMethodsArrayList, object : ItemClickCallback {
                override fun onItemClick(position: Int) {
                    // The position indexes the same list handed to the adapter, so the tapped row
                    // and its PaymentMethods entry match.
                    val paymentMethods = paymentMethodsArrayList[position]
                    payment_code = paymentMethods.payment_code!!
                    // Case-insensitive match, so "RZR" and "Rzr" also take the Razorpay path.
                    if (payment_code.lowercase(Locale.getDefault()) == "rzr") {
                        razorpay_key_id = paymentMethods.razor_key_id_sanbox!!
                        razorpay_secret_key = paymentMethods.razor_secret_key_sanbox!!
                        callApiRazorPayCreateOrders()
                    } else {
                        callApiPayNow()
                    }
                }
            })
    }


    /**
     * Opens Razorpay Checkout for a server-created order id. The payment outcome comes back
     * through onPaymentSuccess or onPaymentError, which this activity implements.
     */
    private fun startRazorPayPayment(order_id: String) {
        val userData = preferenceManager.getUserLoginData(PreferenceManager.PREF_USER_DATA)
        val co = Checkout()
        co.setKeyID(razorpay_key_id)
        co.setImage(R.drawable.img_splash_logo)
        try {
            val options = JSONObject()
            // Razorpay takes the amount in the smallest currency unit, so 150.5 becomes 15050.
            options.put("order_id", order_id)
                .put("currency", "INR")
                .put("amount", Math.round(total_amount!! * 100))
                .put(
                    "name", getString(R.string.app_name) + " " + preferenceManager.getStringPreference(
                        PreferenceManager.PREF_EXTRA, PreferenceManager.RESTAURANT_NAME
                    )
                )
            val preFill = JSONObject()
            // When last_name is empty this sends the first name followed by a trailing space.
            preFill.put("name", "$first_name $last_name")
                .put("email", userData.email_address)
                .put("contact", userData.contact_phone)

            val theme = JSONObject()
            theme.put("hide_topbar", true)
                .put("color", getString(R.string.app_color))

            options.put("prefill", preFill)
            options.put("theme", theme)
            co.open(this, options)
        } catch (e: Exception) {
            toast("Error in payment: " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * No order is placed on failure. The list stays visible so another method can be tapped.
     */
    override fun onPaymentError(errorCode: Int, errorDescription: String?, paymentData: PaymentData?) {
        toast("Payment failed $errorCode \n $errorDescription")
        LogHelper.e(TAG, "onError: $errorCode : $errorDescription : ${paymentData?.data.toString()}")
        Checkout.clearUserData(mContext)
    }

    override fun onPaymentSuccess(razorPaymentId: String?, paymentData: PaymentData?) {
        toast("Payment Successful: $razorPaymentId \n data: ${paymentData?.orderId.toString()}")
        LogHelper.d(TAG, "Payment Successful: $razorPaymentId \n data: ${paymentData?.orderId.toString()}")
        LogHelper.d(TAG, "Payment Successful: $razorPaymentId \n data: ${paymentData?.paymentId.toString()}")
        LogHelper.d(TAG, "Payment Successful: $razorPaymentId \n data: ${paymentData?.signature.toString()}")
        LogHelper.d(TAG, "Payment Successful: $razorPaymentId \n data: ${paymentData?.userContact.toString()}")
        LogHelper.d(TAG, "Payment Successful: $razorPaymentId \n data: ${paymentData?.userEmail.toString()}")
        // The order is placed with the same fields as the other methods, with payment_code still
        // holding "rzr".
        callApiPayNow()
        Checkout.clearUserData(mContext)
    }

    /* Call api for select payment method */
    private fun callApiSelectPaymentMethod() {
        // The offline check runs before showProgressBar, so no spinner is left showing when there
        // is no connection.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        disposable = ApiClient.getClient().loadpaymentlist(apiParameters.queryParams(), apiParameters.loadpaymentlist())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The subscription is disposed and the spinner hidden in both the success and the
                // error callbacks.
                disposable?.dispose()
                hideProgressBar()
                handleResponseSelectPaymentMethod(it)
            }, {
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, it))
            })
    }

    /* Handle api response for select payment method */
    private fun handleResponseSelectPaymentMethod(response: Response<CommonResponse<CommonDataArray<PaymentMethods>>>?) {
        // A non-success status closes the screen, while an HTTP failure only shows an alert. A
        // null data body throws at the !! and is only printed by the catch.
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val mData = response.body()
                if (mData == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (mData.status == Constant.SUCCESS_RESPONSE_ONE) {
                    setPaymentMethodRecyclerView(mData.data!!.data)
                } else {
                    toast(mData.message)
                    finish()
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /* Call api for pay now */
    private fun callApiPayNow() {
        // The delivery time is the current time plus 30 minutes as HH:mm:ss; for example, 14:50:10
        // gives "15:20:10".
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, 30)
        val deliveryTime = SimpleDateFormat("HH:mm:ss").format(calendar.time)
        // The phone number is read only when a login token is stored; otherwise an empty string is
        // sent, and the same value fills both phone parameters.
        val contactPhone = if (preferenceManager.prefContains(PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_TOKEN)) {
            preferenceManager.getUserLoginData(PreferenceManager.PREF_USER_DATA).contact_phone
        } else {
            ""
        }

        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()
        disposable =
            ApiClient.getClient().paynow(
                apiParameters.queryParams(),
                apiParameters.paynow(
                    Utils.getCurrentDate(),
                    deliveryTime, payment_code, contactPhone, contactPhone, delivery_instruction, selectedAddressId,
                    first_name, last_name
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponsePayNow(it)
                }, {
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, it))
                })
    }

    /* Handle api response for pay now */
    private fun handleResponsePayNow(response: Response<CommonResponse<PayNow>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val mData = response.body()
                if (mData == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                // The order of steps matters: the broadcast and the stored names go first, then
                // the confirm screen opens. finishAffinity closes this activity and every activity
                // below it in the task, so Back cannot return to checkout.
                if (mData.status == Constant.SUCCESS_RESPONSE_ONE) {
                    sendLocalBroadcast()
                    IntentActivity.startConfirmActivity(mContext, mData.data!!)
                    finishAffinity()
                } else {
                    // The server rejected the order, so its message is shown and this screen
                    // closes.
                    toast(mData.message)
                    finish()
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /* Call api for create razor pay orders */
    private fun callApiRazorPayCreateOrders() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        disposable =
            ApiClientRazorPay.client(razorpay_key_id, razorpay_secret_key).razor_pay_orders(
                Math.round(total_amount!! * 100).toInt(),
                apiParameters.razor_pay_orders("Receipt no." + Random().nextInt())
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseRazorPayCreateOrders(it)
                }, {
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, it))
                })
    }

    /* Handle api response for create razor pay orders */
    private fun handleResponseRazorPayCreateOrders(response: Response<RazorPayOrders>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val mData = response.body()
                if (mData == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                // The id from the created order drives Checkout. A null id throws at the !! and is
                // only printed, so Checkout never opens.
                startRazorPayPayment(mData.id!!)
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the recipient's split name in user preferences and broadcasts it in-process under the
     * Constant.USERDATA action, so registered receivers can update the name they show.
     */
    private fun sendLocalBroadcast() {
        preferenceManager.setStringPreference(PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_FIRST_NAME, first_name)
        preferenceManager.setStringPreference(PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_LAST_NAME, last_name)
        val intent = Intent(Constant.USERDATA)
        intent.putExtra("first_name", first_name)
        intent.putExtra("last_name", last_name)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
    }
}
