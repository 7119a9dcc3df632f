/*
 * Fragment for the user-benefit onboarding page: it inflates its layout into a view binding and
 * forwards taps on the get-started button to the host through UserBenefitListener. onAttach casts
 * the host to that listener, which throws ClassCastException if the host does not implement it.
 * The binding is set in onCreateView and cleared in onDestroyView, so it is non-null only while
 * the view exists.
 */
package app.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.databinding.UserBenefitBinding

/**
 * Onboarding page that shows the benefit for the user.
 */
class UserBenefitFragment : Fragment() {
    interface UserBenefitListener {
        fun onGetStartedClicked()
    }

    var listener: UserBenefitListener? = null

    var binding: UserBenefitBinding? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as UserBenefitListener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val headline = it.getInt("headline_res_id")
            val subhead = it.getInt("subhead_res_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_page_top_user_benefit, container, false)
        binding = UserBenefitBinding.bind(view)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Buttons
        (binding!!.getStartedButton as View).setOnClickListener {
            // The safe call makes a tap do nothing while no listener is set.
            listener?.onGetStartedClicked() }
    }


    companion object {
        const val REQUEST_NONE = 0
    }
}
