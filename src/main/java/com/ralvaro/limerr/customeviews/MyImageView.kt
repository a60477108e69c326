/*
 * A plain AppCompatImageView with only the constructor that layout inflation calls.
 */
package com.ralvaro.limerr.customeviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class MyImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs)
