/*
 * Implements all five Transition.TransitionListener callbacks with empty bodies; a subclass can
 * override onTransitionEnd alone, for example, to act once a transition has finished.
 */
package app.transition

import android.transition.Transition

/**
 * A transition listener whose callbacks do nothing, so a subclass overrides only the ones it needs.
 */
open class TransitionListenerAdapter : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}
    override fun onTransitionEnd(transition: Transition) {}
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
