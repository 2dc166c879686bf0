/*
 * Runs a sign-in screen. It restores an encrypted saved user name and the grower/dealer choice,
 * and keeps the sign-in button enabled only while both fields hold non-blank text. On submit it
 * validates input through LoginViewModel, then starts either a grower sign-in or a dealer session
 * refresh. Both paths pass their LiveData results to handleLoginResult, which on success saves the
 * name and role and fetches the user profile before showing the home screen. While a request runs,
 * the form is disabled and a progress bar replaces the button label, and the password stays in
 * Credentials until the view is destroyed.
 */
package com.evvolio.evo.ui.login

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evvolio.evo.App
import com.evvolio.evo.AppConfig
import com.evvolio.evo.app.Environment
import com.evvolio.evo.app.JailbreakMonitor
import com.evvolio.evo.security.Encryption
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.ui.BaseFragment
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.util.network.credentials.Credentials
import kotlinx.android.synthetic.main.fragment_login.*
import javax.inject.Inject

class LoginFragment : BaseFragment() {

    /**
     * Created in onCreateView from viewModelFactory, so no method that uses it may run before
     * that.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Filled in by App.appComponent in onCreateView; it encrypts the user name and email before
     * they are written to globalAppPreferences and decrypts the saved name on restore.
     */
    @Inject
    lateinit var encryption: Encryption

    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflateAndBind(inflater, container, R.layout.fragment_login)

        // Injection must happen here, before onViewCreated, because restoreSavedLoginUserName
        // already calls encryption.decrypt.
        App.appComponent?.inject(this)

        mainActivity?.window?.statusBarColor = Color.TRANSPARENT //Initially set statusbar color as transparent

        loginViewModel = ViewModelProviders.of(this, viewModelFactory).get(LoginViewModel::class.java)

        // In PROD and PROD_RELEASE builds FLAG_SECURE hides this window from screenshots and
        // previews; onDestroyView clears it under the same condition so later screens are not
        // affected.
        if (AppConfig.ENVIRONMENT == Environment.PROD || AppConfig.ENVIRONMENT == Environment.PROD_RELEASE) {
            mainActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        return view
    }

