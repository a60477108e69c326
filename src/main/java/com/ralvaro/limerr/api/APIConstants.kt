/*
 * Holds the endpoint path segments and the two base URLs that ApiInterface and its two client
 * builders use. Each segment is a const val so it can sit inside a @POST annotation, which accepts
 * only compile-time constants. The segments have no leading slash, so Retrofit appends them to the
 * base URL's path instead of replacing it. That works only because both base URLs end in a slash.
 */
package com.ralvaro.limerr.api

object APIConstants {

    const val GETMOBILECODELIST = "getmobilecodelist"
    const val CUSTOMERLOGINSENDOTP = "CustomerLoginSendOTP"
    const val CUSTOMERLOGINVERIFYOTP = "CustomerLoginVerifyOTP"
    /**
     * This is only the default: ApiClient uses it when the limerr.base_url system property is
     * unset. Retrofit rejects a base URL whose path does not end in a slash.
     */
    const val BASE_URL = "https://api.foodshop.example/services/mobileappv2/api/"
    const val CUSTOMERLOGIN = "customerLogin"
    const val REGISTER = "createAccount"
    const val VERIFYCODE = "verifyCode"
    const val RESENDCODE = "resendCode"
    const val CHANGEPASSWORD = "ChangePassword"
    const val RETRIEVEPASSWORD = "retrievePassword"
    const val GETPROFILE = "GetProfile"
    const val UPDATEPROFILE = "UpdateProfile"
    const val UPLOADPROFILE = "UploadProfile"
    const val GETRESTAURANTINFO = "getrestaurantinfo"
    const val GETGALLERY = "GetGallery"
    const val ORDERLIST = "OrderList"
    const val GETORDERDETAILSFORSTAFF = "getOrderDetailsForStaff"
    const val REVIEWLIST = "ReviewList"
    const val ADDREVIEW = "addReview"
    const val OFFERLIST = "OfferList"
    const val VOCHERLIST = "VocherList"
    const val GETCARTCOUNT = "getCartCount"
    const val GETORDERDETAILS = "getOrderDetails"
    const val CUSTOMERORDERNOTIFICATIONS = "CustomerOrderNotifications"
    const val GETALLITEMSBYCATEGORY = "getAllItemsByCategory"
    const val GETITEMBYCATEGORY = "getItemByCategory"
    const val LOADPAYMENTLIST = "loadPaymentList"
    const val LOADCART = "loadCart"
    const val GETADDRESSBOOKLIST = "getAddressBookList"
    const val SETDEFAULTADDRESSBYID = "setDefaultAddressById"
    const val DELETEADDRESSBOOK = "DeleteAddressBook"
    const val SEARCHFOODITEM = "searchFoodItem"
    const val SAVEADDRESSBOOK = "saveAddressBook"
    const val UPDATECARTITEM = "updateCartItem"
    const val ADDTOCART = "addToCart"
    const val REMOVECARTITEM = "removeCartItem"
    const val REMOVEVOUCHER = "removeVoucher"
    const val APPLYVOUCHER = "applyVoucher"
    const val ARECARTITEMSENABLED = "AreCartItemsEnabled"
    const val PAYNOW = "payNow"
    /**
     * This is the fallback for the limerr.razorpay_url system property, read in ApiClientRazorPay.
     */
    const val RAZOR_PAY_BASE_URL = "https://api.razorpay.com/v1/"
    /**
     * This segment resolves against whichever base URL built the ApiInterface instance, so it
     * reaches the payment host only through ApiClientRazorPay.
     */
    const val RAZOR_PAY_ORDERS = "orders"
    const val REORDER = "ReOrder"
    const val ITEMDETAILS = "itemDetails"
}
