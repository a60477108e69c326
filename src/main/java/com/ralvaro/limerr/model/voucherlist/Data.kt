/*
 * Holds the vouchers, defaulting to a new empty ArrayList when none is given.
 */
package com.ralvaro.limerr.model.voucherlist

data class Data(var voucher: java.util.ArrayList<Voucher> = ArrayList())
