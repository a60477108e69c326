/*
 * Declares each remote call as a Retrofit POST method. ApiClient and ApiClientRazorPay each turn
 * it into an implementation bound to their own base URL, so any method can be called on either
 * instance. Most methods send a form-encoded body from a field map and URL query parameters from a
 * query map. Each returns an Observable that issues the request when it is subscribed. Because the
 * body is wrapped in Response, a non-2xx status arrives through onNext with isSuccessful false,
 * while network and Gson parsing failures arrive through onError.
 */
package com.ralvaro.limerr.api

import com.ralvaro.limerr.model.AddToCart
import com.ralvaro.limerr.model.AreCartItemsEnabled
import com.ralvaro.limerr.model.CartCount
import com.ralvaro.limerr.model.MobileCodes
import com.ralvaro.limerr.model.Notification
import com.ralvaro.limerr.model.OTPVerify
import com.ralvaro.limerr.model.PaymentMethods
import com.ralvaro.limerr.model.Profile
import com.ralvaro.limerr.model.RazorPayOrders
import com.ralvaro.limerr.model.UserData
import com.ralvaro.limerr.model.common.CommonDataArray
import com.ralvaro.limerr.model.common.CommonDataObject
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.gallery.Gallery
import com.ralvaro.limerr.model.itembycategory.ItemByCategory
import com.ralvaro.limerr.model.itemdetails.ItemDetails
import com.ralvaro.limerr.model.loadcart.LoadCart
import com.ralvaro.limerr.model.offerlist.OfferList
import com.ralvaro.limerr.model.orderdetail.OrderDetail
import com.ralvaro.limerr.model.orderdetails.OrderDetails
import com.ralvaro.limerr.model.orderlist.OrderList
import com.ralvaro.limerr.model.paynow.PayNow
import com.ralvaro.limerr.model.restaurantinfo.RestaurantInfo
import com.ralvaro.limerr.model.reviewlist.ReviewList
import com.ralvaro.limerr.model.search.Search
import com.ralvaro.limerr.model.voucherlist.VoucherList
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/**
 * The clients use RxJava2CallAdapterFactory.create(), so each request runs synchronously on the
 * subscribing thread. Callers must pick a background scheduler with subscribeOn. Every new
 * subscription sends the request again.
 */
interface ApiInterface {

    @POST(APIConstants.GETMOBILECODELIST)
    fun getmobilecodelist(
        @QueryMap query: HashMap<String, String>
    ): Observable<Response<CommonResponse<CommonDataArray<MobileCodes>>>>

