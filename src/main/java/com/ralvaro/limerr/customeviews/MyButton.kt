/*
 * A plain AppCompatButton with only the constructor that layout inflation calls.
 */
package com.ralvaro.limerr.customeviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class MyButton(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs)
