/*
 * Shows one slide-down banner at a time for a connection, loading, failure or retry state, and
 * slides it away when the state becomes NONE. Assigning notificationType maps the state to text
 * through setMessage. showMessage either displays the text at once or, when a banner is already
 * down, stores it in futureText and futureImageId, hides the current banner and shows the stored
 * text when the hide animation ends. All movement animates the translationY of banner_layout
 * between a hidden offset and a visible one. Retry actions collect in callbackQueue and all run
 * when the retry button is tapped.
 */
package com.evvolio.evo.ui.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import b.h.a.c.b_2
import com.evvolio.evo.ui.views.ContentState as NotificationType
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.cnhind.afsconnectmobile.R
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import java.util.LinkedList

class NotificationBannerView : LinearLayout {
    /**
     * Cached hidden offset; 0f means it has not been computed yet, which getBannerOffset treats as
     * its cue to measure.
     */
    private var viewHeight: Float by b_2.a(this, 0f, null, null, 6, null)
    /**
     * True from the moment a show animation starts until a hide animation finishes.
     */
    var showing: Boolean = false
    /**
     * Text waiting to be shown once the current banner has slid away; only the most recent one is
     * kept.
     */
    var futureText: String? = null
    var futureImageId: Int? = null
    /**
     * Turns false once NO_CONNECTION has been shown, after which the setter ignores every later
     * type until something sets this back to true.
     */
    var hasConnection = true
    var notificationType : NotificationType? = null
        set(value) {
            if(hasConnection) {
                // Assigning the current type again does nothing, so a repeated
                // SOME_DATA_FAILED_TO_LOAD only grows the callback queue without redrawing.
                if(field != value) {
                    field = value
                    setMessage(value)
                }

                // Checked after the message is applied, so the no-connection banner itself is
                // still displayed before further changes are locked out.
                if(value == NotificationType.NO_CONNECTION) {
                    hasConnection = false
                }
            }
        }

    /**
     * push and pop both work at the head, so callbacks run newest first: enqueue A then B and a
     * retry tap runs B, then A.
     */
    var callbackQueue : LinkedList<() -> Unit> = LinkedList()

    constructor(context: Context) : super(context) {
        setupBanner()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupBanner()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupBanner()
    }

    var animatingUp : Boolean = false

