/*
 * Hosts a toolbar screen titled with the partner name from its arguments and nests a
 * PartnersMapFragment for that same name in its container. newInstance builds the arguments.
 * onAttach injects the fields, and androidInjector lets nested fragments be injected through this
 * fragment.
 */
package app.partner2

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.ui.BaseToolbarFragment
import dagger.android.DispatchingAndroidInjector
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import javax.inject.Inject
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection

/**
 * Фрагмент-обёртка с тулбаром, в который вложен фрагмент партнёра.
 */
class PartnerFragment : BaseToolbarFragment(), HasAndroidInjector {
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun getLayoutId() = LayoutIds.fragment_partner

    override fun androidInjector() = androidInjector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so androidInjector is already set when nested
        // fragments ask this fragment to inject them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null name, from missing arguments or a null given to newInstance, passes through as
        // the title and into the nested fragment.
        val partnerName = arguments?.getString(EXTRA_PARTNER_NAME)
        val toolbar = requireView().findViewById<Toolbar>(IdRes.toolbar)
        setupToolbar(toolbar)
        setTitleText(partnerName)

        val id = IdRes.container
        // After recreation the fragment manager restores the nested fragment itself, so adding
        // only into an empty container avoids stacking a second map fragment.
        if (childFragmentManager.findFragmentById(id) == null) {
            childFragmentManager.beginTransaction()
                    .replace(id, PartnersMapFragment.newInstance(partnerName))
                    .commit()
        }
    }

    companion object {
        private const val EXTRA_PARTNER_NAME = "EXTRA_PARTNER_NAME"

        fun newInstance(partnerName: String?): Fragment {
            return PartnerFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_PARTNER_NAME, partnerName)
                }
            }
        }
    }
}
