/*
 * Builds the key-value parameter maps for each server request of the ordering app. Each endpoint
 * has its own method, which returns a fresh HashMap with that call's fields. Most maps start with
 * the fixed merchant id, calls tied to an account add the stored user token, and cart, order and
 * voucher calls add the device's Android ID. The token and device ID are read once, when the
 * object is built, so an instance made before a token is saved keeps null and fails on every call
 * that needs the token. queryParams yields the api_key pair on its own, apart from the per-call
 * maps.
 */
package com.ralvaro.limerr.api

import android.content.Context
import android.provider.Settings
import com.ralvaro.limerr.utils.PreferenceManager

/**
 * The Context is used only while the object is built, to read the saved token through
 * PreferenceManager and the Android ID through the content resolver.
 */
class ApiParameters(val mcontext: Context) {

    val API_KEY:String = "api_key"
    val API_KEY_VALUE: String = "YOUR_API_KEY"
    val KEY_MERCHANT_ID = "merchant_id"
    val MERCHANT_ID :String = "1"
    val KEY_USER_TOKEN ="user_token"
    /**
     * Read once in the constructor and never refreshed. If no token was saved at that point, this
     * stays null, and every method that applies !! to it throws NullPointerException. To pick up a
     * token saved later, for example after login, a caller must create a new ApiParameters.
     */
    val USER_TOKEN :String? = PreferenceManager(mcontext).getUserToken(PreferenceManager.PREF_USER_DATA)
    val KEY_DEVICE_PLATFORM = "device_platform"
    val DEVICE_PLATFORM :String = "android"
    val KEY_DEVICE_UIID = "device_uiid"
    /**
     * Settings.Secure.ANDROID_ID is a per-device identifier string. It is sent under device_uiid
     * by the cart, item-detail, order and voucher builders below.
     */
    val ANDROID_ID = Settings.Secure.getString(mcontext.contentResolver,
        Settings.Secure.ANDROID_ID)

