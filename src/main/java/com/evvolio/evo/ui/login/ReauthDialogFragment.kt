/*
 * Shows a re-authentication screen that fills in the stored, decrypted user name and asks only for
 * a password. Typing in the password field enables or greys out the sign-in button through
 * PasswordTextWatcher. The Done key or the button runs attemptSignIn, which checks lengths with
 * LoginViewModel and stores the password in Credentials. It then observes either signIn or
 * refreshSession, depending on the stored grower flag. onSignInResult dismisses on success or
 * shows an error, and onDestroyView clears the password and detaches the listeners.
 */
package com.evvolio.evo.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.security.Encryption
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.ui.AbstractScreenFragment
import com.evvolio.evo.util.network.credentials.Credentials
import com.cnhind.afsconnectmobile.R
import com.google.android.material.textfield.TextInputEditText
import javax.inject.Inject

class ReauthDialogFragment : AbstractScreenFragment() {

    @Inject
    lateinit var globalAppPreferences: GlobalPreferences

    @Inject
    lateinit var encryption: Encryption

    private lateinit var loginViewModel: LoginViewModel
    private val passwordWatcher = PasswordTextWatcher()
    var signOutCallback: () -> Unit = { }
    /**
     * Read from preferences in restoreUsername; null and false both count as dealer in sign-in and
     * analytics.
     */
    private var isGrower: Boolean? = null

