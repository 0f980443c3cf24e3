package com.lanvitro.babymentalv2.util

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The comment field of a post: an EditText the screen clears and unfocuses itself.
 */
class ClearEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