    /**
     * The query map goes into the URL and the field map into the form body. Retrofit rejects a
     * null key or null value in either map with IllegalArgumentException when it builds the
     * request.
     */
    @FormUrlEncoded
    @POST(APIConstants.CUSTOMERLOGINSENDOTP)
    fun customerloginsendotp(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    @FormUrlEncoded
    @POST(APIConstants.CUSTOMERLOGINVERIFYOTP)
    fun customerloginverifyotp(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<UserData>>>

    /**
     * Returns the raw ResponseBody instead of a parsed model, so the caller has to read and close
     * it. OkHttp keeps the connection busy until the body is closed.
     */
    @FormUrlEncoded
    @POST(APIConstants.CUSTOMERLOGIN)
    fun customerlogin(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<ResponseBody>>

    /**
     * Like customerlogin, this hands back the unparsed body, which the caller must read and close.
     */
    @FormUrlEncoded
    @POST(APIConstants.REGISTER)
    fun register(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<ResponseBody>>

    /**
     * Unlike resendcode, which shares the same argument shape, this method parses its payload into
     * OTPVerify.
     */
    @FormUrlEncoded
    @POST(APIConstants.VERIFYCODE)
    fun verifycode(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<OTPVerify>>>

    @FormUrlEncoded
    @POST(APIConstants.RESENDCODE)
    fun resendcode(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    /**
     * With Any as the payload type, Gson builds generic maps, lists, strings, doubles or booleans.
     * Callers of this method and the other Any-typed methods therefore get no typed fields.
     */
    @FormUrlEncoded
    @POST(APIConstants.CHANGEPASSWORD)
    fun changepassword(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    @FormUrlEncoded
    @POST(APIConstants.RETRIEVEPASSWORD)
    fun retrievepassword(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    @FormUrlEncoded
    @POST(APIConstants.GETPROFILE)
    fun getprofile(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<CommonDataObject<Profile>>>>

    @FormUrlEncoded
    @POST(APIConstants.UPDATEPROFILE)
    fun updateprofile(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    @Multipart
    @POST(APIConstants.UPLOADPROFILE)
    fun uploadprofile(
        @Part("api_key") api_key: RequestBody, @Part("merchant_id") merchant_id: RequestBody,
        @Part("user_token") user_token: RequestBody, @Part file: MultipartBody.Part
    ): Observable<Response<CommonResponse<Any>>>

    @FormUrlEncoded
    @POST(APIConstants.GETRESTAURANTINFO)
    fun getrestaurantinfo(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<CommonDataObject<RestaurantInfo>>>>

    @FormUrlEncoded
    @POST(APIConstants.GETGALLERY)
    fun getgallery(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Gallery>>>

    @FormUrlEncoded
    @POST(APIConstants.ORDERLIST)
    fun orderlist(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<OrderList>>>

    /**
     * The payload type nests CommonResponse twice, so Gson parses the outer response's payload as
     * another CommonResponse whose payload is OrderDetail.
     */
    @FormUrlEncoded
    @POST(APIConstants.GETORDERDETAILSFORSTAFF)
    fun getorderdetailsforstaff(
        @QueryMap query: HashMap<String, String>, @FieldMap para: HashMap<String, String>
    ): Observable<Response<CommonResponse<CommonResponse<OrderDetail>>>>

    @FormUrlEncoded
    @POST(APIConstants.REVIEWLIST)
    fun reviewlist(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<ReviewList>>>

    @FormUrlEncoded
    @POST(APIConstants.ADDREVIEW)
    fun addreview(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    @FormUrlEncoded
    @POST(APIConstants.OFFERLIST)
    fun offerlist(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<OfferList>>>

    @FormUrlEncoded
    @POST(APIConstants.VOCHERLIST)
    fun vocherlist(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<VoucherList>>>

    @FormUrlEncoded
    @POST(APIConstants.GETCARTCOUNT)
    fun getcartcount(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<CartCount>>>

    @FormUrlEncoded
    @POST(APIConstants.GETORDERDETAILS)
    fun getorderdetails(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<CommonDataObject<OrderDetails>>>>

    /**
     * The payload is a plain list of Notification instead of a CommonDataArray, so Gson expects a
     * JSON array there. Any other shape fails through onError.
     */
    @FormUrlEncoded
    @POST(APIConstants.CUSTOMERORDERNOTIFICATIONS)
    fun customerordernotifications(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<ArrayList<Notification>>>>

    /**
     * Returns the unparsed body, which the caller must parse and close.
     */
    @FormUrlEncoded
    @POST(APIConstants.GETALLITEMSBYCATEGORY)
    fun getallitemsbycategory(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<ResponseBody>>

    /**
     * This method takes the same argument shape as getallitemsbycategory, but Gson parses its
     * payload into ItemByCategory.
     */
    @FormUrlEncoded
    @POST(APIConstants.GETITEMBYCATEGORY)
    fun getitembycategory(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<ItemByCategory>>>

    @FormUrlEncoded
    @POST(APIConstants.LOADPAYMENTLIST)
    fun loadpaymentlist(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<CommonDataArray<PaymentMethods>>>>

    @FormUrlEncoded
    @POST(APIConstants.LOADCART)
    fun loadcart(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<LoadCart>>>

    /**
     * The address book comes back as a raw ResponseBody. The caller parses it and must close it.
     */
    @FormUrlEncoded
    @POST(APIConstants.GETADDRESSBOOKLIST)
    fun getaddressbooklist(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST(APIConstants.SETDEFAULTADDRESSBYID)
    fun setdefaultaddressbyid(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    @FormUrlEncoded
    @POST(APIConstants.DELETEADDRESSBOOK)
    fun deleteaddressbook(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    @FormUrlEncoded
    @POST(APIConstants.SEARCHFOODITEM)
    fun searchfooditem(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<CommonDataArray<Search>>>>

    @FormUrlEncoded
    @POST(APIConstants.SAVEADDRESSBOOK)
    fun saveaddressbook(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    /**
     * This method, like the cart and voucher calls below, sends whatever keys the caller puts in
     * the two maps. Retrofit adds no keys of its own.
     */
    @FormUrlEncoded
    @POST(APIConstants.ITEMDETAILS)
    fun itemdetails(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<ItemDetails>>>

    @FormUrlEncoded
    @POST(APIConstants.ARECARTITEMSENABLED)
    fun arecartitemsenabled(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<AreCartItemsEnabled>>>

    @FormUrlEncoded
    @POST(APIConstants.UPDATECARTITEM)
    fun updatecartitem(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    /**
     * Unlike the other cart-changing calls, which return Any, this one parses its payload into
     * AddToCart.
     */
    @FormUrlEncoded
    @POST(APIConstants.ADDTOCART)
    fun addtocart(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<AddToCart>>>

    @FormUrlEncoded
    @POST(APIConstants.REMOVECARTITEM)
    fun removecartitem(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    @FormUrlEncoded
    @POST(APIConstants.REMOVEVOUCHER)
    fun removevoucher(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    @FormUrlEncoded
    @POST(APIConstants.APPLYVOUCHER)
    fun applyvoucher(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>

    @FormUrlEncoded
    @POST(APIConstants.PAYNOW)
    fun paynow(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<PayNow>>>

    /**
     * This reaches the payment API only through the instance from ApiClientRazorPay; through
     * ApiClient it posts to the orders segment of the main API. Retrofit writes amount into the
     * form body as its toString value, next to the map entries, and sends no query map. The
     * response is parsed straight into RazorPayOrders with no CommonResponse wrapper.
     */
    @FormUrlEncoded
    @POST(APIConstants.RAZOR_PAY_ORDERS)
    fun razor_pay_orders(
        @Field("amount") amount: Int, @FieldMap para: HashMap<String, String>
    ): Observable<Response<RazorPayOrders>>

    /**
     * The payload type is Any, so callers get only the status held in Response and generic parsed
     * values. No typed order data comes back.
     */
    @FormUrlEncoded
    @POST(APIConstants.REORDER)
    fun reorder(
        @QueryMap query: HashMap<String, String>, @FieldMap params: HashMap<String, String>
    ): Observable<Response<CommonResponse<Any>>>
}