    /**
     * Holds only the api_key pair and no merchant or user fields. Each call returns a new map, so
     * a caller may add entries without affecting later calls.
     */
    fun queryParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[API_KEY] = API_KEY_VALUE
        return params
    }

     /**
      * Both passwords go out exactly as given. Nothing here checks that password equals cpassword.
      * The two custom fields are always sent, as empty strings.
      */
     fun register(first_name: String,
                 last_name: String,
                 email_address: String,
                 contact_phone: String,
                 password: String,
                  cpassword: String): HashMap<String,String> {
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["first_name"] = first_name
        params["last_name"] = last_name
        params["email_address"] = email_address
        params["contact_phone"] = contact_phone
        params["password"] = password
        params["cpassword"] = cpassword
        params["custom_field1"] = ""
        params["custom_field2"] = ""
        return params
    }

    /**
     * The token and verification type come from the caller, not from stored preferences. This lets
     * the call run before any user token has been saved.
     */
    fun verifycode(customer_token: String,
                   verification_type: String,
                   code: String) : HashMap<String, String>{
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["customer_token"] = customer_token
        params["verification_type"] = verification_type
        params["code"] = code
        return params
    }

    /**
     * Only the email channel is filled in. contact_phone is always sent empty, whatever
     * verification_type is.
     */
    fun resendcode(customer_token: String,
                   verification_type: String,
                   email_address: String) : HashMap<String, String>{
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["customer_token"] = customer_token
        params["verification_type"] = verification_type
        params["email_address"] = email_address
        params["contact_phone"] = ""
        return params
    }

    /**
     * Takes no user token, because this call runs before one exists. That keeps it safe to use on
     * an instance built while USER_TOKEN is still null.
     */
    fun customerlogin(user_mobile: String, password: String): HashMap<String,String> {
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["user_mobile"] = user_mobile
        params["password"] = password
        return params
    }
    fun retrievepassword(user_mobile: String): HashMap<String,String> {
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["user_mobile"] = user_mobile
        return params
    }
    fun getallitemsbycategory(): HashMap<String,String> {
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        return params
    }
    fun getprofile(): HashMap<String,String> {
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        // The !! makes a null token fail here with NullPointerException, before any request is
        // built. The same holds for every token-bearing method below.
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        return params
    }

    fun changepassword(current_password: String,
                       new_password: String,
                       cnew_password: String) : HashMap<String,String> {
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params["current_password"] = current_password
        params["new_password"] = new_password
        params["cnew_password"] = cnew_password
        return params
    }

    fun updateprofile(email_address: String,
                      first_name: String,
                      last_name: String,
                      contact_phone: String) : HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params["email_address"] = email_address
        params["first_name"] = first_name
        params["last_name"] = last_name
        params["contact_phone"] = contact_phone
        return params
    }

    fun getrestaurantinfo(): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        return params
    }

    fun itemdetails(item_id: String):HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_DEVICE_UIID] = ANDROID_ID
        params["item_id"] = item_id
        return  params
    }


    /**
     * Quantity is fixed at "1", so each call sends one unit. Changing the count of an existing row
     * goes through updatecartitem instead.
     */
    fun addtocart(item_id: String,
                  price: String,
                  with_size: String,
                  sub_item: String) : HashMap<String,String>{
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_DEVICE_UIID] = ANDROID_ID
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params[KEY_DEVICE_PLATFORM] = DEVICE_PLATFORM
        params["item_id"] = item_id
        params["qty"] = "1"
        params["price"] = price
        params["with_size"] = with_size
        params["sub_item"] = sub_item
        return params
    }

    /**
     * code_version is the constant "1.5" and transaction_type is sent empty. Only the coordinates
     * change between calls, together with the identity fields read at construction.
     */
    fun loadcart(lat: String,
                 lng: String
    ) : HashMap<String,String>{
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_DEVICE_UIID] = ANDROID_ID
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params[KEY_DEVICE_PLATFORM] = DEVICE_PLATFORM
        params["code_version"] = "1.5"
        params["transaction_type"] = ""
        params["lat"] = lat
        params["lng"] = lng
        return params
    }

    /**
     * The key set is identical to removecartitem's, and both take row and qty as given. The two
     * maps differ only in which endpoint the caller sends them to.
     */
    fun updatecartitem(row: String, qty: String) : HashMap<String,String>{
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_DEVICE_UIID] = ANDROID_ID
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params[KEY_DEVICE_PLATFORM] = DEVICE_PLATFORM
        params["row"] = row
        params["qty"] = qty
        return params
    }

    fun removecartitem(row: String, qty: String) : HashMap<String,String>{
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_DEVICE_UIID] = ANDROID_ID
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params[KEY_DEVICE_PLATFORM] = DEVICE_PLATFORM
        params["row"] = row
        params["qty"] = qty
        return params
    }

    /**
     * Carries the device ID as well as the token, with transaction_type empty, matching the
     * identity fields used by the cart builders above.
     */
    fun getcartcount(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_DEVICE_UIID] = ANDROID_ID
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params["transaction_type"] = ""
        return  params
    }

    fun loadpaymentlist(): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        return params
    }

    /**
     * Several values are fixed: transaction_type is "delivery", delivery_asap is "Yes", and the
     * card, change and dine-in fields are empty strings. The caller supplies only the date, time,
     * provider, contacts, address id, instructions and names.
     */
    fun paynow(delivery_date: String,
               delivery_time: String,
               payment_provider: String,
               contact_phone: String,
               pickup_contact: String,
               delivery_instruction: String,
               address_id: String,
               first_name: String,
               last_name: String
    ) : HashMap<String,String>{
        val params = HashMap<String, String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params[KEY_DEVICE_UIID] = ANDROID_ID
        params["transaction_type"] = "delivery"
        params["delivery_date"] = delivery_date
        params["delivery_time"] = delivery_time
        params["payment_provider"] = payment_provider
        params["delivery_asap"] = "Yes"
        params["cc_id"] = ""
        params["order_change"] = ""
        params["dinein_number_of_guest"] = ""
        params["dinein_special_instruction"] = ""
        params["dinein_table_number"] = ""
        params["contact_phone"] = contact_phone
        params["pickup_contact"] = pickup_contact
        params["selected_card"] = ""
        params["opt_contact_delivery"] = ""
        params["address_id"] = address_id
        params["delivery_instruction"] = delivery_instruction
        params["first_name"] = first_name
        params["last_name"] = last_name
        return params
    }

    /**
     * The paging keys page, tab and page_action are always sent empty. With this builder the
     * caller cannot ask for a particular page.
     */
    fun orderlist(): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params["page"] = ""
        params["tab"] = ""
        params["page_action"] = ""
        return params
    }

    /**
     * Unlike getorderdetails, this sends the token and device ID along with order_id.
     */
    fun reorder(order_id: String): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params[KEY_DEVICE_UIID] = ANDROID_ID
        params["order_id"] = order_id
        return params
    }

    /**
     * Takes only the merchant id and order_id. It needs no token, so it works on an instance built
     * without one.
     */
    fun getorderdetails(order_id: String): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["order_id"] = order_id
        return params
    }

    fun getgallery(): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        return params
    }

    fun searchfooditem(item_name: String): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["item_name"] = item_name
        return params
    }
    /**
     * filter_dishes, page and page_action are sent empty, so only cat_id narrows the result.
     */
    fun getitembycategory(cat_id: String): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["cat_id"] = cat_id
        params["filter_dishes"]  = ""
        params["page"] = ""
        params["page_action"] = ""
        return params
    }

    fun getaddressbooklist(): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params[KEY_DEVICE_UIID] = ANDROID_ID
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        return params
    }
    /**
     * Sends only the token and the address id, with no merchant id or device ID.
     */
    fun deleteaddressbook(id:String): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params["id"] = id
        return params
    }

    /**
     * All ten fields pass through as strings unchanged. as_default is forwarded as given, with no
     * check of its value here.
     */
    fun saveaddressbook(lat:String,lng:String,country_code:String,address:String,
                        street:String,city:String,state:String,zipcode:String,location_name:String,as_default:String): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["lat"] = lat
        params["lng"] = lng
        params["country_code"] = country_code
        params["address"] = address
        params["street"] = street
        params["city"] = city
        params["state"] = state
        params["zipcode"] = zipcode
        params["location_name"] = location_name
        params["as_default"] = as_default
        return params
    }

    /**
     * Same shape as deleteaddressbook: the token plus the address id.
     */
    fun setdefaultaddressbyid(id:String): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params["id"] = id
        return params
    }

    fun vocherlist(): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["page_action"] = ""
        return params
    }

    /**
     * The key here is "transaction", not "transaction_type", and its value is fixed at "pickup".
     * The voucher name is passed through unchanged.
     */
    fun applyvoucher(voucher_name:String): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_DEVICE_UIID] = ANDROID_ID
        params["transaction"] = "pickup"
        params["voucher_name"] = voucher_name
        return params
    }

    /**
     * Holds only the device ID. The map has no merchant id and no token, so this call works even
     * when USER_TOKEN is null.
     */
    fun removevoucher(): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_DEVICE_UIID] = ANDROID_ID
        return params
    }

    fun offerlist(): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["page_action"] = ""
        return params
    }

    fun reviewlist(): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["page"] = ""
        params["page_action"] = ""
        return params
    }

    /**
     * as_anonymous is always empty. order_id, rating and review are forwarded as strings, with no
     * range check on rating.
     */
    fun addreview(order_id:String,rating:String,review:String): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        params["order_id"] = order_id
        params["rating"] = rating
        params["review"] = review
        params["as_anonymous"] =""
        return params
    }

    /**
     * Needs only the merchant id and phone number. This lets it run before any token exists.
     */
    fun customerloginsendotp(user_mobile:String): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["user_mobile"] = user_mobile
        return params
    }

    /**
     * device_type is the literal "android", sent under a different key from KEY_DEVICE_PLATFORM.
     * push_token is forwarded as given.
     */
    fun customerloginverifyotp(user_mobile:String,otp:String,push_token:String): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params["user_mobile"] = user_mobile
        params["otp"] = otp
        params["push_token"] = push_token
        params["device_type"] = "android"
        return params
    }

    /**
     * Like removevoucher, the map holds only the device ID.
     */
    fun arecartitemsenabled(): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_DEVICE_UIID] = ANDROID_ID
        return params
    }

    fun customerordernotifications(): HashMap<String,String>{
        val params = HashMap<String,String>()
        params[KEY_MERCHANT_ID] =  MERCHANT_ID
        params[KEY_USER_TOKEN] = USER_TOKEN!!
        return params
    }

    /**
     * Holds only order_id, with no merchant id, token or device ID.
     */
    fun getorderdetailsforstaff(order_id:String):HashMap<String,String>{
        val params = HashMap<String,String>()
        params["order_id"] = order_id
        return params
    }
    /**
     * Holds none of the shared fields. currency is fixed at "INR" and payment_capture at the
     * string "1", with only the receipt varying.
     */
    fun razor_pay_orders(receipt:String):HashMap<String,String>{
        val params = HashMap<String,String>()
        params["currency"] = "INR"
        params["receipt"] = receipt
        params["payment_capture"] = "1"
        return params
    }
}