    // hide the notification banner and show the next one in queue if there is one.
    private fun hideBanner() {
        // Prevents a second hide from starting while one runs; a message arriving meanwhile only
        // replaces futureText, and the running hide picks up the latest one when it ends.
        if(animatingUp) return

        animatingUp = true
        val animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(ViewIds.banner_layout), View.TRANSLATION_Y, getBannerOffset())
        animator.duration = 250
        animator.start()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animatingUp = false
                showing = false
                // showing is already false here, so showMessage displays the pending text instead
                // of storing it again.
                futureText?.let { showMessage(it, futureImageId) }
            }
        })
    }

    private fun getVisibleOffset(): Float {
        // For LOADING only the drop shadow and loading bar stay on screen: a 120 px banner with an
        // 8 px shadow and a 4 px bar gives -120 + 8 + 4 = -108. Every other type uses 0, the fully
        // lowered position.
        return if(notificationType == NotificationType.LOADING) {
            -findViewById<LinearLayout>(ViewIds.banner_layout).height.toFloat() + findViewById<View>(ViewIds.drop_shadow).height + findViewById<MaterialProgressBar>(
                ViewIds.loading_bar
            ).height
        } else {
            0f
        }
    }
    private fun getBannerOffset() : Float {
        // Computed once and reused, so later height changes of the banner are not reflected; a 120
        // px banner with an 8 px shadow gives -112.
        if(viewHeight == 0f) {
            viewHeight = -findViewById<LinearLayout>(ViewIds.banner_layout).height.toFloat() + findViewById<View>(ViewIds.drop_shadow).height
        }
        return viewHeight
    }

    // set the props for our banner (currently only the translation amount)
    // we initially set the banner off-screen so we manually set it at the beginning
    private fun setupBanner() {
        inflate(context, R.layout.view_notification_banner, this)
        // Kept invisible until the banner has been moved to its hidden offset, so it never appears
        // in its lowered position first.
        visibility = View.INVISIBLE
        // Injection is skipped when App.appComponent is null.
        App.appComponent?.inject(this)
        // Posted so the offset is measured after layout has given banner_layout a height; the
        // zero-duration animator just snaps the banner to the hidden offset.
        Handler(Looper.getMainLooper()).post {
            val animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(ViewIds.banner_layout), View.TRANSLATION_Y, getBannerOffset())
            animator.duration = 0
            animator.start()
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@NotificationBannerView.visibility = View.VISIBLE
                }
            })
        }
    }

    private fun showRetryBanner() {
        findViewById<MaterialProgressBar>(ViewIds.loading_bar).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.banner_content).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.banner_content_retry).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.notification_text_view_left).text = context.getString(R.string.some_data_failed_to_load)

        (findViewById<View>(ViewIds.btn_retry) as TextView).setOnClickListener {
            // Runs and empties the whole queue; the NONE assignment below then hides the banner.
            while(callbackQueue.size > 0) {
                callbackQueue.pop().invoke()
            }

            notificationType = NotificationType.NONE
        }
    }

    private fun setBanner(text: String) {
        findViewById<MaterialProgressBar>(ViewIds.loading_bar).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.banner_content_retry).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.banner_content).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.notification_text_view).text = text
    }

    private fun setMessage(type: NotificationType?) {
        // Any other type, including null, drops pending retry actions without running them.
        if(type != NotificationType.SOME_DATA_FAILED_TO_LOAD) {
            callbackQueue.clear()
        }

        when (type) {
            NotificationType.NO_CONNECTION -> {
                showMessage(context.getString(R.string.no_connection), R.drawable.ic_no_connection)
            }
            NotificationType.SOME_VEHICLES_FAILED_TO_UPDATE -> {
                setMessage(context.getString(R.string.some_vehicles_failed_to_update))
            }
            NotificationType.SOME_DATA_FAILED_TO_LOAD -> {
                // "show_retry_banner" and "show_loading" are marker strings that showMessage turns
                // into the retry layout or the loading bar instead of displaying as text.
                setMessage("show_retry_banner")
            }
            NotificationType.NO_VEHICLES -> {
                setMessage(context.getString(R.string.no_vehicles))
            }
            NotificationType.VEHICLES_FAILED_TO_LOAD -> {
                setMessage(context.getString(R.string.vehicles_failed_to_load))
            }
            NotificationType.LOADING -> {
                setMessage("show_loading")
            }
            NotificationType.NONE -> {
                // Clearing the pending text stops a hide already in progress from bringing another
                // banner down afterwards.
                futureText = null
                futureImageId = null
                if(showing) {
                    hideBanner()
                }
            }
            null -> {}
        }
    }

    private fun setMessage(text : String) {
        showMessage(text, null)
    }

    // this brings the notification banner from its hidden position back down to its shown position
    private fun showBanner() {
        // Height 0 means the banner has not been measured yet; retrying after the next layout pass
        // avoids animating to an offset computed from a zero height.
        if(findViewById<LinearLayout>(ViewIds.banner_layout).height == 0) {
            post {
                // not laid out yet, try again after layout
                showBanner()
            }
        } else {
            val animator = ObjectAnimator.ofFloat(
                findViewById<LinearLayout>(ViewIds.banner_layout),
                View.TRANSLATION_Y,
                getVisibleOffset()
            )
            animator.duration = 250
            animator.start()
            // Set when the animation starts rather than when it ends, so a message arriving during
            // the slide-down triggers a hide right away.
            showing = true
        }
    }

    fun isBannerShowing() : Boolean {
        return showing
    }

    /**
     * The type assignment brings up the retry banner only on the first call; while that type is
     * already current, or after the connection was lost, the callback is only queued.
     */
    fun enqueueCallback(callback: () -> Unit) {
        callbackQueue.push(callback)
        notificationType = NotificationType.SOME_DATA_FAILED_TO_LOAD
    }

    // shows a new message. will wait until the current message has been hidden to show the new one.
    fun showMessage(message: String, imageId: Int?) {
        if(showing) { // if we are showing, we have to hide before we show the new message
            futureText = message
            futureImageId = imageId
            hideBanner()
        } else {
            futureText = null
            futureImageId = null
            // Marker strings from setMessage(type) select a layout; any other string is shown as
            // plain text with the optional image.
            if(message == "show_loading") {
                findViewById<MaterialProgressBar>(ViewIds.loading_bar).visibility = View.VISIBLE
            } else if (message == "show_retry_banner") {
                showRetryBanner()
            } else {
                setBanner(message)
                if(imageId != null) {
                    findViewById<ImageView>(ViewIds.notification_image_view).visibility = View.VISIBLE
                    findViewById<ImageView>(ViewIds.notification_image_view).setImageResource(imageId)
                } else {
                    findViewById<ImageView>(ViewIds.notification_image_view).visibility = View.GONE
                }
            }

            showBanner()
        }
    }

    fun isShowingType(notificationType: NotificationType) : Boolean {
        // True only when this type is the current one and the banner is down or on its way down.
        return this.notificationType == notificationType && showing
    }

    companion object {
    }

    override fun onSaveInstanceState(): Parcelable? {
        val savedState = super.onSaveInstanceState()
        return b_2.a(this, savedState)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = b_2.b(this, state)
        super.onRestoreInstanceState(savedState)
    }



}
