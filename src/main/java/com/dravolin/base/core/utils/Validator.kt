/*
 * Checks form fields and shows any failure on the widget itself: each check sets the error on the
 * field, moves focus to it and returns true when the field fails, false otherwise. The
 * TextInputLayout versions clear any earlier error first. The hasError versions show a message
 * keyed by field name from a JSONObject or map. getInstance hands out one shared instance.
 */
package com.dravolin.base.core.utils

import android.content.Context
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONException
import org.json.JSONObject

class Validator {

  var emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z]+\\.+[a-zA-Z]+"

  fun isEmpty(editText: EditText, error: String?): Boolean {
    val data: CharSequence = editText.text.toString().trim { it <= ' ' }
    return if (data.isEmpty()) {
      editText.error = error
      editText.requestFocus()
      true
    } else {
      false
    }
  }

  fun isEmpty(editText: TextInputLayout, error: String?): Boolean {
    editText.error = null
    val data: CharSequence = editText.editText?.text.toString().trim { it <= ' ' }
    return if (data.isEmpty()) {
      editText.error = error
      editText.requestFocus()
      true
    } else {
      false
    }
  }


  fun emailValid(editText: EditText, error: String?): Boolean {
    val data: CharSequence = editText.text.toString().trim { it <= ' ' }
    if (data.isNotEmpty()) {
      // True means the address was rejected, so callers treat true as a failure, as with isEmpty;
      // empty text returns false and is left to isEmpty.
      return if (!emailPattern.toRegex().matches(editText.text.toString().trim { it <= ' ' })) {
        editText.error = error
        editText.requestFocus()
        true
      } else false
    } else {
      return false
    }
  }

  fun emailValid(editText: TextInputLayout, error: String?): Boolean {
    editText.error = null
    val data: CharSequence = editText.editText?.text.toString().trim { it <= ' ' }
    if (data.isNotEmpty()) {
      return if (!emailPattern.toRegex().matches(editText.editText?.text.toString().trim { it <= ' ' })) {
        editText.error = error
        editText.requestFocus()
        true
      } else false
    } else {
      return false
    }
  }

  fun notSelected(spinner: Spinner, error: String?, context: Context?): Boolean {
    // Position 0 counts as nothing chosen, so a toast shows the error and the spinner opens its
    // list.
    return if (spinner.selectedItemPosition == 0) {
      Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
      spinner.performClick()
      true
    } else false
  }


  @Throws(JSONException::class)
  fun hasError(editText: EditText, field: String, jsonObject: JSONObject?): Boolean {
    if (jsonObject!!.has(field)) {
      editText.error = jsonObject.getString(field)
      editText.requestFocus()
      return true
    }
    return false
  }


  fun hasError(editText: EditText?, field: String, jsonObject: Map<String, *>?): Boolean {
    editText?.let {
      if (jsonObject!!.containsKey(field)) {
        editText.error = "${jsonObject[field]}"
        editText.requestFocus()
        return true
      }
    }
    return false
  }

  fun hasError(editText: TextInputLayout?, field: String, jsonObject: Map<String, *>?): Boolean {
    editText?.let { editText.error = null }
    editText?.let {
      if (jsonObject!!.containsKey(field)) {
        // Strips brackets so a list value such as [Email taken] shows as Email taken, and a
        // two-item list shows as a, b.
        editText.error =
          "${jsonObject[field].toString().replace("[", "").replace("]", "")}"
        editText.requestFocus()
        return true
      }
    }
    return false
  }

  companion object {
    @Volatile
    private var instance: Validator? = null
    fun getInstance(): Validator {
      // The volatile read skips the lock once the instance is set, and the second check inside
      // synchronized stops two threads from both creating one.
      return instance ?: synchronized(this) {
        instance ?: Validator().also { instance = it }
      }
    }
  }
}
