/*
 * Shows a swipeable gallery of business-card designs, filled from a resume passed in the hosting
 * activity's intent. The user picks one of five asset fonts, and the visible card is exported as a
 * shared image. Viewing a card costs its points from a stored balance, which rewarded ads top up.
 * onViewCreated builds CardData, then bindViews wires the font buttons, fills the card list and,
 * when ads are enabled, sets up the balance UI and the ad. The selected page index in position is
 * shared by the pager listener, the cost display and the spend check, and it survives adapter
 * rebuilds after a font change.
 */
package com.brarevik.mod.cveditor.reports.business_card

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.graphics.Typeface
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.brarevik.mod.cveditor.R
import com.brarevik.mod.cveditor.core.base.kotlin.BaseFragment
import com.brarevik.mod.cveditor.databinding.FragmentReportsCardBinding
import com.brarevik.mod.cveditor.reports.browsers.ImageViewActivity
import com.brarevik.mod.cveditor.resumes.models.Resume
import com.dravolin.admob.ui.rewarded.AdMobRewardAd
import com.dravolin.base.core.extension.background
import com.dravolin.base.core.extension.gone
import com.dravolin.base.core.utils.FileManagerUtils
import com.dravolin.base.core.utils.Utility
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint(BaseFragment::class)
class ReportsCardFragment : Hilt_ReportsCardFragment() {

    private var _binding: FragmentReportsCardBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws.
     */
    private val binding: FragmentReportsCardBinding get() = _binding!!

    private var cardList: MutableList<Card> = mutableListOf()
    private var cardData: CardData? = null
    private var typeface: Typeface? = null
    /**
     * Index of the page on screen, kept here because the adapter and its listener are replaced
     * whenever the font changes.
     */
    private var position = 0

