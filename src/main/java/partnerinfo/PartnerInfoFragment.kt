/*
 * Shows one partner's details on a toolbar screen. Moxy supplies a PartnerInfoPresenter built by a
 * Dagger provider. initViews wires the buttons and asks the presenter to load the partner named in
 * the arguments, and the presenter answers through showPartner or showMessage. showPartner fills
 * each section, hides any section whose data is empty, and then reveals the whole group. Layout
 * animations are switched on only after the photo has loaded, or at once when there is no photo.
 */
package partnerinfo

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.button.MaterialButton
import dagger.android.support.AndroidSupportInjection
import app.ui.BaseToolbarFragment
import kotlin.text.trim
import partner.PartnerInfoViewData
import ru.lorririx.cashback.R
import ru.lorririx.cashback.ui.partners.info.PartnerInfoPresenter
import ru.lorririx.cashback.ui.widget.ExpandableAddressView
import ru.lorririx.cashback.ui.widget.ExpandableTitledTextView
import ru.lorririx.cashback.ui.widget.ExpandableView
import ui.util.setVisible
import util.Validators
import moxy.ktx.moxyPresenter
import javax.inject.Inject
import javax.inject.Provider

class PartnerInfoFragment : BaseToolbarFragment(), PartnerInfoView {

    /**
     * Filled by AndroidSupportInjection in onAttach, and read only when the presenter delegate
     * asks for a presenter.
     */
    @Inject lateinit var presenterProvider: Provider<PartnerInfoPresenter>
    /**
     * The lambda runs only when Moxy needs a new presenter instance, so get() is called lazily
     * rather than at construction.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    override fun getLayoutId() = R.layout.fragment_partner_info
    override fun initViews() {
        super.initViews()
        setupToolbar(view!!.findViewById<Toolbar>(R.id.toolbar))
        // The title stays empty until showPartner sets it to the partner's name.
        setTitleText("")

        view!!.findViewById<MaterialButton>(R.id.partnerOffersButton).setOnClickListener(::onBackButtonClick)
        view!!.findViewById<MaterialButton>(R.id.certificatesBtn).setOnClickListener(::onCertificatesButtonClick)
        view!!.findViewById<MaterialButton>(R.id.offerBtn).setOnClickListener(::onOfferButtonClick)
        // The listener receives true when the view expands; maxLines then becomes the text's
        // current lineCount, so no line is cut off.
        view!!.findViewById<ExpandableView>(R.id.descriptionView).onStateChangedListener = {
            // Collapsed description shows at most four lines
            view!!.findViewById<TextView>(R.id.partnerDescription).maxLines = if (it) view!!.findViewById<TextView>(R.id.partnerDescription).lineCount else 4
        }

        // The name is the one newInstance put into the arguments; if there are no arguments, null
        // is passed on.
        presenter.loadPartner(arguments?.getString(EXTRA_PARTNER_NAME))
    }

    private fun onBackButtonClick(v: View) = presenter.openOffers()

    private fun onCertificatesButtonClick(v: View) = presenter.openSite()

    private fun onOfferButtonClick(v: View) = presenter.openDetails()

    /**
     * Each section's visibility is set in both directions, so a later call with less data hides
     * what an earlier call showed.
     */
    override fun showPartner(partner: PartnerInfoViewData) {
        setTitleText(partner.title)

        showPhoto(partner.photoUrl)
        showLogo(partner.logoUrl)

        view!!.findViewById<TextView>(R.id.partnerInfoName).text = partner.title
        view!!.findViewById<TextView>(R.id.bonusLabel).apply {
            // The label is hidden for a null or empty bonus, and the text it shows is trimmed.
            setVisible(partner.bonus != null && partner.bonus.isNotEmpty())
            text = partner.bonus?.trim()
        }
        // Only the actions flag decides whether the offer button is shown.
        view!!.findViewById<MaterialButton>(R.id.offerBtn).setVisible(partner.actions)
        view!!.findViewById<MaterialButton>(R.id.certificatesBtn).setVisible(partner.certificatesLink != null && partner.certificatesLink.isNotEmpty())

        view!!.findViewById<ExpandableView>(R.id.descriptionView).setVisible(partner.description.isNotEmpty())
        view!!.findViewById<TextView>(R.id.partnerDescription).text = partner.description

        view!!.findViewById<ExpandableTitledTextView>(R.id.legalInfoView).setVisible(partner.juristicInfo.isNotEmpty())
        // The title comes from resources; only the text depends on the partner.
        view!!.findViewById<ExpandableTitledTextView>(R.id.legalInfoView).setTitleAndText(getString(R.string.partners_extra_info), partner.juristicInfo)


        showSite(partner.siteUrl)
        showPhone(partner.phone)
        showAddresses(partner.addresses)

        // The group is revealed only after every section above has been filled.
        view!!.findViewById<LinearLayout>(R.id.groupLayout).setVisible(true)
    }

