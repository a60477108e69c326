/*
 * A plain AppCompatTextView with only the constructor that layout inflation calls.
 */
package com.ralvaro.limerr.customeviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MyTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs)