    companion object {
        /**
         * The callback runs after dismiss, either when the user signs out or when no stored user
         * name exists.
         */
        fun newInstance(signOutCallback: () -> Unit): ReauthDialogFragment {
            val fragment = ReauthDialogFragment()
            fragment.signOutCallback = signOutCallback
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflateAndBind(inflater, container, R.layout.fragment_reauth)
        // Injection happens here, before onViewCreated reads globalAppPreferences and encryption.
        App.appComponent?.inject(this)
        loginViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(LoginViewModel::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs first because it may dismiss the screen straight away when no user name is stored.
        restoreUsername()
        setupPasswordInput()
        requireView().findViewById<TextInputEditText>(ViewIds.reauth_password).requestFocus()
        showKeyboard()

        analytics.logEvent("reauth_modal_displayed")
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while requireView still returns the view; the typed
        // password and the one held in Credentials are both cleared.
        val passwordInput = requireView().findViewById<TextInputEditText>(ViewIds.reauth_password)
        passwordInput.text?.clear()
        passwordInput.removeTextChangedListener(passwordWatcher)
        passwordInput.setOnEditorActionListener(null)
        Credentials.clearPassword()
        super.onDestroyView()
    }

    fun onSignInButtonClicked() {
        // Reference to the username text view
        val username = requireView().findViewById<TextView>(ViewIds.reauth_username)

        // Both fields lose focus and the keyboard is hidden before attemptSignIn reads its default
        // user name from the username view.
        username.clearFocus()
        requireView().findViewById<TextInputEditText>(ViewIds.reauth_password).clearFocus()
        hideKeyboard()
        attemptSignIn()
    }

    private fun hideSigningInModal() {
        val constraintLayout =
            requireView().findViewById<ConstraintLayout>(ViewIds.reauth_signing_in_modal)
        constraintLayout.visibility = View.GONE
    }

    fun onSignOutButtonClicked() {
        dismiss()
        signOutCallback()
    }

    private fun setupPasswordInput() {
        requireView().findViewById<TextInputEditText>(ViewIds.reauth_password).run {
            addTextChangedListener(passwordWatcher)
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    when (actionId) {
                        EditorInfo.IME_ACTION_DONE -> {
                            val signInButton = requireView().findViewById<TextView>(ViewIds.reauth_sign_in_button)
                            // Done only signs in when the watcher has enabled the button;
                            // otherwise it just hides the keyboard.
                            if (signInButton.isEnabled) {
                                onSignInButtonClicked()
                            } else {
                                hideKeyboard()
                            }
                        }
                    }
                    // Returning false leaves the action unconsumed, so the default editor handling
                    // still runs.
                    return false
                }
            })
        }
    }

    private fun restoreUsername() {
        val username = globalAppPreferences.getString(
            "userName",
            null
        )
        // A missing stored name dismisses the screen and runs signOutCallback; a present one is
        // passed through encryption.decrypt into the username view.
        username?.also {
            requireView().findViewById<TextView>(ViewIds.reauth_username).text =
                encryption.decrypt(username)
        } ?: onSignOutButtonClicked()

        // Defaults to true, so an unset flag takes the grower path.
        isGrower = globalAppPreferences.getBoolean(
            "is_grower",
            true
        )
    }

    private fun attemptSignIn(
        userName: String = requireView().findViewById<TextView>(ViewIds.reauth_username).text.toString()
    ) {
        val password = requireView().findViewById<TextInputEditText>(ViewIds.reauth_password)

        // A failed check shows sign_in_error in place of the normal message and returns before
        // Credentials or the modal are touched; for example, a 31-character password fails.
        if (!loginViewModel.isValidInput(password.text, userName)) {
            requireView().findViewById<TextView>(ViewIds.reauth_error_message).run {
                text = getString(R.string.sign_in_error)
                requireView().findViewById<TextView>(ViewIds.reauth_message).visibility = View.INVISIBLE
                visibility = View.VISIBLE
            }
            analytics.logInputValidationFailed()
            return
        }

        // The password is handed over through Credentials before either request starts, and the
        // username field is locked while signing in.
        Credentials.password = password.text
        requireView().findViewById<TextView>(ViewIds.reauth_username).isEnabled = false

        showSigningInModal()
        // Growers sign in again with their user name, everyone else refreshes the session
        if (isGrower == true) {
            // Observing with viewLifecycleOwner ties the result callback to the view's lifecycle;
            // every emitted Resource reaches onSignInResult.
            loginViewModel.signIn(userName)
                .observe(viewLifecycleOwner, Observer { onSignInResult(it, userName) })
        } else {
            // Only this branch sets Credentials.userId, since refreshSession takes no user name.
            Credentials.userId = userName
            loginViewModel.refreshSession()
                .observe(viewLifecycleOwner, Observer { onSignInResult(it, userName) })
        }
    }

    private fun showSigningInModal() {
        val constraintLayout =
            requireView().findViewById<ConstraintLayout>(ViewIds.reauth_signing_in_modal)
        constraintLayout.visibility = View.VISIBLE
    }

    private fun onSignInResult(result: Resource<Unit>, userName: String) {
        // Success closes the dialog and records the role, with a null isGrower reported as dealer.
        if (result is Success) {
            dismiss()
            analytics.logLoginAttempted(
                true, if (isGrower == true) {
                    "grower"
                } else "dealer"
            )
            analytics.setUserRole(if (isGrower != true) {
                "dealer"
            } else "grower")

        } else if (result is Error) {
            // An error whose message contains this exact phrase gets sign_in_error; any other
            // error text gets sign_in_unsuccessful.
            requireView().findViewById<TextView>(ViewIds.reauth_sign_in_button).isEnabled = true
            requireView().findViewById<TextView>(ViewIds.reauth_error_message).run {
                when {
                    (result.message.contains("Invalid username or password")) -> {
                        text = getString(R.string.sign_in_error)
                    }
                    else -> {
                        text = getString(R.string.sign_in_unsuccessful)
                    }
                }
                requireView().findViewById<TextView>(ViewIds.reauth_message).visibility = View.INVISIBLE
                visibility = View.VISIBLE
            }
            analytics.logLoginAttempted(
                false, if (isGrower == true) {
                    "grower"
                } else "dealer"
            )
        }
        // The modal is hidden for every result, including ones that are neither Success nor Error.
        hideSigningInModal()
    }

    private inner class PasswordTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            requireView().findViewById<TextView>(ViewIds.reauth_sign_in_button).run {
                // isBlank also covers empty text, so the button is enabled only for non-null text
                // with at least one non-whitespace character; three spaces leave it disabled and
                // grey.
                isEnabled = !(s == null || s.isBlank() || s.isEmpty())
                if(isEnabled) {
                    setTextColor(
                        ContextCompat.getColor(
                            App.instance!!.applicationContext,
                            R.color.colorPrimary
                        )
                    )
                } else {
                    setTextColor(
                        ContextCompat.getColor(
                            App.instance!!.applicationContext,
                            R.color.grey
                        )
                    )
                }
            }
        }

        /**
         * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and do
         * nothing.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, count: Int, before: Int) {
        }
    }
}
