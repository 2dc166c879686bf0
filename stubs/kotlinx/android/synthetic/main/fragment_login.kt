// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_login (the plugin cannot run under Maven).
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_login

import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cnhind.afsconnectmobile.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

// Like the plugin, each property looks its view up in the fragment's current view.
val Fragment.root_layout_item: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.root_layout_item)!!
/**
 * Unlike the plugin's accessors, which cache each view and give null when the fragment has no view
 * or the id is absent, these look the view up on every read and throw instead (requireView, then
 * !!).
 */
val Fragment.logo_layout: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.logo_layout)!!
val Fragment.login_modal: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.login_modal)!!
val Fragment.grower_dealer_toggle: RadioGroup get() = requireView().findViewById<RadioGroup>(R.id.grower_dealer_toggle)!!
val Fragment.grower: RadioButton get() = requireView().findViewById<RadioButton>(R.id.grower)!!
val Fragment.dealer: RadioButton get() = requireView().findViewById<RadioButton>(R.id.dealer)!!
val Fragment.login_username: EditText get() = requireView().findViewById<EditText>(R.id.login_username)!!
val Fragment.login_password_wrapper: TextInputLayout get() = requireView().findViewById<TextInputLayout>(R.id.login_password_wrapper)!!
val Fragment.login_password: TextInputEditText get() = requireView().findViewById<TextInputEditText>(R.id.login_password)!!
val Fragment.error_message: TextView get() = requireView().findViewById<TextView>(R.id.error_message)!!
val Fragment.login_button: Button get() = requireView().findViewById<Button>(R.id.login_button)!!
val Fragment.login_progress_bar: ProgressBar get() = requireView().findViewById<ProgressBar>(R.id.login_progress_bar)!!
val Fragment.forgot_password: TextView get() = requireView().findViewById<TextView>(R.id.forgot_password)!!