    override fun onDestroyView() {
        //Remove the layout change listener from root layout
        layoutChangeListener?.let { root_layout_item.removeOnLayoutChangeListener(it) }
        if (AppConfig.ENVIRONMENT == Environment.PROD || AppConfig.ENVIRONMENT == Environment.PROD_RELEASE) {
            mainActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        //Clear the entered and the stored password
        login_password.text?.clear()
        // Credentials.password was set in performLogin, so leaving the screen discards both the
        // typed and the stored password.
        Credentials.clearPassword()
        super.onDestroyView()
    }

    fun onForgotPasswordClicked() {
        // Checked grower opens forgot_password_link, otherwise the dealer link; onViewCreated
        // bases the link's visibility only on the grower string.
        val uri = if (grower.isChecked) getString(R.string.forgot_password_link) else getString(R.string.dealer_forgot_password_link)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(uri)
        startActivity(intent)
        analytics.logEvent("forgot_password_clicked")
    }

    fun onLoginButtonClicked() {
        login_username.clearFocus()
        login_password.clearFocus()
        // Disabling the form blocks a second submit while a request is pending; performLogin
        // re-enables it on failed validation, and the result handlers re-enable it once a result
        // arrives.
        setFormEnabled(false)
        hideKeyboard()
        performLogin(login_username.text.toString())
        // This runs after performLogin returns, whether or not the input passed validation.
        JailbreakMonitor.setJailbroken(false)
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreSavedLoginUserName()
        setupListeners()

        // Reset each time the view is created, as it also is after every sign-in click.
        JailbreakMonitor.setJailbroken(false)

        // Set the visibility of the forget password link
        forgot_password.visibility =
            if (getString(R.string.forgot_password_link).isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private fun restoreSavedLoginUserName() {
        // Stored encrypted under "userName" by handleLoginResult; null on first use, which leaves
        // the field empty.
        val savedUserName = globalAppPreferences.getString("userName", null)
        savedUserName?.let { login_username.setText(encryption.decrypt(it)) }

        // Defaults to true, so with no saved choice the grower option is checked.
        val isGrower = globalAppPreferences.getBoolean("is_grower", true)
        if (isGrower) {
            grower_dealer_toggle.check(R.id.grower)
        } else {
            grower_dealer_toggle.check(R.id.dealer)
        }

        // Request focus on initial username EditText
        login_username.requestFocus()
        showKeyboard()
    }

    private fun setupListeners() {

        // Shared by both watchers, each of which recomputes both flags from the live fields; e.g.
        // user "a" with password "   " gives enablePassword false and a disabled button, whichever
        // field changed last.
        var enableUserName = false
        var enablePassword = false

        // Enable the login button only when both fields are filled in
        login_username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                enableUserName = !(s == null || s.isEmpty() || s.isBlank())
                val passwordText = login_password.text
                enablePassword = !(passwordText == null || passwordText.isBlank()  || passwordText.isEmpty())
                login_button.isEnabled = enableUserName && enablePassword
            }

        })

        login_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val userNameText = login_username.text
                enableUserName = !(userNameText == null || userNameText.isBlank() || userNameText.isEmpty())
                enablePassword = !(s == null || s.isBlank() || s.isEmpty())
                login_button.isEnabled = enableUserName && enablePassword
            }
        })

        // Listen for the press of the 'Done' key on the soft input keyboard.
        login_password.setOnEditorActionListener { _, actionId, _ ->
           if (actionId == EditorInfo.IME_ACTION_DONE) {
               // With both fields filled, Done acts like the sign-in button; otherwise it only
               // hides the keyboard.
               if (login_button.isEnabled) {
                   onLoginButtonClicked()
               } else {
                   hideKeyboard()
               }
           }
            // Returning false leaves the action unconsumed, so the editor's default Done handling
            // still runs.
            false
        }

        // Focus landing on any of these non-input views hides the soft keyboard through
        // onFocusChanged.
        root_layout_item.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onFocusChanged(v, hasFocus)
        }

        //Add focus change listener to logo layout
        logo_layout.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onFocusChanged(v, hasFocus)
        }

        login_modal.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onFocusChanged(v, hasFocus)
        }

        login_button.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onFocusChanged(v, hasFocus)
        }
    }

    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        // Only gaining focus hides the keyboard; losing focus does nothing.
        if (hasFocus) hideKeyboard()
    }

    /**
     * Start the sign in process.
     */
    private fun performLogin(userName: String) {
        // Validate user input
        if (!loginViewModel.isValidInput(login_password.text, userName)) {
            // Failed validation shows the same sign_in_error text as a rejected password and
            // re-enables the form, since no request is made.
            error_message.text = getString(R.string.sign_in_error)
            error_message.visibility = View.VISIBLE
            analytics.logInputValidationFailed()
            setFormEnabled(true)
            return
        }

        // The password reaches the sign-in flow through Credentials rather than as an argument.
        Credentials.password = login_password.text
        showLoginProgress()
        // Growers sign in with the typed name; dealers first store that name as Credentials.userId
        // and then refresh the session. Both results go to handleLoginResult, observed on
        // viewLifecycleOwner so updates stop with the view.
        if (grower.isChecked) {
            //Sign in grower
            loginViewModel.signIn(userName).observe(viewLifecycleOwner, Observer { resource ->
                handleLoginResult(resource, userName)
            })
        } else {
            //Use the user name as user id for dealer
            Credentials.userId = userName
            //Refresh user session
            loginViewModel.refreshSession().observe(viewLifecycleOwner, Observer { resource ->
                handleLoginResult(resource, userName)
            })
        }

    }

    private fun setFormEnabled(enabled: Boolean) {
        login_username.isEnabled = enabled
        login_password.isEnabled = enabled
        login_password_wrapper.isEnabled = enabled
        grower.isEnabled = enabled
        dealer.isEnabled = enabled
        login_button.isEnabled = enabled
        // The button's activated state is the inverse of enabled: setFormEnabled(false) gives
        // isEnabled false and isActivated true while a request is pending.
        login_button.isActivated = !enabled
    }

    private fun showLoginProgress() {
        login_progress_bar.visibility = View.VISIBLE
        // The label is emptied so the progress bar shows in its place; resetLoginUi puts back the
        // sign_in text.
        login_button.text = ""
    }

    private fun resetLoginUi() {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the button does not shift.
        login_progress_bar.visibility = View.INVISIBLE
        login_button.text = getString(R.string.sign_in)
    }

    private fun observeUserProfile(username: String) {
        loginViewModel.fetchUserProfile().observe(this.viewLifecycleOwner, Observer { resource ->
            if (resource is Success || resource is Error) {
                mainActivity?.userProfile = resource.data
                mainActivity?.showHomeFragment()
                globalAppPreferences.put("userEmail", encryption.encrypt(resource.data?.email ?: username))
                resetLoginUi()
                setFormEnabled(true)
                // The EULA is shown only when the profile says eulaAccepted is false and grower is
                // checked; a null profile yields null, not false, so no EULA is shown.
                if (resource.data?.eulaAccepted == false && grower.isChecked) {
                    mainActivity?.showEula()
                }
            }
        })
    }

    private fun handleLoginResult(resource: Resource<Unit>, userName: String) {
        if (resource is Success) {
            // Name and role are saved only after success, so a failed attempt keeps the previously
            // stored values.
            globalAppPreferences.put("userName", encryption.encrypt(userName))
            globalAppPreferences.put("is_grower", grower.isChecked)

            observeUserProfile(userName)

            // grower.isChecked is read when the result arrives, but the toggle was disabled at
            // submit, so it still matches the role that was used.
            analytics.logLoginAttempted(true,
                if (grower.isChecked) "grower" else "dealer")
            analytics.setUserRole(
                if (grower.isChecked) "grower" else "dealer"
            )
        } else if (resource is Error) {
            // Messages containing this phrase get sign_in_error; any other message gets
            // sign_in_unsuccessful.
            if (resource.message.contains("Invalid username or password")) {
                error_message.text = getString(R.string.sign_in_error)
            } else {
                error_message.text = getString(R.string.sign_in_unsuccessful)
            }
            error_message.visibility = View.VISIBLE

            analytics.logLoginAttempted(false,
                if (grower.isChecked) "grower" else "dealer")
            resetLoginUi()
            setFormEnabled(true)
        }
    }

}