    private fun showPhone(phoneNumber: String) {
        view!!.findViewById<FrameLayout>(R.id.phoneLayout).setVisible(phoneNumber.isNotEmpty())
        view!!.findViewById<TextView>(R.id.partnerInfoPhone).text = phoneNumber
        // The listener captures this call's number, so a later showPartner replaces it.
        view!!.findViewById<FrameLayout>(R.id.phoneLayout).setOnClickListener { dialPhone(phoneNumber, it) }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    private fun dialPhone(phoneNumber: String, v: View) = startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))

    /**
     * With a photo, transitions wait for PartnerImageListener. For example, an empty photoUrl
     * hides photoView and enables the transitions here instead.
     */
    private fun showPhoto(photoUrl: String) {
        view!!.findViewById<ImageView>(R.id.photoView).setVisible(photoUrl.isNotEmpty())
        if (photoUrl.isNotEmpty()) Glide.with(view!!.findViewById<View>(R.id.photoView)).load(photoUrl).listener(PartnerImageListener()).centerCrop().into(view!!.findViewById<ImageView>(R.id.photoView))
        else enableLayoutTransitions()
    }

    private fun showLogo(logoUrl: String) {
        view!!.findViewById<ImageView>(R.id.logoIcon).setVisible(logoUrl.isNotEmpty())
        // The logo loads without a listener, so it has no effect on when transitions start.
        if (logoUrl.isNotEmpty()) Glide.with(view!!.findViewById<View>(R.id.logoIcon)).load(logoUrl).into(view!!.findViewById<ImageView>(R.id.logoIcon))
    }

    private fun showSite(site: String) {
        // A null result from normalizeUrl hides the site row, and the listener opens the
        // normalized value, not the raw string.
        val url = Validators.normalizeUrl(site)
        view!!.findViewById<FrameLayout>(R.id.siteLayout).setVisible(url != null)
        view!!.findViewById<FrameLayout>(R.id.siteLayout).setOnClickListener { openSite(url, it) }
    }

    /**
     * ACTION_VIEW lets the system choose an app to handle the URL.
     */
    private fun openSite(url: String?, v: View) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    private fun showAddresses(addressList: List<PartnerInfoViewData.PartnerAddress>) {
        view!!.findViewById<LinearLayout>(R.id.addressesLayout).setVisible(addressList.isNotEmpty())
        // Old rows are removed first, so repeated calls do not duplicate addresses.
        view!!.findViewById<LinearLayout>(R.id.partnerAddressesLayout).removeAllViews()
        val layoutInflater = LayoutInflater.from(context)
        addressList.forEach {
            // With attachToRoot false, the parent supplies layout params while addView below adds
            // the row. The layout's root must be an ExpandableAddressView or the cast throws.
            val v = layoutInflater.inflate(R.layout.item_partner_address, view?.findViewById<ViewGroup>(R.id.partnerAddressesLayout), false)
            (v as ExpandableAddressView).setAddress(it)
            view!!.findViewById<LinearLayout>(R.id.partnerAddressesLayout).addView(v)
        }
    }

    override fun showMessage(messageRes: Int) {
        // The snackbar is anchored on baseContent.
        showSnackbar(view!!.findViewById<View>(R.id.baseContent), messageRes)
    }

    /**
     * This is an inner class so it can reach the fragment's view and isAdded.
     */
    inner class PartnerImageListener : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // The 100 ms delay lets the layout settle with the loaded photo before transitions are
            // turned on. Returning false lets Glide put the drawable into the target.
            view!!.findViewById<LinearLayout>(R.id.groupLayout).postDelayed({ refreshIfAdded() }, 100)
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves failure handling to Glide. Nothing here enables transitions,
            // so after a failed load they stay off.
            return false
        }

        private fun refreshIfAdded() {
            // The fragment or its view may be gone by the time the delayed call runs;
            // enableLayoutTransitions dereferences the view.
            if (isAdded && view != null) enableLayoutTransitions()
        }
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach, the order dagger-android uses for support
        // fragments.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Each call creates a new LayoutTransition for all three layouts. CHANGING is off by default
     * in LayoutTransition, so it is enabled explicitly to animate children that resize, such as
     * expanding sections.
     */
    private fun enableLayoutTransitions() {
        view!!.findViewById<LinearLayout>(R.id.groupLayout).layoutTransition = LayoutTransition()
        view!!.findViewById<LinearLayout>(R.id.addressesLayout).layoutTransition = LayoutTransition()
        view!!.findViewById<LinearLayout>(R.id.partnerAddressesLayout).layoutTransition = LayoutTransition()
        view!!.findViewById<LinearLayout>(R.id.groupLayout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        view!!.findViewById<LinearLayout>(R.id.addressesLayout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        view!!.findViewById<LinearLayout>(R.id.partnerAddressesLayout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    }

    companion object {
        /**
         * newInstance and initViews share this key.
         */
        const val EXTRA_PARTNER_NAME: String = "extra_partner_name"
        /**
         * The name travels in the arguments bundle, which Android restores when it recreates the
         * fragment.
         */
        fun newInstance(partnerName: String): PartnerInfoFragment {
            val fragment = PartnerInfoFragment()
            val args = Bundle()
            args.apply { putString(EXTRA_PARTNER_NAME, partnerName) }
            fragment.arguments = args

            return fragment
        }
    }
}
