/*
 * Shows one partner offer, which newInstance stores under "extra_offer". initViews sets up the
 * toolbar and title and hands that offer to a Moxy presenter taken from an injected Provider.
 * showOffer fills the offer view and turns its container into a touch-feedback button that asks
 * the presenter to open the offer link. The description and the site row appear only when they
 * have content. Dagger injection in onAttach must run before the presenter is first read.
 */
package app.partner

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.R
import app.ui.BaseToolbarFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.MoxyKtxDelegate
import partner.OfferViewData
import ru.lorririx.cashback.ui.partners.offer.OfferView
import ru.lorririx.cashback.ui.partners.offerinfo.PartnerOfferInfoPresenter
import ui.util.setVisible
import util.Validators

class PartnerOfferInfoFragment : BaseToolbarFragment(), PartnerOfferInfoView {

    @Inject
    lateinit var presenterProvider: Provider<PartnerOfferInfoPresenter>

    /**
     * Moxy creates the presenter lazily under this tag and asks presenterProvider only when no
     * presenter with the tag exists yet.
     */
    private val presenter by MoxyKtxDelegate(
        mvpDelegate,
        PartnerOfferInfoPresenter::class.java.name + ".presenter"
    ) {
        presenterProvider.get()
    }

    override fun getLayoutId() = R.layout.fragment_partner_offer_info

    override fun initViews() {
        super.initViews()
        setupToolbar(view!!.findViewById<Toolbar>(R.id.toolbar))

        setTitleRes(R.string.partner_offer_info_title)
        // A missing bundle or key passes null to setOffer.
        presenter.setOffer(arguments?.getParcelable("extra_offer"))
    }

    override fun showOffer(offer: OfferViewData) {
        view!!.findViewById<OfferView>(R.id.offerView).setOffer(offer)
        val outValue = TypedValue()
        // Resolves the theme's selectableItemBackground so the container shows the standard touch
        // feedback.
        requireContext().theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        view!!.findViewById<OfferView>(R.id.offerView)
            .findViewById<LinearLayout>(R.id.containerView).setBackgroundResource(outValue.resourceId)
        view!!.findViewById<OfferView>(R.id.offerView)
            .findViewById<LinearLayout>(R.id.containerView).setOnClickListener {
                presenter.openOfferLink()
            }

        view!!.findViewById<View>(R.id.descriptionLabel).setVisible(offer.offerInfo.isNotEmpty())
        view!!.findViewById<TextView>(R.id.descriptionLabel).text = offer.offerInfo

        // A null result from normalizeUrl hides the site row.
        val site = Validators.normalizeUrl(offer.offerUrl)
        view!!.findViewById<View>(R.id.siteLayout).setVisible(site != null)
        view!!.findViewById<FrameLayout>(R.id.siteLayout).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(site)))
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so presenterProvider is set before anything later
        // in the lifecycle reads the presenter.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    companion object Factory {

        fun newInstance(offer: OfferViewData): Fragment {
            val bundle = Bundle()
            bundle.putParcelable("extra_offer", offer)
            val fragment = PartnerOfferInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