    private var rewardAd: AdMobRewardAd? = null
    /**
     * Held so the previous listener can be removed before a new adapter installs a fresh one.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentReportsCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getSerializable with a class argument exists from API 33; older releases use the untyped
        // call and a cast.
        var resume: Resume? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().intent?.extras?.getSerializable(
                "resume",
                Resume::class.java
            )
        } else {
            requireActivity().intent?.extras?.getSerializable("resume") as Resume?
        }

        // With no resume extra, cardData stays null, and configureCardList then sets no adapter.
        resume?.let { value ->
            cardData = CardData(
                value.id,
                value.name,
                value.phone,
                value.email,
                value.major_name,
                value.address,
                value.img_url
            )
        }

        bindViews()
    }

    private fun bindViews() {
        binding.apply {
            font1.setOnClickListener { setCardFount(it) }
            font2.setOnClickListener { setCardFount(it) }
            font3.setOnClickListener { setCardFount(it) }
            font4.setOnClickListener { setCardFount(it) }
            font5.setOnClickListener { setCardFount(it) }
            // The card is exported only after canViewLocalResume has deducted its cost.
            btnShow.setOnClickListener { if(canViewLocalResume()) viewBusinessCard() }
        }
        // The root matches none of the font ids, so this loads the default font without rebuilding
        // the adapter, which is not created until configureCardList.
        setCardFount(binding.root, false)
        configureCardList()
        if(!sp.adPreference.canViewAd()){
            binding.linearBalance.gone()
        } else {
            binding.txtBalance.setOnClickListener { viewNewRewardedVideoAd() }
            //set total and balance
            refreshTotal()
            refreshBalance()
            // Until this runs, rewardAd is null, and viewNewRewardedVideoAd does nothing.
            rewardAd = AdMobRewardAd(requireActivity())
        }
    }

    private fun setCardFount(view: View, refreshAdapter: Boolean = true) {
        try {
            // Any view other than font2 to font5, including font1 and the root, maps to the
            // default asset.
            val assetFileName = when (view.id) {
                R.id.font2 -> "fonts/arial.ttf"
                R.id.font3 -> "fonts/tahomabd.ttf"
                R.id.font4 -> "fonts/calibrib.ttf"
                R.id.font5 -> "fonts/nat.ttf"
                else -> "fonts/el_messiri_semi_bold.ttf"
            }
            // If loading the asset throws, typeface keeps its previous value and the pager is not
            // rebuilt.
            typeface = Typeface.createFromAsset(requireActivity().assets, assetFileName)
            binding.txtTestFont.typeface = typeface
            // A new adapter is how fonts reach the pages. Passing position returns the user to the
            // page they were on.
            if (refreshAdapter) setCardListToAdapter(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configureCardList() {
        // Without resume data the list stays empty and no adapter is set.
        if (cardData == null) return

        // Cleared first so repeated calls don't duplicate cards. Each Card gives its layout, which
        // image slots it has, and its cost in points.
        cardList.clear()
        cardList.addAll(
            listOf(
                Card(1, R.layout.row_card_01, hasImage = false, hasBackground = false, points = 1),
                Card(2, R.layout.row_card_02, hasImage = false, hasBackground = false, points = 3),
                Card(3, R.layout.row_card_03, hasImage = false, hasBackground = false, points = 3),
                Card(4, R.layout.row_card_04, hasImage = false, hasBackground = false, points = 3),
                Card(5, R.layout.row_card_05, hasImage = false, hasBackground = false, points = 1),
                Card(6, R.layout.row_card_06, hasImage = true, hasBackground = false, points = 2),
                Card(7, R.layout.row_card_07, hasImage = true, hasBackground = false, points = 1),
                Card(8, R.layout.row_card_08, hasImage = true, hasBackground = false, points = 2),
                Card(9, R.layout.row_card_09, hasImage = false, hasBackground = false, points = 2),
                Card(10, R.layout.row_card_10, hasImage = true, hasBackground = false, points = 1),
                Card(11, R.layout.row_card_11, hasImage = true, hasBackground = false, points = 2),
                Card(12, R.layout.row_card_12, hasImage = true, hasBackground = false, points = 1),
                Card(13, R.layout.row_card_13, hasImage = true, hasBackground = true, points = 1),
                Card(14, R.layout.row_card_14, hasImage = true, hasBackground = false, points = 1),
                Card(15, R.layout.row_card_15, hasImage = true, hasBackground = false, points = 1)
            )
        )
        setCardListToAdapter(position)
    }

    private fun setCardListToAdapter(position: Int) {
        binding.apply {
            pager.adapter =
                CustomPagerAdapter(requireContext(), cardList, cardData, typeface)
            // currentItem is set before the listener is attached, so restoring the page does not
            // fire onPageSelected.
            pager.currentItem = position
            pager.setPageTransformer(true, DepthPageTransformer())
            // Removing the old listener leaves exactly one attached; otherwise each font change
            // would add another.
            pageChangeListener?.let { pager.removeOnPageChangeListener(it) }
            pageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Qualified to write the fragment field, because the parameter shadows it.
                    this@ReportsCardFragment.position = position
                    refreshTotal()
                }

                override fun onPageScrollStateChanged(state: Int) {}
            }
            pager.addOnPageChangeListener(pageChangeListener!!)
            indicatorCustom.setViewPager(pager)
            btnNext.setOnClickListener {
                // These bounds checks keep navigation within 0 to size-1; with 15 cards, Next
                // stops at index 14.
                if (pager.currentItem != cardList.size - 1)
                    pager.currentItem = pager.currentItem + 1
            }
            btnBack.setOnClickListener {
                if (pager.currentItem != 0)
                    pager.currentItem = pager.currentItem - 1
            }
        }
    }

    private fun viewBusinessCard() {
        // Renders the container view into an image named shared_card. When the call returns null,
        // no viewer is opened.
        FileManagerUtils.saveImageToShare(
            requireContext(),
            binding.container,
            "shared_card"
        )?.let {
            ImageViewActivity.view(
                requireActivity(),
                it, "", "",
                binding.container
            )
        }
    }

    // billing //
    @SuppressLint("SetTextI18n")
    private fun refreshTotal() {
        // When ads are off, bindViews has already hidden the balance row, and this returns without
        // touching the UI.
        if(!sp.adPreference.canViewAd()) return
        // For example, on page index 1 (card 2, 3 points) the price reads the total label followed
        // by the plural string for 3.
        cardList[position].points.also { totalPoints ->
            binding.linearBalance.isVisible = totalPoints > 0
            if (totalPoints > 0) {
                binding.btnShow.background(R.color.colorAccent)
                binding.txtPrice.text = String.format(
                    Locale.ENGLISH,
                    "%s: %s",
                    getString(R.string.total),
                    resources.getQuantityString(
                        R.plurals.number_of_points,
                        totalPoints,
                        totalPoints
                    )
                )
            } else {
                // A card costing zero or less hides the balance row and gives the button a
                // different colour.
                binding.btnShow.background(R.color.greenPrimaryDark)
            }
        }
    }

    private fun refreshBalance() {
        // The add-balance part of the text is a clickable span that opens a rewarded ad, the same
        // as tapping the whole text.
        binding.txtBalance.text = Utility.setSpannableClickFor(
            getString(R.string.the_remaining_balance2, container.sp.adBalance()),
            getString(R.string.add_balance),
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    viewNewRewardedVideoAd()
                }
            }
        )
    }


    private fun canViewLocalResume(): Boolean {
        // Compares the visible card's cost with the stored balance. With a balance of 5, a 3-point
        // card leaves 2 and returns true; with a balance of 2, the dialog is shown and false is
        // returned.
        val totalPoints = cardList[position].points
        return when {
            container.sp.adBalance() >= totalPoints -> {
                // The reduced balance is saved and displayed before the export starts.
                sp.adPreference.saveAdPointBalance(
                    container.sp.adBalance() - totalPoints
                )
                refreshBalance()
                return true
            }

            else -> {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.view_resume)
                    .setMessage(R.string.you_don_t_have_credit_to_view_your_cv_you_can_earn_extra_credit_by_showing_ads)
                    .setCancelable(false)
                    .setPositiveButton(R.string.watch_a_new_ad) { dialog, _ ->
                        viewNewRewardedVideoAd()
                    }
                    .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }.show()
                return false
            }
        }
    }

    private fun viewNewRewardedVideoAd(){
        // The callback receives the earned amount, adds it to the stored balance and refreshes the
        // balance text.
        rewardAd?.show { amount: Int ->
            Toast.makeText(
                context,
                getString(R.string.points_added_to_your_balance, amount),
                Toast.LENGTH_LONG
            ).show()
            sp.adPreference.saveAdPointBalance(
                container.sp.adBalance() + amount
            )
            refreshBalance()
        }
    }
}
