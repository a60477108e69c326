/*
 * One voucher: its title and code, both non-null strings.
 */
package com.ralvaro.limerr.model.voucherlist

data class Voucher(var title: String,
                   var code: String)
