/*
 * Lists the user's saved addresses from the server and lets them make one the default, delete one,
 * or add one through AddAddressActivity. callApiSelectAddress fetches the list on an IO thread,
 * and on the main thread handleResponseSelectAddress refills addressBookListArrayList and builds a
 * fresh adapter. The fetch runs on start, after an add returns OK, and after each successful
 * delete. A row tap sets that address as default and, on success, finishes with RESULT_OK.
 * isNewAddressAdded decides whether leaving through back or the toolbar icon reports RESULT_OK,
 * and all three requests share the inherited disposable field.
 */
package com.ralvaro.limerr.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterSelectAddress
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.model.AddressBookList
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.AlertMessageCallback
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_select_address.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Response

class SelectAddressActivity : BaseActivity(), View.OnClickListener {
    /**
     * Request code for AddAddressActivity; onActivityResult acts only on results carrying this
     * code.
     */
    val REQ_CODE_ADD_ADDRESS = 123

    /**
     * True only when the launching intent carries isFromNavDrawer=true. It decides whether an
     * empty address list closes the screen or shows an empty list.
     */
    var isFromNavDrawer = false

    /**
     * The adapter holds this same list. Responses clear and refill it in place, and row callbacks
     * index into it by adapter position.
     */
    val addressBookListArrayList: ArrayList<AddressBookList> = arrayListOf()

