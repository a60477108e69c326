/*
 * Top-level wrapper whose data holds the voucher list.
 */
package com.ralvaro.limerr.model.voucherlist

data class VoucherList(var data: Data)