    /**
     * Set from the add screen's result; once true, both ways of leaving report RESULT_OK so the
     * caller can react to the new address.
     */
    var isNewAddressAdded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_address)

        if (intent.hasExtra("isFromNavDrawer")) {
            isFromNavDrawer = intent.getBooleanExtra("isFromNavDrawer", false)
        }

        initUI()
    }

    /**
     * Same rule as the toolbar icon. After an add it finishes with RESULT_OK and an empty intent.
     * Otherwise default back handling leaves the result at RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (isNewAddressAdded) {
            val resultIntent = Intent()
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun initUI() {
        tvToolbar.text = getString(R.string.select_an_address)
        ivToolbar.setOnClickListener(this)
        tvSelectAddressAdd.setOnClickListener(this)

        // The list is fetched only here at start; later refreshes come from onActivityResult and
        // from a successful delete.
        callApiSelectAddress()
    }

    override fun onClick(v: View?) {
        when {
            v == tvSelectAddressAdd -> {
                startActivityForResult(
                    Intent(mContext, AddAddressActivity::class.java),
                    REQ_CODE_ADD_ADDRESS
                )
            }
            // The toolbar icon acts as back; both branches finish, but only the first sets
            // RESULT_OK.
            v == ivToolbar -> {
                if (isNewAddressAdded) {
                    val resultIntent = Intent()
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Only an OK result from the add screen counts. The flag is read from its isNewAddressAdded
     * extra, which is false when absent, and the list is refetched whatever the flag holds.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_ADD_ADDRESS && resultCode == Activity.RESULT_OK) {
            isNewAddressAdded = data!!.getBooleanExtra("isNewAddressAdded", false)
            callApiSelectAddress()
        }
    }

    /**
     * Builds a new layout manager and adapter on each call instead of notifying the old adapter,
     * so it must run after addressBookListArrayList holds its final contents. Row taps send the
     * set-default request directly and delete taps send the delete request directly.
     */
    private fun setSelecteAddressRecyclerView() {
        rvSelectAddress.layoutManager = LinearLayoutManager(
            mContext,
            RecyclerView.VERTICAL, false
        )
        rvSelectAddress.setHasFixedSize(true)
        rvSelectAddress.adapter = AdapterSelectAddress(
            mContext,
            addressBookListArrayList,
            object :
                AddressItemClickCallback {
                override fun onItemClick(position: Int) {
                    callApiSetDefaultAddressById(addressBookListArrayList[position].id)
                }

                override fun onDeleteClick(position: Int) {
                    callApiDeleteAddress(addressBookListArrayList[position].id)
                }

            })
    }

    /**
     * Asks for confirmation before making addressId the default; only the positive button sends
     * the request.
     */
    private fun showAlertDialog(addressId: String) {
        AlertMessage.showMessage(
            mContext,
            getString(R.string.delivery_address),
            getString(R.string.are_you_sure_you_want_to_set_this_address_as_a_delivery_address),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : AlertMessageCallback() {
                override fun onPositiveButtonClick() {
                    super.onPositiveButtonClick()
                    callApiSetDefaultAddressById(addressId)
                }

                override fun onNegativeButtonClick() {
                    super.onNegativeButtonClick()
                }
            },
            false
        )
    }

    //region Api Calls

    private fun callApiSelectAddress() {
        // When offline, each API call shows an alert and returns before the progress bar or any
        // request starts.
        val isConnected = Utils.isConnectedToInternet(mContext)
        if (!isConnected) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()

        // Assigning disposable replaces the reference from any earlier request. Both callbacks
        // dispose it and hide the progress bar before anything else, so the spinner clears on
        // success and on error alike.
        disposable =
            ApiClient.getClient().getaddressbooklist(
                apiParameters.queryParams(),
                apiParameters.getaddressbooklist(),
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { t: Response<ResponseBody> ->
                        disposable?.dispose()
                        hideProgressBar()
                        handleResponseSelectAddress(t)
                    }, { t ->
                        disposable?.dispose()
                        hideProgressBar()
                        AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, t))
                    }
                )
    }

    /**
     * Parses the raw body by hand. A missing or empty-string data field means no addresses;
     * otherwise entries are read from data.data. Example: {"data":""} finishes with RESULT_OK when
     * opened from outside the drawer, and shows an empty list when opened from the drawer.
     */
    private fun handleResponseSelectAddress(response: Response<ResponseBody>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                // OkHttp lets a response body be read only once, so its text is kept here for
                // parsing.
                val responseBody = response.body()?.string()
                if (responseBody == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                val jsonObject = JSONObject(responseBody)
                // optString returns an empty string for a missing key, so an absent data field
                // takes this branch too.
                if (jsonObject.optString("data") == "") {
                    if (!isFromNavDrawer) {
                        val resultIntent = Intent()
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    } else {
                        addressBookListArrayList.clear()
                        setSelecteAddressRecyclerView()
                    }
                } else {
                    // Clearing first makes a refetch after delete or add replace the entries
                    // instead of appending to them.
                    addressBookListArrayList.clear()
                    val dataJsonArray = jsonObject.optJSONObject("data").optJSONArray("data")
                    for (i in 0 until dataJsonArray!!.length()) {
                        val dataJsonObject = dataJsonArray.optJSONObject(i)
                        // Fields are passed in the constructor's positional order. optString turns
                        // any missing key into an empty string, so incomplete entries are still
                        // added.
                        addressBookListArrayList.add(
                            AddressBookList(
                                dataJsonObject.optString("address"),
                                dataJsonObject.optString("id"),
                                dataJsonObject.optString("location_name"),
                                dataJsonObject.optString("country_code"),
                                dataJsonObject.optString("as_default"),
                                dataJsonObject.optString("street"),
                                dataJsonObject.optString("city"),
                                dataJsonObject.optString("state"),
                                dataJsonObject.optString("zipcode"),
                                dataJsonObject.optString("latitude"),
                                dataJsonObject.optString("longitude")
                            )
                        )
                    }
                    setSelecteAddressRecyclerView()
                }

            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            // Parse errors are only logged, with no message to the user, so the screen keeps
            // whatever list it showed before.
            e.printStackTrace()
        }
    }

    /**
     * Uses the same offline check, progress handling and disposable pattern as
     * callApiSelectAddress.
     */
    private fun callApiSetDefaultAddressById(addressId: String) {
        val isConnected = Utils.isConnectedToInternet(mContext)
        if (!isConnected) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()

        disposable =
            ApiClient.getClient().setdefaultaddressbyid(
                apiParameters.queryParams(),
                apiParameters.setdefaultaddressbyid(addressId),
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { t: Response<CommonResponse<Any>> ->
                        disposable?.dispose()
                        hideProgressBar()
                        handleResponseSetDefaultAddressById(t)
                    }, { t ->
                        disposable?.dispose()
                        hideProgressBar()
                        AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, t))
                    }
                )
    }

    /**
     * A status equal to Constant.SUCCESS_RESPONSE_ONE shows the server message as a toast and
     * finishes with RESULT_OK. Any other status shows the server message in an alert and keeps the
     * screen open.
     */
    private fun handleResponseSetDefaultAddressById(response: Response<CommonResponse<Any>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val commonResponse = response.body()
                if (commonResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (commonResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    toast(commonResponse.message)
                    val resultIntent = Intent()
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                } else {
                    AlertMessage.showMessage(mContext, commonResponse.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same offline check, progress handling and disposable pattern as the other two
     * calls.
     */
    private fun callApiDeleteAddress(addressId: String) {
        val isConnected = Utils.isConnectedToInternet(mContext)
        if (!isConnected) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()

        disposable =
            ApiClient.getClient().deleteaddressbook(
                apiParameters.queryParams(),
                apiParameters.deleteaddressbook(addressId),
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { t: Response<CommonResponse<Any>> ->
                        disposable?.dispose()
                        hideProgressBar()
                        handleResponseDeleteAddress(t)
                    }, { t ->
                        disposable?.dispose()
                        hideProgressBar()
                        AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, t))
                    }
                )
    }

    /**
     * On success the list is fetched again rather than the entry being removed locally, so the
     * screen shows the server's state.
     */
    private fun handleResponseDeleteAddress(response: Response<CommonResponse<Any>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val commonResponse = response.body()
                if (commonResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (commonResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    toast(commonResponse.message)
                    // If the refetch comes back with empty data and the screen was not opened from
                    // the drawer, the screen finishes with RESULT_OK.
                    callApiSelectAddress()
                } else {
                    AlertMessage.showMessage(mContext, commonResponse.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //endregion
}
